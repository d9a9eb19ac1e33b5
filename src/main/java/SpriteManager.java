/**
 * Caches one animated sprite per entry of spriteNames, indexed 0 to 14, each built from a .sprite
 * file and a .png of the same name at the resource root. getSprite loads an empty slot and repeats
 * until the slot is filled. releaseSprite and releaseAll call release on loaded sprites and empty
 * their slots, so a later getSprite loads them again.
 */
public final class SpriteManager {
    private static String[] spriteNames = new String[] { "hero0", "shijiu", "goutouren", "effect", "conser", "armer", "shizijun", "momo", "down", "switchMap", "screenGoods", "laoli", "xiaoru", "xiaotian", "long"};
    private AnimSprite[] sprites = new AnimSprite[15];
    
    public final AnimSprite getSprite(byte index) {
        do {
            if (this.sprites[index] == null) {
                loadSprite(index);
            }
        } while (this.sprites[index] == null);
        return this.sprites[index];
    }
    
    public final void loadSprite(byte index) {
    	this.sprites[index] = new AnimSprite("/" + SpriteManager.spriteNames[index] + ".sprite", "/" + SpriteManager.spriteNames[index] + ".png");
    	this.sprites[index].init(true);
    }
    
    public final void releaseSprite(byte index) {
        if (this.sprites[index] != null) {
           this.sprites[index].release();
           this.sprites[index] = null;
        }
    }
    
    public final void releaseAll() {
        for (int i = 0; i < 15; i++) {
            if (this.sprites[i] != null) {
            	this.sprites[i].release();
            	this.sprites[i] = null;
            }
        }
    }
}
