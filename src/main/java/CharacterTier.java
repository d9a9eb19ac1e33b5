/**
 * Derives an item's tier and its combat, price and regeneration bonuses from its type code, and
 * adds the same bonuses for one equipped item held in equipmentId. Each instance getter calls the
 * matching static lookup twice, once for getType() and once for equipmentId, and returns the sum.
 * Unlisted codes give 0 in every lookup. Attack, crit and dodge read a 40-entry table for codes 0
 * to 39 and a switch for larger codes, while the other lookups use a switch alone.
 */
public final class CharacterTier extends Item
{
	/**
	 * Indexed directly by type codes 0 to 39, so it must keep exactly 40 entries; for example,
	 * attackBonusOf(9) reads 150.
	 */
	private static short[] attackTable = new short[]{0, 0, 0, 0, 0, 0, 30, 60, 80, 150, 0, 0, 15, 20, 40, 50, 0, 0, 0, 30, 50, 60, 0, 0, 0, 40, 50, 80, 10, 30, 20, 0, 20, 35, 10, 20, 0, 40, 10, 45};
	/**
	 * Uses the same 40-entry layout as attackTable and is read only by critBonusOf.
	 */
	private static short[] critTable = new short[]{0, 0, 0, 0, 0, 0, 30, 30, 30, 100, 0, 0, 15, 20, 40, 50, 0, 0, 0, 30, 50, 60, 0, 0, 0, 20, 40, 80, 10, 0, 10, 40, 20, 35, 20, 0, 0, 0, 10, 45};
	/**
	 * Uses the same 40-entry layout and is read only by dodgeBonusOf.
	 */
	private static short[] dodgeTable = new short[]{0, 0, 20, 40, 50, 0, 0, 30, 0, 0, 0, 0, 0, 0, 0, 50, 0, 0, 10, 0, 0, 60, 0, 0, 20, 0, 10, 80, 0, 10, 10, 20, 30, 35, 0, 10, 20, 0, 20, 45};
	/**
	 * Set only in the constructor; type codes 40 and above match no branch there and keep the
	 * default 0.
	 */
	private byte tier;
	// -1 means nothing is equipped
	private byte equipmentId = -1;

	public CharacterTier(final GameScreen screen, final int id)
	{
		super(screen, id);
		// Types fall into bands: below 10 is tier 0, and 10–15, 16–21, 22–27, 28–33 and 34–39 give
		// tiers 1 through 5. For example, type 18 fails the first two tests and gets tier 2.
		if (this.getType() < 10)
		{
			this.tier = 0;
		}
		else if (this.getType() <= 15)
		{
			this.tier = 1;
		}
		else if (this.getType() <= 21)
		{
			this.tier = 2;
		}
		else if (this.getType() <= 27)
		{
			this.tier = 3;
		}
		else if (this.getType() <= 33)
		{
			this.tier = 4;
		}
		else if (this.getType() <= 39)
		{
			this.tier = 5;
		}
	}

	public final byte getTier()
	{
		return this.tier;
	}

	/**
	 * Pass -1 to unequip, because every bonus and price lookup turns -1 into 0, either through its
	 * switch default or through an explicit check.
	 */
	public final void setEquipmentId(final byte equipmentId)
	{
		this.equipmentId = equipmentId;
	}

	/**
	 * Codes that are not listed, -1 included, cost 0.
	 */
	public static int priceOf(final byte type)
	{
		switch (type)
		{
		case 0:
			return 100;
		case 1:
			return 150;
		case 2:
			return 220;
		case 3:
			return 260;
		case 4:
			return 340;
		case 5:
			return 690;
		case 6:
			return 50;
		case 7:
			return 180;
		case 8:
			return 220;
		case 9:
			return 380;
		case 67:
			return 200;
		default:
			return 0;
		}
	}

	/**
	 * Example: type 3 with equipment 67 costs 260 + 200 = 460, and with nothing equipped the
	 * second term is 0.
	 */
	public final int getPrice()
	{
		return CharacterTier.priceOf(this.getType())
			+ CharacterTier.priceOf(this.equipmentId);
	}

	public static int armorBonusOf(final byte type)
	{
		switch (type)
		{
		case 1:
		case 3:
		case 4:
		case 26:
		case 55:
			return 20;
		case 2:
		case 28:
		case 38:
			return 40;
		case 5:
		case 57:
			return 100;
		case 11:
		case 17:
		case 18:
		case 30:
			return 10;
		case 13:
		case 56:
			return 50;
		case 21:
			return 60;
		case 23:
			return 15;
		case 27:
			return 80;
		case 32:
		case 36:
			return 30;
		case 33:
			return 35;
		case 39:
			return 45;
		default:
			return 0;
		}
	}

	/**
	 * Example: type 2 with equipment 57 gives 40 + 100 = 140.
	 */
	public final int getArmorBonus()
	{
		return CharacterTier.armorBonusOf(this.getType())
			+ CharacterTier.armorBonusOf(this.equipmentId);
	}

	public static int accuracyBonusOf(final byte type)
	{
		switch (type)
		{
		case 2:
		case 11:
		case 17:
		case 30:
			return 10;
		case 3:
		case 4:
		case 13:
		case 18:
		case 20:
		case 24:
		case 25:
		case 32:
		case 36:
		case 61:
			return 20;
		case 5:
		case 15:
		case 62:
			return 50;
		case 12:
		case 23:
			return 15;
		case 14:
		case 37:
		case 38:
			return 40;
		case 19:
		case 26:
			return 30;
		case 21:
			return 60;
		case 27:
			return 80;
		case 33:
			return 35;
		case 39:
			return 40;
		case 63:
			return 100;
		default:
			return 0;
		}
	}

	/**
	 * Example: type 5 with equipment 63 gives 50 + 100 = 150.
	 */
	public final int getAccuracyBonus()
	{
		return CharacterTier.accuracyBonusOf(this.getType())
			+ CharacterTier.accuracyBonusOf(this.equipmentId);
	}

	/**
	 * Used only by getRegenBonus; the largest value it returns is 10.
	 */
	private static byte regenOf(final byte type)
	{
		switch (type)
		{
		case 4:
			return 3;
		case 5:
		case 9:
			return 8;
		case 68:
			return 10;
		default:
			return 0;
		}
	}

	/**
	 * Each term is at most 10, so the narrowing cast to byte cannot overflow; type 5 with
	 * equipment 68 gives 8 + 10 = 18.
	 */
	public final byte getRegenBonus()
	{
		return (byte)(CharacterTier.regenOf(this.getType())
			+ CharacterTier.regenOf(this.equipmentId));
	}

	/**
	 * The -1 check must come first, because -1 is also below 40 and would otherwise index the
	 * table at -1.
	 */
	public static int attackBonusOf(final byte type)
	{
		if (type == -1)
		{
			return 0;
		}
		else if (type < 40)
		{
			return CharacterTier.attackTable[(int)type];
		}
		else
		{
			switch (type)
			{
			case 58:
				return 10;
			case 59:
				return 20;
			case 60:
				return 50;
			default:
				return 0;
			}
		}
	}

	public final int getAttackBonus()
	{
		return CharacterTier.attackBonusOf(this.getType())
			+ CharacterTier.attackBonusOf(this.equipmentId);
	}

	/**
	 * Uses the same dispatch as attackBonusOf, and codes 58 to 60 give the same amounts as they do
	 * for attack.
	 */
	public static int critBonusOf(final byte type)
	{
		if (type == -1)
		{
			return 0;
		}
		else if (type < 40)
		{
			return CharacterTier.critTable[(int)type];
		}
		else
		{
			switch (type)
			{
			case 58:
				return 10;
			case 59:
				return 20;
			case 60:
				return 50;
			default:
				return 0;
			}
		}
	}

	public final int getCritBonus()
	{
		return CharacterTier.critBonusOf(this.getType())
			+ CharacterTier.critBonusOf(this.equipmentId);
	}

	/**
	 * Above 39, only codes 64 to 66 add dodge, unlike codes 58 to 60, which add attack and crit.
	 */
	public static int dodgeBonusOf(final byte type)
	{
		if (type == -1)
		{
			return 0;
		}
		else if (type < 40)
		{
			return CharacterTier.dodgeTable[(int)type];
		}
		else
		{
			switch (type)
			{
			case 64:
				return 20;
			case 65:
				return 50;
			case 66:
				return 100;
			default:
				return 0;
			}
		}
	}

	public final int getDodgeBonus()
	{
		return CharacterTier.dodgeBonusOf(this.getType())
			+ CharacterTier.dodgeBonusOf(this.equipmentId);
	}

	/**
	 * Reads no table, and only codes 10 to 27 give speed, so types below 10 and codes 28 and above
	 * give 0.
	 */
	public static int speedBonusOf(final byte type)
	{
		switch (type)
		{
		case 10:
			return 10;
		case 11:
		case 16:
		case 17:
		case 22:
		case 23:
			return 20;
		case 12:
		case 25:
			return 30;
		case 13:
		case 18:
		case 24:
			return 40;
		case 14:
		case 19:
			return 50;
		case 15:
			return 80;
		case 20:
		case 26:
			return 60;
		case 21:
		case 27:
			return 100;
		default:
			return 0;
		}
	}

	public final int getSpeedBonus()
	{
		return CharacterTier.speedBonusOf(this.getType())
			+ CharacterTier.speedBonusOf(this.equipmentId);
	}
}
