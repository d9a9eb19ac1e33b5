/*
 * Item with a level that starts at 1; iconIndex stores a new level only when it lies between 0 and
 * 99.
 */
package unnamed;

public final class LeveledItem extends Item {
	public byte level;
	public LeveledItem(GameCanvas game,int type) {
		super(game,type);
		level = 1;
	}
	public final void iconIndex(int level) {
		if ((level < 0)||(level >= 100)) {
			return;
		}
		this.level = (byte)level;
	}
	public final boolean isSpecial() {
		return (getType() > 39 && getType() < 55);
	}
}
