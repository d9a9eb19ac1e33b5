/**
 * Stationary unit of type 14.
 */
public final class TimedSkill extends Block {
	/**
	 * Boolean value indicating if the unit is to be held.
	 */
	private boolean holding;

	/**
	 * Remaining cycle count for holding the unit.
	 */
	private byte holdTimer;

	/**
	 * Initializes a new instance of the TimedSkill class.
	 * 
	 * @param newGame Game container.
	 * @param newX Horizontal position.
	 * @param newY Vertical offset.
	 * @param newType Block type.
	 */
	public TimedSkill(Game newGame, int newX, int newY,
	        byte newType) {
		super(newGame, newX, newY, (byte) 14);

		// Graphics.
		setSprite(14);

		// Health.
		setHealth(5000 * Block.getDifficulty());
		setAttack(300);

		prepare();
		activate();

		// Collision.
		setCollision(480, 10, 10, 330, 30);

		// Cooldown.
		cooldown = 3000;

		range = 180;
		interval = 500;
		setAction(game, (byte) 1, false);
		setStatus(game, (byte) 0, false);
		applyMode(game);
	}

	/**
	 * Updates the unit.
	 * 
	 * @param newGame Game container.
	 */
	public final void update(Game newGame) {
		if (holding) {
			// The hold counts down once per update and ends when it reaches zero.
			holdTimer--;

			// Hold time is over.
			if (holdTimer <= 0) {
				setHoldTimer(0, false);
			}
		}

		autoTarget();

		super.update(newGame);
	}

	/**
	 * Sets and holds the cycle count to be held in the unit.
	 * 
	 * @param newHoldTimer Cycle count to be held in the unit.
	 * @param newHolding Boolean value indicating if holding is in effect.
	 */
	private void setHoldTimer(int newHoldTimer,
	        boolean newHolding) {
		holding = newHolding;
		// A new hold only lengthens the remaining time and never shortens it. Passing false ends
		// the hold but leaves the old counter value in place.
		if (holding && holdTimer < newHoldTimer) {
			// Sets a new hold timer.
			holdTimer = (byte) newHoldTimer;
		}
	}

	/**
	 * Gets the unit ready to fight.
	 * 
	 * @return Boolean value indicating if the unit is ready to fight.
	 */
	public final boolean isReady() {
		// The unit is ready only when it is out of states 3 and 4 and not held.
		return !hasState((byte) 3)
		    && !hasState((byte) 4) && !holding;
	}

	/**
	 * Gets the kind (product) of a block.
	 * 
	 * @return Product.
	 */
	public final byte getKind() {
		return 6;
	}

	/**
	 * Attacks the player when in reach.
	 */
	public final void autoTarget() {
		// The player is attacked on every update while alive and in reach, whether or not the unit
		// is held.
		boolean foundBoss = !game.world.isDead()
		    && canReach(game.world);
		if (foundBoss) {
			attack(game.world);
		}
	}

	/**
	 * Does nothing for this unit.
	 */
	public final void onEnter() {
	}

	/**
	 * Does nothing for this unit.
	 */
	public final void onExit() {
	}

	/**
	 * Renders the unit.
	 * 
	 * @param newGame Game container.
	 */
	public final void render(Game newGame) {
		switch (getMode()) {
		case 4:
			super.render(newGame);
			break;
		case 3:
			// Holds the unit.
			setHoldTimer(10, true);

			// In mode 3 the unit is held for at least 10 updates and its status is reset.
			setStatus(newGame, (byte) 0, false);
			break;
		}

		// The animation is reapplied after handling the mode, because rendering can change it.
		applyMode(newGame);
	}

	/**
	 * Sets the animation for the current mode.
	 * 
	 * @param newGame Game container.
	 */
	public final void applyMode(Game newGame) {
		switch (getMode()) {
		case 3:
		case 4:
		case 0:
			setAnimation(0);
			break;
		case 2:
			setAnimation(1);
			break;
		}
	}

	/**
	 * Does nothing for this unit.
	 */
	public final void onPause() {
	}

	/**
	 * Releases resources.
	 */
	public final void release() {
		// The unit is unregistered before the base class releases its resources.
		game.registry.unregister(typeId);
		super.release();

		DialogScreen myDialog = game.dialog;
		boolean guardedTurret
		        = typeId == 14;

		// Releasing a unit with type id 14 moves the story to stage 14.
		if (guardedTurret) {
			myDialog.stage = 14;
		}
	}
}
