/*
 * Models the player-controlled fighter: five base attributes are summed with bonuses from six
 * equipped Offer slots to give hit points, mana, speed, hit and crit rates. Three arrays are
 * created on first use by their getters: a 16-slot stacking Stats inventory, a 16-slot Offer bag
 * and the equipped slots. Inventory and bag removals shift later entries left, so occupied entries
 * form a prefix that the searches stop on. handleKey turns keypad input into facing, movement,
 * skills and item use, update and onActionEnd drive per-state behaviour each tick, and an action 6
 * started by setExp ends in levelUp.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Player2 extends Fighter
{

	/**
	 * Display name, fixed in the constructor.
	 */
	private String name;

	/**
	 * Base attributes are narrowed through short on every write, so values past 32767 wrap.
	 */
	private int strength;

	private int agility;

	private int intellect;

	private int vitality;

	private int spirit;

	/**
	 * Stacked consumables; each entry's level field is used as its stack count, capped at 99 by
	 * addConsumable.
	 */
	private Stats[] items;

	private Offer[] bag;

	/**
	 * Indexed by Offer.getSlot(); slot 0 also feeds getAttackPower and getHitRate.
	 */
	private Offer[] equipped;

	/**
	 * Inventory index used by getSelectedItem and the KEY_STAR use, moved by KEY_NUM7.
	 */
	private byte selectedSlot;

	/**
	 * Ticks left before casting clears: 80 after a level-up, 10 for action 3.
	 */
	private byte castTimer;

	/**
	 * Set to 30 on every experience gain; drawHud draws the experience readout while it is
	 * positive.
	 */
	private byte flashTimer;

	private boolean casting;

	/**
	 * Set when action 2 starts and cleared on key release in state 2; onActionEnd only loops
	 * action 0 from state 2 while it is false.
	 */
	private boolean paused;

	public byte phase;

	public Pickup target;

	public Player2 (GameScreen game, int x, int y, byte direction)
	{
		super(game, 120, 144, (byte) 0);
		setMode(0);
		setRange(6);
		name = "艾丽斯";
		paused = false;
		phase = 1;
		setLevel(1);
		setMoveCount(500);
		this.strength = (short) 100;
		this.agility = (short) 100;
		this.intellect = (short) 100;
		this.vitality = (short) 100;
		this.spirit = (short) 100;
		// With level 1, agility 100 and nothing equipped (the equipped array is still empty here):
		// 720 + 2*10 + 200 = 940 hit points; the mana line gives 710 + 10 + 100 + 100 = 920.
		this.setMaxHp(720 + (getLevel() << 1) * 10 + (getTotalAgility() << 1));
		this.setMaxMp(710 + getLevel() * 10 + getTotalVitality()
				+ getTotalIntellect());
		fillHp();
		fillMp();
		setEnergy(5);
		setStamina(5);
	}

	public final String getName()
	{
		return this.name;
	}

	public final void setStrength(int value)
	{
		strength = (short) value;
	}

	public final int getTotalStrength()
	{
		// Each attribute total adds its base value to one bonus getter of every non-null equipped
		// item; empty slots add nothing.
		int total = strength;
		for (int i = 0; i < getEquipped().length; i++)
		{
			if (getEquipped()[i] != null)
			{
				total += getEquipped()[i].getArmorBonus();
			}
		}
		return total;
	}

	public final void setSelectedSlot(byte slot)
	{
		selectedSlot = slot;
	}

	public final Stats getSelectedItem()
	{
		return getInventory()[selectedSlot];
	}

	public final void setAgility(int value)
	{
		agility = (short) value;
	}

	public final int getTotalAgility()
	{
		int total = agility;
		for (int i = 0; i < getEquipped().length; i++)
		{
			if (getEquipped()[i] != null)
			{
				total += getEquipped()[i].getAccuracyBonus();
			}
		}
		return total;
	}

	public final void setIntellect(int value)
	{
		intellect = (short) value;
	}

	public final int getTotalIntellect()
	{
		int total = intellect;
		for (int i = 0; i < getEquipped().length; i++)
		{
			if (getEquipped()[i] != null)
			{
				total += getEquipped()[i].getAttackBonus();
			}
		}
		return total;
	}

	public final void setVitality(int value)
	{
		vitality = (short) value;
	}

	public final int getTotalVitality()
	{
		int total = vitality;
		for (int i = 0; i < getEquipped().length; i++)
		{
			if (getEquipped()[i] != null)
			{
				total += getEquipped()[i].getCritBonus();
			}
		}
		return total;
	}

	public final void setSpirit(int value)
	{
		spirit = (short) value;
	}

	public final int getTotalSpirit()
	{
		int total = spirit;
		for (int i = 0; i < getEquipped().length; i++)
		{
			if (getEquipped()[i] != null)
			{
				total += getEquipped()[i].getDodgeBonus();
			}
		}
		return total;
	}

	public final boolean isCasting()
	{
		return casting;
	}

	public final int getAttackPower()
	{
		int total;
		// Slot 0 contributes its regen bonus on top of the strength total.
		if (getEquipped()[0] != null)
		{
			total = getTotalStrength() + getEquipped()[0].getRegenBonus();
		}
		else
		{
			total = getTotalStrength();
		}
		return total;
	}

	public final int getTotalSpeed()
	{
		// Agility is divided by four before speed bonuses are added, so 100 agility gives 25.
		int total = getTotalAgility() >> 2;
		for (int i = 0; i < getEquipped().length; i++)
		{
			if (getEquipped()[i] != null)
			{
				total += getEquipped()[i].getSpeedBonus();
			}
		}
		return total;
	}

	public final byte getHitRate()
	{
		byte total = super.getHitRate();
		if (getEquipped()[0] != null)
		{
			// Compound assignment narrows the sum back to byte, so a total above 127 wraps
			// negative.
			total += getEquipped()[0].getHitBonus();
		}
		return total;
	}

	public final byte getCritRate()
	{
		// Every 50 spirit adds one point, so 100 spirit adds 2.
		return (byte) (super.getCritRate() + getTotalSpirit() / 50);
	}

	public final int getExpToNextLevel()
	{
		// Grows with the square of the next level: level 1 needs 4*2*2 = 16, level 49 needs 10000.
		return 4 * (getLevel() + 1) * (getLevel() + 1);
	}

	private void startCasting(boolean casting)
	{
		this.casting = casting;
		// The timer is only set when casting starts; passing false just clears the flag.
		if (casting)
		{
			castTimer = 80;
		}
	}

	public final void setExp(int amount)
	{
		// Experience stops accruing at level 50.
		if (getLevel() < 50)
		{
			flashTimer = 30;
			super.setExp(amount);
			if (getExp() >= getExpToNextLevel())
			{
				// Reaching the threshold starts action 6 with an 80-tick cast; the actual level
				// gain happens in levelUp when that action ends.
				startCasting(true);
				performAction(game, (byte) 6, true);
			}
		}
	}

	public final void stepForward()
	{
		super.stepForward();
		// The map scrolls along with the player only while the map reports the player in reach of
		// its forward edge.
		if (game.map.isInReachForward(this))
		{
			game.map.scrollBy(this.getDirection(), (short)this.getScrollStep());
		}
	}

	public final byte getAttackDamage()
	{
		// Only state 2 deals damage; every other state reports zero.
		switch (getState())
		{
		case 2:
			return super.getAttackDamage();

		default:
			return 0;
		}
	}

	public final void stepBackward()
	{
		// Moves only when neither the back nor either back corner is blocked; the step length is
		// the current cooldown.
		if (!isPlayerBlocked(game.map) && !isBlockedBackLeft(game.map)
				&& !isBlockedBackRight(game.map))
		{
			move(getCooldown());
			if (game.map.isInReachBackward(this))
			{
				game.map.scrollBy(getDirection(), (short) (-getScrollStep()));
			}
		}
		// The cooldown counts down to zero whether or not the move happened.
		if (getCooldown() > 0)
		{
			setCooldown(getCooldown() - 1);
		}
	}

	public final void chase()
	{
		// Every monster that is both near and attackable is hit in the same tick, not just the
		// first.
		for (int i = 0; i < game.map.getMonsters().size(); i++)
		{
			Monster enemy = game.map.getMonsterAt(i);
			if (isNearMonster(enemy) && isAttackable(enemy))
			{
				attackMonster(enemy);
			}
		}
		boolean backBlocked = isPlayerBlocked(game.map);
		boolean leftBlocked = isBlockedLeft(game.map);
		boolean rightBlocked = isBlockedRight(game.map);
		if (!backBlocked && !leftBlocked && !rightBlocked)
		{
			setAnimFrame((byte) 1);
		}
		if (game.map.isInReachForward(this))
		{
			game.map.scrollBy(getDirection(), (short)getScrollStep());
		}
	}

	public final boolean isVulnerable()
	{
		// The ternary binds after the whole || chain, so the result is true only when neither
		// effect 3 nor 4 is active and no cast is running.
		return hasEffect((byte) 3) || hasEffect((byte) 4)
				|| casting ? false : true;
	}

	public final void update(GameScreen game)
	{
		switch (getState())
		{
		// State 2 runs its attack sweep before the superclass update.
		case 2:
			chase();
			break;
		}
		super.update(game);
		if (casting)
		{
			castTimer--;
			// The flag clears only once the timer drops below zero, so a timer of 80 keeps casting
			// for 81 updates.
			if (castTimer < 0)
			{
				casting = false;
			}
		}
	}

	public final void performAction(GameScreen gameScreen, byte action, boolean loop)
	{
		// An action whose effect is already active is ignored, so repeated presses do not restart
		// it.
		if (hasEffect(action))
		{
			return;
		}
		if (action == 3)
		{
			casting = true;
			castTimer = 10;
		}
		if (action == 2)
		{
			paused = true;
		}
		super.performAction(gameScreen, action, loop);
	}

	public final void onActionEnd(GameScreen game)
	{
		switch (this.getState())
		{
		// Loops back into action 0 unless a paused state-2 action is waiting for key release.
		case 2:
			if (!paused)
			{
				performAction(game, (byte) 0, true);
				return;
			}
			break;
		case 3:
			super.onActionEnd(game);
			return;
		case 4:
			// Restores the player fully and switches to map 1 before returning to action 0.
			startCasting(false);
			fillHp();
			fillMp();
			game.map.changeMap((byte) 1);
			game.map.ready = true;
			performAction(game, (byte) 0, false);
			updateAnimation(game);
			break;
		case 5:
			performAction(game, (byte) 0, true);
			return;
		case 6:
			// Level gains are applied here, after the action 6 animation has finished, rather than
			// in setExp.
			levelUp();
			startCasting(false);
			performAction(game, (byte) 0, true);
			return;
		}
	}

	public final void updateAnimation(GameScreen game)
	{
		switch (getState())
		{
		// States 5 and 6 hold the idle frame for the current facing (0 up, 1 down, 2 left, 3
		// right) instead of the superclass animation.
		case 5:
		case 6:
			switch (getDirection())
			{
			case 0:
				setAnimation(Fighter.idleFrameUp);
				break;
			case 1:
				setAnimation(Fighter.idleFrameDown);
				break;
			case 2:
				setAnimation(Fighter.idleFrameLeft);
				break;
			case 3:
				setAnimation(Fighter.idleFrameRight);
				break;
			default:
				break;
			}
			break;
		default:
			super.updateAnimation(game);
			break;
		}
	}

	private void levelUp()
	{
		// Repeats while leftover experience still covers the next threshold, so one large gain can
		// raise several levels.
		do
		{
			// Goes through the overridden setExp, so flashTimer is refreshed and the threshold is
			// checked again.
			setExp(getExp() - getExpToNextLevel());
			setLevel(getLevel() + 1);
			strength = (short) (strength + 10);
			agility = (short) (agility + 10);
			intellect = (short) (intellect + 10);
			vitality = (short) (vitality + 10);
			spirit = (short) (spirit + 10);
			int maxHp = getMaxHp();
			// Reaching level 2 adds (2>>1)*10 + 20 = 30 hit points; mana always grows by 30.
			maxHp += (getLevel() >> 1) * 10 + 20;
			setMaxHp(maxHp);
			int maxMp = getMaxMp();
			maxMp += 30;
			setMaxMp(maxMp);
			fillHp();
			fillMp();
		} while (getExp() >= getExpToNextLevel());
	}

	public final void render(GameScreen game, Graphics g)
	{
		if (!hasEffect((byte) 4))
		{
			// Map pixels become screen pixels by subtracting the scroll and adding the screen
			// offset; anchor 17 is HCENTER|TOP.
			g.drawImage(ImageManager.getInstance().getImage((byte) 15), getPixelX()
				- game.map.getScrollX() + game.offsetX, getPixelY()
				- game.map.getScrollY() + game.offsetY, 17);
		}
		super.render(game, g);
	}

	public final void drawHud(Graphics g)
	{
		if (flashTimer > 0)
		{
			g.drawImage(ImageManager.getInstance().getImage((byte) 12), 240, 30, 24);
			g.drawImage(ImageManager.getInstance().getImage((byte) 12), 220, 30, 24);
			g.setColor(0);
			g.drawRegion(Item.getImage((byte) 5), 0, 0, 23, 23, 3,
					185, 10, 0);
			// The digit image is a vertical strip of ten glyphs, each a tenth of its height.
			Image digits = ((MenuScreen)game.spriteManager.sprites.getSprite((byte) 12)).itemImages[
					((MenuScreen)game.spriteManager.sprites.getSprite((byte) 12)).imageIndex];
			// right-aligned digit strip, each glyph is a tenth of the image height
			String text = String.valueOf(getExp());
			int length = text.length();
			int width = digits.getWidth();
			int height = digits.getHeight() / 10;
			// Clips to one glyph row ending at x 187, then shifts the whole strip up so only the
			// wanted glyph falls inside the clip: for digit d, the strip top is at 27 -
			// height*(d+1), putting glyph d's top at 27 - height.
			g.setClip(187 - length * width, 27 - height, length * width, height);
			for (int i = length - 1; i >= 0; i--)
			{
				// Character i lands (length - i) widths left of 187; for "42", the 4 sits at 187 -
				// 2w and the 2 at 187 - w.
				g.drawImage(digits, 187 - (length - i) * width,
						27 - height * (Renderer.digitOf(text.charAt(i)) + 1), 0);
			}
			// Restores a 240x320 clip for the drawing that follows.
			g.setClip(0, 0, 240, 320);
			Renderer.drawDigits(g, ((MenuScreen)game.spriteManager.sprites.getSprite((byte) 12)).itemImages,
					((MenuScreen)game.spriteManager.sprites.getSprite((byte) 12)).imageIndex,
					205, 16, getExpToNextLevel());
			g.drawImage(ImageManager.getInstance().getImage((byte) 16), 198, 34, 17);
			flashTimer--;
		}
	}

	public final byte nextItemFor(byte start, Offer equip)
	{
		// Scans circularly from the slot after start, wrapping modulo the length and checking
		// start itself last; with start 14 it tries 15, 0, 1, … 14. Returns -1 if nothing fits.
		for (int i = start + 1; i <= start + getInventory().length; i++)
		{
			if (getInventory()[i % getInventory().length] != null)
			{
				switch (equip.getSlot())
				{
				// Slot 0 accepts image indices 67 to 69; every other slot accepts 55 to 66.
				case 0:
					if (getInventory()[i % getInventory().length].getImageIndex() >= 67
							&& getInventory()[i % getInventory().length].getImageIndex() <= 69)
					{
						return (byte) (i % getInventory().length);
					}
					break;
				default:
					if (getInventory()[i % getInventory().length].getImageIndex() < 67
							&& getInventory()[i % getInventory().length].getImageIndex() >= 55)
					{
						return (byte) (i % getInventory().length);
					}
					break;
				}
			}
		}
		return -1;
	}

	public final byte previousItemFor(byte start, Offer equip)
	{
		// Scans the same ring backwards, from start - 1 down to start itself.
		for (int i = start + getInventory().length - 1; i >= start; i--)
		{
			if (getInventory()[i % getInventory().length] != null)
			{
				switch (equip.getSlot())
				{
				case 0:
					if (getInventory()[i % getInventory().length].getImageIndex() >= 67
							&& getInventory()[i % getInventory().length].getImageIndex() <= 69)
					{
						return (byte) (i % getInventory().length);
					}
					break;
				default:
					if (getInventory()[i % getInventory().length].getImageIndex() < 67
							&& getInventory()[i % getInventory().length].getImageIndex() >= 55)
					{
						return (byte) (i % getInventory().length);
					}
					break;
				}
			}
		}
		return -1;
	}

	public final byte firstItemFor(Offer equip)
	{
		for (byte i = 0; i < getInventory().length; i++)
		{
			if (getInventory()[i] != null)
			{
				switch (equip.getSlot())
				{
				case 0:
					if (getInventory()[i].getImageIndex() >= 67
							&& getInventory()[i].getImageIndex() <= 69)
					{
						return i;
					}
					break;
				default:
					if (getInventory()[i].getImageIndex() < 67
							&& getInventory()[i].getImageIndex() >= 55)
					{
						return i;
					}
					break;
				}
			}
			else
			{
				// Stops at the first empty slot, relying on the inventory's packed prefix.
				break;
			}
		}
		return -1;
	}

	public final byte firstFreeBagSlot()
	{
		for (byte i = 0; i < getBag().length; i++)
		{
			if (getBag()[i] == null)
			{
				return i;
			}
		}
		// Returns 16, equal to the array length, when every slot is taken; callers must treat that
		// value as full.
		return 16;
	}

	public final byte firstFreeItemSlot()
	{
		for (byte i = 0; i < getInventory().length; i++)
		{
			if (getInventory()[i] == null)
			{
				return i;
			}
		}
		return 16;
	}

	public final Pickup findNearbyPickup(GameScreen game)
	{
		int size = game.map.getItems().size();
		for (int i = 0; i < size; i++)
		{
			// Returns the first map item in range, in list order, not the nearest.
			if (isInRange(Fighter.normalAttack, game.map.getItemAt(i),
					Fighter.normalAttack))
			{
				return game.map.getItemAt(i);
			}
		}
		return null;
	}

	public static void triggerEvent(GameScreen game, int id)
	{
		game.map.setEvent(true, id);
	}

	public final boolean tryAddItem(int id)
	{
		// Ids 70 and above are rejected; ids below 40 become bag equipment and 40 to 69 become
		// inventory consumables. No message is shown, unlike addItem.
		if (id >= 70)
		{
			return false;
		}
		return id < 40 ? addEquipment(id) : addConsumable(id);
	}

	public final boolean addItem(int id)
	{
		if (id >= 70)
		{
			game.map.showMessage("物品错误");
			return false;
		}
		boolean hasSpace = id < 40 ? addEquipment(id) : addConsumable(id);
		if (game.map != null)
		{
			if (hasSpace)
			{
				game.map.showMessage(new StringBuffer().append("获得")
						.append(Item.getName((byte) id)).toString());
			}
			else
			{
				game.map.showMessage("背包已满");
			}
		}
		return hasSpace;
	}

	public final Stats[] getInventory()
	{
		if (items == null)
		{
			items = new Stats[16];
		}
		return items;
	}

	private boolean addConsumable(int type)
	{
		switch (type)
		{
		// Ids 45 to 47 stack with 40 to 42.
		case 45:
		case 46:
		case 47:
			type -= 5;
			break;
		}
		int index = -1;
		// Looks only through the packed prefix for a stack of the same type that is still below
		// 99.
		for (int i = 0; (i < getInventory().length); i++)
		{
			if (getInventory()[i] != null)
			{
				if (getInventory()[i].getImageIndex() == type
						&& getInventory()[i].level < 99)
				{
					index = i;
					break;
				}
			}
			else
			{
				break;
			}
		}
		// Joins the existing stack, clamped at 99; otherwise a new stack of the type goes into the
		// first empty slot.
		if (index != -1)
		{
			(getInventory()[index]).level++;
			(getInventory()[index]).level = (getInventory()[index]).level > 99 ? (byte) 99 : (getInventory()[index]).level;
			return true;
		}
		Stats temp = new Stats(game, type);
		for (int i = 0; i < getInventory().length; i++)
		{
			if (getInventory()[i] == null)
			{
				getInventory()[i] = temp;
				return true;
			}
		}
		return false;
	}

	public final void useItem(int slot)
	{
		if (getInventory()[slot] != null)
		{
			boolean used = true;
			Stats item = getInventory()[slot];
			if (item.isUsable())
			{
				// The stack count drops before the effect is chosen.
				item.level -= 1;
				switch (item.getImageIndex())
				{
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
					changeMp(500);
					break;
				case 44:
					changeMp(2000);
					break;
				case 48:
					item.game.map.ready = true;
					MenuScreen.selectedIndex = 0;
					item.game.map.changeMap((byte) 1);
					break;
				case 49:
					// Adds 2 to one attribute picked by the random value; values outside 0 to 4
					// change nothing.
					switch (RandomUtil.randomInt(0, 5))
					{
					case 0:
						strength = (short)(strength + 2);
						break;
					case 1:
						intellect = (short)(intellect + 2);
						break;
					case 2:
						agility = (short)(agility + 2);
						break;
					case 3:
						spirit = (short)(spirit + 2);
						break;
					case 4:
						vitality = (short)(vitality + 2);
						break;
					}
					break;
				case 50:
					strength = (short)(strength + 1);
					break;
				case 51:
					agility = (short)(agility + 1);
					break;
				case 52:
					intellect = (short)(intellect + 1);
					break;
				case 53:
					vitality = (short)(vitality + 1);
					break;
				case 54:
					spirit = (short)(spirit + 1);
					break;
				default:
					used = false;
					item.game.map.showMessage("物品不可使用");
				}
			}
			else
			{
				used = false;
				item.game.map.showMessage("物品不可使用");
			}
			if (used)
			{
				game.map.showMessage("使用成功");
				// An emptied stack is removed and every later entry shifts one slot left, keeping
				// the prefix packed.
				if (getInventory()[slot].level == 0)
				{
					getInventory()[slot] = null;
					for (int j = (slot + 1); j < 16 && getInventory()[j] != null; j++)
					{
						getInventory()[j - 1] = getInventory()[j];
						getInventory()[j] = null;
					}
				}
			}
		}
	}

	private void decrementConsumable(int slot)
	{
		Stats item = getInventory()[slot];
		// Only image indices above 54 lose a count here; lower ones are left unchanged.
		if (item.getImageIndex() > 54)
		{
			getInventory()[slot].level--;
			if (getInventory()[slot].level == 0)
			{
				getInventory()[slot] = null;
				for (int j = (slot + 1); j < 16 && getInventory()[j] != null; j++)
				{
					getInventory()[j - 1] = getInventory()[j];
					getInventory()[j] = null;
				}
			}
		}
	}

	public final void reduceCount(int slot)
	{
		if (getInventory()[slot] != null)
		{
			getInventory()[slot].setLevel(getInventory()[slot].level - 1);
			Stats stats = getInventory()[slot];
			// Removal uses <= 0, so a count already at zero or below is also cleared.
			if (stats.level <= 0)
			{
				getInventory()[slot] = null;
				for (int j = (slot + 1); j < 16 && getInventory()[j] != null; j++)
				{
					getInventory()[j - 1] = getInventory()[j];
					getInventory()[j] = null;
				}
			}
		}
	}

	public final Offer[] getBag()
	{
		if (bag == null)
		{
			bag = new Offer[16];
		}
		return bag;
	}

	private boolean addEquipment(int type)
	{
		boolean added = false;
		// Each new piece is built fresh from its type id in the first free bag slot.
		for (int i = 0; i < getBag().length; i++)
		{
			if (getBag()[i] == null)
			{
				added = true;
				getBag()[i] = new Offer(game, type);
				break;
			}
		}
		return added;
	}

	public final boolean unequipSlot(int bagIndex)
	{
		// Any failure (index outside the equipped range, empty slot or full bag) shows the same
		// message and returns false.
		if (bagIndex >= 0 && bagIndex < getEquipped().length)
		{
			if (getEquipped()[bagIndex] != null)
			{
				for (int i = 0; i < getBag().length; i++)
				{
					if (getBag()[i] == null)
					{
						getBag()[i] = getEquipped()[bagIndex];
						getEquipped()[bagIndex] = null;
						return true;
					}
				}
			}
		}
		game.map.showMessage("物品栏已满");
		return false;
	}

	public final void equipFromBag(int bagIndex)
	{
		if (getEquipped()[getBag()[bagIndex].getSlot()] == null)
		{
			getEquipped()[getBag()[bagIndex].getSlot()] = getBag()[bagIndex];
			getBag()[bagIndex] = null;
			for (int j = (bagIndex + 1); j < getBag().length
					&& getBag()[j] != null; j++)
			{
				getBag()[j - 1] = getBag()[j];
				getBag()[j] = null;
			}
		}
		else
		{
			// Taking the new item out of the bag first frees a slot, so unequipSlot has room for
			// the old item before the new one replaces it.
			Offer temp = getBag()[bagIndex];
			getBag()[bagIndex] = null;
			for (int j = (bagIndex + 1); j < getBag().length
					&& getBag()[j] != null; j++)
			{
				getBag()[j - 1] = getBag()[j];
				getBag()[j] = null;
			}
			unequipSlot(temp.getSlot());
			getEquipped()[temp.getSlot()] = temp;
		}
	}

	public final Offer[] getEquipped()
	{
		if (equipped == null)
		{
			equipped = new Offer[6];
		}
		return equipped;
	}

	public final void removeFromBag(int bagIndex)
	{
		if (getBag()[bagIndex] != null)
		{
			getBag()[bagIndex] = null;
			for (int j = (bagIndex + 1); j < getBag().length
					&& getBag()[j] != null; j++)
			{
				getBag()[j - 1] = getBag()[j];
				getBag()[j] = null;
			}
		}
	}

	public final void embedGem(int bagIndex, int itemIndex)
	{
		if (getBag()[bagIndex].isWearable())
		{
			if (getInventory()[itemIndex].isWearable())
			{
				// The gem's image index is stored through setSlot; one gem is then taken from its
				// stack.
				getBag()[bagIndex].setSlot(getInventory()[itemIndex]
						.getImageIndex());
				decrementConsumable(itemIndex);
				game.map.showMessage("镶嵌成功");
			}
			else
			{
				game.map.showMessage("物品不可镶嵌");
			}
		}
		else
		{
			game.map.showMessage("此装备无镶嵌槽");
		}
	}

	public final void embedGemEquipped(int equippedIndex, int itemIndex)
	{
		if (getEquipped()[equippedIndex].isWearable())
		{
			if (getInventory()[itemIndex].isWearable())
			{
				getEquipped()[equippedIndex].setSlot(getInventory()[itemIndex]
						.getImageIndex());
				decrementConsumable(itemIndex);
				game.map.showMessage("镶嵌成功");
			}
			else
			{
				game.map.showMessage("物品不可镶嵌");
			}
		}
		else
		{
			game.map.showMessage("此装备无镶嵌槽");
		}
	}

	public final void handleKey(GameScreen game, int keyState)
	{
		// Effect 4 combined with a quest selection below -1 restores the player and returns to
		// action 0.
		if (hasEffect((byte) 4) && game.quests.selection < -1)
		{
			fillHp();
			fillMp();
			performAction(game, (byte) 0, true);
		}
		// An open dialog takes the key first, then the quest panel; only then does the key reach
		// the player, and only while effect 0 or 1 is active.
		if (game.map.isDialogOpen())
		{
			game.map.getDialog().handleKey(keyState);
			return;
		}
		else if (game.quests.isOpen())
		{
			game.quests.onKey(keyState);
			return;
		}
		if (hasEffect((byte) 0) || hasEffect((byte) 1))
		{
		switch (keyState)
		{
		case -5:
		case Canvas.KEY_NUM5:
			if (game.map.isTownMap())
			{
				performAction(game, (byte) 2, false);
			}
			else
			{
				// Outside town maps, the fire key opens the quest panel aimed at the first pickup
				// in range.
				target = findNearbyPickup(game);
				if (target != null)
				{
					game.quests.setOpen(true);
					game.quests.setTarget(target);
					target = null;
					return;
				}
			}
			break;
		case -4:
		case Canvas.KEY_NUM6:
			// Each direction key sets the facing (6 right, 4 left, 8 down, 2 up) and then starts
			// action 1.
			startAction(game, (byte) 3, false);
			performAction(game, (byte) 1, false);
			break;
		case -3:
		case Canvas.KEY_NUM4:
			startAction(game, (byte) 2, false);
			performAction(game, (byte) 1, false);
			break;
		case -2:
		case Canvas.KEY_NUM8:
			startAction(game, (byte) 1, false);
			performAction(game, (byte) 1, false);
			break;
		case -1:
		case Canvas.KEY_NUM2:
			startAction(game, (byte) 0, false);
			performAction(game, (byte) 1, false);
			break;
		case Canvas.KEY_POUND:
			if (game.map.isTownMap())
			{
				// The skill needs a third of max mana and heals a quarter of max hit points: with
				// 920 mana and 940 hit points it costs 306 and heals 235.
				if (getMp() >= getMaxMp() / 3)
				{
					performAction(this.game, (byte) 5, false);
					changeHp(getMaxHp() >> 2);
					changeMp(-(getMaxMp() / 3));
				}
				else
				{
					this.game.map.showMessage("魔法值不足");
				}
			}
			break;
		case Canvas.KEY_STAR:
			if (game.map.isTownMap())
			{
				useItem(selectedSlot);
			}
			break;
		case Canvas.KEY_NUM7:
			if (this.game.map.isTownMap())
			{
				// only cycle when at least one usable item exists
				boolean hasUsable = false;
				for (int i = 0; i < getInventory().length && getInventory()[i] != null; i++)
				{
					if (getInventory()[i].isUsable())
					{
						hasUsable = true;
						break;
					}
				}
				if (hasUsable)
				{
					// Tries the 15 other slots after the current one, wrapping modulo 16, and
					// stops at the first usable item; the current slot is not checked.
					for (byte next = (byte) (selectedSlot + 1); next < selectedSlot + 16; next++)
					{
						if (getInventory()[next % 16] != null
								&& getInventory()[next % 16].isUsable())
						{
							selectedSlot = (byte) (next % 16);
							break;
						}
					}
				}
			}
			break;
		default:
			break;
		}
		updateAnimation(game);
		}
	}

	public final void onKeyReleased(GameScreen game)
	{
		if (getState() == 1)
		{
			// Releasing a key ends action 1 by returning to action 0.
			performAction(game, (byte) 0, true);
		}
		if (getState() == 2)
		{
			paused = false;
		}
	}

	public final void reset()
	{
	}
}
