/*
 * Player character: tracks base stats, three item arrays and a state machine of numbered action
 * states, and reports totals that add equipped-item bonuses to the base values. Key presses enter
 * handleKeyPressed, which picks a state through setState; setState guards entry to the costly
 * states by rage and controllability. onAnimationEnd then decides the next state, chaining attacks
 * 2, 5, 6 while comboReady holds and running level-up (8) or death handling (4). update runs every
 * tick, doing per-state hit checks through onCreate, screen shakes, rage drain while charging and
 * the invulnerability countdown. draw layers shadow, effects, body and an arm sprite whose image
 * follows the item in equipped slot 0. The arrays are created lazily by their getters, so code
 * that reads the fields directly must call the getter first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Player2 extends Unit {
	/**
	 * Created by draw on frame 11 of state 11, drawn on frames 12 to 31 and dropped on frame 32;
	 * those later frames rely on the instance made on frame 11.
	 */
	private Actor specialEffect;

	/**
	 * Set by findMonsterTarget when the attack key is pressed outside controllable play, passed to
	 * the controller, then cleared straight away.
	 */
	public MonsterUnit target;
	
	/**
	 * Sixteen stackable items whose level field is the count; occupied entries are kept contiguous
	 * from index 0, because scans stop at the first null and each removal shifts later entries
	 * down.
	 */
	private LeveledItem[] equipSlots;
	
	/**
	 * Sixteen unequipped items, filled at the first null and compacted when one is removed.
	 */
	private ItemStats[] bagSlots;
	
	/**
	 * Six worn items indexed by each item's getSlot(); index 0 also drives the arm image, the
	 * damage bonus and the crit bonus.
	 */
	private ItemStats[] equippedItems;

	/**
	 * Effects that update advances and draw paints each frame.
	 */
	private Vector effects2;
	/**
	 * Index 0 to 3 into skillCharges, cycled by key 57 and passed to MagicSpell on key 35.
	 */
	private byte selectedSkillIndex;
	/**
	 * Four counters that start at 1 and are capped at 10 by addSkillCharge.
	 */
	private byte[] skillCharges;
	/**
	 * Index 0 to 15 into equipSlots, cycled by key 55 and consumed by key 42.
	 */
	private byte selectedSlot;

	/**
	 * Set to 1000 in the static block; it bounds both the combo continuation time and how long
	 * rage2 survives without a hit.
	 */
	private static int comboWindowMillis;
	private static byte defaultSkill;
	private String name;
	
	/**
	 * Held as int, but every write casts to short, so a value past 32767 wraps to a negative
	 * number.
	 */
	private int baseAttack;
	private int baseDefense;
	private int baseSpeed;
	private int baseCrit;
	private int baseLuck;
	/**
	 * Upper bound that setRage clamps to; it must be non-zero before fillRage runs.
	 */
	private int maxRage;
	
	/**
	 * -1 means no chain, otherwise the attack state last started from idle (2, 5 or 6).
	 */
	private byte comboState;
	/**
	 * Set by attack presses and cleared on key release; onAnimationEnd reads it to decide whether
	 * the chain goes on.
	 */
	private boolean comboReady;
	/**
	 * Stamped when states 2 or 5 end back in idle; the next attack press compares against it.
	 */
	private long lastAttackTime;
	
	/**
	 * While true, base stats double, move speed rises by 2, the arm sprite is hidden and update
	 * drains one rage per tick.
	 */
	private boolean charging;
	/**
	 * Number of drawCounter calls left that show the exp panel; setExp sets it to 30.
	 */
	private byte hurtTicks;
	/**
	 * Set when a picked-up missile has priority 5 or 9.
	 */
	public boolean triggered;
	
	/**
	 * Hit counter from 0 to 99, cleared by update once no hit has landed within comboWindowMillis.
	 */
	public byte rage2;
	private long lastHitTime;
	/**
	 * Set when onCreate attacked a monster; onCreate then sleeps 20 ms and clears it.
	 */
	private boolean pendingEffect;
	/**
	 * 1 after entering state 11; setCharging(false) puts it back to 0 and idles the player.
	 */
	private byte specialMode;
	
	/**
	 * Also makes isAlive return false.
	 */
	private boolean invulnerable;
	/**
	 * Countdown for invulnerable: 80 from setInvulnerable(true), 30 on entering state 3, paused in
	 * states 9 and 11.
	 */
	private byte invulnerableTicks;
	
	private Animation armSprite;
	private Image armImage;
	/**
	 * Index of the loaded /armN.png, compared against armImageIndex() to detect a weapon change.
	 */
	private byte loadedArmIndex;
	
	/**
	 * Level is set to 50 before initStats because the max HP and MP formulas read it.
	 */
	public Player2(GameCanvas game, int type, int x, byte screenWidth) {
		super(game, 146, 256, (byte) 0);
		setMoveSpeed(6);
		// No combo chain is in progress yet.
		this.comboState = -1;
		this.comboReady = false;
		this.triggered = false;
		this.name = "\u827e\u4e3d\u65af";
		// 50 is also the level at which setExp stops accepting exp.
		this.setLevel(0x32);
		this.initStats();
	}
	
	/**
	 * Resets gold and base stats, then derives max HP and MP from level and totals; for example,
	 * at level 50 with nothing equipped, HP is 720 + 100*10 + 200 = 1920 and MP is 710 + 500 + 100
	 * + 100 = 1410.
	 */
	private void initStats() {
		this.setGold(500);
		this.baseAttack = (short) 100;
		this.baseDefense = (short) 100;
		this.baseSpeed = (short) 100;
		this.baseCrit = (short) 100;
		this.baseLuck = (short) 100;
		// getTotalDefense creates equippedItems if it is still null, so this line is safe to run
		// first.
		this.setMaxHp(720 + (this.getLevel() << 1) * 10 + (this.getTotalDefense() << 1));
		this.setMaxMp(710 + this.getLevel() * 10 + this.getTotalCrit() + this.getTotalSpeed());
		this.restoreHp();
		this.restoreMp();
		// Must come before fillRage, since setRage clamps to maxRage and a zero bound would leave
		// rage at 0.
		this.maxRage = 1000;
		this.fillRage();
		// Base chances that getCritChance and getDodgeChance build on.
		this.setCritChance(0x05);
		this.setDodgeChance(5);
	}

	public final String getName() {
		return this.name;
	}

	public final void setBaseAttack(int value) {
		this.baseAttack = (short) value;
	}

	public final int getBaseAttack() {
		return this.baseAttack;
	}

	/**
	 * Charging replaces the base with double its value rather than adding to it; each equipped
	 * item then adds its totalWeight, so base 100 while charging plus items of 20 and 30 gives
	 * 250.
	 */
	public final int getTotalAttack() {
		int attack = this.baseAttack;
		
		if (this.charging) {
			attack = this.baseAttack << 1;
		}

		for (int i = 0; i < this.getEquippedItems().length; i++) {
			if (this.getEquippedItems()[i] != null) {
				attack += this.getEquippedItems()[i].totalWeight();
			}
		}

		return attack;
	}

	/**
	 * Loads when no image exists, or reloads when the slot-0 item now maps to a different index;
	 * clearing first leaves armImage null if the new load fails.
	 */
	private void ensureArmImage() {
		if (this.armImage == null) {
			loadArmImage(armImageIndex());
			return;
		}
		if (this.loadedArmIndex != armImageIndex()) {
			this.armImage = null;
			loadArmImage(armImageIndex());
		}
	}

	/**
	 * The index is recorded before loading, so a failed load still counts as loaded; exceptions
	 * are printed and swallowed. Index 2 loads "/arm2.png".
	 */
	private void loadArmImage(byte index) {
		this.loadedArmIndex = index;
		try {
			this.armImage = Image.createImage(new StringBuffer("/arm").append(index).append(".png").toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Built once; later weapon changes swap its image through refreshArmSprite rather than
	 * building a new Animation.
	 */
	private Animation getArmSprite() {
		if (this.armSprite == null) {
			ensureArmImage();
			this.armSprite = new Animation("/heroArm.sprite", this.armImage);
		}
		return this.armSprite;
	}

	/**
	 * Called after slot 0 changes; when no sprite exists yet, building it loads the current image.
	 */
	private void refreshArmSprite() {
		if (this.armSprite != null) {
			ensureArmImage();
			getArmSprite().setImage(this.armImage);
		} else {
			getArmSprite();
		}
	}

	/**
	 * Maps the slot-0 item type to an arm image: types 2 to 4 give 2, 5 gives 4, 8 gives 3, 9
	 * gives 5, and any other type or an empty slot gives 1.
	 */
	private byte armImageIndex() {
		if (this.getEquippedItems()[0] != null) {
			switch (this.getEquippedItems()[0].getType()) {
			case 2:
			case 3:
			case 4:
				return 2;
			case 5:
				return 4;
			case 8:
				return 3;
			case 9:
				return 5;
			default:
				return 1;
			}
		}
		return 1;
	}

	public final void setSelectedSkill(byte skill) {
		this.selectedSkillIndex = skill;
	}

	public final byte getSkill() {
		return this.selectedSkillIndex;
	}

	public final void setSelectedSlot(byte slot) {
		this.selectedSlot = slot;
	}

	/**
	 * Null when the selected slot is empty.
	 */
	public final LeveledItem getSelectedItem() {
		return this.getEquipSlots()[this.selectedSlot];
	}

	public final boolean hasSelectedReady() {
		return this.getSelectedItem() != null && this.getSelectedItem().isSpecial();
	}

	public final void setBaseDefense(int value) {
		this.baseDefense = (short) value;
	}

	public final int getBaseDefense() {
		return this.baseDefense;
	}

	/**
	 * Same doubling rule as attack; each equipped item adds its totalPower.
	 */
	public final int getTotalDefense() {
		int defense = this.baseDefense;
		
		if (this.charging) {
			defense = this.baseDefense << 1;
		}

		for (int i = 0; i < this.getEquippedItems().length; i++) {
			if (this.getEquippedItems()[i] != null) {
				defense += this.getEquippedItems()[i].totalPower();
			}
		}

		return defense;
	}

	public final void setBaseSpeed(int value) {
		this.baseSpeed = (short) value;
	}

	public final int getBaseSpeed() {
		return this.baseSpeed;
	}

	/**
	 * Each equipped item adds its totalHp to the (possibly doubled) base.
	 */
	public final int getTotalSpeed() {
		int speed = this.baseSpeed;
		
		if (this.charging) {
			speed = this.baseSpeed << 1;
		}

		for (int i = 0; i < this.getEquippedItems().length; i++) {
			if (this.getEquippedItems()[i] != null) {
				speed += this.getEquippedItems()[i].totalHp();
			}
		}

		return speed;
	}

	public final void setBaseCrit(int value) {
		this.baseCrit = (short) value;
	}

	public final int getBaseCrit() {
		return this.baseCrit;
	}

	/**
	 * Each equipped item adds its totalDefense to the (possibly doubled) base.
	 */
	public final int getTotalCrit() {
		int crit = this.baseCrit;
		
		if (this.charging) {
			crit = this.baseCrit << 1;
		}

		for (int i = 0; i < this.getEquippedItems().length; i++) {
			if (this.getEquippedItems()[i] != null) {
				crit += this.getEquippedItems()[i].totalDefense();
			}
		}

		return crit;
	}

	public final void setBaseLuck(int value) {
		this.baseLuck = (short) value;
	}

	public final int getBaseLuck() {
		return this.baseLuck;
	}

	/**
	 * Each equipped item adds its totalSpeed; luck also feeds getDodgeChance.
	 */
	public final int getTotalLuck() {
		int luck = this.baseLuck;
		
		if (this.charging) {
			luck = this.baseLuck << 1;
		}

		for (int i = 0; i < this.getEquippedItems().length; i++) {
			if (this.getEquippedItems()[i] != null) {
				luck += this.getEquippedItems()[i].totalSpeed();
			}
		}

		return luck;
	}

	public final boolean isInvulnerable() {
		return this.invulnerable;
	}

	/**
	 * Total attack plus the slot-0 item's totalPrice, then scaled by state: state 7 adds half and
	 * state 11 halves. Attack 200 with price 50 gives 250, so 375 in state 7 and 125 in state 11.
	 */
	public final int getDamage() {
		int damage;

		if (this.getEquippedItems()[0] != null) {
			damage = this.getTotalAttack() + this.getEquippedItems()[0].totalPrice();
		} else {
			damage = this.getTotalAttack();
		}

		switch (this.getState()) {
		case 7:
			damage += damage >> 1;
			break;
		case 11:
			damage >>= 1;
			break;
		}

		return damage;
	}

	/**
	 * A quarter of total defense plus each equipped item's totalCrit; defense 100 with no items
	 * gives 25.
	 */
	public final int getGuard() {
		int guard = this.getTotalDefense() >> 2;

		for (int i = 0; i < this.getEquippedItems().length; i++) {
			if (this.getEquippedItems()[i] != null) {
				guard += this.getEquippedItems()[i].totalCrit();
			}
		}

		return guard;
	}

	/**
	 * The compound += narrows back to byte without an explicit cast.
	 */
	public final byte getCritChance() {
		byte critChance = super.getCritChance();
		if (this.getEquippedItems()[0] != null) {
			critChance += this.getEquippedItems()[0].totalBonus();
		}
		return critChance;
	}

	/**
	 * One extra point per 50 total luck, so luck 100 on base 5 gives 7.
	 */
	public final byte getDodgeChance() {
		return (byte) (super.getDodgeChance() + this.getTotalLuck() / 50);
	}

	/**
	 * Passing false clears the flag but leaves invulnerableTicks as it was.
	 */
	private void setInvulnerable(boolean value) {
		this.invulnerable = value;
		if (value) {
			this.invulnerableTicks = (byte) 80;
		}
	}

	/**
	 * While charging, only decreases are accepted; negative targets are ignored, so the drain in
	 * update stops at 0. Anything above maxRage is clamped.
	 */
	public final void setRage(int value) {
		if (this.charging && value > this.getRage()) {
			return;
		}
		if (value < 0) {
			return;
		}
		super.setRage(value > this.maxRage ? this.maxRage : value);
	}

	public final void fillRage() {
		this.setRage(this.maxRage);
	}

	public final int getMaxRage() {
		return this.maxRage;
	}

	/**
	 * Ignored from level 50 up; otherwise it also shows the exp panel for the next 30 draws.
	 */
	public final void setExp(int value) {
		if (this.getLevel() < 0x32) {
			this.hurtTicks = 30;
			super.setExp(value);
		}
	}

	/**
	 * Checks only and does not deduct gold; shows a message when short.
	 */
	public final boolean canAfford(int cost) {
		if (this.getGold() >= cost) {
			return true;
		}
		this.game.scene.showMessage("\u91d1\u94b1\u4e0d\u591f");
		return false;
	}

	public final Vector getEffects2() {
		if (this.effects2 == null) {
			this.effects2 = new Vector();
		}
		return this.effects2;
	}

	public final byte[] getSkillCharges() {
		if (this.skillCharges == null) {
			this.skillCharges = new byte[] { 1, 1, 1, 1 };
		}
		return this.skillCharges;
	}

	/**
	 * Capped at 99 before the byte could overflow; the stamp feeds both the reset in update and
	 * the flash in drawRageCounter.
	 */
	public final void addRage() {
		this.rage2++;
		this.rage2 = this.rage2 > 99 ? (byte) 99 : this.rage2;
		this.lastHitTime = System.currentTimeMillis();
	}

	/**
	 * State 2 defers to the superclass; states 6, 7 and 10 share type 6; unlisted states give 0.
	 */
	public final byte getTurnType() {
		switch (this.getState()) {
		case 2:
			return super.getTurnType();
		case 5:
			return (byte) 3;
		case 6:
		case 7:
		case 10:
			return (byte) 6;
		case 9:
			return (byte) 2;
		default:
			return (byte) 0;
		}
	}

	public final byte getMoveSpeed() {
		if (this.charging) {
			return (byte) (super.getMoveSpeed() + 2);
		}
		return super.getMoveSpeed();
	}

	/**
	 * When none of the three scene checks succeeds, it applies a damage tick of the current
	 * cooldown and may scroll back by the move speed; the cooldown then counts down to 0.
	 */
	public final void updateTurn() {
		if (!this.isBlocked(this.game.scene) && !this.canMoveTo(this.game.scene)
				&& !this.hasTargetInRange(this.game.scene)) {
			this.applyDamageTick(this.getCooldown());
			if (this.game.scene.shouldScrollBack(this)) {
				this.game.scene.scroll(this.getDirection(), (short) (-this
						.getMoveSpeed()));
			}
		}
		if (this.getCooldown() > 0) {
			this.setCooldown(this.getCooldown() - 1);
		}
	}

	/**
	 * Per-tick attack step: it hits each monster that can be attacked and countered, then moves by
	 * a step chosen from state, direction and frame if nothing blocks. A StageBoss met while rage2
	 * is above 3 has its guard set and ends the loop without being attacked.
	 */
	public final void onCreate() {
		for (int i = 0; i < this.game.scene.getMonsters().size(); i++) {
			Monster monster = this.game.scene.getMonster(i);
			if (this.canBeAttacked(monster) && this.canCounter(monster)) {
				if (monster instanceof StageBoss && this.rage2 > 3) {
					((StageBoss) monster).setGuard(30, true);
					break;
				}
				this.attack(monster);
				this.pendingEffect = true;
			}
		}

		boolean forward = this.isBlocked(this.game.scene);
		boolean up = this.hitsTile(this.game.scene);
		boolean down = this.hitsActor(this.game.scene);

		// Movement happens only when all three checks are false.
		if (!forward && !up && !down) {
			{
				// hit level depends on the attack state, direction and frame
				byte state;
				switch (this.getState()) {
				case 2:
					state = 1;
					break;
				case 5:
					// A step of 1 on frame 0 of state 5, otherwise 0.
					state = this.frame == 0 ? (byte) 1 : (byte) 0;
					break;
				case 6:
					// For example, state 6 facing 0 on frame 1 moves 3, and facing 2 on frames 1
					// to 3 moves 2.
					switch (this.getDirection()) {
					case 0:
					case 1:
						switch (this.frame) {
						case 0:
							state = 1;
							break;
						case 1:
							state = 3;
							break;
						case 2:
							state = 4;
							break;
						default:
							state = 0;
						}
						break;
					case 2:
					case 3:
						switch (this.frame) {
						case 0:
							state = 1;
							break;
						case 1:
							state = 2;
							break;
						case 2:
							state = 2;
							break;
						case 3:
							state = 2;
							break;
						default:
							state = 0;
						}
						break;
					default:
						state = 0;
					}
					break;
				default:
					state = 0;
				}
				this.moveBy(state);
			}
		}
		// Checked whether or not the unit moved this tick.
		if (this.game.scene.shouldScrollForward(this)) {
			this.game.scene.scroll(this.getDirection(), this.getMoveSpeed());
		}

		// Pauses the thread 20 ms after any tick in which a monster was attacked.
		if (this.pendingEffect) {
			GameCanvas2.sleep(20L);
			this.pendingEffect = false;
		}
	}

	public final boolean isAlive() {
		return !this.isState((byte) 3) && !this.isState((byte) 4) && !this.invulnerable;
	}

	/**
	 * Kind 0 adds the range as exp and checks for a level-up, except in states 9, 11 and 12, whose
	 * animation ends run that check instead; kind 1 adds the range to rage. Nothing happens in
	 * state 4.
	 */
	public final void applyPathEvent(PathMover event) {
		if (this.isState((byte) 4)) {
			return;
		}
		switch (event.getKind()) {
		case 0:
			this.setExp(this.getExp() + event.getRange());
			if (!this.isState((byte) 11) && !this.isState((byte) 12)
					&& !this.isState((byte) 9)) {
				this.checkRevive();
				return;
			}
			break;
		case 1:
			this.setRage(this.getRage() + event.getRange());
			break;
		}
	}

	/**
	 * Only value 7 becomes a kind-5 Actor in effects2; every other value goes to the superclass.
	 */
	public final void addActionTask(int value) {
		boolean isSkill = false;
		switch (value) {
		case 7:
			isSkill = true;
			break;
		}

		if (isSkill) {
			this.getEffects2().addElement(
					new Actor(this.game, this, (byte) 5, (byte) value));
		} else {
			super.addActionTask(value);
		}
	}

	/**
	 * Once exp reaches the requirement, the player turns invulnerable and enters state 8; that
	 * animation's end calls resetLevel.
	 */
	private void checkRevive() {
		if (this.getExp() >= this.getRequiredExp()) {
			this.setInvulnerable(true);
			this.setState(this.game, (byte) 8, true);
		}
	}

	/**
	 * Repeats while exp still covers the next level. Each level adds 10 to each base stat,
	 * (newLevel>>1)*10+20 to max HP and 30 to max MP, then refills both. From level 1 with 20 exp:
	 * need 16, leaving 4 exp at level 2 with +30 HP; the next need is 36, so it stops.
	 * super.setExp skips the level cap and the panel timer.
	 */
	private void resetLevel() {
		do {
			super.setExp(this.getExp() - this.getRequiredExp());
			this.setLevel(this.getLevel() + 1);
			this.baseAttack = (short) (this.baseAttack + 10);
			this.baseDefense = (short) (this.baseDefense + 10);
			this.baseSpeed = (short) (this.baseSpeed + 10);
			this.baseCrit = (short) (this.baseCrit + 10);
			this.baseLuck = (short) (this.baseLuck + 10);
			this.setMaxHp(this.getMaxHp() + (this.getLevel() >> 1) * 10 + 20);
			this.setMaxMp(this.getMaxMp() + 30);
			this.restoreHp();
			this.restoreMp();
		} while (this.getExp() >= this.getRequiredExp());
	}

	/**
	 * 4*(level+1)^2: level 0 needs 4 and level 49 needs 10000.
	 */
	private int getRequiredExp() {
		return 4 * (this.getLevel() + 1) * (this.getLevel() + 1);
	}

	/**
	 * Charging sticks only with full rage; then, unless specialMode is already set, it enters
	 * state 11 and calls playMusicNumber(0). Otherwise the flag is dropped and the player idles.
	 * Stopping from specialMode 1 resets the mode, idles and calls playMusicNumber(1).
	 */
	public final void setCharging(boolean value) {
		this.charging = value;
		if (this.charging) {
			if (this.getRage() == this.maxRage) {
				if (this.specialMode == 0) {
					this.setState(this.game, (byte) 11, true);
					((LogoScreen) this.game.manager.sceneManager.getHandler((byte) 5)).playMusicNumber(0);
				}
			} else {
				this.charging = false;
				this.setState(this.game, (byte) 0, true);
			}
		} else {
			if (this.specialMode == 1) {
				this.specialMode = 0;
				this.setState(this.game, (byte) 0, true);
				((LogoScreen) this.game.manager.sceneManager.getHandler((byte) 5)).playMusicNumber(1);
			}
		}
	}

	public final boolean isCharging() {
		return this.charging;
	}

	/**
	 * Capped at 10.
	 */
	public final void addSkillCharge(byte index) {
		this.getSkillCharges()[index]++;
		if (this.getSkillCharges()[index] > 10) {
			this.getSkillCharges()[index] = (byte) 10;
		}
	}

	/**
	 * Returns the first scene unit that canHitAt accepts with ACTION_DIR_1 on both sides, or null.
	 */
	public final MonsterUnit findMonsterTarget(GameCanvas game) {
		int size = game.scene.getUnits().size();
		for (int i = 0; i < size; i++) {
			if (canHitAt(Unit.ACTION_DIR_1, game.scene.getUnit(i), Unit.ACTION_DIR_1)) {
				return game.scene.getUnit(i);
			}
		}
		return null;
	}

	public static void activateScene(GameCanvas game, int index) {
		game.scene.showEvent(true, index);
	}

	/**
	 * Order matters: revival in state 4 when the stage is below -1, then the dialog, menu and
	 * controller each consume the key. Outside idle or walking, only attack states react, by
	 * keeping comboReady set. The positive codes are the MIDP Canvas codes for keys 0 to 9, * (42)
	 * and # (35).
	 */
	public final void handleKeyPressed(GameCanvas game, int key) {

		if (this.isState((byte) 4) && game.controller.stage < -1) {
			this.restoreHp();
			this.restoreMp();
			this.setState(game, (byte) 0, true);
		}
		if (game.scene.isSpecialMap()) {
			game.scene.dialogKeyPressed(key);
			return;
		}
		if (game.scene.isMenuOpen()) {
			game.scene.getPopup().onKey(key);
			return;
		}
		if (game.controller.isActive()) {
			game.controller.onKey(key);
			return;
		}
		if (!this.isState((byte) 0) && !this.isState((byte) 1)) {
			if (this.isState((byte) 2) || this.isState((byte) 5)
					|| this.isState((byte) 6)) {
				this.comboReady = true;
			}
			return;
		}
		switch (key) {
		case -5:
		case 53:
			if (game.scene.isControllable()) {
				// a press within the combo window advances the attack chain
				if (System.currentTimeMillis() - this.lastAttackTime < Player2.comboWindowMillis) {
					switch (this.comboState) {
					case 2:
						this.setState(this.game, (byte) 5, false);
						this.comboState = (byte) 5;
						break;
					case 5:
						this.setState(this.game, (byte) 6, false);
						this.comboState = (byte) 6;
						break;
					case 6:
						this.setState(this.game, (byte) 2, false);
						this.comboState = -1;
						break;
					default:
						this.setState(this.game, (byte) 2, false);
						this.comboState = (byte) 2;
						break;
					}
				} else {
					this.setState(this.game, (byte) 2, false);
					this.comboState = (byte) 2;
				}
				// Lets onAnimationEnd continue the chain while the key stays down.
				this.comboReady = true;
			} else {
				// Outside controllable play, the attack key hands a monster in reach to the
				// controller.
				this.target = this.findMonsterTarget(game);
				if (this.target != null) {
					game.controller.setActive(true);
					game.controller.setTask(this.target);
					this.target = null;
					return;
				}
			}
			break;
		case -4:
		case 54:
			this.setDirection(game, (byte) 3, false);
			this.setState(game, (byte) 1, false);
			break;
		case -3:
		case 52:
			this.setDirection(game, (byte) 2, false);
			this.setState(game, (byte) 1, false);
			break;
		case -2:
		case 56:
			this.setDirection(game, (byte) 1, false);
			this.setState(game, (byte) 1, false);
			break;
		case -1:
		case 50:
			this.setDirection(game, (byte) 0, false);
			this.setState(game, (byte) 1, false);
			break;
		case 35:
			if (game.scene.isControllable()) {
				// Casts only when not charging and MP plus MagicSpell.verticalOffset(skill) is not
				// negative.
				byte skill = this.selectedSkillIndex;
				if (!this.charging
						&& this.getMp() + MagicSpell.verticalOffset(skill) >= 0) {
					this.setState(this.game, (byte) 10, false);
					new MagicSpell(this.game, this, Player2.defaultSkill)
							.castSpell(skill);
				}
			}
			break;
		case 42:
			if (game.scene.isControllable()) {
				useItem(this.selectedSlot);
			}
			break;

		case 48:
			if (!charging && game.scene.isControllable()) {
				this.setCharging(true);
			}
			break;
		case 49:
			this.setState(game, (byte) 7, false);
			break;
		case 51:
			this.setState(game, (byte) 9, false);
			break;
		case 55:
			if (this.game.scene.isControllable()) {
				boolean hasUsable = false;

				// Stops at the first empty slot, since the array is packed.
				for (int i = 0; i < this.getEquipSlots().length
						&& this.getEquipSlots()[i] != null; i++) {
					if (this.getEquipSlots()[i].isSpecial()) {
						hasUsable = true;
						break;
					}
				}

				if (hasUsable) {
					// Scans the 15 other slots circularly, modulo 16; if none is usable, the
					// selection stays. With 14 selected and a usable item at 2, it checks 15, 0
					// and 1, then picks 2.
					for (byte slot = (byte) (this.selectedSlot + 1); slot < this.selectedSlot
							+ 16; slot++) {
						if (this.getEquipSlots()[slot % 16] != null
								&& this.getEquipSlots()[slot % 16].isSpecial()) {
							this.selectedSlot = (byte) (slot % 16);
							break;
						}
					}
				}
			}
			break;
		case 57:
			if (this.game.scene.isControllable()) {
				boolean hasCharge = false;

				for (int i = 0; i < 4; i++) {
					if (this.getSkillCharges()[i] > 0) {
						hasCharge = true;
						break;
					}
				}

				if (hasCharge) {
					// Same circular scan over the four skills, picking the next one that has a
					// charge.
					for (byte skillIndex = (byte) (this.selectedSkillIndex + 1); skillIndex < this.selectedSkillIndex
							+ 4; skillIndex++) {
						if (this.getSkillCharges()[skillIndex % 4] > 0) {
							this.selectedSkillIndex = (byte) (skillIndex % 4);
							break;
						}
					}
				}
			}
			break;
		}
		// Refreshes the animation variant for the new state and direction; the early returns above
		// skip it.
		this.applyState(game);
	}

	/**
	 * Walking stops on release; in attack states only comboReady clears, so the current swing
	 * finishes and the chain ends.
	 */
	public final void handleKeyReleased(GameCanvas game) {
		switch (this.getState()) {
		case 1:
			this.setState(game, (byte) 0, true);
			break;
		case 2:
		case 5:
		case 6:
			this.comboReady = false;
			break;
		}
	}

	public final void update(GameCanvas game) {
		// At stage -4, once y is below 290, a new MonsterUnit is handed to the controller and the
		// player idles.
		if (this.game.controller.isStage(-4) && this.getY() < 290) {
			this.game.controller.setActive(true);
			this.game.controller.setTask(new MonsterUnit(this.game, 1, 1, (byte) 0, -1, false));
			this.setState(this.game, (byte) 0, true);
		}

		switch (this.getState()) {
		// In states 6, 7 and 9 the shake or effect fires on one frame that depends on direction
		// and on charging; onCreate then runs as in states 2 and 5.
		case 2:
		case 5:
			this.onCreate();
			break;
		case 6:
			if (this.charging) {
				switch (this.getDirection()) {
				case 0:
				case 1:
				case 2:
				case 3:
					if (this.frame == 1) {
						game.startShake(this.getDirection(), GameCanvas.FLAG_FOUR);
					}
					break;
				}
			} else {
				switch (this.getDirection()) {
				case 0:
					if (this.frame == 1) {
						game.startShake(this.getDirection(), GameCanvas.FLAG_FOUR);
					}
					break;
				case 1:
					if (this.frame == 2) {
						game.startShake(this.getDirection(), GameCanvas.FLAG_TWO);
					}
					break;
				case 2:
				case 3:
					if (this.frame == 3) {
						game.startShake(this.getDirection(), GameCanvas.FLAG_TWO);
					}
					break;
				}
			}
			this.onCreate();
			break;
		case 7:
			if (this.charging) {
				switch (this.getDirection()) {
				case 0:
				case 1:
				case 2:
				case 3:
					if (this.frame == 4) {
						game.startShake(this.getDirection(), GameCanvas.FLAG_TWO);
					}
					break;
				}
			} else {
				switch (this.getDirection()) {
				case 0:
				case 2:
				case 3:
					if (this.frame == 6) {
						game.startShake(this.getDirection(), GameCanvas.FLAG_TWO);
					}
					break;
				case 1:
					if (this.frame == 7) {
						game.startShake(this.getDirection(), GameCanvas.FLAG_TWO);
					}
					break;
				}
			}
			this.onCreate();
			break;
		case 9:
			switch (this.getDirection()) {
			case 0:
			case 1:
				if (this.frame == 37) {
					game.scene.triggerEffect(true, 6);
					game.setShakeTimer(14);
				}
				break;
			case 2:
			case 3:
				if (this.frame == 40) {
					game.scene.triggerEffect(true, 6);
					game.setShakeTimer(14);
				}
				break;
			}
			this.onCreate();
			break;
		case 11:
			// In state 11, every living monster is attacked on each tick of frames 15 to 31.
			if (this.getFrameSet().getFrame() > 14 && this.getFrameSet().getFrame() < 32) {
				for (int i = 0; i < game.scene.getMonsters().size(); i++) {
					if (game.scene.getMonster(i).isAlive()) {
						this.attack(game.scene.getMonster(i));
					}
				}
			}
			break;
		}

		// Runs before the timers below, so they see this tick's state.
		super.update(game);

		// The pre-decrement clears the flag after ticks+1 counted updates: 80 lasts 81 ticks.
		if (this.invulnerable && !this.isState((byte) 11) && !this.isState((byte) 9)
				&& --this.invulnerableTicks < 0) {
			this.invulnerable = false;
		}
		// One rage per tick while charging on a positive stage: 1000 rage lasts 1000 ticks, then
		// state 12.
		if (this.charging && this.game.controller.stage > 0) {
			this.setRage(this.getRage() - 1);
			if (this.getRage() <= 0) {
				this.setState(this.game, (byte) 12, true);
			}
		}
		// The hit counter survives only while hits come within the window.
		if (System.currentTimeMillis() - this.lastHitTime > Player2.comboWindowMillis) {
			this.rage2 = 0;
		}
		for (int i = 0; i < this.getEffects2().size(); i++) {
			((Actor) this.getEffects2().elementAt(i)).update(game);
		}
	}

	/**
	 * A no-op if already in the state, so force cannot restart the current animation. State 3
	 * gives 30 ticks of invulnerability. States 7 and 11 need controllable play. State 9 needs no
	 * charging, controllable play and at least half of max rage. State 12 resets the frame and
	 * sets invulnerability.
	 */
	public final void setState(GameCanvas game, byte state, boolean force) {
		if (this.isState(state)) {
			return;
		}
		switch (state) {
		case 3:
			this.invulnerable = true;
			this.invulnerableTicks = (byte) 30;
			break;
		case 7:
			if (!game.scene.isControllable()) {
				return;
			}
			break;
		case 9:
			if (!this.charging && game.scene.isControllable()) {
				// Costs half of max rage: 600 leaves 100. Without charging and control, the state
				// is refused silently; with too little rage, a message is shown first.
				if (this.getRage() >= this.maxRage >> 1) {
					game.scene.setSkillPause(true);
					this.setInvulnerable(true);
					this.setRage(this.getRage() - (this.maxRage >> 1));
					break;
				} else {
					game.scene.showMessage("\u6012\u6c14\u503c\u4e0d\u591f");
					return;
				}
			}
			return;
		case 11:
			if (!game.scene.isControllable()) {
				return;
			}
			game.scene.setSkillPause(true);
			this.setInvulnerable(true);
			this.specialMode = 1;
			this.frame = 0;
			break;
		case 12:
			this.frame = 0;
			this.setInvulnerable(true);
			break;
		}
		super.setState(game, state, force);
	}

	/**
	 * Decides the follow-up state when an animation finishes; states 2 and 5 move on in the combo
	 * if comboReady is set, else idle and stamp lastAttackTime.
	 */
	public final void onAnimationEnd(GameCanvas game) {
		switch (this.getState()) {
		case 2:
			if (this.comboReady) {
				this.setState(game, (byte) 5, true);
			} else {
				this.setState(game, (byte) 0, true);
				this.lastAttackTime = System.currentTimeMillis();
			}
			return;
		case 3:
			super.onAnimationEnd(game);
			break;
		// Death. At stage -1 it wipes all three arrays, resets to level 1 at a fixed position and
		// equips starter items 0, 10 and 16. At a positive stage it refills HP, MP and rage and
		// resumes. In both cases it ends idle.
		case 4:
			this.setCharging(false);
			this.setInvulnerable(false);

			((LogoScreen) this.game.manager.sceneManager.getHandler((byte) 5)).playMusicNumber(1);
			
			if (game.controller.isStage(-1)) {
				// getEquippedItems in the loop bound creates the array before the direct field
				// writes.
				for (int i = 0; i < this.getEquippedItems().length; i++) {
					this.equippedItems[i] = null;
				}
				
				for (int i = 0; i < this.getBagSlots().length; i++) {
					if (this.getBagSlots()[i] != null) {
						this.getBagSlots()[i] = null;
					}
				}
				
				// Stops at the first empty slot, since the array is packed.
				for (int i = 0; i < this.getEquipSlots().length; i++) {
					if (this.equipSlots[i] == null) {
						break;
					}
					this.equipSlots[i] = null;
				}
				
				game.scene.setMode((byte) 2);
				// Level 1 with nothing equipped gives max HP 720 + 20 + 200 = 940 and MP 710 + 10
				// + 100 + 100 = 920.
				this.setLevel(1);
				this.initStats();
				this.setPosition(120, 164);
				this.setDirection(game, (byte) 0, false);
				game.scene.running = false;
				
				// Equipped after initStats, so the starter items do not count toward the max HP
				// and MP just set.
				ItemStats stat1 = new ItemStats(this.game, 0);
				ItemStats stat2 = new ItemStats(this.game, 0x0a);
				ItemStats stat3 = new ItemStats(this.game, 0x10);
				this.equippedItems[stat1.getSlot()] = stat1;
				this.equippedItems[stat2.getSlot()] = stat2;
				this.equippedItems[stat3.getSlot()] = stat3;
				
				// Clearing the image forces ensureArmImage to reload it for the new weapon.
				this.armImage = null;
				this.refreshArmSprite();
			}
			else if (game.controller.stage > 0) {
				this.restoreHp();
				this.restoreMp();
				this.fillRage();
				game.scene.setMode((byte) 1);
				game.scene.running = true;
			}
			
			this.setState(game, (byte) 0, false);
			this.applyState(game);
			break;
		case 5:
			if (this.comboReady) {
				this.setState(game, (byte) 6, true);
			} else {
				this.setState(game, (byte) 0, true);
				this.lastAttackTime = System.currentTimeMillis();
			}
			return;
		// Chains back to 2 while the key is held; unlike 2 and 5, it does not stamp lastAttackTime
		// on the way to idle.
		case 6:
			if (this.comboReady) {
				this.setState(game, (byte) 2, true);
			} else {
				this.setState(game, (byte) 0, true);
			}
			return;
		case 7:
		case 10:
			this.setState(game, (byte) 0, true);
			return;
		// Level-up animation done: apply all levels earned, drop invulnerability and idle.
		case 8:
			this.resetLevel();
			this.setInvulnerable(false);
			this.setState(game, (byte) 0, true);
			return;
		// Unpauses the scene, then runs the level-up check that applyPathEvent held back during
		// this state.
		case 9:
			this.setState(game, (byte) 0, true);
			game.scene.setSkillPause(false);
			game.scene.setSkillOverlay(false);
			this.setInvulnerable(false);
			this.checkRevive();
			return;
		case 11:
			this.setDirection(game, (byte) 1, false);
			this.setState(game, (byte) 0, true);
			game.scene.setSkillPause(false);
			game.scene.setSkillOverlay(false);
			this.setInvulnerable(false);
			this.checkRevive();
			return;
		// setCharging(false) also resets specialMode and the music from state 11.
		case 12:
			this.setCharging(false);
			this.checkRevive();
			return;
		}
	}

	/**
	 * Picks the animation variant from state and direction; states 11 and 12 ignore direction, and
	 * a direction outside 0 to 3 leaves the variant unchanged.
	 */
	public final void applyState(GameCanvas game) {
		switch (this.getState()) {
		case 5:
			switch (this.getDirection()) {
			case 0:
				this.setVariant(Unit.ACTION_STATE_20);
				return;
			case 1:
				this.setVariant(Unit.ACTION_STATE_21);
				return;
			case 2:
				this.setVariant(Unit.ACTION_STATE_22);
				return;
			case 3:
				this.setVariant(Unit.ACTION_STATE_23);
				return;
			}
			return;
		case 6:
			switch (this.getDirection()) {
			case 0:
				this.setVariant(Unit.ACTION_STATE_24);
				return;
			case 1:
				this.setVariant(Unit.ACTION_STATE_25);
				return;
			case 2:
				this.setVariant(Unit.ACTION_STATE_26);
				return;
			case 3:
				this.setVariant(Unit.ACTION_STATE_27);
				return;
			}
			return;
		case 7:
			switch (this.getDirection()) {
			case 0:
				this.setVariant(Unit.ACTION_STATE_28);
				return;
			case 1:
				this.setVariant(Unit.ACTION_STATE_29);
				return;
			case 2:
				this.setVariant(Unit.ACTION_STATE_30);
				return;
			case 3:
				this.setVariant(Unit.ACTION_STATE_31);
				return;
			}
			return;
		case 8:
			switch (this.getDirection()) {
			case 0:
				this.setVariant(Unit.ACTION_STATE_32);
				return;
			case 1:
				this.setVariant(Unit.ACTION_STATE_33);
				return;
			case 2:
				this.setVariant(Unit.ACTION_STATE_34);
				return;
			case 3:
				this.setVariant(Unit.ACTION_STATE_35);
				return;
			}
			return;
		case 9:
			switch (this.getDirection()) {
			case 0:
				this.setVariant(Unit.ACTION_STATE_36);
				return;
			case 1:
				this.setVariant(Unit.ACTION_STATE_37);
				return;
			case 2:
				this.setVariant(Unit.ACTION_STATE_38);
				return;
			case 3:
				this.setVariant(Unit.ACTION_STATE_39);
				return;
			}
			return;
		case 10:
			switch (this.getDirection()) {
			case 0:
				this.setVariant(Unit.ACTION_STATE_40);
				return;
			case 1:
				this.setVariant(Unit.ACTION_STATE_41);
				return;
			case 2:
				this.setVariant(Unit.ACTION_STATE_42);
				return;
			case 3:
				this.setVariant(Unit.ACTION_STATE_43);
				return;
			}
			return;
		case 11:
			this.setVariant(Unit.ACTION_STATE_36_ALT);
			return;
		case 12:
			this.setVariant(Unit.ACTION_STATE_37_ALT);
			return;
		default:
			super.applyState(game);
			return;
		}
	}

	public final void draw(GameCanvas game, Graphics graphics) {
		// The shadow sits 8 px below the feet normally and 20 px while charging; it is hidden in
		// state 4 and, while charging, in states 11 and 12.
		if (!this.charging && !this.isState((byte) 4)) {
			graphics.drawImage(
					ImageManager.getInstance().getImage((byte) 31),
					this.getX() - game.scene.getCameraX() + game.shakeX,
					this.getY() + 8 - game.scene.getCameraY() + game.shakeY,
					Graphics.TOP | Graphics.HCENTER);
		} else if (!this.isState((byte) 11) && !this.isState((byte) 12)
				&& !this.isState((byte) 4)) {
			graphics.drawImage(
					ImageManager.getInstance().getImage((byte) 31),
					this.getX() - game.scene.getCameraX() + game.shakeX,
					this.getY() + 20 - game.scene.getCameraY() + game.shakeY,
					Graphics.TOP | Graphics.HCENTER);
		}

		for (int i = 0; i < this.getEffects2().size(); i++) {
			((Actor) this.getEffects2().elementAt(i)).draw(this.game, graphics);
		}

		// The arm is drawn behind the body except for variant 0 and ANIM_DOWN, where it goes on
		// top.
		if (this.variant != 0 && this.variant != MovableActor.ANIM_DOWN) {
			this.drawArm(game, graphics);
			super.draw(game, graphics);
		} else {
			super.draw(game, graphics);
			this.drawArm(game, graphics);
		}
		
		// A scripted state-11 screen sequence keyed by animation frame. Frames 14 to 17 alternate
		// four 50-px columns at x 5, 65, 125 and 185 between brown and white; frame 18 whitens the
		// whole 240x320 area. Frame 20 triggers effect 10 on every draw while it lasts.
		if (this.isState((byte) 11)) {
			switch (this.getFrame()) {
			case 11:
				this.specialEffect = new Actor(this.game, this, (byte) 5, (byte) 0);
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 0, 0);
				return;
			case 12:
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 0, 1);
				return;
			case 13:
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 0, 2);
				return;
			case 14:
			case 16:
				graphics.setColor(0x783000);
				for (int i = 0; i < 4; i++) {
					graphics.fillRect(5 + i * 60, 0, 50, 320);
				}
				return;
			case 15:
			case 17:
				graphics.setColor(0xFFFFFF);
				for (int i = 0; i < 4; i++) {
					graphics.fillRect(5 + i * 60, 0, 50, 320);
				}
				return;
			case 18:
				graphics.setColor(0xFFFFFF);
				graphics.fillRect(0, 0, 240, 320);
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 0, 7);
				return;
			case 19:
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 1, 0);
				return;
			case 20:
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 1, 1);
				this.game.scene.triggerEffect(true, 10);
				return;
			case 21:
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 1, 2);
				return;
			case 22:
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 1, 3);
				return;
			case 23:
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 1, 4);
				return;
			case 24:
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 1, 5);
				return;
			case 25:
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 1, 6);
				return;
			case 26:
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 2, 0);
				return;
			case 27:
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 2, 1);
				return;
			case 28:
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 2, 2);
				return;
			case 29:
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 2, 3);
				return;
			case 30:
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 2, 4);
				return;
			case 31:
				this.specialEffect.drawAt(graphics, 0, 0, (byte) 2, 5);
				return;
			case 32:
				this.specialEffect = null;
				break;
			}
		}
	}

	/**
	 * Hidden while charging; it mirrors the body's variant and frame at the same camera- and
	 * shake-adjusted point.
	 */
	private void drawArm(GameCanvas game, Graphics graphics) {
		if (!this.charging) {
			this.getArmSprite().setAnimation(this.variant);
			this.getArmSprite().setFrame(this.frame);
			int x = this.getX() - game.scene.getCameraX() + game.shakeX;
			int y = this.getY() - game.scene.getCameraY() + game.shakeY;

			this.getArmSprite().draw(graphics, x, y);
		}
	}

	/**
	 * Shown once the counter exceeds 1; image 13 replaces image 14 from 100 to 200 ms after a hit.
	 * Anchor 24 is TOP|RIGHT, so the backdrop's right edge is at x 240.
	 */
	public final void drawRageCounter(Graphics graphics) {
		if (this.rage2 > 1) {
			graphics.drawImage(
					ImageManager.getInstance().getImage((byte) 12), 240, 70, 24);
			
			if (System.currentTimeMillis() - this.lastHitTime > 100L
					&& System.currentTimeMillis() - this.lastHitTime < 200L) {
				graphics.drawImage(
						ImageManager.getInstance().getImage((byte) 13), 174, 56,
						0);
			} else {
				graphics.drawImage(
						ImageManager.getInstance().getImage((byte) 14), 177, 62,
						0);
			}
			
			SpriteEffect.drawNumber(graphics, ImageManager.getInstance()
					.getImage((byte) 15), this.rage2, 165, 63);
		}
	}

	/**
	 * Draws one panel per call while hurtTicks is positive, so it lasts 30 draws after an exp
	 * change.
	 */
	public final void drawCounter(Graphics graphics) {
		if (this.hurtTicks > 0) {
			graphics.drawImage(
					ImageManager.getInstance().getImage((byte) 24), 240, 30, 24);
			graphics.drawImage(
					ImageManager.getInstance().getImage((byte) 24), 220, 30, 24);
			graphics.setColor(0);
			graphics.drawRegion(Item.getIcon((byte) 5), 0, 0, 23, 23, 3, 185,
					10, 0);

			Image image = ((GameMenuScreen) this.game
					.getPlayer()).optionImages[((GameMenuScreen) this.game
					.getPlayer()).avatarIndex];

			int exp = this.getExp();

			// the digit image holds ten glyphs stacked vertically; draw right-aligned at x 187
			String digits = String.valueOf(exp);
			int length = digits.length();
			int width = image.getWidth();
			int digitHeight = image.getHeight() / 10;
			graphics.setClip(187 - length * width, 27 - digitHeight,
					length * width, digitHeight);
			for (int digitIndex = length - 1; digitIndex >= 0; digitIndex--) {
				graphics.drawImage(image,
						187 - (length - digitIndex) * width,
						27 - digitHeight * (SpriteEffect.indexOfDigit(digits.charAt(digitIndex)) + 1),
						0);
			}
			// Restores the full 240x320 clip for later drawing.
			graphics.setClip(0, 0, 240, 320);

			SpriteEffect
					.drawScore(
							graphics,
							((GameMenuScreen) this.game
									.getPlayer()).optionImages,
							((GameMenuScreen) this.game
									.getPlayer()).avatarIndex, 205, 16,
							this.getRequiredExp());

			graphics.drawImage(
					ImageManager.getInstance().getImage((byte) 32), 198, 34,
					Graphics.TOP | Graphics.HCENTER);

			this.hurtTicks--;
		}
	}

	/**
	 * The missile's priority is taken as an item id; the missile is removed only when the item was
	 * taken, and ids 5 and 9 also trigger effect 3.
	 */
	public final boolean onMissileHit(Missile missile) {
		if (this.takeItem(missile.getPriority())) {
			if (missile.getPriority() == 5 || missile.getPriority() == 9) {
				this.game.scene.triggerEffect(true, 3);
				this.game.setShakeTimer(0);
				this.triggered = true;
			}
			this.game.scene.removeMissile(missile);
			return true;
		}
		return false;
	}

	/**
	 * Circular search that starts after start and ends on start itself. For a slot-0 item it looks
	 * for types 0x43 to 0x45, otherwise 0x37 to 0x42; -1 means none. Start 15 checks 0 through 15.
	 */
	public final byte findEquipSlotAfter(byte start, ItemStats stat) {
		int i = start + 1;
		while (i <= this.getEquipSlots().length + start) {
			if (this.getEquipSlots()[i % this.getEquipSlots().length] != null) {
				switch (stat.getSlot()) {
				case 0:
					if (this.getEquipSlots()[i % this.getEquipSlots().length].getType() >= 0x43
							&& this.getEquipSlots()[i % this.getEquipSlots().length].getType() <= 0x45) {
						return (byte) (i % this.getEquipSlots().length);
					}
					break;
				default:
					if (this.getEquipSlots()[i % this.getEquipSlots().length].getType() < 0x43
							&& this.getEquipSlots()[i % this.getEquipSlots().length].getType() >= 0x37) {
						return (byte) (i % this.getEquipSlots().length);
					}
					break;
				}
			}
			i++;
		}
		return -1;
	}

	/**
	 * Scans backward from start-1, wrapping, and ends on start itself; start 0 checks 15 down to
	 * 0.
	 */
	public final byte findEquipSlotBefore(byte start, ItemStats stat) {
		for (int i = start + this.getEquipSlots().length - 1; i >= start; i--) {
			if (this.getEquipSlots()[i % this.getEquipSlots().length] != null) {
				switch (stat.getSlot()) {
				case 0:
					if (this.getEquipSlots()[i % this.getEquipSlots().length].getType() >= 0x43
							&& this.getEquipSlots()[i % this.getEquipSlots().length].getType() <= 0x45) {
						return (byte) (i % this.getEquipSlots().length);
					}
					break;
				default:
					if (this.getEquipSlots()[i % this.getEquipSlots().length].getType() < 0x43
							&& this.getEquipSlots()[i % this.getEquipSlots().length].getType() >= 0x37) {
						return (byte) (i % this.getEquipSlots().length);
					}
					break;
				}
			}
		}
		return -1;
	}

	/**
	 * Forward scan from 0 with the same type ranges, stopping at the first empty slot.
	 */
	public final byte findSlotForItem(ItemStats stat) {
		for (byte i = 0; i < this.getEquipSlots().length; i++) {
			if (this.getEquipSlots()[i] == null) {
				break;
			}
			switch (stat.getSlot()) {
			case 0:
				if (this.getEquipSlots()[i].getType() >= 0x43
						&& this.getEquipSlots()[i].getType() <= 0x45) {
					return i;
				}
				break;
			default:
				if (this.getEquipSlots()[i].getType() < 0x43
						&& this.getEquipSlots()[i].getType() >= 0x37) {
					return i;
				}
				break;
			}
		}
		return -1;
	}

	/**
	 * 16 (0x10), the array length, means the bag is full.
	 */
	public final byte firstFreeBagSlot() {
		for (byte i = 0; i < this.getBagSlots().length; i++) {
			if (this.getBagSlots()[i] == null) {
				return i;
			}
		}
		return (byte) 0x10;
	}

	/**
	 * 16 means every equipSlots entry is taken.
	 */
	public final byte firstFreeItemSlot() {
		for (byte i = 0; i < this.getEquipSlots().length; i++) {
			if (this.getEquipSlots()[i] == null) {
				return i;
			}
		}
		return (byte) 0x10;
	}

	/**
	 * Ids below 40 become new bag items, ids 40 to 69 stack in equipSlots and ids from 70 up are
	 * rejected; no message is shown.
	 */
	public final boolean addItemSilently(int id) {
		if (id < 0x46) {
			boolean added;
			if (id < 0x28) {
				added = this.addToBag(id);
			} else {
				added = this.addStackable(id);
			}
			return added;
		}
		return false;
	}

	/**
	 * Same routing as addItemSilently, plus a result message when a scene exists.
	 */
	public final boolean takeItem(int id) {
		if (id < 0x46) {
			boolean added;
			if (id < 0x28) {
				added = this.addToBag(id);
			} else {
				added = this.addStackable(id);
			}

			if (this.game.scene != null) {
				if (added) {
					this.game.scene.showMessage(new StringBuffer("\u83b7\u5f97").append(Item.getName((byte) id)).toString());
				} else {
					this.game.scene.showMessage("\u80cc\u5305\u5df2\u6ee1");
				}
			}

			return added;
		}
		this.game.scene.showMessage("\u7269\u54c1\u9519\u8bef");
		return false;
	}

	public final LeveledItem[] getEquipSlots() {
		if (this.equipSlots == null) {
			this.equipSlots = new LeveledItem[16];
		}
		return this.equipSlots;
	}

	/**
	 * Adds to the first stack of the same type below 99 (the level cap), else puts a new item at
	 * the first empty slot; false when all 16 are taken.
	 */
	private boolean addStackable(int id) {
		int index = -1;
		for (int i = 0; i < this.getEquipSlots().length; i++) {
			if (this.getEquipSlots()[i] == null) {
				break;
			}
			if (this.getEquipSlots()[i].getType() == id
					&& this.getEquipSlots()[i].level < 0x63) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			LeveledItem stack = this.getEquipSlots()[index];
			stack.level++;
			stack.level = stack.level > 0x63 ? (byte) 0x63 : stack.level;
			return true;
		}
		LeveledItem created = new LeveledItem(this.game, id);
		for (int i = 0; i < this.getEquipSlots().length; i++) {
			if (this.getEquipSlots()[i] == null) {
				this.getEquipSlots()[i] = created;
				return true;
			}
		}
		return false;
	}

	/**
	 * Works only for special items, whose count drops before the effect. 0x28 to 0x2a heal 250,
	 * 500 or 1000 HP; 0x2b and 0x2c give 500 or 2000 MP; 0x2d to 0x2f add 100, add 300 or fill
	 * rage (refused while charging); 0x30 resumes the scene; 0x31 to 0x36 raise base stats.
	 */
	public final void useItem(int index) {
		if (this.getEquipSlots()[index] != null) {
			LeveledItem item = this.getEquipSlots()[index];
			boolean handled = false;
			if (item.isSpecial()) {
				item.level--;
				switch (item.getType()) {
				case 0x28:
					this.moveHp(250);
					handled = true;
					break;
				case 0x29:
					this.moveHp(500);
					handled = true;
					break;
				case 0x2a:
					this.moveHp(1000);
					handled = true;
					break;
				case 0x2b:
					this.moveMp(500);
					handled = true;
					break;
				case 0x2c:
					this.moveMp(2000);
					handled = true;
					break;
				case 0x2d:
					this.setRage(this.getRage() + 100);
					handled = true;
					break;
				case 0x2e:
					this.setRage(this.getRage() + 300);
					handled = true;
					break;
				case 0x2f:
					this.fillRage();
					handled = true;
					break;
				case 0x30:
					item.game.scene.running = true;
					GameMenuScreen.state = 0;
					item.game.scene.setMode((byte) 1);
					handled = true;
					break;
				case 0x31:
					// Each result from 0 to 4 raises one base stat by 2.
					switch (RandomUtil.randomRange(0, 5)) {
					case 0:
						this.baseAttack = (short) (this.baseAttack + 2);
						break;
					case 1:
						this.baseSpeed = (short) (this.baseSpeed + 2);
						break;
					case 2:
						this.baseDefense = (short) (this.baseDefense + 2);
						break;
					case 3:
						this.baseLuck = (short) (this.baseLuck + 2);
						break;
					case 4:
						this.baseCrit = (short) (this.baseCrit + 2);
						break;
					}
					handled = true;
					break;
				case 50:
					this.baseAttack = (short) (this.baseAttack + 1);
					handled = true;
					break;
				case 0x33:
					this.baseDefense = (short) (this.baseDefense + 1);
					handled = true;
					break;
				case 0x34:
					this.baseSpeed = (short) (this.baseSpeed + 1);
					handled = true;
					break;
				case 0x35:
					this.baseCrit = (short) (this.baseCrit + 1);
					handled = true;
					break;
				case 0x36:
					this.baseLuck = (short) (this.baseLuck + 1);
					handled = true;
					break;
				default:
					item.game.scene.showMessage("\u7269\u54c1\u4e0d\u53ef\u4f7f\u7528");
					break;
				}
			} else {
				item.game.scene.showMessage("\u7269\u54c1\u4e0d\u53ef\u4f7f\u7528");
			}
			// An emptied stack is removed and later entries shift down to keep the array packed.
			if (handled) {
				this.game.scene.showMessage("\u4f7f\u7528\u6210\u529f");
				if (this.getEquipSlots()[index].level == 0) {
					this.getEquipSlots()[index] = null;
					for (int i = index + 1; i < 0x10
							&& this.getEquipSlots()[i] != null; i++) {
						this.getEquipSlots()[i - 1] = this.getEquipSlots()[i];
						this.getEquipSlots()[i] = null;
					}
				}
			}
		}
	}

	/**
	 * Only types above 0x36 lose a count, and the slot is compacted when it reaches 0.
	 */
	private void consumeGem(int index) {
		if (this.getEquipSlots()[index].getType() > 0x36
				&& --this.getEquipSlots()[index].level == 0) {
			this.getEquipSlots()[index] = null;
			for (int i = index + 1; i < 0x10 && this.getEquipSlots()[i] != null; i++) {
				this.getEquipSlots()[i - 1] = this.getEquipSlots()[i];
				this.getEquipSlots()[i] = null;
			}
		}
	}

	/**
	 * Passes level minus one to iconIndex, then removes and compacts the slot if its level is 0 or
	 * below.
	 */
	public final void decreaseItem(int index) {
		if (this.getEquipSlots()[index] != null) {
			this.getEquipSlots()[index].iconIndex(this.getEquipSlots()[index].level - 1);
			if (this.getEquipSlots()[index].level <= 0) {
				this.getEquipSlots()[index] = null;
				for (int i = index + 1; i < 0x10
						&& this.getEquipSlots()[i] != null; i++) {
					this.getEquipSlots()[i - 1] = this.getEquipSlots()[i];
					this.getEquipSlots()[i] = null;
				}
			}
		}
	}

	public final ItemStats[] getBagSlots() {
		if (this.bagSlots == null) {
			this.bagSlots = new ItemStats[16];
		}
		return this.bagSlots;
	}

	private boolean addToBag(int id) {
		for (int i = 0; i < this.getBagSlots().length; i++) {
			if (this.getBagSlots()[i] == null) {
				this.getBagSlots()[i] = new ItemStats(this.game, id);
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the item to the first free bag slot and refreshes the arm for slot 0; the same message
	 * is shown for a bad index, an empty slot or a full bag.
	 */
	public final boolean unequip(int index) {
		if (index >= 0 && index < this.getEquippedItems().length
				&& this.getEquippedItems()[index] != null) {
			for (int i = 0; i < this.getBagSlots().length; i++) {
				if (this.getBagSlots()[i] == null) {
					this.getBagSlots()[i] = this.getEquippedItems()[index];
					this.getEquippedItems()[index] = null;
					if (index == 0) {
						this.refreshArmSprite();
					}
					return true;
				}
			}
		}
		this.game.scene.showMessage("\u7269\u54c1\u680f\u5df2\u6ee1");
		return false;
	}

	/**
	 * Into an empty slot the item moves directly. Otherwise it leaves the bag first, which frees a
	 * place for the displaced item before unequip runs, so a swap works even with a full bag.
	 */
	public final void equip(int index) {
		boolean refresh = this.getBagSlots()[index].getSlot() == 0;

		if (this.getEquippedItems()[this.getBagSlots()[index].getSlot()] == null) {
			this.getEquippedItems()[this.getBagSlots()[index].getSlot()] = this.getBagSlots()[index];
			this.getBagSlots()[index] = null;

			for (int i = index + 1; i < this.getBagSlots().length
					&& this.getBagSlots()[i] != null; i++) {
				this.getBagSlots()[i - 1] = this.getBagSlots()[i];
				this.getBagSlots()[i] = null;
			}
		} else {
			ItemStats stat = this.getBagSlots()[index];
			this.getBagSlots()[index] = null;

			for (int i = index + 1; i < this.getBagSlots().length
					&& this.getBagSlots()[i] != null; i++) {
				this.getBagSlots()[i - 1] = this.getBagSlots()[i];
				this.getBagSlots()[i] = null;
			}

			this.unequip(stat.getSlot());
			this.getEquippedItems()[stat.getSlot()] = stat;
		}

		if (refresh) {
			this.refreshArmSprite();
		}
	}

	public final ItemStats[] getEquippedItems() {
		if (this.equippedItems == null) {
			this.equippedItems = new ItemStats[6];
		}
		return this.equippedItems;
	}

	public final void removeFromBag(int index) {
		if (this.getBagSlots()[index] != null) {
			this.getBagSlots()[index] = null;
			for (int i = index + 1; i < this.getBagSlots().length
					&& this.getBagSlots()[i] != null; i++) {
				this.getBagSlots()[i - 1] = this.getBagSlots()[i];
				this.getBagSlots()[i] = null;
			}
		}
	}

	/**
	 * Both the bag item and the gem must be equippable; the gem's type is recorded on the item and
	 * one gem is consumed.
	 */
	public final void inlayBagItem(int bagIndex, int equipIndex) {
		if (this.getBagSlots()[bagIndex].isEquippable()) {
			if (this.getEquipSlots()[equipIndex].isEquippable()) {
				this.getBagSlots()[bagIndex].setSecondItem(this.getEquipSlots()[equipIndex].getType());
				this.consumeGem(equipIndex);
				this.game.scene.showMessage("\u9576\u5d4c\u6210\u529f");
			} else {
				this.game.scene.showMessage("\u7269\u54c1\u4e0d\u53ef\u9576\u5d4c");
			}
		} else {
			this.game.scene.showMessage("\u6b64\u88c5\u5907\u65e0\u9576\u5d4c\u69fd");
		}
	}

	/**
	 * Same as inlayBagItem, but the target is the worn item at equipIndex.
	 */
	public final void inlayEquipped(int equipIndex, int gemIndex) {
		if (this.getEquippedItems()[equipIndex].isEquippable()) {
			if (this.getEquipSlots()[gemIndex].isEquippable()) {
				this.getEquippedItems()[equipIndex].setSecondItem(this.getEquipSlots()[gemIndex].getType());
				this.consumeGem(gemIndex);
				this.game.scene.showMessage("\u9576\u5d4c\u6210\u529f");
			} else {
				this.game.scene.showMessage("\u7269\u54c1\u4e0d\u53ef\u9576\u5d4c");
			}
		} else {
			this.game.scene.showMessage("\u6b64\u88c5\u5907\u65e0\u9576\u5d4c\u69fd");
		}
	}

	public final void release() {
	}

	static {
		// One second for the combo window and rage2 timeout; skill 4 is passed to each MagicSpell.
		comboWindowMillis = 1000;
		defaultSkill = 4;
	}
}
