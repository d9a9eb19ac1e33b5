/*
 * Manages short-lived battle markers attached to a unit, and offers static drawing helpers for
 * digit strips, outlined text, screen dimming and image arrays. The constructor places an effect
 * near its owner according to its kind and records the creation time. Each later draw call either
 * removes the effect from the owner's effect list once more than 1000 ms have passed, or draws it
 * through the shared image cache and moves it. Number drawing goes through digitIndex to pick a
 * cell of a ten-cell strip and drawClipped to cut that cell out, which leaves the clip reset to
 * the full 320x240 screen.
 */
package com.gardelin.battle;

import com.gardelin.config.Constants;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Effect {
	/**
	 * Creation time in milliseconds; draw compares the current time with it both for expiry and
	 * for the timed image switches of kinds 2 and 6.
	 */
	private long startTime;
	private BattleUnit owner;
	private byte kind;
	private short fallCount;
	private short posX;
	private short posY;
	/**
	 * Holds the id passed to the constructor; the number-drawing kinds render this value as
	 * digits.
	 */
	private int imageId;

	/**
	 * Kinds 1, 2, 3 and 6 start 20 px above the owner; kind 4 starts 20 px off the owner in its
	 * facing direction (0 up, 1 down, 2 left, 3 right); any other kind keeps the default position
	 * of 0,0.
	 */
	public Effect(BattleUnit battleUnit, int id, byte kind) {
		this.owner = battleUnit;
		this.imageId = id;
		this.kind = kind;
		switch (this.kind) {
		case 1:
		case 2:
		case 3:
		case 6:
			this.posX = (short) owner.getX();
			this.posY = (short) (owner.getY() - 20);
			break;
		case 4:
			switch (owner.getDirection()) {
			case 0:
				this.posX = (short) owner.getX();
				this.posY = (short) (owner.getY() - 20);
				break;
			case 1:
				this.posX = (short) owner.getX();
				this.posY = (short) (owner.getY() + 20);
				break;
			case 2:
				this.posX = (short) (owner.getX() - 20);
				this.posY = (short) owner.getY();
				break;
			case 3:
				this.posX = (short) (owner.getX() + 20);
				this.posY = (short) owner.getY();
				break;
			}
			break;
		}
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * Must be called once per frame, because the movement is counted in pixels per call rather
	 * than per unit of time.
	 */
	public final void draw(Game game, Graphics graphics) {
		if (System.currentTimeMillis() - startTime > 1000) {// 最晚1秒消失
			if (owner.getEffects().contains(this)) {
				owner.getEffects().removeElement(this);
				owner = null;
			}
			return;
		}

		byte imageFileId = 1;
		switch (kind) {
		// Kind 5 is re-anchored to the owner on every call, so it follows a moving unit and rises
		// one pixel per frame from 40 px above its head, because fallCount grows by one each call.
		case 5:
			posX = (short) owner.getX();
			posY = (short) (owner.getY() - 40 - 1 * fallCount);
			fallCount++;
			break;
		}
		switch (kind) {
		case 1:
			drawByKind(game, graphics, imageFileId);
			break;
		case 2:
			// For the first 200 ms kind 2 draws from image file 3, and from image file 1 after
			// that.
			if (System.currentTimeMillis() - startTime < 200) {
				drawByKind(game, graphics, (byte) (imageFileId + 2));
			} else {
				drawByKind(game, graphics, imageFileId);
			}
			break;
		case 5:
			graphics.drawImage(ImageCache.getInstance().getImage((byte) 4),
					posX - game.scene.getCameraX(), posY - game.scene.getCameraY(),
					Graphics.HCENTER | Graphics.TOP);
			break;
		case 6:
			// Kind 6 switches from image 0 to image 1 after 333 ms, which gives a short flash at
			// the start.
			if (System.currentTimeMillis() - startTime < 333) {
				drawNumber(graphics, ImageCache.getInstance()
						.getImage((byte) 0), imageId, posX
						- game.scene.getCameraX(), posY
						- game.scene.getCameraY());
			} else {
				drawNumber(graphics, ImageCache.getInstance()
						.getImage((byte) 1), imageId, posX
						- game.scene.getCameraX(), posY
						- game.scene.getCameraY());
			}
			break;
		}
		// Every kind except 5 drifts upward one pixel per call; kind 5 sets its own position
		// above.
		switch (kind) {
		case 5:
			break;
		default:
			posY--;
			break;
		}
	}

	/**
	 * Converts the world position to screen space by subtracting the scene camera offset.
	 */
	private void drawByKind(Game game, Graphics graphics, byte imageFileId) {
		drawNumber(graphics, ImageCache.getInstance().getImage(imageFileId),
				imageId, posX - game.scene.getCameraX(), posY
						- game.scene.getCameraY());
	}

	public Effect() {
	}

/**
 * 每一幅图画大小必须相同，横向排列，第n个数字就是第n幅图
 * @param graphics
 * @param image
 * @param num
 * @param x
 * @param y
 */
	public static void drawNumber(Graphics graphics, Image image, int num,
			int x, int y) {

		// Example: num 123 on a 100 px wide strip gives w = 10; x = 50 is shifted to 40, and the
		// digits go to 40, 50 and 60 using source offsets 10, 20 and 30.
		String s = String.valueOf(num);
		int length = s.length();
		int w = image.getWidth() / 10;
		int h = image.getHeight();
		// Numbers with more than one digit start one cell to the left, so a two-digit value is
		// roughly centred on x.
		if (length > 1) {
			x -= w;
		}
		for (int i = 0; i < length; i++) {
			int index = digitIndex(s.charAt(i));
			// A minus sign has no cell, so it is skipped, but it still takes up a slot in the
			// spacing.
			if (index != -1) {
				drawClipped(x + i * w, y, w, h, index * w, 0, image, graphics);
			}
		}
	}
	
	/**
	 * 每一幅图画大小必须相同，竖向排列，第n个数字就是第n幅图
	 * @param graphics
	 * @param image
	 * @param num
	 * @param x
	 * @param y
	 */
		public static void drawNumberVertical(Graphics graphics, Image image, int num,
				int x, int y) {

			String s = String.valueOf(num);
			int length = s.length();
			// Works like drawNumber, but cells are stacked vertically, so each digit's source
			// offset is index * h on the y axis.
			int w = image.getWidth(); 
			int h = image.getHeight()/10;
			if (length > 1) {
				x -= w;
			}
			for (int i = 0; i < length; i++) {
				int index = digitIndex(s.charAt(i));
				if (index != -1) {
					drawClipped(x + i * w, y, w, h, 0, index * h, image, graphics);
				}
			}
	}

	/**
	 * Limits drawing to the destination rectangle and draws the whole image shifted back by
	 * (clipX, clipY), so only that source region lands at (x, y). Nothing is drawn when the image
	 * is null.
	 */
	public static void drawClipped(int x, int y, int w, int h, int clipX,
			int clipY, Image image, Graphics graphics) {
		if (image != null) {
			graphics.setClip(x, y, w, h);
			graphics.drawImage(image, x - clipX, y - clipY, Graphics.LEFT
					| Graphics.TOP);
			// Afterwards the clip is always the full 320x240 screen, not whatever clip the caller
			// had before.
			graphics.setClip(0, 0, 320, 240);
		}
	}

	/**
	 * 绘制带描边的字符串
	 * 
	 * @param graphics
	 * @param font
	 * @param s
	 * @param x
	 * @param y
	 * @param textColor
	 *            //字体颜色
	 * @param outlineColor
	 *            //描边颜色
	 * @param anchor
	 */
	public static void drawOutlinedString(Graphics graphics, Font font,
			String s, int x, int y, int textColor, int outlineColor, int anchor) {
		// Eight copies offset by one pixel in every direction, drawn in the outline colour, form a
		// border; the text colour is drawn last so that it sits on top.
		graphics.setFont(font);
		graphics.setColor(outlineColor);
		graphics.drawString(s, x - 1, y - 1, anchor);
		graphics.drawString(s, x + 1, y + 1, anchor);
		graphics.drawString(s, x - 1, y + 1, anchor);
		graphics.drawString(s, x + 1, y - 1, anchor);
		graphics.drawString(s, x - 1, y, anchor);
		graphics.drawString(s, x + 1, y, anchor);
		graphics.drawString(s, x, y + 1, anchor);
		graphics.drawString(s, x, y - 1, anchor);
		graphics.setColor(textColor);
		graphics.drawString(s, x, y, anchor);
	}

	
	/**
	 *对第一个为0开始的有序排列的图片从左到右绘制数字
	 * 
	 * @param images
	 * @param score
	 * @return
	 */
	public static int drawScore(Graphics graphics, Image[] images,
			int imageFileId, int x, int y, int score) {
		// The image is treated as a vertical strip of 8x11 digit cells; digits are drawn from the
		// least significant one leftward, peeling them off with % 10 and / 10.
		String s = String.valueOf(score);
		int digit = s.length();
		int temp = score;
		// xx is the left edge of the rightmost digit. Example: score 305 gives three digits and xx
		// = x + 16; 5 is drawn at x + 16 with the image shifted up 55, then 0 at x + 8 and 3 at x,
		// and the call returns x + 24.
		int xx = x + ((digit - 1) << 3);
		for (int i = 0; i < digit; i++) {
			graphics.setClip(xx - (i << 3), y, 8, 11);
			graphics.drawImage(images[imageFileId], xx - (i << 3), y - (temp % 10) * 11,
					Graphics.LEFT | Graphics.TOP);
			temp /= 10;
		}
		graphics.setClip(0, 0, 320, 240);
		return xx + 8;
	}


	// 用指定透明度的黑色覆盖整个屏幕
	public static void fillScreen(Graphics graphics, int left, int top,
			int g_width, int g_height, int color, int alpha) {
		// 76800 is 320 * 240, one ARGB value per screen pixel.
		int[] array = new int[76800];
		// Only the alpha byte is set, so each pixel is black at the given opacity.
		alpha <<= 24;
		for (int i = 0; i < array.length; i++) {
			array[i] = alpha;
		}
		// processAlpha is true, so the buffer is blended over the screen from its top-left corner.
		graphics.drawRGB(array, 0, 0, 0, 0, 320, 240, true);
	}

	/**
	 * 
	 * @param graphics
	 * @param strings
	 *            // 要画的字符串
	 * @param color
	 *            // 画笔的颜色
	 * @param x
	 * @param y
	 * @param ofs
	 *            // 行距
	 */
	public static void drawLines(Graphics graphics, String[] strings,
			int color, int x, int y, int ofs) {
		int len = strings.length;
		for (int i = 0; i < len; i++) {
			graphics.setColor(color);
			graphics.setFont(Constants.font);
			// In MIDP an anchor of 0 is treated as TOP | LEFT; line i is drawn ofs * i pixels
			// below y.
			graphics.drawString(strings[i], x, y + ofs * i, 0);
		}
	}

	/**
	 * 
	 * @param graphics
	 * @param strings
	 * @param graphics_w
	 * @param textColor
	 *            //字体颜色
	 * @param x
	 * @param y
	 * @param ofs
	 */
	public static void drawOutlinedLines(Graphics graphics, String[] strings,
			int graphics_w, int textColor, int x, int y, int ofs) {
		int len = strings.length;
		for (int i = 0; i < len; i++) {
			// The outline colour is fixed to white, and it is set again for each line because the
			// text colour replaces it at the end of the previous line.
			graphics.setColor(0xffffff);
			graphics.setFont(Constants.font);
			graphics.drawString(strings[i], x + 1, y + ofs * i + 1, 0);
			graphics.drawString(strings[i], x - 1, y + ofs * i - 1, 0);
			graphics.drawString(strings[i], x + 1, y + ofs * i - 1, 0);
			graphics.drawString(strings[i], x - 1, y + ofs * i + 1, 0);
			graphics.drawString(strings[i], x + 1, y + ofs * i, 0);
			graphics.drawString(strings[i], x - 1, y + ofs * i, 0);
			graphics.drawString(strings[i], x, y + ofs * i + 1, 0);
			graphics.drawString(strings[i], x, y + ofs * i - 1, 0);
			graphics.setColor(textColor);
			graphics.drawString(strings[i], x, y + ofs * i, 0);
		}
	}

	/**
	 * 
	 * @param images
	 *            // 图片保存的地方
	 * @param num
	 *            //图片个数
	 * @param ext
	 *            //文件名前缀
	 */
	public static void loadImages(Image[] images, int num, String ext) {
		for (int i = 0; i < num; i++) {
			try {
				// Slot i loads "/" + ext + i + ".png"; a load failure only prints the stack trace
				// and leaves that slot unchanged, and the loop carries on with the next index.
				images[i] = Image.createImage("/" + ext + (i) + ".png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 回收图片
	 * 
	 * @param images
	 * @param num
	 */
	public static void releaseImages(Image[] images, int num) {
		for (int i = 0; i < num; ++i) {
			images[i] = null;
		}

		// Dropping the references first lets this collection request reclaim the images, unless
		// other references to them still exist.
		System.gc();
	}
	
	/**
	 * 获取数字字符的索引
	 * 
	 * @param ch
	 * @return
	 */
	public static int digitIndex(char ch) {
		// Linear search over the ten digit characters: it returns 0 to 9 for '0' to '9' and -1 for
		// anything else, which callers use to skip a cell.
		int length = "0123456789".length();
		for (int i = 0; i < length; i++) {
			char c = "0123456789".charAt(i);
			if (c == ch)
				return i;
		}
		return -1;
	}

	/**
	 * 绘制OBJECT
	 * 
	 * @param graphics
	 * @param images
	 * @param imageFileId
	 * @param x
	 * @param y
	 */
	public static void drawImageAt(Graphics graphics, Image[] images, int imageFileId, int x,
			int y) {
		if (images[imageFileId] != null) {
			// An anchor of 0 places the image's top-left corner at (x, y); an empty slot draws
			// nothing.
			graphics.drawImage(images[imageFileId], x, y, 0);
		}
	}

	/**
	 * 裁减
	 * 
	 * @param g
	 * @param imageFileId
	 * @param x
	 *            // 未使用，裁减总是从图片左上角开始
	 * @param y
	 *            // 未使用
	 * @param w
	 *            // 裁减的宽度
	 * @param h
	 *            // 裁减的高度
	 * @param transform
	 * @param x2
	 *            // 目的地的X轴坐标
	 * @param y2
	 *            // 目的地的Y轴坐标
	 */
	public static void drawRegion(Graphics g, Image[] images, int imageFileId, int x, int y,
			int w, int h, int transform, int x2, int y2) {
		g.drawRegion(images[imageFileId], 0, 0, (w), (h), transform, x2, y2,
				0);
	}

	/**
	 * 返回图象的宽度
	 * 
	 * @param images
	 * @param imageFileId
	 * @return
	 */
	public static int imageWidth(Image[] images, int imageFileId) {
		int result;
		// An empty slot reports 0 instead of throwing, so layout code can query images that have
		// not been loaded yet.
		if (images[imageFileId] != null) {
			result = images[imageFileId].getWidth();
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * 返回图象的高度
	 * 
	 * @param images
	 * @param imageFileId
	 * @return
	 */
	public static int imageHeight(Image[] images, int imageFileId) {
		int result;
		if (images[imageFileId] != null) {
			result = images[imageFileId].getHeight();
		} else {
			result = 0;
		}
		return result;
	}

}
