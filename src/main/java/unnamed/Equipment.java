/*
 * Models an equipment item that derives a tier from its type and reports combined stats for that
 * type plus an optional gem type. Each total method passes getType() and gemType separately
 * through the same static lookup and adds the two results. A gemType of -1 means no gem, and each
 * lookup maps -1 to 0, either through its switch default or an explicit check. The attack, defense
 * and crit chance lookups read arrays that the static block fills once when the class loads.
 */
package unnamed;

public final class Equipment extends Item
{
	/**
	 * Set only in the constructor; a type above 39 matches no branch and keeps the default 0.
	 */
	private byte tier;
	/**
	 * Until setGemType is called, every total equals the base type's value alone, because each
	 * lookup returns 0 for -1.
	 */
	private byte gemType = -1;
	
	public Equipment(GameSession session, int itemType)
	{
		super(session, itemType);
		// Types are grouped into bands: below 10 gives tier 0, 10 to 15 gives tier 1, 16 to 21
		// gives tier 2, and so on up to 39. For example, type 20 fails the first two tests and
		// passes the third, so it gets tier 2.
		if(getType() < 10)
			tier = 0;
		else if (getType() <= 15)
			tier = 1;
		else if (getType() <= 21)
			tier = 2;
		else if (getType() <= 27)
			tier = 3;
		else if (getType() <= 33)
			tier = 4;
		else if (getType() <= 39)
			tier = 5;
	}
	
	public final byte getTier()
	{
		return tier;
	}
	
	/**
	 * There is no range check; the value goes straight into each lookup.
	 */
	public final void setGemType(byte gemType)
    {
        this.gemType = gemType;
    }
	
	/**
	 * Types with no case, including -1, fall to the default and cost 0.
	 */
	public final static int getPrice2(byte itemType)
    {
        switch(itemType)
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

    public final int getTotalPrice()
    {
        // For example, type 3 with gem 67 gives 260 + 200 = 460.
        return getPrice2(getType()) + getPrice2(gemType);
    }
    
	/**
	 * Unlisted types, including -1, drop out of the switch and weigh 0.
	 */
	public final static int getWeight(byte itemType)
    {
        switch(itemType)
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
        }
        return 0;
    }

    public final int getTotalWeight()
    {
        return getWeight(getType()) + getWeight(gemType);
    }
   
    /**
     * As with weight, any type without a case, including -1, reaches the final return 0.
     */
    public final static int getDurability(byte itemType)
    {
        switch(itemType)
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
        }
        return 0;
    }

    public final int getTotalDurability()
    {
        return getDurability(getType()) + getDurability(gemType);
    }
    
    private static byte getEnchantBonus(byte itemType)
    {
        switch(itemType)
        {
        case 4:
            return 3;

        case 5:
        case 9:
            return 8;

        case 68:
            return 10;
        }
        return 0;
    }

    public final byte getTotalEnchant()
    {
        // Each part is at most 10, so the byte cast cannot overflow: two type-68 parts sum to 20.
        return (byte)(getEnchantBonus(getType()) + getEnchantBonus(gemType));
    }
    
    // Bonus tables indexed by item type, used for types below 40
    private static short attackBonusTable[];

    /**
     * Defense values for types 0 to 39; slots not assigned in the static block stay 0.
     */
    private static short defenseBonusTable[];

    /**
     * Read only by getCritChance, which looks one slot past the item type.
     */
    private static short speedBonusTable[];
    
    /**
     * Runs once before any lookup can use the arrays. The attack and defense arrays have 40 slots,
     * one per type 0 to 39. The third array has 41 slots, so getCritChance can still read index
     * itemType + 1 when the type is 39.
     */
    static
    {
        short table[] = new short[40];
        table[6] = 30;
        table[7] = 60;
        table[8] = 80;
        table[9] = 150;
        table[12] = 15;
        table[13] = 20;
        table[14] = 40;
        table[15] = 50;
        table[19] = 30;
        table[20] = 50;
        table[21] = 60;
        table[25] = 40;
        table[26] = 50;
        table[27] = 80;
        table[28] = 10;
        table[29] = 30;
        table[30] = 20;
        table[32] = 20;
        table[33] = 35;
        table[34] = 10;
        table[35] = 20;
        table[37] = 40;
        table[38] = 10;
        table[39] = 45;
        attackBonusTable = table;
        table = new short[40];
        table[6] = 30;
        table[7] = 30;
        table[8] = 30;
        table[9] = 100;
        table[12] = 15;
        table[13] = 20;
        table[14] = 40;
        table[15] = 50;
        table[19] = 30;
        table[20] = 50;
        table[21] = 60;
        table[25] = 20;
        table[26] = 40;
        table[27] = 80;
        table[28] = 10;
        table[30] = 10;
        table[31] = 40;
        table[32] = 20;
        table[33] = 35;
        table[34] = 20;
        table[38] = 10;
        table[39] = 45;
        defenseBonusTable = table;
        table = new short[41];
        table[3] = 20;
        table[4] = 40;
        table[5] = 50;
        table[8] = 30;
        table[16] = 50;
        table[19] = 10;
        table[22] = 60;
        table[25] = 20;
        table[27] = 10;
        table[28] = 80;
        table[30] = 10;
        table[31] = 10;
        table[32] = 20;
        table[33] = 30;
        table[34] = 35;
        table[36] = 10;
        table[37] = 20;
        table[39] = 20;
        table[40] = 45;
        speedBonusTable = table;
    }
    
    public final static int getAttack(byte itemType)
    {
        // Checked before indexing, because the array access at index -1 would throw.
        if(itemType == -1)
            return 0;
        // Types 0 to 39 read their value straight from the table; types of 40 and above go to the
        // switch, and those without a case return 0.
        if(itemType < 40)
            return attackBonusTable[itemType];
        switch(itemType)
        {
        case 58:
            return 10;

        case 59:
            return 20;

        case 60:
            return 50;
        }
        return 0;
    }

    public final int getTotalAttack()
    {
        return getAttack(getType()) + getAttack(gemType);
    }

    public final static int getDefense(byte itemType)
    {
        if(itemType == -1)
            return 0;
        if(itemType < 40)
            return defenseBonusTable[itemType];
        switch(itemType)
        {
        case 58:
            return 10;

        case 59:
            return 20;

        case 60:
            return 50;
        }
        return 0;
    }

    public final int getTotalDefense()
    {
        return getDefense(getType()) + getDefense(gemType);
    }
    
    public final static int getCritChance(byte itemType)
    {
        if(itemType == -1)
            return 0;
        // Reads one slot ahead of the type. For example, type 3 reads slot 4, which holds 40, and
        // type 39 reads slot 40, which holds 45.
        if(itemType < 40)
            return speedBonusTable[itemType + 1];
        switch(itemType)
        {
        case 64:
            return 20;

        case 65:
            return 50;

        case 66:
            return 100;
        }
        return 0;
    }

    public final int getTotalCritChance()
    {
        return getCritChance(getType()) + getCritChance(gemType);
    }

    /**
     * Uses only the switch and no table, so -1 and every unlisted type give 0.
     */
    public final static int getSpeed(byte itemType)
    {
        switch(itemType)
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
        }
        return 0;
    }

    public final int getTotalSpeed()
    {
        // Same pattern as the other totals: for example, type 15 with no gem gives 80 + 0 = 80.
        return getSpeed(getType()) + getSpeed(gemType);
    }
}
