/*
 * Holds lazily loaded images in two static caches. The first holds 43 fixed images, picked by a
 * byte index through a switch of resource paths. The second holds up to 40 goods images, whose
 * path is built from the goods id. The single instance is created in a static initializer, and
 * because the arrays are static every caller shares the same cache. An image is loaded on its
 * first request and kept until releaseImage clears its slot. A failed load is printed and leaves
 * the slot null, so getImage or getGoodsImage then returns null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageManager {
	private static ImageManager instance;
	private static Image[] images;
	private static Image[] goodsImages;
	
	static {
		instance = new ImageManager();
	}

	private ImageManager(){
		// The sizes match the switch cases 0..42 in loadImage and the goods ids 0..39 that
		// getGoodsImage can cache.
		ImageManager.images = new Image[43];
		ImageManager.goodsImages = new Image[40];
	}
	
	/**
	 * 返回ImageManager的实例
	 * @return
	 */
	public static ImageManager getInstance()
	{
		return ImageManager.instance;
	}
	
	/**
	 * 返回指定图片编号的图片对象
	 * @param index 图片索引
	 * @return
	 */
	public final Image getImage(byte index) {
		// The length check only guards the load. An index outside 0..42 still throws
		// ArrayIndexOutOfBoundsException on array access.
		if(index<images.length &&  images[index]==null){
			loadImage(index);
		} 
		return images[index];
	}
	
	/**
	 * It is public and static, so it can be called ahead of time to preload an image. A successful
	 * load replaces whatever the slot held, and an index with no case leaves the slot unchanged.
	 */
	public static void loadImage(byte index){
		try {
			// Any exception from createImage, such as a missing resource, is only logged. The slot
			// stays null, so the next getImage tries the load again.
			switch(index){
			case 0:images[index] = Image.createImage("/numl.png");break;
			case 1:images[index] = Image.createImage("/nums.png");break;
			case 2:images[index] = Image.createImage("/kx.png");break;
			case 3:images[index] = Image.createImage("/numm.png");break;
			case 4:images[index] = Image.createImage("/evasion.png");break;
			case 5:images[index] = Image.createImage("/talkFrame.png");break;
			case 6:images[index] = Image.createImage("/particle.png");break;
			case 7:images[index] = Image.createImage("/sun.png");break;
			case 8:images[index] = Image.createImage("/blood.png");break;
			case 9:images[index] = Image.createImage("/hp.png");break;
			case 10:images[index] = Image.createImage("/mp.png");break;
			case 11:images[index] = Image.createImage("/sp.png");break;
			case 12:images[index] = Image.createImage("/attackcount.png");break;
			case 13:images[index] = Image.createImage("/attackcountl.png");break;
			case 14:images[index] = Image.createImage("/attackcounts.png");break;
			case 15:images[index] = Image.createImage("/numll.png");break;
			case 16:images[index] = Image.createImage("/alert.png");break;
			case 17:images[index] = Image.createImage("/cloudBottom.png");break;
			case 18:images[index] = Image.createImage("/cloudTop.png");break;
			case 19:images[index] = Image.createImage("/nameFrame.png");break;
			case 20:images[index] = Image.createImage("/down.png");break;
			case 21:images[index] = Image.createImage("/armtou.png");break;
			case 22:images[index] = Image.createImage("/goodstou.png");break;
			case 23:images[index] = Image.createImage("/handy.png");break;
			case 24:images[index] = Image.createImage("/experience.png");break;
			case 25:images[index] = Image.createImage("/loading.png");break;
			case 26:images[index] = Image.createImage("/point.png");break;
			case 27:images[index] = Image.createImage("/yue.png");break;
			case 28:images[index] = Image.createImage("/headmomo.png");break;
			case 29:images[index] = Image.createImage("/headhero.png");break;
			case 30:images[index] = Image.createImage("/headboss.png");break;
			case 31:images[index] = Image.createImage("/shadow.png");break;
			case 32:images[index] = Image.createImage("/fontExp.png");break;
			case 33:images[index] = Image.createImage("/screenEffect.png");break;
			case 34:images[index] = Image.createImage("/taskAlert1.png");break;
			case 35:images[index] = Image.createImage("/taskAlert2.png");break;
			case 36:images[index] = Image.createImage("/taskAlert3.png");break;
			case 37:images[index] = Image.createImage("/lvnum.png");break;
			case 38:images[index] = Image.createImage("/valueup.png");break;
			case 39:images[index] = Image.createImage("/valuedown.png");break;
			case 40:images[index] = Image.createImage("/kj.png");break;
			case 41:images[index] = Image.createImage("/num_yellow.png");break;
			case 42:images[index] = Image.createImage("/num_green.png");break;
			}
		} catch (Exception e) {System.out.println("ImageManager ----------> createImage  -----------> error");
			e.printStackTrace();
		}
	}
	
	/**
	 * 释放指定的编号的图片资源。
	 * @param index 图片索引
	 */
	public static void releaseImage(byte index)
	{
		// Only the reference is dropped. The next getImage for this index reloads the image from
		// its resource path.
		ImageManager.images[index] = null;
	}
	
	public final Image getGoodsImage(int goodsId){
		// Loads on the first request for an id below 40. A goods id of 40 or more skips the load
		// but still throws at the return line.
		if(goodsId<goodsImages.length && goodsImages[goodsId]==null){
			try {
				// The path is /goods/goods followed by the decimal id; for example, id 7 loads
				// /goods/goods7.png. A failed load is logged and tried again on the next request.
				goodsImages[goodsId] = Image.createImage("/goods/goods" + goodsId + ".png");
			} catch (Exception e) {
				System.out.println("创建物品图片错误:  "+goodsId);
				e.printStackTrace();
			}
		}
		return goodsImages[goodsId];
	}
}
