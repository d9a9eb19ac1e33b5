/*
 * Shows a short-lived floating indicator attached to a Unit, and provides static drawing helpers
 * for clipped image strips, outlined text, digit images and image arrays. Each effect is drawn
 * once per frame through draw, which picks a number or an image by kind, drifts it upward and,
 * after one second, takes the effect out of its owner's effect list. Number drawing goes through
 * drawNumber, indexOfDigit and drawClipped, which cut one digit cell from a strip of ten. The
 * helpers reset the clip to a 240 by 320 screen.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteEffect {

	/**
	 * Effect kind: 1, 2 and 6 draw baseX as digits, 5 draws image 4 rising above the owner, and 3
	 * and 4 are only positioned.
	 */
	private byte kind;
	private Unit owner;
	/**
	 * Value drawn as digits by kinds 1, 2 and 6; it holds the constructor's amount, not a
	 * coordinate.
	 */
	private int baseX = 0;
	private short screenX;
	private short screenY;
	/**
	 * Draws made so far by a kind 5 effect; each one lifts that effect one pixel.
	 */
	private short slideTicks = 0;
	/**
	 * Creation time in milliseconds, which sets the one-second lifetime and the image switch
	 * points in draw.
	 */
	private long createdAt;

	public SpriteEffect(Unit unit, int amount, byte type) {
		owner = unit;
		baseX = amount;
		kind = type;
		// Kinds 1, 2, 3 and 6 start 20 px above the owner. Kind 4 starts 20 px ahead of the
		// owner's facing, e.g. facing 3 at x 50 gives x 70. Kind 5 is placed in draw.
		switch (kind) {
			case 1:
				screenX = (short) owner.getPosition().getX();
				screenY = (short) (owner.getPosition().getY() - 20);
				break;
			case 2:
				screenX = (short) owner.getPosition().getX();
				screenY = (short) (owner.getPosition().getY() - 20);
				break;
			case 3:
				screenX = (short) owner.getPosition().getX();
				screenY = (short) (owner.getPosition().getY() - 20);
				break;
			case 6:
				screenX = (short) owner.getPosition().getX();
				screenY = (short) (owner.getPosition().getY() - 20);
				break;
			case 4:
				switch (owner.getDirection()) {
					case 0:
						screenX = (short) owner.getPosition().getX();
						screenY = (short) (owner.getPosition().getY() - 20);
						break;
					case 1:
						screenX = (short) owner.getPosition().getX();
						screenY = (short) (owner.getPosition().getY() + 20);
						break;
					case 2:
						screenX = (short) (owner.getPosition().getX() - 20);
						screenY = (short) owner.getPosition().getY();
						break;
					case 3:
						screenX = (short) (owner.getPosition().getX() + 20);
						screenY = (short) owner.getPosition().getY();
						break;
				}
			case 5:
				break;
		}
		createdAt = System.currentTimeMillis();
	}

	public final void draw(GameCanvas canvas, Graphics graphics) {
		// After 1000 ms the effect removes itself from the owner's effect list, drops the owner
		// reference and draws nothing.
		if (System.currentTimeMillis() - createdAt > 1000) {
			if (owner.getEffects().contains(this)) {
				owner.getEffects().removeElement(this);
				owner = null;
			}
			return;
		} 
		
		switch (kind) {
			case 5:
				screenX = (short) owner.getPosition().getX();
				// Kind 5 follows the owner and rises one pixel per draw from 40 px above it, e.g.
				// with slideTicks 9 it sits 49 px above.
				screenY = (short)(owner.getPosition().getY() - 40 - 1 * slideTicks);
				slideTicks++;
				break;
		}
		switch (kind) {
			case 1:
				drawFrame(canvas, graphics, (byte) 1);
				break;
			case 2:
				// Kind 2 uses digit image 3 for its first 200 ms, then image 1.
				if (System.currentTimeMillis() - createdAt < 200) {
					drawFrame(canvas, graphics, (byte) 3);
				} else {
					drawFrame(canvas, graphics, (byte) 1);
				}
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				graphics.drawImage(
						ImageManager.getInstance().getImage((byte) 4),
						screenX - canvas.scene.getCameraX(), 
						screenY - canvas.scene.getCameraY(), 
						Graphics.TOP | Graphics.HCENTER
					);
				break;
			case 6:
				// Kind 6 switches from image 0 to image 1 after 333 ms.
				if (System.currentTimeMillis() - createdAt < 333) {
					drawNumber(
							graphics,
							ImageManager.getInstance().getImage((byte) 0), 
							baseX,
							screenX - canvas.scene.getCameraX(),
							screenY - canvas.scene.getCameraY());
				} else {
					drawNumber(
							graphics,
							ImageManager.getInstance().getImage((byte) 1), 
							baseX,
							screenX - canvas.scene.getCameraX(),
							screenY - canvas.scene.getCameraY());
				}
				break;
		}
		// Every kind except 5 drifts up one pixel per draw; kind 5 rises through slideTicks
		// instead.
		switch (kind) {
			case 5:
				break;
			default:
				screenY--;
				break;
		}
	}
	
	/**
	 * Draws baseX from image imageIx at the effect's position relative to the scene camera.
	 */
	private void drawFrame(GameCanvas canvas, Graphics graphics, byte imageIx) {
		drawNumber(
				graphics,
				ImageManager.getInstance().getImage(imageIx), 
				baseX,
				screenX - canvas.scene.getCameraX(),
				screenY - canvas.scene.getCameraY()
			);
	}

	public SpriteEffect() {
		
	}
	
	/* 클립 영역 안에 이미지 일부 그리기 */
	public static void drawClipped(int x, int y, int w, int h, int offsetX, int offsetY, Image image, Graphics g) {
		if (image != null) {
			// The clip limits drawing to one w by h cell, and shifting the image by the offsets
			// brings the wanted part under that cell; anchor 20 is TOP|LEFT. The clip is then
			// reset to 240 by 320.
			g.setClip(x, y, w, h);
			g.drawImage(image, x - offsetX, y - offsetY, 20);
			g.setClip(0, 0, 240, 320);
		}
	}
	
	/* 테두리+본문 문자열 출력 */
	public static void drawOutlinedText(Graphics g, Font font, String text, int x, int y, int textColor, int outlineColor, int anchor) {
		// Eight copies, each one pixel off in a different direction in outlineColor, form a
		// one-pixel border; the text is then drawn on top in textColor.
		g.setFont(font);

		g.setColor(outlineColor);
		g.drawString(text, x - 1, y - 1, anchor);
		g.drawString(text, x + 1, y + 1, anchor);
		g.drawString(text, x - 1, y + 1, anchor);
		g.drawString(text, x + 1, y - 1, anchor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.drawString(text, x, y - 1, anchor);

		g.setColor(textColor);
		g.drawString(text, x, y, anchor);
	}
	
	/* 숫자 문자의 인덱스 찾기 */
	public static int indexOfDigit(char c) {
		// Returns 0–9 for a decimal digit and -1 for anything else, such as the minus sign of a
		// negative number.
		String digits = "0123456789";
		int index = -1;
		
		for (int i = 0; i < digits.length(); i++) {
			if (digits.charAt(i) == c) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/* 숫자 한 행 그리기 */
	public static void drawNumber(Graphics g, Image image, int number, int startX, int startY) {
		String numberString = String.valueOf(number);
		int length = numberString.length();
		// The image must be a horizontal strip of the ten digits 0–9 in equal cells, with digit d
		// at x = d * digitWidth.
		int digitWidth = (image.getWidth() / 10);
		int digitHeight = image.getHeight();
		int offsetX = 0;
		int offsetY = 0;
		int index = -1;
		
		// Numbers of two or more characters start one cell left of startX; e.g. with 8 px cells,
		// 123 at x 100 puts its digits at 92, 100 and 108.
		if (length > 1) {
			startX -= digitWidth;
		}
		
		for (int i = 0; i < length; i++) {
			offsetX = i * digitWidth;
			index = indexOfDigit(numberString.charAt(i));
			// A minus sign is skipped but still takes its cell, so -35 leaves a gap before the 3
			// and the 5.
			if (index != -1) {
				offsetY = index * digitWidth;
				drawClipped(
						startX + offsetX, 
						startY, 
						digitWidth, 
						digitHeight, 
						offsetY, 
						0, 
						image, 
						g
					);
			}
		}
	}

	/* 세로로 배열된 숫자 이미지로 숫자 그리기 */
	public static void drawNumberVertical(Graphics g, Image image, int number, int startX, int startY) {
		String numberString = String.valueOf(number);
		int length = numberString.length();
		int digitWidth = image.getWidth();
		// Same as drawNumber, except the strip is vertical: digit d sits at y = d * digitHeight,
		// and each cell is the full image width.
		int digitHeight = image.getHeight() / 10;
		int offsetX = 0;
		int offsetY = 0;
		int index = -1;
		
		if (length > 1) {
			startX -= digitWidth;
		}
		
		for (int i = 0; i < length; i++) {
			offsetX = i * digitWidth;
			index = indexOfDigit(numberString.charAt(i));
			if (index != -1) {
				offsetY = index * digitHeight;
				drawClipped(
						startX + offsetX, 
						startY, 
						digitWidth, 
						digitHeight, 
						0, 
						offsetY, 
						image, 
						g
					);
			}
		}
	}

	/* 화면 채우기 */
	public static void fillScreen(Graphics g, int x, int y, int w, int h, int r, int g1) {
		// Every pixel is black with g1 as its alpha byte, drawn with alpha processing over the 240
		// by 320 screen; e.g. g1 128 darkens it about halfway.
		int[] pixels = new int[240 * 320];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = g1 << 24;
		}
		g.drawRGB(pixels, 0, 0, 0, 0, 240, 320, true);
	}
	
	/* 텍스트 줄바꿈 배열 렌더링 */
	public static void drawTextLines(Graphics g, String[] lines, int color, int x, int y, int rowSpan) {
		for (int i = 0; i < lines.length; i++) {
			g.setColor(color);
			g.setFont(TextStyle.font);
			// Each line is drawn rowSpan px below the previous one; anchor 0 means top-left.
			g.drawString(lines[i], x, y + rowSpan * i, 0);
		}
	}
	
	/* 텍스트 윤곽선 줄바꿈 배열 렌더링 */
	public static void drawShadowedLines(Graphics g, String[] lines, int outlineColor, int color, int x, int y, int rowSpan) {
		// Same layout as drawTextLines, with the eight-offset border of drawOutlinedText behind
		// each line.
		for (int i = 0; i < lines.length; i++) {
			g.setColor(outlineColor);
			g.setFont(TextStyle.font);
			g.drawString(lines[i], x + 1, y + rowSpan * i + 1, 0);
			g.drawString(lines[i], x - 1, y + rowSpan * i - 1, 0);
			g.drawString(lines[i], x + 1, y + rowSpan * i - 1, 0);
			g.drawString(lines[i], x - 1, y + rowSpan * i + 1, 0);
			g.drawString(lines[i], x + 1, y + rowSpan * i, 0);
			g.drawString(lines[i], x - 1, y + rowSpan * i, 0);
			g.drawString(lines[i], x, y + rowSpan * i + 1, 0);
			g.drawString(lines[i], x, y + rowSpan * i - 1, 0);
			g.setColor(color);
			g.drawString(lines[i], x, y + rowSpan * i, 0);
		}
	}
	
	/* 리소스 폴더 기반 이미지 배열 일괄 로딩 */
	public static void loadImages(Image[] images, int count, String prefix) {
		for (int i = 0; i < count; i++) {
			try {
				// Files are named by prefix plus index, e.g. prefix img with i 2 loads /img2.png.
				// A failed load is printed, leaves that slot as it was, and the loop goes on.
				images[i] = Image.createImage("/" + prefix + i + ".png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/* 이미지 배열 해제 */
	public static void releaseImages(Image[] images, int count) {
		for (int i = 0; i < count; i++) {
			// Drops the first count references so the images can be collected, then requests a
			// collection.
			images[i] = null;
		}
		System.gc();
	}
	
	/* 점수 찍기 */
	public static int drawScore(Graphics g, Image[] images, int imageIndex, int x, int y, int score) {
		int digits = String.valueOf(score).length();
		int originalScore = score;
		// Digits are 8 px wide and drawn right to left from originalX, the rightmost cell; the
		// shift binds looser than minus, so this is (digits - 1) * 8. Example: score 305 at x 10
		// gives originalX 26 and draws 5 at 26, 0 at 18 and 3 at 10.
		int originalX = x + (digits - 1 << 3);
		
		for (int i = 0; i < digits; i++) {
			g.setClip(originalX - (i << 3), y, 8, 11);
			// The image is a vertical strip of 11 px tall digit cells; raising it by digit * 11
			// brings that digit into the 8 by 11 clip. The score must not be negative.
			g.drawImage(images[imageIndex], originalX - (i << 3), y - ((score % 10) * 11), 20);
			score /= 10;
		}
		
		g.setClip(0, 0, 240, 320);
		
		// Returns the x just past the last digit, e.g. 34 for the 305 example, so the caller can
		// place what follows.
		return originalX + 8;
	}
	
	/* 이미지 그리기 */
	public static void drawImageFrame(Graphics g, Image[] images, int imageIndex, int x, int y) {
		// Null slots, e.g. after releaseImages or a failed load, are skipped; imageWidth and
		// imageHeight report 0 for them.
		if (images[imageIndex] != null) {
			g.drawImage(images[imageIndex], x, y, 0);
		}
	}
	
	/* 그래픽에서 일부 부분 자르기 */
	public static void drawRegionFrame(Graphics g, Image[] images, int imageIndex, int regionX, int regionY, int regionWidth, int regionHeight, int transform, int x, int y) {
		g.drawRegion(images[imageIndex], regionX, regionY, regionWidth, regionHeight, transform, x, y, 0);
	}
	
	public static int imageWidth(Image[] images, int imageIndex) {
		if (images[imageIndex] != null) {
			return images[imageIndex].getWidth();
		} else {
			return 0;
		}
	}
	
	public static int imageHeight(Image[] images, int imageIndex) {
		if (images[imageIndex] != null) {
			return images[imageIndex].getHeight();
		} else {
			return 0;
		}
	}

	/**
	 * draw, drawRegion, getWidth, getHeight, drawDigits, drawNumber and drawLines below only
	 * delegate to the helpers above.
	 */
	public static void draw(Graphics g, Image[] images, int imageIndex, int x, int y) {
		drawImageFrame(g, images, imageIndex, x, y);
	}

	public static void drawRegion(Graphics g, Image[] images, int imageIndex, int regionX, int regionY, int regionWidth, int regionHeight, int transform, int x, int y) {
		drawRegionFrame(g, images, imageIndex, regionX, regionY, regionWidth, regionHeight, transform, x, y);
	}

	public static int getWidth(Image[] images, int imageIndex) {
		return imageWidth(images, imageIndex);
	}

	public static int getHeight(Image[] images, int imageIndex) {
		return imageHeight(images, imageIndex);
	}

	public static void drawDigits(Graphics g, Image image, int number, int startX, int startY) {
		drawNumberVertical(g, image, number, startX, startY);
	}

	public static int drawNumber(Graphics g, Image[] images, int imageIndex, int x, int y, int score) {
		return drawScore(g, images, imageIndex, x, y, score);
	}

	public static void drawLines(Graphics g, String[] lines, int color, int x, int y, int rowSpan) {
		drawTextLines(g, lines, color, x, y, rowSpan);
	}

}
