/*
 * Runs the four hero spell modes (0 to 3) as map sprites that follow or leave the hero, animate,
 * and damage monsters. cast places the sprite, applies any immediate effect on the hero, adds it
 * to the scene, charges MP through damageFor, and starts state 0. Each animation update
 * repositions or moves the sprite and calls hitMonsters; onEnter moves through states 0, 1 and 2
 * and marks the sprite dirty at the end, and applyState picks directional frame sets for the
 * travelling mode 1. A cast mode-1 spell also creates two side projectiles through spawnSecondary,
 * which start from its own start point.
 */
package com.gardelin.battle;

import com.gardelin.config.Constants;
import com.gardelin.config.RandomUtil;
import javax.microedition.lcdui.Graphics;

public final class MagicSpell extends MapSprite {
	private static final String[][] magicNames = { { "水系魔法", "回复HP" },
			{ "火系魔法", "发放火球" }, { "地系魔法", "震地", "具减速效果" }, { "风系魔法", "提高移动速度" } };
	private static final byte stateCastUp = 4;
	private static final byte stateCastRight = 5;
	private static final byte stateCastDown = 6;
	private static final byte stateCastLeft = 7;
	private static final byte stateHitUp = 8;
	private static final byte stateHitRight = 9;
	private static final byte stateHitDown = 10;
	private static final byte stateHitLeft = 11;
	private static final byte moveStep = 4;

	private Hero hero;
	private short startX;
	private short startY;
	private byte castMode;
	private boolean casted;

	public MagicSpell(Game game, Hero hero, byte spriteId) {
		super(game);
		this.hero = hero;
		this.spriteId = spriteId;
		getAnimation();
		casted = false;
	}

	public static String[] getMagicNames(byte magicType) {
		return magicNames[magicType];
	}

	/**
	 * Returns the MP change passed to changeMp in cast: negative values are a cost, e.g. mode 1
	 * takes 280 MP, and unknown types cost nothing.
	 */
	public static int damageFor(byte type) {
		switch (type) {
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
	 * Mode 0 gives a positive amount (a fifth of max HP) that heals the hero; the other modes give
	 * negative amounts for monsters. The base is scaled by the skill level for that mode. Example:
	 * mode 1 at level 2 gives -600; one equipped type-69 item raises it to -720, and a second to
	 * -864, because each bonus is a fifth of the running total with integer division.
	 */
	private int calcDamage(byte mode) {
		int base = 0;
		switch (mode) {
		case 0:
			base = (hero.getMaxHp() / 5);
			break;
		case 1:
			base = -300;
			break;
		case 2:
			base = -120;
			break;
		case 3:
			base = -80;
			break;
		}
		int damageValue = base * owner.hero.getSkillLevels()[mode];
		for (int i = 0; i < hero.getEquipped().length; i++) {
			if (hero.getEquipped()[i] != null) {
				if (hero.getEquipped()[i].type == 69) {// 每件类型69的装备使效果提高五分之一
					damageValue += damageValue / 5;
				}
			}
		}

		return damageValue;
	}

	public final void cast(byte type) {
		// Types of 4 or more are ignored entirely: no state changes and no MP is spent.
		if (type < 4) {
			casted = true;
			castMode = type;
			setVisible(true);
			setFrameSet(castMode);
			setFrameIndex((byte) 0);
			switch (castMode) {
			// The mode-1 projectile appears 30 px ahead of the hero in its facing direction (0 up,
			// 1 down, 2 left, 3 right), and that point becomes the start for the travel-distance
			// check and for the side projectiles.
			case 1:
				switch (hero.getDirection()) {
				case 0:
					setX(hero.getX());
					setY((short) (hero.getY() - 30));
					break;
				case 1:
					setX(hero.getX());
					setY((short) (hero.getY() + 30));
					break;
				case 2:
					setX((short) (hero.getX() - 30));
					setY(hero.getY());
					break;
				case 3:
					setX((short) (hero.getX() + 30));
					setY(hero.getY());
					break;
				}
				startX = getX();
				startY = getY();
				break;
			default:
				// All other modes sit 2 px below the hero's position.
				setX(hero.getX());
				setY((short) (hero.getY() + 2));
				break;
			}
			setDirection(owner, hero.getDirection(), true);
			switch (castMode) {
			case 0:
				hero.changeHp(calcDamage(castMode));
				break;
			case 1:
				startX = getX();
				startY = getY();
				break;
			case 3:
				hero.addSkill(100);
				break;
			}
			owner.scene.addEntity(this);
			hero.changeMp(damageFor(castMode));
			setState(owner, (byte) 0, true);
		}
	}

	/**
	 * Uses collision box 0 of the current frame; each monster that is free to act and overlaps it
	 * takes the damage, waits for the hero's weapon class, turns to face the spell and enters
	 * state 3. Mode 2 also gives the monster skill 3.
	 */
	private void hitMonsters(MapScene scene) {
		if (getFrameCount() > 0) {
			final int ax = getEdgeX((byte) 0);
			final int ay = getEdgeY((byte) 0);
			final int aWidth = getEdgeWidth((byte) 0);
			final int aHeight = getEdgeHeight((byte) 0);
			for (int i = 0; i < scene.getMonsters().size(); i++) {
				final Chaser target = scene.getMonster(i);
				if (target.isFreeToAct()
						&& collides(ax, ay, aWidth, aHeight, target,
								BattleUnit.sideLeft)) {
					target.changeHp(calcDamage(castMode));
					target.setWaitTurns(hero.getWeaponClass());
					target.setDirection(owner, RandomUtil
							.oppositeDirection(getDirection()), true);
					target.setState(owner, (byte) 3, true);
					if (castMode == 2) {
						target.addSkill(3);
					}
				}
			}
		}
	}

	// 是否碰到可行动的怪物
	private boolean touchesMonster(MapScene scene) {
		// Performs the same overlap test as hitMonsters but changes nothing, so the projectile can
		// stop before the damage is applied.
		if (getFrameCount() > 0) {
			final int ax = getEdgeX((byte) 0);
			final int ay = getEdgeY((byte) 0);
			final int aWidth = getEdgeWidth((byte) 0);
			final int aHeight = getEdgeHeight((byte) 0);
			for (int i = 0; i < scene.getMonsters().size(); i++) {
				final Chaser target = scene.getMonster(i);
				if (target.isFreeToAct()
						&& collides(ax, ay, aWidth, aHeight, target,
								BattleUnit.sideLeft)) {
					return true;
				}
			}
		}
		return false;
	}

	public final void updateAnimation(Game game) {
		// Modes other than 1 are pinned to the hero on every update, so they move along with it.
		if (castMode != 1) {
			switch (getFrameSet()) {
			case 1:
				switch (getDirection()) {
				case 0:
					setX(hero.getX());
					setY((short) (hero.getY() - 30));
					break;
				case 1:
					setX(hero.getX());
					setY((short) (hero.getY() + 30));
					break;
				case 2:
					setX((short) (hero.getX() - 30));
					setY(hero.getY());
					break;
				case 3:
					setX((short) (hero.getX() + 30));
					setY(hero.getY());
					break;
				}
				break;
			default:
				setX(hero.getX());
				setY((short) (hero.getY() + 2));
				break;
			}
		}
		switch (castMode) {
		case 1:
			switch (getState()) {
			case 0:
			case 1:
				// Travel ends once the projectile is more than Constants.speed away from its start
				// point on either axis, or earlier on contact with a monster; in both cases it
				// switches to state 2, and the damage is applied on the next update.
				boolean stop = Math.abs(getX() - startX) > Constants.speed
						|| Math.abs(getY() - startY) > Constants.speed;
				if (stop) {
					setState(game, (byte) 2, true);
				} else {
					MapScene scene = owner.scene;
					if (!touchesMonster(scene)) {
						switch (getDirection()) {
						case 0:
							setY((short) (getY() - moveStep));
							break;
						case 1:
							setY((short) (getY() + moveStep));
							break;
						case 2:
							setX((short) (getX() - moveStep));
							break;
						case 3:
							setX((short) (getX() + moveStep));
							break;
						}

					} else {
						setState(owner, (byte) 2, true);
					}

				}
				break;
			case 2:
				hitMonsters(game.scene);
				break;
			}
			break;
		case 2:
			// Mode 2 emits a cast effect on even frame indices only, i.e. on every other frame.
			if ((getFrameIndex() % 2) == 0) {
				game.emitEffect(getDirection(), Game.effectCast);
			}
			hitMonsters(game.scene);
			break;
		case 3:
			hitMonsters(game.scene);
			break;
		}
		super.updateAnimation(game);
	}

	/**
	 * State 0 on frame set 1 moves to state 1, and a spell created through cast first spawns both
	 * side projectiles. Spells created by spawnSecondary keep casted false, so they never spawn
	 * further projectiles. Other frame sets end after state 0 by being marked dirty.
	 */
	public final void onEnter(Game game) {
		switch (getState()) {
		case 0:
			if (getFrameSet() == 1) {
				if (casted) {
					spawnSecondary((byte) 1);
					spawnSecondary((byte) 2);
				}
				setState(game, (byte) 1, true);
			} else {
				setDirty(true);
			}
			break;
		case 1:
			if (getFrameSet() == 1) {
				setState(game, (byte) 2, true);
			}
			break;
		case 2:
			setDirty(true);
			break;
		}
	}

	private void spawnSecondary(byte direction) {
		// The side projectile uses sprite id 4, travels as mode 1 and faces the hero's direction;
		// it does not call cast, so it costs no MP and applies no effect to the hero.
		MagicSpell extraAerial = new MagicSpell(owner, hero,
				(byte) 4);
		extraAerial.castMode = 1;
		extraAerial.setVisible(true);
		extraAerial.setFrameSet(extraAerial.castMode);
		extraAerial.setFrameIndex((byte) 0);
		extraAerial.setDirection(owner, hero.getDirection(), true);
		
		// The side projectiles sit 16 px off this spell's start point on both axes. Example:
		// facing up (0) from (100, 50), side 1 starts at (84, 66) and side 2 at (116, 66).
		final int ofs = 16;
		switch (direction) {
		case 1:
			switch (extraAerial.getDirection()) {
			case 0:
				extraAerial.setX((short) (startX - ofs));
				extraAerial.setY((short) (startY + ofs));
				break;
			case 1:
				extraAerial.setX((short) (startX + ofs));
				extraAerial.setY((short) (startY - ofs));
				break;
			case 2:
				extraAerial.setX((short) (startX + ofs));
				extraAerial.setY((short) (startY + ofs));
				break;
			case 3:
				extraAerial.setX((short) (startX - ofs));
				extraAerial.setY((short) (startY - ofs));
				break;
			}
			break;
		case 2:
			switch (extraAerial.getDirection()) {
			case 0:
				extraAerial.setX((short) (startX + ofs));
				extraAerial.setY((short) (startY + ofs));
				break;
			case 1:
				extraAerial.setX((short) (startX - ofs));
				extraAerial.setY((short) (startY - ofs));
				break;
			case 2:
				extraAerial.setX((short) (startX + ofs));
				extraAerial.setY((short) (startY - ofs));
				break;
			case 3:
				extraAerial.setX((short) (startX - ofs));
				extraAerial.setY((short) (startY + ofs));
				break;
			}
			break;
		}
		// The own start point is taken after the offset, so each side projectile measures its
		// travel distance from where it appeared.
		extraAerial.startX = extraAerial.getX();
		extraAerial.startY = extraAerial.getY();
		owner.scene.addEntity(extraAerial);
		extraAerial.setState(owner, (byte) 0, true);
	}

	public final void applyState(Game game) {
		// Only the travelling mode has directional frame sets: state 1 maps directions 0 to 3 to
		// cast sets 4 to 7, and state 2 maps them to hit sets 8 to 11. Other modes and states
		// leave the frame set unchanged.
		if (castMode == 1) {
			switch (getState()) {
			case 1:
				switch (getDirection()) {
				case 0:
					setFrameSet(stateCastUp);
					break;
				case 1:
					setFrameSet(stateCastRight);
					break;
				case 2:
					setFrameSet(stateCastDown);
					break;
				case 3:
					setFrameSet(stateCastLeft);
					break;
				}
				break;
			case 2:
				switch (getDirection()) {
				case 0:
					setFrameSet(stateHitUp);
					break;
				case 1:
					setFrameSet(stateHitRight);
					break;
				case 2:
					setFrameSet(stateHitDown);
					break;
				case 3:
					setFrameSet(stateHitLeft);
					break;
				}
				break;
			}
		}
	}

	public final void draw(Game game, Graphics graphics) {
		super.draw(game, graphics);
	}

}
