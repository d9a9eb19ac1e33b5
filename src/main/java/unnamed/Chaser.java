/*
 * Launches a short-lived projectile just in front of a monster, aims it once at the hero and moves
 * it by a fixed step. The constructor places it 10 pixels out along the monster's facing and
 * records that start point. It then splits the gap to the hero into equal steps at move speed 6;
 * if the hero is already within one step, it attacks at once and removes itself. After that, each
 * initAnimation call checks tiles, then the hero, then steps forward, while update removes the
 * projectile once it strays past the monster's melee range.
 */
package unnamed;

public final class Chaser extends MovableActor { 
	/**
	 * The monster whose facing sets the spawn point, whose melee range limits the flight and whose
	 * attack is dealt on a hit.
	 */
	private Monster target; 
	/**
	 * Per-frame offsets fixed in the constructor; moveForward adds them unchanged, so the path is
	 * a straight line.
	 */
	private byte stepX, stepY; 
	private short startX, startY; 
	
	private Chaser(GameCanvas gameCanvas, byte direction, Monster target) { 
		super(gameCanvas, direction); 
		this.target = target; 
		this.setMoveSpeed(6); 
		
		switch (this.target.getDirection()) { 
		case 0: { 
			this.setX(this.target.getPosition().getX()); 
			this.setY(this.target.getPosition().getY() - 10); 
			break; 
		} 
		case 1: { 
			this.setX(this.target.getPosition().getX()); 
			this.setY(this.target.getPosition().getY() + 10); 
			break; 
		} 
		case 2: { 
			this.setX(this.target.getPosition().getX() - 10); 
			this.setY(this.target.getPosition().getY()); 
			break; 
		} 
		case 3: { 
			this.setX(this.target.getPosition().getX() + 10); 
			this.setY(this.target.getPosition().getY()); 
			break; 
		} 
		} 
		
		this.startX = (short) this.getPosition().getX(); 
		this.startY = (short) this.getPosition().getY(); 
		
		Player2 hero = gameCanvas.hero; 
		
		// per-frame step toward the player
		int stepAmountX = hero.getPosition().getX() - this.getPosition().getX(); 
		int stepAmountY = hero.getPosition().getY() - this.getPosition().getY(); 
		
		// Steps are counted on the longer axis. For example, a hero 60 px right and 12 px down
		// gives 60 / 6 = 10 steps, stepX 6 and stepY 12 / 10 = 1, so integer division can leave
		// the shorter axis short.
		int totalSteps = Math.max(Math.abs(stepAmountX), Math.abs(stepAmountY)) 
				/ this.getMoveSpeed(); 
		
		// Zero steps means the larger gap is under the 6-pixel speed, so the hit is dealt
		// immediately instead of dividing by zero.
		if (totalSteps == 0) { 
			this.target.attack(this.game.hero); 
			super.removeFromScene(); 
		} else { 
			this.stepX = (byte) (stepAmountX / totalSteps); 
			this.stepY = (byte) (stepAmountY / totalSteps); 
		} 
		this.setState(gameCanvas, (byte) 1, true); 
	} 
	
	public static void spawn(GameCanvas gameCanvas, byte direction, Monster target) { 
		// The actor is built with direction 8; its path comes only from the target and hero
		// positions worked out in the constructor.
		gameCanvas.scene.addSprite(new Chaser(gameCanvas, (byte) 8, target)); 
	} 
	
	public final void update(GameCanvas gameCanvas) { 
		super.update(gameCanvas); 
		
		// Either axis alone passing the monster's melee range ends the flight, measured from the
		// spawn point rather than from the monster.
		if (Math.abs(this.getPosition().getY() - startY) > this.target.getMeleeRange() 
				|| Math.abs(this.getPosition().getX() - startX) > this.target.getMeleeRange()) 
			super.removeFromScene(); 
	} 
	
	public final Animation getFrameSet() { 
		Animation sprite; 
		// Fetches again when the pool holds a different animation for imageIndex, then writes this
		// actor's variant and frame into the shared object before returning it.
		if (frameSet == null || frameSet != game.pool.getAnimation(imageIndex)) 
			frameSet = game.pool.getAnimation(imageIndex); 
		sprite = frameSet; 
		sprite.setVariant(variant); 
		sprite.setFrame(frame); 
		
		return sprite; 
	} 
	
	public final void setDirection(GameCanvas gameCanvas, byte direction, boolean play) { 
		// Values of 8 or more and the current direction are ignored; only a real change with play
		// set resets the variant to 0.
		if (direction >= 8 || getDirection() == direction) 
			return; 
		this.direction = direction; 
		
		if (play) { 
			setVariant(0); 
		} 
	} 
	
	public final void initAnimation() { 
		boolean hitsTile = hitsTile(game.scene); 
		boolean hitsActor = hitsActor(game.scene); 
		// Tiles are tested before the hero, so a projectile touching both is removed without
		// dealing damage.
		if (hitsTile) { 
			super.removeFromScene(); 
		} else if (hitsActor) { 
			// A dead hero is not attacked, but the projectile is still removed.
			if (game.hero.isAlive()) 
				target.attack(game.hero); 
			super.removeFromScene(); 
		} else 
			moveForward(); 
	} 
	
	public final boolean hitsTile(MapScene map) { 
		// With no frames there is no box to test, so the method reports no hit and prints a
		// message.
		if (getFrameCount() <= 0) { 
			System.out.println("未设置移动碰撞"); 
			return false; 
		} 
		
		// The four corners of collision box 0; any one landing on a blocked map cell counts as a
		// hit.
		int l1x = getLeft((byte) 0);  
		int l1y = getTop((byte) 0); 
		int r1x = getLeft((byte) 0) + getWidth((byte) 0); 
		int r1y = getTop((byte) 0); 
		int l2x = getLeft((byte) 0); 
		int l2y = getTop((byte) 0) + getHeight((byte) 0); 
		int r2x = getLeft((byte) 0) + getWidth((byte) 0); 
		int r2y = getTop((byte) 0) + getHeight((byte) 0); 
		
		return map.isBlocked(r1x, r1y) || map.isBlocked(l1x, l1y) || map.isBlocked(l2x, l2y) 
				|| map.isBlocked(r2x, r2y); 
	} 
	
	public final void moveForward() { 
		this.setX(this.getPosition().getX() + stepX); 
		this.setY(this.getPosition().getY() + stepY); 
	} 
	
	public final boolean hitsActor(MapScene map) { 
		// Tests collision box 0 against the hero with Unit.ACTION_DIR_1, so the hero is the only
		// actor this can strike.
		return this.collidesWith((byte) 0, 
				game.hero, Unit.ACTION_DIR_1); 
	} 
	
	public final void onAnimationEnd(GameCanvas gameCanvas) { 
		// Finishing the animation also ends the projectile, whatever distance it has covered.
		super.removeFromScene(); 
	} 
	
	public final void applyState(GameCanvas gameCanvas) { 
		setVariant(0); 
	} 
	
	public final void removeFromScene() { 
		super.removeFromScene(); 
	} 
	
}
