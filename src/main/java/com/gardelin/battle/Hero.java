/*
 * Runs the player character in battle. It turns key presses into action states, runs a per-frame
 * update that applies attack hits, screen quakes and timers, and draws the body with a weapon-arm
 * overlay, transformation flashes and HUD counters. onEnter(Game,int) requests a state through
 * setState, which checks each state's preconditions; update then acts on the current state, and
 * onEnter(Game) picks the follow-up state when an action finishes, which is how combo steps and
 * level-ups chain. Stats are base values that are doubled while transformed and raised by bonuses
 * from the six equipped pieces. Consumables sit in a 16-slot inventory and equipment in a 16-slot
 * bag; both stay packed, because every removal shifts the later entries down.
 */
package com.gardelin.battle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.gardelin.screen.GameCanvas;
import com.gardelin.screen.GameMenuScreen;
import com.gardelin.config.RandomUtil;

/**
 * Player-controlled hero character. Handles combat input, leveling, item management,
 * equipment, combo attacks, skills, transformations, and rendering including weapon overlays.
 */
public final class Hero extends BattleUnit {

	// Time window in milliseconds for chaining combo presses and keeping the hit counter
	private static int comboInterval = 1000;
	// Spell kind handed to MagicSpell when casting
	private static byte spellType = 4;

	// Inventory
	public boolean flagged;
	/**
	 * Consumable and material stacks, 16 slots, created on first use. Entries stay contiguous from
	 * slot 0, so several loops stop at the first null.
	 */
	private InventoryItem[] inventory;
	/**
	 * Equipment pieces that are not worn, 16 slots, created on first use and kept packed in the
	 * same way as the inventory.
	 */
	private Equipment[] bag;
	/**
	 * Worn equipment, 6 slots indexed by Equipment.getSlot(); the piece in slot 0 decides the arm
	 * overlay and supplies weapon damage and crit bonus.
	 */
	private Equipment[] equipped;

	private String name; // Hero name
	private byte armType; // Current arm type ID
	private int maxHealth; // Upper limit for the value stored by setDefense
	private int attack; // Attack stat
	private int defense2; // Defense stat
	private int agility;
	private int luck;
	private int speed;
	private boolean shielded; // Damage-immune state
	private byte shieldTimer; // Countdown for shield immunity
	private boolean pendingAttack; // Queued melee hit
	private Game2 armSprite; // Weapon overlay animation
	private Image armImage; // Weapon overlay image
	/**
	 * Set to 30 by setAttackPower. renderGoldCounter draws the counter while this is positive and
	 * lowers it by one on each call.
	 */
	private byte goldFlashTimer; // Experience display visibility countdown
	private byte[] skillLevels; // Skill level array
	private boolean transformed; // Transformation state
	public byte comboCount; // Current combo hit count
	private Vector effects2; // Active animation effects
	private long lastHitTime; // Last hit timestamp
	private SpecialEffect skillEffect; // Active skill effect instance
	/**
	 * Holds -1 before the first combo press, then cycles through the action states 2, 5 and 6 as
	 * onEnter(Game,int) advances the combo.
	 */
	private byte comboState; // Current combo attack phase
	/**
	 * Set only when combo step 2 or 5 ends without a queued follow-up; the key handler measures
	 * comboInterval from this time.
	 */
	private long lastPressTime; // Time the last combo step ended
	public Companion targetItem; // Nearby retrievable object
	/**
	 * Index 0 to 3 into getSkillLevels(); the 57 key cycles it.
	 */
	private byte selectedSkill; // Selected skill menu index
	/**
	 * Index 0 to 15 into the inventory; the 55 key cycles it and the 42 key uses the item in that
	 * slot.
	 */
	private byte selectedSlot; // Selected inventory slot index
	private boolean needCollide; // A monster was hit this turn

	/**
	 * Creates a new hero.
	 */
	public Hero(Game w, int x, int y, byte charType) {
		super(w, 146, 256, (byte) 0);
		setKind(0);
		setWalkSpeed(6);
		// -1 matches no combo case. Because lastPressTime starts at 0, the first press always
		// takes the time-out branch and starts at step 2.
		comboState = -1;
		pendingAttack = false;
		flagged = false;
		name = "\u827e\u4e3d\u65af";
		// The level must be set before resetStats, because resetStats derives max HP and max MP
		// from getLevel().
		setLevel(50);
		resetStats();
	}

	private void resetStats() {
		setHealth(500);
		// These short casts, like the ones in every setter and stat gain, make values above 32767
		// wrap to negative numbers.
		attack = (short) 100;
		defense2 = (short) 100;
		agility = (short) 100;
		luck = (short) 100;
		speed = (short) 100;
		// Uses effective defense2, which includes equipment. At level 50 with base defense2 100
		// and nothing equipped: 720 + 100·10 + 200 = 1920.
		setMaxHp(720 + (getLevel() << 1) * 10 + (getDefense2() << 1));
		// With level 50, luck 100 and agility 100, and nothing equipped: 710 + 500 + 100 + 100 =
		// 1410.
		setMaxEnergy(710 + getLevel() * 10 + getLuck() + getAgility());
		restoreHp();
		restoreMp();
		// Must come before restoreHealth. That call goes through setDefense, which clamps to
		// maxHealth, so with the old limit still 0 a new hero would start empty.
		maxHealth = 1000;
		restoreHealth();
		setCritRate(5);
		setDodgeRate(5);
	}

	/** Returns the hero's display name. */
	public String getName() {
		return name;
	}

	/** Sets the hero's attack stat. */
	public void setAttack(int value) {
		this.attack = (short) value;
	}

	/** Returns effective attack including equipment bonuses and transformation multiplier. */
	public int getAttack() {
		int value = this.attack;
		// Only the base value is doubled; equipment bonuses are added afterwards at face value.
		// For example, base 100, transformed, with a +30 piece gives 230.
		if (this.transformed) {
			value = this.attack << 1;
		}
		for (int i = 0; i < getEquipped().length; i++) {
			if (getEquipped()[i] != null) {
				value = value + getEquipped()[i].getAttackBonus();
			}
		}
		return value;
	}

	// Arm sprite management

	/** Reloads the arm overlay image if the equipped weapon type changed. */
	private void refreshArmImage() {
		// Loads the image on first use, and reloads it only when the weapon in slot 0 now maps to
		// a different arm type than the cached one.
		if (this.armImage == null) {
			loadArmImage(getArmType());
		} else if (this.armType != getArmType()) {
			// If the load fails, armImage stays null, so the next refresh retries the load.
			this.armImage = null;
			loadArmImage(getArmType());
		}
	}

	/** Loads the arm sprite PNG for the given arm type ID. */
	private void loadArmImage(byte type) {
		this.armType = type;
		try {
			// The resource name is built from the type number; type 2 loads "/arm2.png".
			this.armImage = Image.createImage("/arm" + type + ".png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Lazily loads the arm overlay sprite, creating it if needed. */
	private Game2 getArmSprite() {
		// The sprite is built once around the current image. Later weapon changes must go through
		// refreshArm to swap its image.
		if (this.armSprite == null) {
			refreshArmImage();
			this.armSprite = new Game2("/heroArm.sprite", this.armImage);
		}
		return this.armSprite;
	}

	/** Reloads the arm image and updates the existing sprite. */
	private void refreshArm() {
		// If the sprite already exists, only its image is replaced; otherwise getArmSprite builds
		// it, and that refreshes the image itself.
		if (this.armSprite != null) {
			refreshArmImage();
			getArmSprite().setImage(this.armImage);
		} else {
			getArmSprite();
		}
	}

	/** Determines arm type based on currently equipped weapon. */
	private byte getArmType() {
		// Maps the slot 0 weapon id to an arm type: ids 2–4 give 2, 5 gives 4, 8 gives 3, 9 gives
		// 5, and any other id or no weapon gives 1.
		if (getEquipped()[0] != null) {
			switch (getEquipped()[0].getId()) {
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

	// Skill selection

	/** Sets the currently selected skill menu index. */
	public void setSelectedSkill(byte index) {
		this.selectedSkill = index;
	}

	/** Returns the currently selected skill index. */
	public byte getSelectedSkill() {
		return this.selectedSkill;
	}

	// Inventory

	/** Sets the currently selected inventory slot index. */
	public void setSelectedSlot(byte slot) {
		this.selectedSlot = slot;
	}

	/** Returns the inventory item in the currently selected slot. */
	public InventoryItem getSelectedItem() {
		// There is no bounds check, so selectedSlot must stay within 0–15. Returns null for an
		// empty slot.
		return getInventory()[this.selectedSlot];
	}

	/** Returns true if the selected item exists and is usable. */
	public boolean hasUsableItem() {
		return getSelectedItem() != null && getSelectedItem().isUsable();
	}

	// Stat getters with transformation multiplier and equipment bonuses

	/** Sets the defense2 stat. */
	public void setDefense2(int value) {
		this.defense2 = (short) value;
	}

	/** Returns effective defense2 with transformation multiplier and equipment bonuses. */
	public int getDefense2() {
		// Same rule as getAttack: only the base is doubled while transformed, and equipment
		// bonuses are added undoubled.
		int value = this.defense2;
		if (this.transformed) {
			value = this.defense2 << 1;
		}
		for (int i = 0; i < getEquipped().length; i++) {
			if (getEquipped()[i] != null) {
				value = value + getEquipped()[i].getDefenseBonus();
			}
		}
		return value;
	}

	/** Sets the agility stat. */
	public void setAgility(int value) {
		this.agility = (short) value;
	}

	/** Returns effective agility with transformation multiplier and equipment bonuses. */
	public int getAgility() {
		int value = this.agility;
		if (this.transformed) {
			value = this.agility << 1;
		}
		for (int i = 0; i < getEquipped().length; i++) {
			if (getEquipped()[i] != null) {
				value = value + getEquipped()[i].getAgilityBonus();
			}
		}
		return value;
	}

	/** Sets the luck stat. */
	public void setLuck(int value) {
		this.luck = (short) value;
	}

	/** Returns effective luck with transformation multiplier and equipment bonuses. */
	public int getLuck() {
		int value = this.luck;
		if (this.transformed) {
			value = this.luck << 1;
		}
		for (int i = 0; i < getEquipped().length; i++) {
			if (getEquipped()[i] != null) {
				value = value + getEquipped()[i].getLuckBonus();
			}
		}
		return value;
	}

	/** Sets the speed stat. */
	public void setSpeed(int value) {
		this.speed = (short) value;
	}

	/** Returns effective speed with transformation multiplier and equipment bonuses. */
	public int getSpeed() {
		int value = this.speed;
		if (this.transformed) {
			value = this.speed << 1;
		}
		for (int i = 0; i < getEquipped().length; i++) {
			if (getEquipped()[i] != null) {
				value = value + getEquipped()[i].getSpeedBonus();
			}
		}
		return value;
	}

	/** Returns true if hero is currently shielded. */
	public boolean isShielded() {
		return this.shielded;
	}

	/** Returns attack plus weapon damage, scaled by the current action state. */
	public int getMoveRange() {
		// Starts from effective attack (already doubled while transformed) plus slot 0 damage. For
		// example, 200 + 40 = 240 becomes 360 in state 7 and 120 in state 11.
		int range;
		if (getEquipped()[0] != null) {
			range = getAttack() + getEquipped()[0].getDamage();
		} else {
			range = getAttack();
		}
		switch (getState()) {
		case 7:
			range += range >> 1;
			break;
		case 11:
			range >>= 1;
			break;
		default:
			break;
		}
		return range;
	}

	/** Returns a quarter of defense2 plus equipment modifiers. */
	public int getAttackRange() {
		// With defense2 100 and no range bonuses this gives 100 >> 2 = 25.
		int range = getDefense2() >> 2;
		for (int i = 0; i < getEquipped().length; i++) {
			if (getEquipped()[i] != null) {
				range += getEquipped()[i].getRangeBonus();
			}
		}
		return range;
	}

	/** Returns critical hit rate including weapon bonus. */
	public byte getCritRate() {
		// The sum is cast to byte, so it wraps past 127. With base 5 and a +10 weapon it returns
		// 15.
		byte rate = super.getCritRate();
		if (getEquipped()[0] != null) {
			rate = (byte) (rate + getEquipped()[0].getCritBonus());
		}
		return rate;
	}

	/** Returns dodge rate based on speed. */
	public byte getDodgeRate() {
		// Integer division adds one point per full 50 speed; speed 100 on base 5 gives 7.
		return (byte) (super.getDodgeRate() + getSpeed() / 50);
	}

	/**
	 * Only turning the shield on restarts the timer. update lowers the timer and lifts the shield
	 * once it drops below 0, so a timer of 80 lasts 81 updates.
	 */
	private void setShielded(boolean state) {
		this.shielded = state;
		if (state) {
			this.shieldTimer = 80;
		}
	}

	/**
	 * Negative values are ignored and the stored value is left as it was. While transformed,
	 * increases are ignored, so the value can only fall. Anything above maxHealth is clamped; for
	 * example, 900 + 300 with a limit of 1000 stores 1000.
	 */
	public void setDefense(int value) {
		if (this.transformed && value > getDefense()) {
			return;
		}
		if (value < 0) {
			return;
		}
		super.setDefense(value > this.maxHealth ? this.maxHealth : value);
	}

	/** Restores the value to its maximum. */
	public void restoreHealth() {
		setDefense(this.maxHealth);
	}

	/** Returns the maximum. */
	public int getMaxHealth() {
		return this.maxHealth;
	}

	/**
	 * Gains, and the HUD flash that goes with them, apply only below level 50. levelUp calls the
	 * super method directly to bypass this guard.
	 */
	public void setAttackPower(int value) {
		if (getLevel() < 50) {
			this.goldFlashTimer = 30;
			super.setAttackPower(value);
		}
	}

	/**
	 * Nothing is deducted. The method only compares energy with the cost and shows a scene message
	 * when energy falls short.
	 */
	public boolean hasEnoughGold(int cost) {
		if (getEnergy() >= cost) {
			return true;
		}
		this.game.scene.showMessage("金钱不够");
		return false;
	}

	/**
	 * Holds the SpecialEffect objects added by addSkill. update and draw walk this list every
	 * frame, and nothing in this class removes entries.
	 */
	public Vector getEffects() {
		if (this.effects2 == null) {
			this.effects2 = new Vector();
		}
		return this.effects2;
	}

	/**
	 * Every skill starts at level 1, so the learned-skill check on the 57 key passes from the
	 * start. upgradeSkill caps levels at 10.
	 */
	public byte[] getSkillLevels() {
		if (this.skillLevels == null) {
			this.skillLevels = new byte[] { 1, 1, 1, 1 };
		}
		return this.skillLevels;
	}

	/** Registers a combo hit and updates the combo timer. */
	public void registerHit() {
		// The count is capped at 99 and fits in a byte. update resets it to 0 once more than
		// comboInterval passes after lastHitTime, and renderComboBar shows it from 2 upward.
		this.comboCount = (byte) (this.comboCount + 1);
		this.comboCount = this.comboCount > 99 ? (byte) 99 : this.comboCount;
		this.lastHitTime = System.currentTimeMillis();
	}

	/** Returns weapon class based on current action state. */
	public byte getWeaponClass() {
		switch (getState()) {
		case 2:
			return super.getWeaponClass();
		case 5:
			return 3;
		case 6:
		case 7:
		case 10:
			return 6;
		case 9:
			return 2;
		default:
			return 0;
		}
	}

	/** Returns movement speed with transformation bonus. */
	public byte getMoveSpeed() {
		if (this.transformed) {
			return (byte) (super.getMoveSpeed() + 2);
		}
		return super.getMoveSpeed();
	}

	/** Handles per-turn camera drag and counts down wait turns. */
	public void takeTurn() {
		// The scene is moved only when none of the three blocking checks is true. The boolean from
		// hasEnoughGold is discarded, so its only effect here is its message.
		if (!isBlocked(this.game.scene) && !isBlockedSide(this.game.scene) && !isBlockedEdge(this.game.scene)) {
			hasEnoughGold(getWaitTurns());
			if (this.game.scene.isNearVertical(this)) {
				this.game.scene.moveCamera(getDirection(), (short) (-getMoveSpeed()));
			}
		}
		// The wait counter counts down by one per call and stops at 0.
		if (getWaitTurns() > 0) {
			setWaitTurns(getWaitTurns() - 1);
		}
	}

	/** Handles attack hits on monsters, the active attack frame and camera scrolling. */
	public void onTurnStart() {
		// Hits every monster that is in range and hittable. A Stage hit while the combo is above 3
		// gets its timer set instead, and the loop stops, so monsters later in the list are not
		// hit on that call.
		for (int i = 0; i < this.game.scene.getMonsters().size(); i++) {
			Chaser monster = this.game.scene.getMonster(i);
			if (inAttackRange(monster) && canHit(monster)) {
				if ((monster instanceof Stage) && this.comboCount > 3) {
					((Stage) monster).setTimer(30, true);
					break;
				}
				hitTarget(monster);
				this.needCollide = true;
			}
		}
		boolean collAl = isBlocked(this.game.scene);
		boolean collA = isBlockedFront(this.game.scene);
		boolean collB = isBlockedBack(this.game.scene);
		// The attack frame is updated only when all three blocking checks are clear. State 2 uses
		// 1, state 5 uses 1 on frame 0, and state 6 reads the value from its own direction and
		// frame table; everything else uses 0.
		if (!collAl && !collA && !collB) {
			byte params = 0;
			switch (getState()) {
			case 2:
				params = 1;
				break;
			case 5:
				params = (byte) (this.frameIndex == 0 ? 1 : 0);
				break;
			case 6:
				// Directions 0 and 1 map frames 0, 1 and 2 to 1, 3 and 4. Directions 2 and 3 map
				// frame 0 to 1 and frames 1–3 to 2.
				switch (getDirection()) {
				case 0:
				case 1:
					switch (this.frameIndex) {
					case 0:
						params = 1;
						break;
					case 1:
						params = 3;
						break;
					case 2:
						params = 4;
						break;
					default:
						params = 0;
						break;
					}
					break;
				case 2:
				case 3:
					switch (this.frameIndex) {
					case 0:
						params = 1;
						break;
					case 1:
						params = 2;
						break;
					case 2:
						params = 2;
						break;
					case 3:
						params = 2;
						break;
					default:
						params = 0;
						break;
					}
					break;
				default:
					params = 0;
					break;
				}
				break;
			default:
				params = 0;
				break;
			}
			setAttackFrame(params);
		}
		if (this.game.scene.isNearHorizontal(this)) {
			this.game.scene.moveCamera(getDirection(), (short) getMoveSpeed());
		}
		// Sleeps 20 ms at most once per call when any monster was hit, then clears the flag for
		// the next call.
		if (this.needCollide) {
			GameCanvas.sleepMillis(20L);
			this.needCollide = false;
		}
	}

	/**
	 * False during states 3 and 4, and during any shield, including the level-up and rage shields.
	 */
	public boolean isFreeToAct() {
		return !isState((byte) 3) && !isState((byte) 4) && !this.shielded;
	}

	/** Applies a gained amount of experience (type 0) or rage (type 1). */
	public void handleKeyInput(KeyInput ctx) {
		// Type 0 goes through setAttackPower, so it is ignored from level 50 upward. In states 9,
		// 11 and 12 the level-up check is skipped here, and onEnter(Game) runs it when those
		// animations end.
		if (isState((byte) 4)) {
			return;
		}
		switch (ctx.getType()) {
		case 0:
			setAttackPower(getAttackPower() + ctx.getAmount());
			if (!isState((byte) 11) && !isState((byte) 12) && !isState((byte) 9)) {
				tryLevelUp();
				return;
			}
			break;
		case 1:
			// Passes through setDefense, so the result is clamped to maxHealth, and gains are
			// dropped while transformed.
			setDefense(getDefense() + ctx.getAmount());
			break;
		default:
			break;
		}
	}

	/**
	 * Skill 7 becomes a SpecialEffect kept in the effects list. Every other skill is handed to the
	 * base class.
	 */
	public void addSkill(int skill) {
		boolean isContextual;
		switch (skill) {
		case 7:
			isContextual = true;
			break;
		default:
			isContextual = false;
			break;
		}
		if (isContextual) {
			getEffects().addElement(new SpecialEffect(this.game, this, (byte) 5, (byte) skill));
			return;
		}
		super.addSkill(skill);
	}

	/** Checks if experience is enough to level up and triggers level-up state. */
	private void tryLevelUp() {
		// Only starts the shielded state 8; the stat gains are applied by levelUp when
		// onEnter(Game) sees state 8 finish.
		if (getAttackPower() >= getExpNeeded()) {
			setShielded(true);
			setState(this.game, (byte) 8, true);
		}
	}

	/** Applies level-up stat gains and deducts the experience cost. */
	private void levelUp() {
		// Repeats while experience still covers the next level, so one large gain can grant
		// several levels. Each level adds 10 to every base stat, (newLevel/2)·10 + 20 max HP and
		// 30 max MP, e.g. reaching level 11 adds 70 max HP.
		do {
			// The super call bypasses this class's level-50 guard and HUD flash. For example,
			// level 1 with 100 experience pays 16 to reach level 2 (84 left), then 36 to reach
			// level 3 (48 left), and stops because level 4 needs 64.
			super.setAttackPower(getAttackPower() - getExpNeeded());
			setLevel(getLevel() + 1);
			this.attack = (short) (this.attack + 10);
			this.defense2 = (short) (this.defense2 + 10);
			this.agility = (short) (this.agility + 10);
			this.luck = (short) (this.luck + 10);
			this.speed = (short) (this.speed + 10);
			setMaxHp(getMaxHp() + (getLevel() >> 1) * 10 + 20);
			setMaxMp(getMaxMp() + 30);
			restoreHp();
			restoreMp();
		} while (getAttackPower() >= getExpNeeded());
	}

	/** Returns the experience required for the next level. */
	private int getExpNeeded() {
		// Grows with the square of the next level: level 1 needs 16 and level 50 needs 4·51·51 =
		// 10404.
		return 4 * (getLevel() + 1) * (getLevel() + 1);
	}

	/** Sets transformation state and plays transform/detransform animation. */
	public void setTransformed(boolean state) {
		// Transformation can start only when the setDefense value is exactly maxHealth; otherwise
		// the flag is cleared and the hero returns to state 0. Reverting acts only when
		// transformPhase is 1, which setState sets on entering state 11.
		this.transformed = state;
		if (this.transformed) {
			if (getDefense() != this.maxHealth) {
				this.transformed = false;
				setState(this.game, (byte) 0, true);
				return;
			}
			if (this.transformPhase == 0) {
				setState(this.game, (byte) 11, true);
				this.game.music.play((byte) 0);
				return;
			}
		} else if (this.transformPhase == 1) {
			this.transformPhase = 0;
			setState(this.game, (byte) 0, true);
			this.game.music.play((byte) 1);
		}
	}

	/** Returns transformation state. */
	public boolean isTransformed() {
		return this.transformed;
	}

	/**
	 * The index must be 0–3. Each call adds one level, and levels stop at 10.
	 */
	public void upgradeSkill(byte index) {
		getSkillLevels()[index] = (byte) (getSkillLevels()[index] + 1);
		if (getSkillLevels()[index] > 10) {
			getSkillLevels()[index] = 10;
		}
	}

	/** Finds a retrievable object adjacent to the hero. */
	public Companion findTargetItem(Game w) {
		// Returns the first scene item that passes the area check, or null when none does; the key
		// handler opens a dialog on the result.
		int items = w.scene.getItems().size();
		for (int i = 0; i < items; i++) {
			if (checkAttackArea(BattleUnit.sideLeft, w.scene.getItem(i), BattleUnit.sideLeft)) {
				return w.scene.getItem(i);
			}
		}
		return null;
	}

	public static void setWorldFlag(Game w, int value) {
		w.scene.setMenuOpen(true, value);
	}

	/** Handles a key press. */
	public void onEnter(Game w, int c) {
		// In state 4, while the dialog choice is below -1, any key refills HP and MP and returns
		// the hero to state 0 before normal handling continues.
		if (isState((byte) 4) && w.dialog.choice < -1) {
			restoreHp();
			restoreMp();
			setState(w, (byte) 0, true);
		}
		// Keys are routed in priority order: a special map, then an open menu, then an open
		// dialog. Each of these consumes the key, so the hero acts only when none applies.
		if (w.scene.isSpecialMap()) {
			w.scene.onKey(c);
			return;
		}
		if (w.scene.isMenuOpen()) {
			w.scene.getMenu().onKey(c);
			return;
		}
		if (w.dialog.isOpen()) {
			w.dialog.onKey(c);
			return;
		}
		// Outside states 0 and 1, keys start nothing. During attack steps 2, 5 and 6 they only
		// queue the next step through pendingAttack.
		if (!isState((byte) 0) && !isState((byte) 1)) {
			if (isState((byte) 2) || isState((byte) 5) || isState((byte) 6)) {
				this.pendingAttack = true;
			}
			return;
		}
		switch (c) {
		// 53 is Canvas.KEY_NUM5. In a dungeon this attacks; elsewhere it opens a dialog with an
		// adjacent item.
		case -5:
		case 53:
			if (w.scene.isInDungeon()) {
				long nowMillis = System.currentTimeMillis();
				// A press within comboInterval of the last step's end advances the combo 2→5→6→2;
				// a slower press restarts at step 2. For example, a press 500 ms after step 2
				// ended moves to step 5, while one 1200 ms later starts step 2 again.
				if (nowMillis - this.lastPressTime < comboInterval) {
					switch (this.comboState) {
					case 2:
						setState(this.game, (byte) 5, false);
						this.comboState = 5;
						break;
					case 5:
						setState(this.game, (byte) 6, false);
						this.comboState = 6;
						break;
					case 6:
						setState(this.game, (byte) 2, false);
						this.comboState = 2;
						break;
					default:
						break;
					}
				} else {
					setState(this.game, (byte) 2, false);
					this.comboState = 2;
				}
				// Set on every attack press, so onEnter(Game) chains into the next step unless
				// onKeyReleased clears the flag first.
				this.pendingAttack = true;
				break;
			}
			this.targetItem = findTargetItem(w);
			if (this.targetItem != null) {
				w.dialog.setOpen(true);
				w.dialog.setCompanion(this.targetItem);
				// Cleared after being handed to the dialog. The return skips applyState, because
				// the hero's state has not changed.
				this.targetItem = null;
				return;
			}
			break;
		case -2:
		case 56:
			// 56, 50, 54 and 52 are Canvas.KEY_NUM8, 2, 6 and 4. Each pairs with one negative
			// code, sets a facing of 1, 0, 3 or 2, and starts walking in state 1.
			setDirection(w, (byte) 1, false);
			setState(w, (byte) 1, false);
			break;
		case -1:
		case 50:
			setDirection(w, (byte) 0, false);
			setState(w, (byte) 1, false);
			break;
		case -4:
		case 54:
			setDirection(w, (byte) 3, false);
			setState(w, (byte) 1, false);
			break;
		case -3:
		case 52:
			setDirection(w, (byte) 2, false);
			setState(w, (byte) 1, false);
			break;
		case 35:
			if (w.scene.isInDungeon()) {
				byte skill = this.selectedSkill;
				// 35 is Canvas.KEY_POUND. The cast happens only when not transformed and when
				// getMp() plus MagicSpell.damageFor(skill) is not negative; state 10 is set before
				// the spell is cast.
				if (!this.transformed && getMp() + MagicSpell.damageFor(skill) >= 0) {
					setState(this.game, (byte) 10, false);
					Game ctx = this.game;
					new MagicSpell(ctx, this, spellType).cast(skill);
				}
			}
			break;
		case 42:
			if (w.scene.isInDungeon()) {
				// 42 is Canvas.KEY_STAR; it uses the selected inventory slot, in a dungeon only.
				useItem(this.selectedSlot);
			}
			break;
		case 48:
			if (!this.transformed && w.scene.isInDungeon()) {
				setTransformed(true);
			}
			break;
		case 49:
			// setState rejects state 7 outside a dungeon, and rejects state 9 unless its rage cost
			// can be paid.
			setState(w, (byte) 7, false);
			break;
		case 51:
			setState(w, (byte) 9, false);
			break;
		case 55: {
			if (this.game.scene.isInDungeon()) {
				// Cycle only if the contiguous item list holds a usable item
				boolean hasUsable = false;
				// The check stops at the first empty slot, relying on the inventory staying
				// packed.
				for (int i = 0; i < getInventory().length && getInventory()[i] != null; i++) {
					if (getInventory()[i].isUsable()) {
						hasUsable = true;
						break;
					}
				}
				if (hasUsable) {
					// Looks at the next 15 slots, wrapping around with % 16, and never revisits
					// the current slot. For example, from slot 14 it checks 15, then 0 through 13.
					// If the current item is the only usable one, the selection stays where it is.
					for (byte s = (byte) (this.selectedSlot + 1); s < this.selectedSlot + 16; s++) {
						if (getInventory()[s % 16] != null && getInventory()[s % 16].isUsable()) {
							this.selectedSlot = (byte) (s % 16);
							break;
						}
					}
				}
			}
			break;
		}
		case 57: {
			if (this.game.scene.isInDungeon()) {
				// Cycle only if some skill has been learned
				boolean hasSkill = false;
				for (int i = 0; i < 4; i++) {
					if (getSkillLevels()[i] > 0) {
						hasSkill = true;
						break;
					}
				}
				if (hasSkill) {
					// Wraps around with % 4; from skill 2 it checks 3, then 0, then 1.
					for (byte i = (byte) (this.selectedSkill + 1); i < this.selectedSkill + 4; i++) {
						if (getSkillLevels()[i % 4] > 0) {
							this.selectedSkill = (byte) (i % 4);
							break;
						}
					}
				}
			}
			break;
		}
		default:
			break;
		}
		// Reached after every branch that breaks rather than returns, so the frame set always
		// matches the newly chosen state and direction.
		applyState(w);
	}

	/** Key release; returns to idle if was moving. */
	public void onKeyReleased(Game w) {
		// Releasing a key stops walking. During attack steps it drops any queued follow-up, so the
		// combo ends after the current step.
		switch (getState()) {
		case 1:
			setState(w, (byte) 0, true);
			return;
		case 2:
		case 5:
		case 6:
			this.pendingAttack = false;
			break;
		default:
			break;
		}
	}

	/** Per-frame update: attack hits, screen quakes, timers and effects. */
	public void update(Game w) {
		// While the dialog choice is -4 and y is below 290, this opens a dialog with a new
		// Companion and forces state 0.
		if (this.game.dialog.isChoice(-4) && getY() < 290) {
			this.game.dialog.setOpen(true);
			this.game.dialog.setCompanion(new Companion(this.game, 1, 1, (byte) 0, -1, false));
			setState(this.game, (byte) 0, true);
		}
		// The attack states 2, 5, 6, 7 and 9 all run onTurnStart for hits. States 6 and 7 first
		// shake the screen on one frame that depends on direction and on whether the hero is
		// transformed.
		switch (getState()) {
		case 2:
		case 5:
			onTurnStart();
			break;
		case 6:
			if (this.transformed) {
				switch (getDirection()) {
				case 0:
				case 1:
				case 2:
				case 3:
					if (this.frameIndex == 1) {
						w.quake(getDirection(), Game.lightQuake);
					}
					break;
				default:
					break;
				}
			} else {
				switch (getDirection()) {
				case 0:
					if (this.frameIndex == 1) {
						w.quake(getDirection(), Game.lightQuake);
					}
					break;
				case 1:
					if (this.frameIndex == 2) {
						w.quake(getDirection(), Game.heavyQuake);
					}
					break;
				case 2:
				case 3:
					if (this.frameIndex == 3) {
						w.quake(getDirection(), Game.heavyQuake);
					}
					break;
				default:
					break;
				}
			}
			onTurnStart();
			break;
		case 7:
			if (this.transformed) {
				switch (getDirection()) {
				case 0:
				case 1:
				case 2:
				case 3:
					if (this.frameIndex == 4) {
						w.quake(getDirection(), Game.heavyQuake);
					}
					break;
				default:
					break;
				}
			} else {
				switch (getDirection()) {
				case 0:
				case 2:
				case 3:
					if (this.frameIndex == 6) {
						w.quake(getDirection(), Game.heavyQuake);
					}
					break;
				case 1:
					if (this.frameIndex == 7) {
						w.quake(getDirection(), Game.heavyQuake);
					}
					break;
				default:
					break;
				}
			}
			onTurnStart();
			break;
		case 9:
			switch (getDirection()) {
			case 0:
			case 1:
				if (this.frameIndex == 37) {
					// At frame 37 (directions 0 and 1) or frame 40 (directions 2 and 3), this
					// starts a fade and calls trigger 14.
					w.scene.startFade(true, 6);
					w.trigger(14);
				}
				break;
			case 2:
			case 3:
				if (this.frameIndex == 40) {
					w.scene.startFade(true, 6);
					w.trigger(14);
				}
				break;
			default:
				break;
			}
			onTurnStart();
			break;
		case 11:
			// While the sprite frame is between 15 and 31, every living monster is hit again on
			// each update, not once per state.
			if (getSprite().getFrame() > 14 && getSprite().getFrame() < 32) {
				for (int i = 0; i < w.scene.getMonsters().size(); i++) {
					if (w.scene.getMonster(i).isAlive()) {
						hitTarget(w.scene.getMonster(i));
					}
				}
			}
			break;
		default:
			break;
		}
		// The base update runs after the state-specific work above, so the frame checks above see
		// the frame from before this update advances it.
		super.update(w);
		// The shield countdown pauses in states 9 and 11; their shields end when onEnter(Game)
		// clears them.
		if (this.shielded && !isState((byte) 11) && !isState((byte) 9) && --this.shieldTimer < 0) {
			this.shielded = false;
		}
		// While transformed and the dialog choice is positive, the value drops by 1 per update.
		// setDefense ignores a step below 0, so it stops at 0, and state 12 then starts the
		// revert.
		if (this.transformed && this.game.dialog.choice > 0) {
			setDefense(getDefense() - 1);
			if (getDefense() <= 0) {
				setState(this.game, (byte) 12, true);
			}
		}
		// No hit within comboInterval resets the combo count shown by renderComboBar.
		if (System.currentTimeMillis() - this.lastHitTime > comboInterval) {
			this.comboCount = 0;
		}
		for (int i = 0; i < getEffects().size(); i++) {
			((SpecialEffect) getEffects().elementAt(i)).update(w);
		}
	}

	/** Changes the action state, applying state-specific preconditions and side effects. */
	public void setState(Game w, byte state, boolean force) {
		// Asking for the current state does nothing. Each early return leaves the state unchanged,
		// because super.setState is then never reached.
		if (!isState(state)) {
			switch (state) {
			case 3:
				this.shielded = true;
				// A hit shield of 30 lasts 31 updates.
				this.shieldTimer = 30;
				break;
			case 7:
				if (!w.scene.isInDungeon()) {
					return;
				}
				break;
			case 9:
				if (!this.transformed && w.scene.isInDungeon()) {
					// Rage costs half of maxHealth and needs at least that much stored. With a
					// limit of 1000, 620 drops to 120, while 400 shows a message and the state
					// does not change.
					if (getDefense() >= this.maxHealth >> 1) {
						w.scene.setFlashing(true);
						setShielded(true);
						setDefense(getDefense() - (this.maxHealth >> 1));
						break;
					}
					w.scene.showMessage("怒气值不够");
					return;
				}
				return;
			case 11:
				if (!w.scene.isInDungeon()) {
					return;
				}
				w.scene.setFlashing(true);
				setShielded(true);
				// Phase 1 is what lets setTransformed(false) revert the hero later.
				this.transformPhase = 1;
				this.frameIndex = 0;
				break;
			case 12:
				this.frameIndex = 0;
				setShielded(true);
				break;
			default:
				break;
			}
			super.setState(w, state, force);
		}
	}

	/** Handles the end of the current action's animation. */
	public void onEnter(Game w) {
		// Steps 2 and 5 advance when a press is queued; otherwise they return to idle and stamp
		// lastPressTime for the combo timing window.
		switch (getState()) {
		case 2:
			if (this.pendingAttack) {
				setState(w, (byte) 5, true);
				return;
			}
			setState(w, (byte) 0, true);
			this.lastPressTime = System.currentTimeMillis();
			return;
		case 3:
			super.onEnter(w);
			return;
		case 4:
			setTransformed(false);
			setShielded(false);
			this.game.music.play((byte) 1);
			// On dialog choice -1 the hero is rebuilt: all equipment and items are cleared, the
			// level becomes 1, stats are reset, the hero is repositioned, and the pieces with ids
			// 0, 10 and 16 are equipped.
			if (w.dialog.isChoice(-1)) {
				for (int i = 0; i < getEquipped().length; i++) {
					this.equipped[i] = null;
				}
				// Clearing stops at the first empty slot, which covers every item only because the
				// inventory is kept packed.
				for (int i = 0; i < getInventory().length && this.inventory[i] != null; i++) {
					this.inventory[i] = null;
				}
				w.scene.setTarget((byte) 2);
				setLevel(1);
				// Equipment was cleared just above, so at level 1 max HP becomes 720 + 20 + 200 =
				// 940 before the starting pieces are added.
				resetStats();
				setPosition(120, 164);
				setDirection(w, (byte) 0, false);
				w.scene.needsRedraw = false;
				Equipment w0 = new Equipment(this.game, 0);
				Equipment w1 = new Equipment(this.game, 10);
				Equipment w2 = new Equipment(this.game, 16);
				// Each starting piece goes into the slot its getSlot() reports; if two reported
				// the same slot, the later one would replace the earlier.
				this.equipped[w0.getSlot()] = w0;
				this.equipped[w1.getSlot()] = w1;
				this.equipped[w2.getSlot()] = w2;
				// Clearing the image makes refreshArm reload it, even if the arm type is
				// unchanged.
				this.armImage = null;
				refreshArm();
			} else if (w.dialog.choice > 0) {
				restoreHp();
				restoreMp();
				restoreHealth();
				w.scene.setTarget((byte) 1);
				w.scene.needsRedraw = true;
			}
			setState(w, (byte) 0, false);
			applyState(w);
			break;
		case 5:
			if (this.pendingAttack) {
				setState(w, (byte) 6, true);
				return;
			}
			setState(w, (byte) 0, true);
			this.lastPressTime = System.currentTimeMillis();
			return;
		// The last combo step does not stamp lastPressTime when it ends idle.
		case 6:
			if (this.pendingAttack) {
				setState(w, (byte) 2, true);
				return;
			}
			setState(w, (byte) 0, true);
			return;
		case 7:
			setState(w, (byte) 0, true);
			return;
		case 8:
			// Runs every level that the stored experience covers, then lifts the level-up shield.
			levelUp();
			setShielded(false);
			setState(w, (byte) 0, true);
			return;
		case 9:
			setState(w, (byte) 0, true);
			w.scene.setFlashing(false);
			w.scene.setFading(false);
			setShielded(false);
			// Experience gained during this animation skipped the level check in handleKeyInput,
			// so the check runs here.
			tryLevelUp();
			return;
		case 10:
			setState(w, (byte) 0, true);
			return;
		case 11:
			setDirection(w, (byte) 1, false);
			setState(w, (byte) 0, true);
			w.scene.setFlashing(false);
			w.scene.setFading(false);
			setShielded(false);
			tryLevelUp();
			return;
		case 12:
			// With transformPhase still 1, this reverts the hero to state 0 and switches the music
			// back.
			setTransformed(false);
			tryLevelUp();
			return;
		default:
			break;
		}
	}

	/** Sets frameSet for the current action state and direction. */
	public void applyState(Game w) {
		// States 5 through 10 each pick one of four BattleUnit frame sets by direction 0–3. States
		// 11 and 12 use one set each, and all other states fall back to the base class.
		switch (getState()) {
		case 5:
			switch (getDirection()) {
			case 0:
				setFrameSet(BattleUnit.idleFrame);
				break;
			case 1:
				setFrameSet(BattleUnit.walkFrame);
				break;
			case 2:
				setFrameSet(BattleUnit.attackFrame);
				break;
			case 3:
				setFrameSet(BattleUnit.hurtFrame);
				break;
			default:
				break;
			}
			break;
		case 6:
			switch (getDirection()) {
			case 0:
				setFrameSet(BattleUnit.deathFrame);
				break;
			case 1:
				setFrameSet(BattleUnit.victoryFrame);
				break;
			case 2:
				setFrameSet(BattleUnit.skillFrame);
				break;
			case 3:
				setFrameSet(BattleUnit.itemFrame);
				break;
			default:
				break;
			}
			break;
		case 7:
			switch (getDirection()) {
			case 0:
				setFrameSet(BattleUnit.fleeFrame);
				break;
			case 1:
				setFrameSet(BattleUnit.stunFrame);
				break;
			case 2:
				setFrameSet(BattleUnit.heavyLeftFrame);
				break;
			case 3:
				setFrameSet(BattleUnit.heavyRightFrame);
				break;
			default:
				break;
			}
			break;
		case 8:
			switch (getDirection()) {
			case 0:
				setFrameSet(BattleUnit.levelUpUpFrame);
				break;
			case 1:
				setFrameSet(BattleUnit.levelUpDownFrame);
				break;
			case 2:
				setFrameSet(BattleUnit.levelUpLeftFrame);
				break;
			case 3:
				setFrameSet(BattleUnit.levelUpRightFrame);
				break;
			default:
				break;
			}
			break;
		case 9:
			switch (getDirection()) {
			case 0:
				setFrameSet(BattleUnit.rageUpFrame);
				break;
			case 1:
				setFrameSet(BattleUnit.rageDownFrame);
				break;
			case 2:
				setFrameSet(BattleUnit.rageLeftFrame);
				break;
			case 3:
				setFrameSet(BattleUnit.rageRightFrame);
				break;
			default:
				break;
			}
			break;
		case 10:
			switch (getDirection()) {
			case 0:
				setFrameSet(BattleUnit.castUpFrame);
				break;
			case 1:
				setFrameSet(BattleUnit.castDownFrame);
				break;
			case 2:
				setFrameSet(BattleUnit.castLeftFrame);
				break;
			case 3:
				setFrameSet(BattleUnit.castRightFrame);
				break;
			default:
				break;
			}
			break;
		case 11:
			setFrameSet(BattleUnit.transformFrame);
			break;
		case 12:
			setFrameSet(BattleUnit.revertFrame);
			break;
		default:
			super.applyState(w);
			break;
		}
	}

	public void draw(Game w, Graphics g) {
		// Image 31 is drawn under the hero with anchor 17 (HCENTER | TOP): at y + 8 normally, or y
		// + 20 while transformed. It is hidden in state 4, and in states 11 and 12 once
		// transformed.
		if (!this.transformed && !isState((byte) 4)) {
			g.drawImage(
					ImageCache.getInstance().getImage((byte) 31),
					getX() - w.scene.getCameraX() + w.offsetX,
					(getY() + 8) - w.scene.getCameraY() + w.offsetY, 17);
		} else if (!isState((byte) 11) && !isState((byte) 12)
				&& !isState((byte) 4)) {
			g.drawImage(
					ImageCache.getInstance().getImage((byte) 31),
					getX() - w.scene.getCameraX() + w.offsetX,
					(getY() + 20) - w.scene.getCameraY() + w.offsetY, 17);
		}
		for (int i = 0; i < getEffects().size(); i++) {
			((SpecialEffect) getEffects().elementAt(i)).draw(this.game, g);
		}
		// In frame set 0 and ACTION_STAND the arm is drawn over the body; in every other frame set
		// it is drawn first, behind the body.
		if (frameSet != 0 && frameSet != MovingActor.ACTION_STAND) {
			renderArm(w, g);
			super.draw(w, g);
		} else {
			super.draw(w, g);
			renderArm(w, g);
		}
		// renderSkillEffect returns at once outside state 11. In that state it draws twice, the
		// second time shifted 80 px to the right.
		renderSkillEffect(g, 0);
		if ((this instanceof Hero)
				&& getState() == 11) {
			renderSkillEffect(g, 80);
		}
	}

	/** Draws the weapon arm overlay at the player's screen position. */
	private void renderArm(Game w, Graphics g) {
		// Hidden while transformed. Otherwise it copies the body's action and frame, so the
		// overlay stays in step with the body animation.
		if (!this.transformed) {
			getArmSprite().setAction(this.frameSet);
			getArmSprite().setFrame(this.frameIndex);
			int screenX = getX() - w.scene.getCameraX() + w.offsetX;
			int screenY = getY() - w.scene.getCameraY() + w.offsetY;
			getArmSprite().paint(g, screenX, screenY);
		}
	}

	/** Renders the transformation effect frames. */
	private void renderSkillEffect(Graphics g, int screenOffsetX) {
		if (!isState((byte) 11)) {
			return;
		}
		// Driven by the body's frame index. Frame 11 creates the effect that frames 12–31 draw, so
		// those frames depend on frame 11 having been drawn first; frame 32 releases it.
		switch (getFrameIndex()) {
		case 11:
			this.skillEffect = new SpecialEffect(this.game, this, (byte) 5, (byte) 0);
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 0, 0);
			break;
		case 12:
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 0, 1);
			break;
		case 13:
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 0, 2);
			break;
		case 14:
		case 16:
			g.setColor(7876608);
			// Draws six full-height bars, 50 px wide, at x = 5, 65, ..., 305; frames 14–17
			// alternate between two colours.
			for (int i = 0; i < 6; i++) {
				g.fillRect(5 + i * 60, 0, 50, 240);
			}
			break;
		case 15:
		case 17:
			g.setColor(16777215);
			for (int i = 0; i < 6; i++) {
				g.fillRect(5 + i * 60, 0, 50, 240);
			}
			break;
		case 18:
			g.setColor(16777215);
			g.fillRect(0, 0, 320, 240);
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 0, 7);
			break;
		case 19:
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 1, 0);
			break;
		case 20:
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 1, 1);
			// Runs on every draw call while frame 20 lasts, not only once.
			this.game.scene.startFade(true, 10);
			break;
		case 21:
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 1, 2);
			break;
		case 22:
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 1, 3);
			break;
		case 23:
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 1, 4);
			break;
		case 24:
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 1, 5);
			break;
		case 25:
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 1, 6);
			break;
		case 26:
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 2, 0);
			break;
		case 27:
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 2, 1);
			break;
		case 28:
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 2, 2);
			break;
		case 29:
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 2, 3);
			break;
		case 30:
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 2, 4);
			break;
		case 31:
			this.skillEffect.drawFrame(g, screenOffsetX, 0, (byte) 2, 5);
			break;
		case 32:
			this.skillEffect = null;
			break;
		default:
			break;
		}
	}

	/** Draws combo counter in the HUD when active. */
	public void renderComboBar(Graphics g) {
		// Shown only from two hits upward. Anchor 24 (RIGHT | TOP) right-aligns image 12 at x 320,
		// and image 13 replaces image 14 only between 100 and 200 ms after the latest hit.
		if (this.comboCount > 1) {
			g.drawImage(
					ImageCache.getInstance().getImage((byte) 12),
					320, 70, 24);
			if (System.currentTimeMillis() - this.lastHitTime > 100L
					&& System.currentTimeMillis() - this.lastHitTime < 200L) {
				g.drawImage(
						ImageCache.getInstance().getImage((byte) 13),
						174, 56, 0);
			} else {
				g.drawImage(
						ImageCache.getInstance().getImage((byte) 14),
						177, 62, 0);
			}
			Effect.drawNumber(g,
					ImageCache.getInstance().getImage((byte) 15),
					this.comboCount, 165, 63);
		}
	}

	/** Draws the experience counter and level exp requirement on the HUD. */
	public void renderGoldCounter(Graphics g) {
		// The counter shows for 30 calls after each experience gain, counted down here and not by
		// update.
		if (this.goldFlashTimer > 0) {
			g.drawImage(
					ImageCache.getInstance().getImage((byte) 24),
					320, 30, 24);
			g.drawImage(
					ImageCache.getInstance().getImage((byte) 24),
					300, 30, 24);
			g.setColor(0);
			g.drawRegion(
					ImageUtil.getIcon((byte) 5),
					0, 0, 23, 23, 3, 265, 10, 0);
			GameMenuScreen sel = ((GameMenuScreen) this.game.canvas.manager
					.getScreen((byte) 12));
			Image digits = sel.optionImages[sel.imageIndex];
			// Right-aligned number ending at x 267, cut from a vertical strip of ten digits
			String text = String.valueOf(getAttackPower());
			int length = text.length();
			int width = digits.getWidth();
			int digitHeight = digits.getHeight() / 10;
			// The clip is one digit tall. For a digit value d, the strip is drawn with its top at
			// 27 − height·(d+1), which moves row d into the clip. For example, with height 10 and
			// d = 3 the top is at −13, so rows 30–39 land on y 17–26.
			g.setClip(267 - length * width, 27 - digitHeight, length * width, digitHeight);
			for (int i = length - 1; i >= 0; i--) {
				g.drawImage(digits, 267 - (length - i) * width,
						27 - digitHeight * (Effect.digitOf(text.charAt(i)) + 1), 0);
			}
			// Resets the clip to the full 320×240 screen before the other HUD parts are drawn.
			g.setClip(0, 0, 320, 240);
			Effect.drawScore(g,
					sel.optionImages,
					sel.imageIndex, 285, 16,
					getExpNeeded());
			g.drawImage(
					ImageCache.getInstance().getImage((byte) 32),
					198, 34, 17);
			this.goldFlashTimer = (byte) (this.goldFlashTimer - 1);
		}
	}

	/** Picks up a chest's contents if inventory space is available. */
	public boolean pickUpItem(Chest chest) {
		// When the inventory is full or the id is invalid, addItemWithMessage has already shown a
		// message, and the chest stays in the scene.
		if (!addItemWithMessage(chest.getItemId())) {
			return false;
		}
		// Item ids 5 and 9 also start a fade, call trigger 0 and set flagged, before the chest is
		// removed.
		if (chest.getItemId() == 5 || chest.getItemId() == 9) {
			this.game.scene.startFade(true, 3);
			this.game.trigger(0);
			this.flagged = true;
		}
		this.game.scene.removeChest(chest);
		return true;
	}

	/** Finds the next inventory slot holding an item that fits the equipment. */
	public byte findNextTarget(byte start,
			Equipment weapon) {
		// Scans slots start + 1 through start + 16 modulo the length, so the start slot is checked
		// last; from 15 it checks 0 to 15. Slot 0 equipment accepts item ids 67–69, and any other
		// slot accepts ids 55–66.
		for (int i = start + 1; i <= getInventory().length + start; i++) {
			if (getInventory()[i
					% getInventory().length] == null) {
				continue;
			}
			switch (weapon.getSlot()) {
			case 0:
				if (getInventory()[i
						% getInventory().length].getId() >= 67
						&& getInventory()[i % getInventory().length]
								.getId() <= 69) {
					return (byte) (i % getInventory().length);
				}
				break;
			default:
				if (getInventory()[i
						% getInventory().length]
						.getId() < 67
						&& getInventory()[i
								% getInventory().length]
								.getId() >= 55) {
					return (byte) (i % getInventory().length);
				}
				break;
			}
		}
		return -1;
	}

	/** Finds the previous inventory slot holding an item that fits the equipment. */
	public byte findPrevTarget(byte start,
			Equipment weapon) {
		// Walks backwards, wrapping around and ending on start itself; from 0 it checks 15, 14,
		// and so on down to 0. It uses the same id ranges as findNextTarget.
		for (int i = start + getInventory().length - 1; i >= start; i--) {
			if (getInventory()[i
					% getInventory().length] == null) {
				continue;
			}
			switch (weapon.getSlot()) {
			case 0:
				if (getInventory()[i
						% getInventory().length].getId() >= 67
						&& getInventory()[i % getInventory().length]
								.getId() <= 69) {
					return (byte) (i % getInventory().length);
				}
				break;
			default:
				if (getInventory()[i
						% getInventory().length]
						.getId() < 67
						&& getInventory()[i
								% getInventory().length]
								.getId() >= 55) {
					return (byte) (i % getInventory().length);
				}
				break;
			}
		}
		return -1;
	}

	public byte findTarget(Equipment weapon) {
		// Checks only the packed prefix starting at slot 0, and returns -1 when no matching item
		// is found before the first empty slot.
		for (byte i = 0; i < getInventory().length
				&& getInventory()[i] != null; i++) {
			switch (weapon.getSlot()) {
			case 0:
				if (getInventory()[i].getId() >= 67
						&& getInventory()[i].getId() <= 69) {
					return i;
				}
				break;
			default:
				if (getInventory()[i].getId() < 67
						&& getInventory()[i].getId() >= 55) {
					return i;
				}
				break;
			}
		}
		return -1;
	}

	/** Finds the lowest empty bag slot index, returns 16 if full. */
	public byte findEmptyBagSlot() {
		for (byte i = 0; i < getBag().length; i++) {
			if (getBag()[i] == null) {
				return i;
			}
		}
		// Signals a full bag with 16, the bag's length, rather than -1.
		return 16;
	}

	public byte findEmptyInventorySlot() {
		for (byte i = 0; i < getInventory().length; i++) {
			if (getInventory()[i] == null) {
				return i;
			}
		}
		return 16;
	}

	/** Tries to add item to bag or inventory based on type. */
	public boolean canCarry(int itemType) {
		// Despite the name, this really adds the item: ids of 70 or above are refused, ids below
		// 40 become bag equipment, and ids 40–69 go to the inventory. Unlike addItemWithMessage,
		// it shows no message.
		if (itemType >= 70) {
			return false;
		}
		boolean added;
		if (itemType < 40) {
			added = this.addToBag(itemType);
		} else {
			added = this.addToInventory(itemType);
		}
		return added;
	}

	/** Adds item to bag or inventory and shows pickup message. */
	public boolean addItemWithMessage(int itemType) {
		if (itemType >= 70) {
			this.game.scene.showMessage("物品错误");
			return false;
		}
		boolean added;
		if (itemType < 40) {
			added = this.addToBag(itemType);
		} else {
			added = this.addToInventory(itemType);
		}
		// The scene null check covers only the outcome messages; the invalid-id message above runs
		// without it.
		if (this.game.scene != null) {
			if (added) {
				this.game.scene.showMessage("获得"
						+ ImageUtil.getItemName((byte) itemType));
			} else {
				this.game.scene.showMessage("背包已满");
			}
		}
		return added;
	}

	/** Returns the full 16-slot inventory array, creating it if needed. */
	public InventoryItem[] getInventory() {
		if (this.inventory == null) {
			this.inventory = new InventoryItem[16];
		}
		return this.inventory;
	}

	/** Adds an item to inventory; stacks with existing or uses first empty slot. */
	private boolean addToInventory(int itemType) {
		int existingSlot = -1;
		// Looks for a stack of the same id with room left, stopping at the first empty slot. For
		// example, with id 40 at count 99 in slot 0 and id 40 at count 5 in slot 1, slot 1 becomes
		// 6.
		for (int i = 0; i < getInventory().length; i++) {
			if (getInventory()[i] == null) {
				break;
			}
			if (getInventory()[i].getId() == itemType
					&& getInventory()[i].count < 99) {
				existingSlot = i;
				break;
			}
		}
		if (existingSlot != -1) {
			InventoryItem inv = getInventory()[existingSlot];
			inv.count = (byte) (inv.count + 1);
			inv.count = inv.count > 99 ? (byte) 99 : inv.count;
			return true;
		}
		InventoryItem item = new InventoryItem(this.game, itemType);
		for (int i = 0; i < getInventory().length; i++) {
			if (getInventory()[i] == null) {
				getInventory()[i] = item;
				return true;
			}
		}
		return false;
	}

	/** Uses the inventory item in the slot and reduces its stack count. */
	public void useItem(int slot) {
		if (getInventory()[slot] == null) {
			return;
		}
		InventoryItem inv = getInventory()[slot];
		boolean success;
		if (inv.isUsable()) {
			InventoryItem used = inv;
			// The count drops before the effect is chosen.
			used.count = (byte) (used.count - 1);
			success = true;
			// Ids 40–42 restore HP, 43–44 restore energy, and 45–47 raise or refill the setDefense
			// value within its clamp. Id 48 sets the scene target to 1, and ids 49–54 raise base
			// stats.
			switch (used.getId()) {
			case 40:
				changeHp(250);
				break;
			case 41:
				changeHp(500);
				break;
			case 42:
				changeHp(1000);
				break;
			case 43:
				changeEnergy(500);
				break;
			case 44:
				changeEnergy(2000);
				break;
			case 45:
				setDefense(getDefense() + 100);
				break;
			case 46:
				setDefense(getDefense() + 300);
				break;
			case 47:
				restoreHealth();
				break;
			case 48:
				used.game.scene.needsRedraw = true;
				GameMenuScreen.menuMode = 0;
				used.game.scene.setTarget((byte) 1);
				break;
			case 49:
				switch (RandomUtil.randomInt(0, 5)) {
				case 0:
					this.attack = (short) (this.attack + 2);
					break;
				case 1:
					this.agility = (short) (this.agility + 2);
					break;
				case 2:
					this.defense2 = (short) (this.defense2 + 2);
					break;
				case 3:
					this.speed = (short) (this.speed + 2);
					break;
				case 4:
					this.luck = (short) (this.luck + 2);
					break;
				default:
					break;
				}
				break;
			case 50:
				this.attack = (short) (this.attack + 1);
				break;
			case 51:
				this.defense2 = (short) (this.defense2 + 1);
				break;
			case 52:
				this.agility = (short) (this.agility + 1);
				break;
			case 53:
				this.luck = (short) (this.luck + 1);
				break;
			case 54:
				this.speed = (short) (this.speed + 1);
				break;
			default:
				used.game.scene.showMessage("物品不可使用");
				success = false;
				break;
			}
		} else {
			inv.game.scene.showMessage("物品不可使用");
			success = false;
		}
		if (success) {
			this.game.scene.showMessage("使用成功");
			// An emptied slot is removed and the later items shift down one slot, which keeps the
			// inventory packed.
			if (getInventory()[slot].count == 0) {
				getInventory()[slot] = null;
				for (int i = slot + 1; i < 16 && getInventory()[i] != null; i++) {
					getInventory()[i - 1] = getInventory()[i];
					getInventory()[i] = null;
				}
			}
		}
	}

	/** Consumes one socketable item and removes it when the stack is empty. */
	private void removeItemIfEmpty(int slot) {
		InventoryItem inv = getInventory()[slot];
		// Only ids above 54 are consumed; a socket with a lower id leaves the stack unchanged.
		boolean isMaterial = inv.getId() > 54 ? true : false;
		if (isMaterial
				&& --getInventory()[slot].count == 0) {
			getInventory()[slot] = null;
			for (int i = slot + 1; i < 16 && getInventory()[i] != null; i++) {
				getInventory()[i - 1] = getInventory()[i];
				getInventory()[i] = null;
			}
		}
	}

	/** Reduces an inventory item's count by one and removes if empty. */
	public void reduceItem(int slot) {
		if (getInventory()[slot] == null) {
			return;
		}
		InventoryItem inv = getInventory()[slot];
		// Compares with ≤ 0 after setCount, so a stack that goes below zero is removed as well.
		inv.setCount(inv.count - 1);
		if (getInventory()[slot].count <= 0) {
			getInventory()[slot] = null;
			for (int i = slot + 1; i < 16 && getInventory()[i] != null; i++) {
				getInventory()[i - 1] = getInventory()[i];
				getInventory()[i] = null;
			}
		}
	}

	/** Returns the equipment bag, creating it if needed. */
	public Equipment[] getBag() {
		if (this.bag == null) {
			this.bag = new Equipment[16];
		}
		return this.bag;
	}

	/** Adds equipment to bag; returns false if bag is full. */
	private boolean addToBag(int itemType) {
		for (int i = 0; i < getBag().length; i++) {
			if (getBag()[i] == null) {
				getBag()[i] = new Equipment(this.game, itemType);
				return true;
			}
		}
		return false;
	}

	/** Returns the equipped items array, creating it if needed. */
	public Equipment[] getEquipped() {
		if (this.equipped == null) {
			this.equipped = new Equipment[6];
		}
		return this.equipped;
	}

	/** Discards a bag equipment item permanently. */
	public void discardFromBag(int slot) {
		if (getBag()[slot] == null) {
			return;
		}
		getBag()[slot] = null;
		// Shifts the later pieces down, keeping the bag packed for addToBag and the unequip paths.
		for (int i = slot + 1; i < getBag().length && getBag()[i] != null; i++) {
			getBag()[i - 1] = getBag()[i];
			getBag()[i] = null;
		}
	}

	/** Unequips equipment from the given slot back to the bag. */
	public boolean unequipToBag(int slot) {
		// An invalid slot, an empty slot and a full bag all end in the same message and a false
		// result. Taking off the weapon in slot 0 refreshes the arm overlay.
		if (slot >= 0 && slot < getEquipped().length && getEquipped()[slot] != null) {
			for (int i = 0; i < getBag().length; i++) {
				if (getBag()[i] == null) {
					getBag()[i] = getEquipped()[slot];
					getEquipped()[slot] = null;
					if (slot == 0) {
						refreshArm();
					}
					return true;
				}
			}
		}
		this.game.scene.showMessage("物品栏已满");
		return false;
	}

	/** Swaps bag equipment with currently equipped item in the same slot. */
	public void equipFromBag(int selectedItem) {
		boolean isWeaponSlot;
		Equipment temp;
		// Computed before the bag entry is cleared, because getBag()[selectedItem] is null
		// afterwards.
		isWeaponSlot = getBag()[selectedItem].getSlot() == 0;
		if (getEquipped()[getBag()[selectedItem].getSlot()] == null) {
			getEquipped()[getBag()[selectedItem].getSlot()] = getBag()[selectedItem];
			getBag()[selectedItem] = null;
			for (int i = selectedItem + 1; i < getBag().length
					&& getBag()[i] != null; i++) {
				getBag()[i - 1] = getBag()[i];
				getBag()[i] = null;
			}
		} else {
			// The new piece leaves the bag, and the bag is compacted, before the worn one is taken
			// off. This always frees the last slot, so a full bag still has room: equipping bag[3]
			// in a full bag sends the old piece to slot 15.
			temp = getBag()[selectedItem];
			getBag()[selectedItem] = null;
			for (int i = selectedItem + 1; i < getBag().length
					&& getBag()[i] != null; i++) {
				getBag()[i - 1] = getBag()[i];
				getBag()[i] = null;
			}
			unequipToBag(temp.getSlot());
			getEquipped()[temp.getSlot()] = temp;
		}
		if (isWeaponSlot) {
			refreshArm();
		}
	}

	/** Sockets a gem from inventory into a bag equipment item's socket. */
	public void socketGemIntoBagItem(int equipSlot, int gemSlot) {
		// Both checks happen before any change. On success the gem id goes into the bag piece, one
		// gem is consumed, and a message is shown.
		if (!getBag()[equipSlot].hasSocket()) {
			this.game.scene.showMessage("此装备无镶嵌槽");
			return;
		}
		if (!getInventory()[gemSlot].isGem()) {
			this.game.scene.showMessage("物品不可镶嵌");
			return;
		}
		getBag()[equipSlot].setGem(getInventory()[gemSlot].getId());
		removeItemIfEmpty(gemSlot);
		this.game.scene.showMessage("镶嵌成功");
	}

	/** Sockets a gem from inventory into a currently equipped item's socket. */
	public void socketGemIntoEquipped(int equipSlot, int gemSlot) {
		// Same steps as socketGemIntoBagItem, applied to a worn piece.
		if (!getEquipped()[equipSlot].hasSocket()) {
			this.game.scene.showMessage("此装备无镶嵌槽");
			return;
		}
		if (!getInventory()[gemSlot].isGem()) {
			this.game.scene.showMessage("物品不可镶嵌");
			return;
		}
		getEquipped()[equipSlot].setGem(getInventory()[gemSlot].getId());
		removeItemIfEmpty(gemSlot);
		this.game.scene.showMessage("镶嵌成功");
	}

	public void notifyOwner() {}
}
