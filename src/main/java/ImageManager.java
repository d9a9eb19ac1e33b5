/*
 * Lazily loads and caches the game's UI images and item icons, holding them in two static arrays
 * so every caller of the shared instance sees one cache. getImage and getGoodsImage load a slot on
 * its first request and return the cached Image after that. releaseImage empties a UI slot, so the
 * next getImage loads it again. A load failure is printed and leaves the slot null, so the caller
 * gets null and the next request tries the load again.
 */
import javax.microedition.lcdui.Image;

public final class ImageManager {
    private static ImageManager instance = new ImageManager();
    /**
     * UI image cache indexed 0 to 25; the index also selects the resource file in loadImage.
     */
    private static Image[] uiImages = new Image[26];
    /**
     * Item icon cache indexed 0 to 39, filled only by getGoodsImage.
     */
    private static Image[] goodsImages = new Image[40];

    private ImageManager() {
    }

    public static ImageManager getInstance() {
        return instance;
    }

    /**
     * The index must be 0 to 25: a larger index skips the load and then fails on the array read,
     * and a negative one fails on the null test. Indices with no case in loadImage (4, 8 and 20)
     * stay null, so they return null and run the switch again on each call.
     */
    public final Image getImage(byte index) {
        if(index < 26 && ImageManager.uiImages[index] == null) {
            loadImage(index);
        }
        return ImageManager.uiImages[index];
    }
    
    /**
     * Maps a UI index to its fixed resource path and stores the created Image, replacing whatever
     * that slot held.
     */
    public static void loadImage(byte index) {
        try {
            switch (index) {
                case 0:
                    ImageManager.uiImages[index] = Image.createImage("/nums.png");
                    break;
                case 1:
                    ImageManager.uiImages[index] = Image.createImage("/kx.png");
                    break;
                case 2:
                    ImageManager.uiImages[index] = Image.createImage("/evasion.png");
                    break;
                case 3:
                    ImageManager.uiImages[index] = Image.createImage("/talkFrame.png");
                    break;
                case 5:
                    ImageManager.uiImages[index] = Image.createImage("/blood.png");
                    break;
                case 6:
                    ImageManager.uiImages[index] = Image.createImage("/hp.png");
                    break;
                case 7:
                    ImageManager.uiImages[index] = Image.createImage("/mp.png");
                    break;
                case 9:
                    ImageManager.uiImages[index] = Image.createImage("/z_TT_Option_28.png");
                    break;
                case 10:
                    ImageManager.uiImages[index] = Image.createImage("/down.png");
                    break;
                case 11:
                    ImageManager.uiImages[index] = Image.createImage("/handy.png");
                    break;
                case 12:
                    ImageManager.uiImages[index] = Image.createImage("/experience.png");
                    break;
                case 13:
                    ImageManager.uiImages[index] = Image.createImage("/loading.png");
                    break;
                case 14:
                    ImageManager.uiImages[index] = Image.createImage("/headhero.png");
                    break;
                case 15:
                    ImageManager.uiImages[index] = Image.createImage("/shadow.png");
                    break;
                case 16:
                    ImageManager.uiImages[index] = Image.createImage("/fontExp.png");
                    break;
                case 17:
                    ImageManager.uiImages[index] = Image.createImage("/taskAlert1.png");
                    break;
                case 18:
                    ImageManager.uiImages[index] = Image.createImage("/taskAlert2.png");
                    break;
                case 19:
                    ImageManager.uiImages[index] = Image.createImage("/taskAlert3.png");
                    break;
                case 21:
                    ImageManager.uiImages[index] = Image.createImage("/valueup.png");
                    break;
                case 22:
                    ImageManager.uiImages[index] = Image.createImage("/valuedown.png");
                    break;
                case 23:
                    ImageManager.uiImages[index] = Image.createImage("/kj.png");
                    break;
                case 24:
                    ImageManager.uiImages[index] = Image.createImage("/num_yellow.png");
                    break;
                case 25:
                    ImageManager.uiImages[index] = Image.createImage("/nameFrame.png");
            }
        }
        catch (Exception e) {
            // An exception here, such as a missing resource, leaves the slot unchanged, so an
            // empty slot stays null.
            System.out.println("ImageManager ----------> createImage  -----------> error");
            e.printStackTrace();
        }
    }
    
    /**
     * Only drops the reference; the next getImage for this index reads the file again.
     */
    public static void releaseImage(byte index) {
    	uiImages[index] = null;
    }
    
    /**
     * Builds the path from the index, so index 7 loads /goods/goods7.png. The rules of getImage
     * apply: the index must be 0 to 39, and a failed load returns null and is retried on the next
     * call.
     */
    public final Image getGoodsImage(int index) {
        if (index < 40 && ImageManager.goodsImages[index] == null) {
            int goodsIndex = index;
            try {
            	ImageManager.goodsImages[goodsIndex] = Image.createImage("/goods/goods" + goodsIndex + ".png");
            }
            catch (Exception e) {
                System.out.println("创建物品图片错误:  " +  goodsIndex);
                e.printStackTrace();
            }
        }
        return goodsImages[index];
    }
    
}
