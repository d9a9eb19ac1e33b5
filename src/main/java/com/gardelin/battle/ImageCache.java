/*
 * Lazily loads PNG images from the application resources and holds them in two static tables: 43
 * interface images whose paths come from a fixed id switch, and 40 goods images whose paths are
 * built from their index. A slot is filled by the first getImage or getGoodsImage call that finds
 * it null. A failed load is printed and leaves the slot null, so the next call tries again. The
 * single instance from getInstance holds no state of its own, because both tables are static.
 */
package com.gardelin.battle;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static ImageCache instance = new ImageCache();
    /**
     * The index is the image id used by loadImage; clearImage resets a slot to null to force a
     * reload.
     */
    private static Image[] images = new Image[43];
    /**
     * Index i holds /goods/goods<i>.png.
     */
    private static Image[] goodsImages = new Image[40];

    private ImageCache() {
    }

    public static ImageCache getInstance() {
        return instance;
    }

    /**
     * Ids of 43 and above skip loading and then fail on the array access with
     * ArrayIndexOutOfBoundsException; a negative byte id fails the same way. A null result means
     * the load failed.
     */
    public final Image getImage(byte id) {
        if (id < 43 && images[id] == null) {
            loadImage(id);
        }

        return images[id];
    }

    /**
     * Each id from 0 to 42 maps to one resource path, and any other id leaves the table untouched.
     * Image.createImage throws when the resource is missing or cannot be decoded; the exception is
     * caught and printed, so callers only see a null slot.
     */
    public static void loadImage(byte id) {
        try {
            switch (id) {
                case 0:
                    images[id] = Image.createImage("/numl.png");
                    break;
                case 1:
                    images[id] = Image.createImage("/nums.png");
                    break;
                case 2:
                    images[id] = Image.createImage("/kx.png");
                    break;
                case 3:
                    images[id] = Image.createImage("/numm.png");
                    break;
                case 4:
                    images[id] = Image.createImage("/evasion.png");
                    break;
                case 5:
                    images[id] = Image.createImage("/talkFrame.png");
                    break;
                case 6:
                    images[id] = Image.createImage("/particle.png");
                    break;
                case 7:
                    images[id] = Image.createImage("/sun.png");
                    break;
                case 8:
                    images[id] = Image.createImage("/blood.png");
                    break;
                case 9:
                    images[id] = Image.createImage("/hp.png");
                    break;
                case 10:
                    images[id] = Image.createImage("/mp.png");
                    break;
                case 11:
                    images[id] = Image.createImage("/sp.png");
                    break;
                case 12:
                    images[id] = Image.createImage("/attackcount.png");
                    break;
                case 13:
                    images[id] = Image.createImage("/attackcountl.png");
                    break;
                case 14:
                    images[id] = Image.createImage("/attackcounts.png");
                    break;
                case 15:
                    images[id] = Image.createImage("/numll.png");
                    break;
                case 16:
                    images[id] = Image.createImage("/alert.png");
                    break;
                case 17:
                    images[id] = Image.createImage("/cloudBottom.png");
                    break;
                case 18:
                    images[id] = Image.createImage("/cloudTop.png");
                    break;
                case 19:
                    images[id] = Image.createImage("/nameFrame.png");
                    break;
                case 20:
                    images[id] = Image.createImage("/down.png");
                    break;
                case 21:
                    images[id] = Image.createImage("/armtou.png");
                    break;
                case 22:
                    images[id] = Image.createImage("/goodstou.png");
                    break;
                case 23:
                    images[id] = Image.createImage("/handy.png");
                    break;
                case 24:
                    images[id] = Image.createImage("/experience.png");
                    break;
                case 25:
                    images[id] = Image.createImage("/loading.png");
                    break;
                case 26:
                    images[id] = Image.createImage("/point.png");
                    break;
                case 27:
                    images[id] = Image.createImage("/yue.png");
                    break;
                case 28:
                    images[id] = Image.createImage("/headmomo.png");
                    break;
                case 29:
                    images[id] = Image.createImage("/headhero.png");
                    break;
                case 30:
                    images[id] = Image.createImage("/headboss.png");
                    break;
                case 31:
                    images[id] = Image.createImage("/shadow.png");
                    break;
                case 32:
                    images[id] = Image.createImage("/fontExp.png");
                    break;
                case 33:
                    images[id] = Image.createImage("/screenEffect.png");
                    break;
                case 34:
                    images[id] = Image.createImage("/taskAlert1.png");
                    break;
                case 35:
                    images[id] = Image.createImage("/taskAlert2.png");
                    break;
                case 36:
                    images[id] = Image.createImage("/taskAlert3.png");
                    break;
                case 37:
                    images[id] = Image.createImage("/lvnum.png");
                    break;
                case 38:
                    images[id] = Image.createImage("/valueup.png");
                    break;
                case 39:
                    images[id] = Image.createImage("/valuedown.png");
                    break;
                case 40:
                    images[id] = Image.createImage("/kj.png");
                    break;
                case 41:
                    images[id] = Image.createImage("/num_yellow.png");
                    break;
                case 42:
                    images[id] = Image.createImage("/num_green.png");
                    break;
                default:
            }
        } catch (Exception e) {
            System.out.println("ImageManager ----------> createImage  -----------> error");
            e.printStackTrace();
        }

    }

    /**
     * Drops the reference so that the next getImage loads the image again.
     */
    public static void clearImage(byte id) {
        images[id] = null;
    }

    /**
     * Builds the path from the index, so 7 gives /goods/goods7.png. Indexes of 40 or more skip
     * loading, and the return then throws ArrayIndexOutOfBoundsException. A failed load prints the
     * index with the stack trace and returns null.
     */
    public final Image getGoodsImage(int index) {
        if (index < 40 && goodsImages[index] == null) {
            int ID = index;

            try {
                goodsImages[ID] = Image.createImage("/goods/goods" + ID + ".png");
            } catch (Exception e) {
                System.out.println("创建物品图片错误:  " + ID);
                e.printStackTrace();
            }
        }

        return goodsImages[index];
    }
}
