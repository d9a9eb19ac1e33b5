/*
 * Loads each sprite's animation on first request from a pair of resource files, one .sprite and
 * one .png, whose name comes from a table indexed by sprite id. The animation is then kept until
 * released. The name table and the slot array both hold 14 entries, so valid ids run from 0 to 13.
 */
package unnamed;

public final class SpriteCache {
	private static String[] SPRITE_NAMES =
		{
		"hero0",
		"nvyao", "goutouren",
		"effect",
		"conser",
		"armer", "shizijun", "momo", "down",
		"switchMap", "screenGoods",
		"laoli", "xiaoru", "xiaotian"};

	private Animation[] sprites = new Animation[14];

	public final Animation getSprite(byte id) {
		if (sprites[id] == null) {
			byte slot = id;
			sprites[slot] = new Animation("/" + SPRITE_NAMES[slot] + ".sprite", "/" + SPRITE_NAMES[slot] + ".png");
			sprites[slot].setLooping(true);
		}
		return sprites[id];
	}

	public final void releaseSprite(byte id) {
		if (sprites[id] != null) {
			sprites[id].release();
			sprites[id] = null;
			System.gc();
		}
	}
	
	/**
	 * Releases every loaded slot, then clears Animation's shared cache.
	 */
	public final void releaseAll() {
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i] != null) {
				sprites[i].release();
				sprites[i] = null;
				System.gc();
			}
		}

		Animation.clearCache();
	}
}
