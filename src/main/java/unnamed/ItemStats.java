/*
 * Gives per-type stat values for items and sums them for an item plus an optional second item.
 * Each stat has a static lookup, table-backed for hp, defense and speed and switch-based for the
 * rest, that returns 0 for ids it does not list. Each total method adds the lookup of getType() to
 * the lookup of secondItem. The constructor also derives a tier from the type, which getSlot
 * returns.
 */
package unnamed;

public final class ItemStats extends Item
{
  private static short[] hpTable;

  private static short[] defenseTable;

  private static short[] speedTable;

  /**
   * Id of the paired item; -1 means none, and every lookup maps -1 to 0: the table lookups check
   * it explicitly, and the switch lookups simply have no case for it.
   */
  public byte secondItem = -1;

  /** The tier of an item, derived from its type. **/
  private byte tier;

  /**
   * Tables are indexed by item type, and any slot not assigned here stays 0. hpTable and
   * defenseTable hold ids 0..39, while speedTable has 41 slots because speedOf reads one slot
   * ahead.
   */
  static
  {
    hpTable = new short[40];
    hpTable[6] = 30;
    hpTable[7] = 60;
    hpTable[8] = 80;
    hpTable[9] = 150;

    hpTable[12] = 15;
    hpTable[13] = 20;
    hpTable[14] = 40;
    hpTable[15] = 50;

    hpTable[19] = 30;
    hpTable[20] = 50;
    hpTable[21] = 60;

    hpTable[25] = 40;
    hpTable[26] = 50;

    hpTable[27] = 80;

    hpTable[28] = 10;
    hpTable[29] = 30;

    hpTable[30] = 20;

    hpTable[32] = 20;
    hpTable[33] = 35;

    hpTable[34] = 10;
    hpTable[35] = 20;

    hpTable[37] = 40;

    hpTable[38] = 10;
    hpTable[39] = 45;

    defenseTable = new short[40];
    defenseTable[6] = 30;
    defenseTable[7] = 30;
    defenseTable[8] = 30;
    defenseTable[9] = 100;

    defenseTable[12] = 15;
    defenseTable[13] = 20;
    defenseTable[14] = 40;
    defenseTable[15] = 50;

    defenseTable[19] = 30;
    defenseTable[20] = 50;
    defenseTable[21] = 60;

    defenseTable[25] = 20;
    defenseTable[26] = 40;

    defenseTable[27] = 80;

    defenseTable[28] = 10;
    defenseTable[30] = 10;

    defenseTable[31] = 40;
    defenseTable[32] = 20;
    defenseTable[33] = 35;

    defenseTable[34] = 20;

    defenseTable[38] = 10;
    defenseTable[39] = 45;

    speedTable = new short[41];
    speedTable[3] = 20;
    speedTable[4] = 40;
    speedTable[5] = 50;

    speedTable[8] = 30;

    speedTable[16] = 50;

    speedTable[19] = 10;

    speedTable[22] = 60;

    speedTable[25] = 20;

    speedTable[27] = 10;

    speedTable[28] = 80;

    speedTable[30] = 10;
    speedTable[31] = 10;
    speedTable[32] = 20;
    speedTable[33] = 30;

    speedTable[34] = 35;

    speedTable[36] = 10;
    speedTable[37] = 20;

    speedTable[39] = 20;
    speedTable[40] = 45;

  }

  public ItemStats(GameCanvas game, int itemType)
  {
    super(game, itemType);
    // Tier bands: below 10 gives 0, 10–15 gives 1, 16–21 gives 2, 22–27 gives 3, 28–33 gives 4 and
    // 34–39 gives 5; a type of 40 or more matches no band and keeps the default 0. Example: type
    // 18 gives tier 2.
    if (this.getType() < 10)
    {
      tier = 0;
    }
    else if (this.getType() <= 15)
    {
      tier = 1;
    }
    else if (this.getType() <= 21)
    {
      tier = 2;
    }
    else if (this.getType() <= 27)
    {
      tier = 3;
    }
    else if (this.getType() <= 33)
    {
      tier = 4;
    }
    else if (this.getType() <= 39)
    {
      tier = 5;
    }
  }

  public final byte getSlot()
  {
    return tier;
  }

  public final void setSecondItem(byte secondId)
  {
    secondItem = secondId;
  }

  /**
   * Only ids 0–9 and 67 have a price; any other id, including -1, yields 0.
   */
  public static int priceOf(byte id)
  {
    switch (id)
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
    }
    return 0;
  }

  public final int totalPrice()
  {
    // Example: type 3 (260) paired with item 6 (50) gives 310, and with no second item (-1) gives
    // 260.
    return priceOf(getType()) + priceOf(secondItem);
  }

  /**
   * Unlisted ids, including -1, weigh 0.
   */
  public static int weightOf(byte id)
  {
    switch (id)
    {
      case 1:
        return 20;

      case 2:
        return 40;

      case 3:
        return 20;

      case 4:
        return 20;

      case 5:
        return 100;

      case 11:
        return 10;

      case 13:
        return 50;

      case 17:
        return 10;

      case 18:
        return 10;

      case 21:
        return 60;

      case 23:
        return 15;

      case 26:
        return 20;

      case 27:
        return 80;

      case 28:
        return 40;

      case 30:
        return 10;

      case 32:
        return 30;

      case 33:
        return 35;

      case 36:
        return 30;

      case 38:
        return 40;

      case 39:
        return 45;

      case 55:
        return 20;

      case 56:
        return 50;

      case 57:
        return 100;
    }

    return 0;
  }

  public final int totalWeight()
  {
    return weightOf(getType()) + weightOf(secondItem);
  }

  /**
   * Ids that share a value are grouped under one return; any unlisted id returns 0.
   */
  public static int powerOf(byte id)
  {
    switch (id)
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

      case 19:
      case 26:
        return 30;

      case 14:
      case 37:
      case 38:
        return 40;

      case 5:
      case 15:
      case 62:
        return 50;

      case 21:
        return 60;

      case 63:
        return 100;

      case 12:
      case 23:
        return 15;

      case 27:
        return 80;

      case 33:
        return 35;

      case 39:
        return 40;

    }

    return 0;
  }

  public final int totalPower()
  {
    return powerOf(getType()) + powerOf(secondItem);
  }

  /**
   * Only totalBonus calls this. Its largest pair sum is 10 + 10 = 20, so the byte cast in
   * totalBonus cannot overflow.
   */
  private static byte bonusOf(byte id)
  {
    switch (id)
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

  public final byte totalBonus()
  {
    return (byte) (bonusOf(getType()) + bonusOf(secondItem));
  }

  /**
   * Ids below 40 come from hpTable and ids 58–60 from the switch; -1 and other ids of 40 or more
   * return 0. Example: hpOf(9) reads hpTable[9] = 150.
   */
  public static int hpOf(byte id)
  {
    if (id != -1)
    {
      if (id < 40)
      {
        return hpTable[id];
      }
      else
      {
        switch (id)
        {
          case 58:
            return 10;

          case 59:
            return 20;

          case 60:
            return 50;

        }
      }

    }

    return 0;
  }

  public final int totalHp()
  {
    return hpOf(getType()) + hpOf(secondItem);
  }

  /**
   * Same scheme as hpOf but backed by defenseTable; ids 58–60 give the same 10, 20 and 50 as for
   * hp.
   */
  public static int defenseOf(byte id)
  {
    if (id != -1)
    {
      if (id < 40)
      {
        return defenseTable[id];
      }
      else
      {
        switch (id)
        {
          case 58:
            return 10;

          case 59:
            return 20;

          case 60:
            return 50;
        }
      }

    }

    return 0;
  }

  public final int totalDefense()
  {
    return defenseOf(getType()) + defenseOf(secondItem);
  }

  /**
   * Unlike the other table lookups, this one reads speedTable at id + 1, so id 2 reads slot 3 = 20
   * and id 39 reads slot 40 = 45; ids 64–66 come from the switch.
   */
  public static int speedOf(byte id)
  {
    if (id != -1)
    {
      if (id < 40)
      {
        return speedTable[id + 1];
      }
      else
      {
        switch (id)
        {
          case 64:
            return 20;

          case 65:
            return 50;

          case 66:
            return 100;
        }
      }

    }

    return 0;
  }

  public final int totalSpeed()
  {
    return speedOf(getType()) + speedOf(secondItem);
  }

  /**
   * Every id from 10 to 27 has a crit value, and all other ids return 0.
   */
  public static int critOf(byte id)
  {
    switch (id)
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

  public final int totalCrit()
  {
    return critOf(getType()) + critOf(secondItem);
  }
}
