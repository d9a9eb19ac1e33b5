/*
 * Describes one equipment item by its id plus an optional second item set into its socket, and
 * derives its combat stats from both. Each instance stat method adds the static lookup for the
 * item's own id to the same lookup for the socket id. An empty socket is -1, which every lookup
 * maps to 0. For hp, mp and crit, ids 0 to 39 are read from per-id arrays; the other lookups are
 * fixed switch tables. The tier is set once in the constructor from the id range.
 */
package com.gardelin.battle;

public final class Equipment extends ImageUtil{
	/**
	 * HP bonus read by hpOf with the id as the index, so entry order must match item ids 0 to 39.
	 */
	private static short[] bonusTableA = {
		0, 0, 0, 0, 0, 0, 30, 60, 80, 150, 0, 0, 15, 20, 40, 50, 0, 0, 0, 30,
		50, 60, 0, 0, 0, 40, 50, 80, 10, 30, 20, 0, 20, 35, 10, 20, 0, 40, 10, 45
	};

	private static short[] bonusTableB = {
		0, 0, 0, 0, 0, 0, 30, 30, 30, 100, 0, 0, 15, 20, 40, 50, 0, 0, 0, 30,
		50, 60, 0, 0, 0, 20, 40, 80, 10, 0, 10, 40, 20, 35, 20, 0, 0, 0, 10, 45
	};

	private static short[] bonusTableC = {
		0, 0, 0, 20, 40, 50, 0, 0, 30, 0, 0, 0, 0, 0, 0, 0, 50, 0, 0, 10, 
		0, 0, 60, 0, 0, 20, 0, 10, 80, 0, 10, 10, 20, 30, 35, 0, 10, 20, 0, 20, 
		45
	};
	/**
	 * Id of the item set into this one, or -1 when empty; each stat method looks it up with the
	 * same function as the item's own id.
	 */
	public byte socket;
	private byte tier;

	public Equipment(Game game, int id) {
		super(game, id);
		this.socket = -1;
		// Ids map to tiers by range: below 10 is tier 0, 10-15 tier 1, 16-21 tier 2, and so on up
		// to 39, so id 18 gives tier 2. Ids of 40 and above match no branch and keep the default
		// tier 0.
		if(getId() < 10) {
			this.tier = 0;
		} else if(this.getId() <= 15) {
			this.tier = 1;
		} else if(this.getId() <= 21) {
			this.tier = 2;
		} else if(this.getId() <= 27) {
			this.tier = 3;
		} else if(this.getId() <= 33) {
			this.tier = 4;
		} else if(this.getId() <= 39) {
			this.tier = 5;
		}
	}

	public final byte getTier() {
		return this.tier;
	}

	public final void setSocket(byte socket) {
		this.socket = socket;
	}

	/**
	 * Unknown ids, including the empty socket -1, fall to the default and add 0.
	 */
	public static int attackOf(byte itemId) {
		switch(itemId) {
	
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

	public final int attack() {
		// For example, id 3 with socket 67 gives 260 + 200 = 460, and with an empty socket just
		// 260.
		return attackOf(this.getId()) + attackOf(this.socket);
	}

	public static int defenseOf(byte itemId) {
		switch(itemId) {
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

	public final int defense() {
		return defenseOf(this.getId()) + defenseOf(this.socket);
	}

	public static int speedOf(byte itemId) {
		switch(itemId) {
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

	public final int speed() {
		return speedOf(this.getId()) + speedOf(this.socket);
	}

	private static byte resistOf(byte itemId) {
		switch(itemId) {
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

	public final byte resist() {
		// The sum is narrowed back to byte; id 5 socketed with 68 gives 8 + 10 = 18.
		return (byte)(resistOf(this.getId()) + resistOf(this.socket));
	}

	public static int hpOf(byte itemId) {
		// -1 must be handled before the array lookup below, since it is not a valid index.
		if(itemId == -1) {
			return 0;
		} else if(itemId < 40) {
			return bonusTableA[itemId];
		} else {
			// Ids 40 and above use a switch; only 58, 59 and 60 add HP.
			switch(itemId) {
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

	public final int hp() {
		return hpOf(this.getId()) + hpOf(this.socket);
	}

	/**
	 * Same structure as hpOf but over bonusTableB; ids 58 to 60 give the same values as for HP.
	 */
	public static int mpOf(byte itemId) {
		if(itemId == -1) {
			return 0;
		} else if(itemId < 40) {
			return bonusTableB[itemId];
		} else {
			switch(itemId) {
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

	public final int mp() {
		return mpOf(this.getId()) + mpOf(this.socket);
	}

	public static int critOf(byte itemId) {
		if(itemId == -1) {
			return 0;
		} else if(itemId < 40) {
			return bonusTableC[itemId];
		} else {
			// Above 39, only ids 64 to 66 add crit.
			switch(itemId) {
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

	public final int crit() {
		return critOf(this.getId()) + critOf(this.socket);
	}

	/**
	 * Only ids 10 to 27 carry weight; every other id, including -1, gives 0.
	 */
	public static int weightOf(byte itemId) {
		switch(itemId) {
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

	public final int weight() {
		return weightOf(this.getId()) + weightOf(this.socket);
	}
}
