/*
 * Lazy cache of Animation objects built from a "/name.sprite" data file and a "/name.png" image
 * found by index in two name tables. There are 30 character or effect entries and one entry for
 * each scene name. Getters load on first use and return the cached object after that. release
 * drops one character entry, and releaseAll drops both tables and then clears the Animation class
 * cache.
 */
package unnamed;

public final class SpriteBank {
    private Animation[] sprites;
    private Animation[] sceneSprites;

    /**
     * Index order is the API: callers pass these positions as byte indexes, so inserting a name
     * shifts every later sprite.
     */
    private static String[] spriteNames = new String[]{"hero0", "hero1",
            "shijiu", "goutouren", "magic", "effect", "conser", "armer",
            "langAttack1", "zhitianshi", "she", "shizijun", "gouxiong",
            "damodaoshi", "niutouren", "rongyanguai", "momo", "down",
            "switchMap", "screenGoods", "laoli", "xiaoru", "xiaotian", "long",
            "yanshijuren", "yingshennvyao", "shici", "shenjian", "", ""};

    private static String[] sceneSpriteNames = new String[]{"skyCity", "city",
            "jiaotang", "armShop", "goodsShop", "screenBuild"};

    public SpriteBank() {
        sprites = new Animation[30];
        sceneSprites = new Animation[sceneSpriteNames.length];
    }

    /**
     * A freshly built Animation is never null, so the loop body runs at most once. Example: index
     * 0 loads "/hero0.sprite" with "/hero0.png".
     */
    public final Animation getAnimation(byte index) {
        while (sprites[index] == null) {
            loadSprite(index);
        }
        return sprites[index];
    }

    public final void loadSprite(byte index) {
        sprites[index] = new Animation(new StringBuffer().append("/").append(
                spriteNames[index]).append(".sprite").toString(),
                new StringBuffer().append("/").append(spriteNames[index])
                        .append(".png").toString());
        sprites[index].setEnabled(true);
    }

    /**
     * The slot is cleared after release, so the next getAnimation call loads the sprite again from
     * its files.
     */
    public final void release(byte index) {
        if (sprites[index] != null) {
            sprites[index].release();
            sprites[index] = null;
        }
    }

    /**
     * Same lazy scheme as getAnimation, with the loading done inline; the index must be below the
     * number of scene names.
     */
    public final Animation getSceneSprite(byte index) {
        while (sceneSprites[index] == null) {
            byte i = index;
            sceneSprites[i] = new Animation(
                    new StringBuffer().append("/").append(sceneSpriteNames[i])
                            .append(".sprite").toString(),
                    new StringBuffer().append("/").append(sceneSpriteNames[i])
                            .append(".png").toString());
            sceneSprites[i].setEnabled(true);
        }
        return sceneSprites[index];
    }

    public final void releaseAll() {
        for (int i = 0; i < 30; i++) {
            if (sprites[i] != null) {
                sprites[i].release();
                sprites[i] = null;
            }
        }
        if (sceneSprites != null) {
            for (int i = 0; i < sceneSprites.length; i++) {
                if (sceneSprites[i] != null) {
                    sceneSprites[i].release();
                    sceneSprites[i] = null;
                }
            }
        }
        // Runs after every entry has been released, so no cached animation remains that could
        // still point into the cleared cache.
        Animation.clearCache();
    }
}
