/*
 * Runs the four caster spells as scene sprites. castSpell places the sprite relative to its
 * Player2 caster, applies any one-time effect, charges MP and starts state 0; after that the scene
 * drives update, onAnimationEnd and applyState. Kind 1 is a projectile: it flies from a launch
 * point, spawns two flanking copies when its first animation ends, and bursts in state 2. Kinds 2
 * and 3 stay anchored to the caster and hit overlapping monsters every tick, while kind 0 only
 * heals the caster at cast time. computeDamage serves both the self-heal and every monster hit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MagicSpell extends AnimatedSprite {

	/**
	 * One row per spell kind 0–3, returned by getSpellInfo; rows differ in length (row 2 has three
	 * entries), so readers must use each row's own length.
	 */
	private static String[][] spellNames = new String [][] {
		new String[] {"\u6c34\u7cfb\u9b54\u6cd5", "\u56de\u590dHP"},
		new String[] {"\u706b\u7cfb\u9b54\u6cd5", "\u53d1\u653e\u706b\u7403"},
		new String[] {"\u5730\u7cfb\u9b54\u6cd5", "\u9707\u5730", "\u5177\u51cf\u901f\u6548\u679c"},
		new String[] {"\u98ce\u7cfb\u9b54\u6cd5", "\u63d0\u9ad8\u79fb\u52a8\u901f\u5ea6"}
	};
	
	/**
	 * Animation variants that applyState gives a projectile by facing 0–3 (up, down, left, right,
	 * as the movement code shows): 4–7 while flying in state 1, 8–11 while bursting in state 2.
	 */
	private static byte
		animUp = 4,
		animDown = 5,
		animLeft = 6,
		animRight = 7,
		animUpAlt = 8,
		animDownAlt = 9,
		animLeftAlt = 10,
		animRightAlt = 11;
	/**
	 * Pixels a projectile advances per update tick along its facing.
	 */
	private static byte moveStep = 4;
	
	/**
	 * Player2 whose position, facing, HP, MP and items drive every spell it casts.
	 */
	private Player2 caster;
	/**
	 * Launch point of a projectile. update ends the flight once the sprite strays more than
	 * TextStyle.fadeDelay from it on either axis, and spawnSubSpell offsets the copies from it.
	 */
	private short targetX;
	private short targetY;
	/**
	 * Spell kind 0–3 that chooses this sprite's behaviour. It is kept apart from variant because
	 * applyState overwrites variant with animation numbers for projectiles.
	 */
	private byte variant2;
	/**
	 * True only for sprites launched through castSpell; copies made by spawnSubSpell keep false,
	 * so they never spawn copies of their own.
	 */
	private boolean started;

	public MagicSpell(GameCanvas canvas, Player2 player, byte type) {
		super(canvas);
		caster = player;
		// spawnSubSpell passes type 4 here for projectile copies.
		imageIndex = type;
		getFrameSet();
		started = false;
	}
	
	/**
	 * castSpell passes this result to caster.moveMp for kinds 0–3; any other index gives 0.
	 */
	public static int verticalOffset(byte index) {
		switch (index) {
			case 0:
				return -200;
			case 1:
				return -280;
			case 2:
				return -280;
			case 3:
				return -200;
			default:
				return 0;
		}
	}
	
	/**
	 * When passed to moveHp, positive results restore HP and negative ones remove it: kind 0 is a
	 * fifth of the caster's max HP, and kinds 1–3 are fixed losses. Each equipped item of type 69
	 * then adds a further fifth, compounding, with integer division. Example: kind 1 with 2
	 * charges gives -600; one such item makes -600 + -120 = -720, and a second makes -720 + -144 =
	 * -864.
	 */
	private int computeDamage(byte skillId) {
		int baseDamage = 0;
		
		switch (skillId) {
			case 0:
				baseDamage = caster.getMaxHp() / 5;
				break;
			case 1:
				baseDamage = -300;
				break;
			case 2:
				baseDamage = -120;
				break;
			case 3:
				baseDamage = -80;
				break;
		}
		
		// Scales by the hero's charge count for this skill; a count of 0 makes the result 0 for
		// every kind.
		baseDamage *= game.hero.getSkillCharges()[skillId];
		
		for (int i = 0; i < caster.getEquippedItems().length; i++) {
			if (caster.getEquippedItems()[i] != null && caster.getEquippedItems()[i].getType() == 69) {
				baseDamage += baseDamage / 5;
			}
		}
		
		return baseDamage;
	}
	
	/**
	 * Only kinds below 4 do anything. The sprite is placed before setDirection and addSprite, the
	 * MP cost comes from verticalOffset, and state 0 starts last.
	 */
	public final void castSpell(byte skillId) {
		if (skillId < 4) {
			started = true;
			variant2 = skillId;
			setActive(true);
			variant = variant2;
			frame = 0;
			// A projectile starts 30 px ahead of the caster in its facing, e.g. facing 2 at x 100
			// puts it at x 70, and that point becomes targetX/targetY, the range origin.
			if (variant == 1) {
				switch (caster.getDirection()) {
					case 0:
						setX(caster.getPosition().getX());
						setY((short) (caster.getPosition().getY() - 30));
						break;
					case 1:
						setX(caster.getPosition().getX());
						setY((short) (caster.getPosition().getY() + 30));
						break;
					case 2:
						setX((short) (caster.getPosition().getX() - 30));
						setY(caster.getPosition().getY());
						break;
					case 3:
						setX((short) (caster.getPosition().getX() + 30));
						setY(caster.getPosition().getY());
						break;
				}
				targetX = getPosition().getX();
				targetY = getPosition().getY();
			} else {
				// Other kinds sit 2 px below the caster's position, the same anchor update keeps
				// them on.
				setX(caster.getPosition().getX());
				setY((short) (caster.getPosition().getY() + 2));
			}
			setDirection(game, caster.getDirection(), true);
			switch (variant2) {
				case 0:
					// Kind 0 heals once here at cast time; update does nothing more for it.
					caster.moveHp(computeDamage(variant2));
					break;
				case 1:
					targetX = getPosition().getX();
					targetY = getPosition().getY();
					break;
				case 2:
					break;
				case 3:
					// Kind 3 gives the caster action task 100; kind 2 does its work in update.
					caster.addActionTask(100);
					break;
			}
			game.scene.addSprite(this);
			caster.moveMp(verticalOffset(variant2));
			setState(game, (byte) 0, true);
		}
	}
	
	/* 마법 이름과 설명 배열 반환 */
	public static String[] getSpellInfo(byte skillIndex) {
		return spellNames[skillIndex];
	}

	/**
	 * The hit box is always frame 0 of the current animation, so a frame set with no frames hits
	 * nothing. Every living monster overlapping it takes computeDamage, gets the caster's turn
	 * type as cooldown, is turned to RandomUtil.oppositeDirection of the spell's facing and enters
	 * state 3; kind 2 also gives it action task 3. A monster that stays inside is hit on each
	 * call.
	 */
	private void damageNearby(MapScene scene) {
		Monster monster;
		int frameCount = getFrameCount();
		int left = 0;
		int top = 0;
		int width = 0;
		int height = 0;
		byte frameIx = 0;
		boolean collided = false;
		
		if (frameCount > 0) {
			left = getLeft(frameIx);
			top = getTop(frameIx);
			width = getWidth(frameIx);
			height = getHeight(frameIx);
			
			for (int i = 0; i < scene.getMonsters().size(); i++) {
				monster = scene.getMonster(i);
				if (!monster.isAlive()) {
					continue;
				}
				collided = AnimatedSprite.collides(left, top, width, height, monster, Unit.ACTION_DIR_1);
				if (!collided) {
					continue;
				}
				monster.moveHp(computeDamage(variant2));
				monster.setCooldown(caster.getTurnType());
				monster.setDirection(game, RandomUtil.oppositeDirection(getDirection()), true);
				monster.setState(game, (byte) 3, true);
				if (variant2 == 2) {
					monster.addActionTask(3);
				}
			}
		}
	}
	
	/**
	 * Non-projectile kinds are re-anchored on the caster every tick so they follow it, while a
	 * projectile moves on its own. Kind-specific work runs before super.update.
	 */
	public final void update(GameCanvas canvas) {
		if (variant2 != 1) {
			if (variant == 1) {
				switch (getDirection()) {
					case 0:
						setX(caster.getPosition().getX());
						setY((short) (caster.getPosition().getY() - 30));
						break;
					case 1:
						setX(caster.getPosition().getX());
						setY((short) (caster.getPosition().getY() + 30));
						break;
					case 2:
						setX((short) (caster.getPosition().getX() - 30));
						setY(caster.getPosition().getY());
						break;
					case 3:
						setX((short) (caster.getPosition().getX() + 30));
						setY(caster.getPosition().getY());
						break;
				}
			} else {
				setX(caster.getPosition().getX());
				setY((short) (caster.getPosition().getY() + 2));
			}
		}
		switch (variant2) {
			case 0:
				break;
			case 1:
				boolean remove = false;
				switch (getState()) {
					case 0:
					case 1:
						// Range check: once the projectile is more than TextStyle.fadeDelay px
						// from its launch point on either axis, it stops and bursts in state 2.
						if (Math.abs(getPosition().getX() - targetX) > TextStyle.fadeDelay || Math.abs(getPosition().getY() - targetY) > TextStyle.fadeDelay) {
							remove = true;
						}
						if (remove) {
							setState(canvas, (byte) 2, true);
						} else {
							MapScene scene = game.scene;
							boolean collided = false;
							
							int frameCount = getFrameCount();
							byte frameIx = 0;
							
							if (frameCount > 0) {
								int left = getLeft(frameIx);
								int top = getTop(frameIx);
								int width = getWidth(frameIx);
								int height = getHeight(frameIx);
								
								// Only whether some living monster overlaps matters here; the
								// damage is dealt later by damageNearby in state 2, not on
								// contact.
								for (int i = 0; i < scene.getMonsters().size(); i++) {
									Monster monster = scene.getMonster(i);
									
									if (!monster.isAlive()) {
										continue;
									}
									
									collided = AnimatedSprite.collides(left, top, width, height, monster, Unit.ACTION_DIR_1);
									
									if (collided) {
										break;
									}
								}
							}
							
							if (collided) {
								setState(game, (byte) 2, true);
							} else {
								// With no hit, the projectile steps moveStep (4) px along its
								// facing, e.g. facing 0 at y 120 goes to y 116.
								switch (getDirection()) {
									case 0:
										setY((short) (getPosition().getY() - moveStep));
										break;
									case 1:
										setY((short) (getPosition().getY() + moveStep));
										break;
									case 2:
										setX((short) (getPosition().getX() - moveStep));
										break;
									case 3:
										setX((short) (getPosition().getX() + moveStep));
										break;
								}
							}
						}
						break;
					case 2:
						// While bursting, every living monster under the frame-0 box is hit each
						// tick.
						damageNearby(canvas.scene);
						break;
				}
				break;
			case 2:
				// The shake is restarted on even frame numbers only.
				if (frame % 2 == 0) {
					canvas.startShake(getDirection(), GameCanvas.FLAG_EIGHT);
				}
				damageNearby(canvas.scene);
				break;
			case 3:
				damageNearby(canvas.scene);
				break;
		}
		super.update(canvas);
	}
	
	/**
	 * When state 0 ends, a projectile spawns its two copies (only if started) and moves to flight
	 * state 1, and other kinds are removed. When state 1 ends, a projectile turns into its burst;
	 * when state 2 ends, any kind is removed.
	 */
	public final void onAnimationEnd(GameCanvas canvas) {
		switch (getState()) {
			case 0:
				if (variant == 1) {
					if (started) {
						spawnSubSpell((byte) 1);
						spawnSubSpell((byte) 2);
					}
					setState(canvas, (byte) 1, true);
				} else {
					setPendingRemoval(true);
				}
				break;
			case 1:
				if (variant == 1) {
					setState(canvas, (byte) 2, true);
				}
				break;
			case 2:
				setPendingRemoval(true);
				break;
		}
	}
	
	/**
	 * Creates a projectile copy with image type 4 and started left false, and places it 16 px from
	 * this spell's launch point on both axes, on the side behind the facing. Example, facing 0
	 * (up) from (100, 80): direction 1 gives (84, 96) and direction 2 gives (116, 96). The copy's
	 * own launch point is its spawn spot, so its range counts from there, and it costs no MP.
	 */
	private void spawnSubSpell(byte direction) {
		MagicSpell subSpell = new MagicSpell(game, caster, (byte) 4);
		
		subSpell.variant2 = 1;
		subSpell.setActive(true);
		subSpell.variant = subSpell.variant2;
		subSpell.frame = 0;
		subSpell.setDirection(game, caster.getDirection(), true);
		
		int offset = 16;
		
		switch (direction) {
			case 1:
				switch (subSpell.getDirection()) {
					case 0:
						subSpell.setX((short) (targetX - offset));
						subSpell.setY((short) (targetY + offset));
						break;
					case 1:
						subSpell.setX((short) (targetX + offset));
						subSpell.setY((short) (targetY - offset));
						break;
					case 2:
						subSpell.setX((short) (targetX + offset));
						subSpell.setY((short) (targetY + offset));
						break;
					case 3:
						subSpell.setX((short) (targetX - offset));
						subSpell.setY((short) (targetY - offset));
						break;
				}
				break;
			case 2:
				switch (subSpell.getDirection()) {
					case 0:
						subSpell.setX((short) (targetX + offset));
						subSpell.setY((short) (targetY + offset));
						break;
					case 1:
						subSpell.setX((short) (targetX - offset));
						subSpell.setY((short) (targetY - offset));
						break;
					case 2:
						subSpell.setX((short) (targetX + offset));
						subSpell.setY((short) (targetY - offset));
						break;
					case 3:
						subSpell.setX((short) (targetX - offset));
						subSpell.setY((short) (targetY + offset));
						break;
				}
				break;
		}
		
		subSpell.targetX = subSpell.getPosition().getX();
		subSpell.targetY = subSpell.getPosition().getY();
		
		game.scene.addSprite(subSpell);
		subSpell.setState(game, (byte) 0, true);
	}
	
	/**
	 * 투사체 상태와 방향에 맞는 애니메이션 선택
	 */
	public final void applyState(GameCanvas canvas) {
		// Only projectiles change animation by state; state 0 keeps the launch variant 1 set in
		// castSpell and spawnSubSpell.
		if (variant2 == 1) {
			switch (getState()) {
				case 1:
					switch (getDirection()) {
						case 0:
							variant = animUp;
							break;
						case 1:
							variant = animDown;
							break;
						case 2:
							variant = animLeft;
							break;
						case 3:
							variant = animRight;
							break;
					}
					break;
				case 2:
					switch (getDirection()) {
						case 0:
							variant = animUpAlt;
							break;
						case 1:
							variant = animDownAlt;
							break;
						case 2:
							variant = animLeftAlt;
							break;
						case 3:
							variant = animRightAlt;
							break;
					}
					break;
			}
		}
	}
	
	public final void draw(GameCanvas canvas, Graphics graphics) {
		super.draw(canvas, graphics);
	}

}
