/*
 * Difficulty selection screen: two stacked option images, a static selected index moved by up and
 * down keys, and a confirm label. tick loads the images on first use and works out the centred
 * layout that render uses. Confirming switches to scene 15 and releases the menu, splash and
 * option images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionScreen extends Screen {
	private byte frameCount = 2;
	private Image frames[] = new Image[frameCount];
	private String defaultImgPrefix = "z_TT_Difficulty_";
	private int width, height, x, startY, endY;
	private int buttonWidth = TextStyle.wideCharWidth << 1, 
			buttonHeight = TextStyle.lineHeight, buttonLeftEdgeX = 2, 
			buttonY = 320 - this.buttonHeight;
	/**
	 * Either 0 or 1; it is static, so the last choice outlives this screen and can be read
	 * elsewhere.
	 */
	public static byte selected;
	private MenuScreen menuState;
	private String buttonLabels[] = {
		"确定"
	};

	public OptionScreen(GameCanvas2 gameCanvas) {
		super(gameCanvas);
		gameCanvas.sceneManager.getHandler((byte) 5);
		menuState = (MenuScreen) gameCanvas.sceneManager.getHandler((byte) 2);
	}

	public final void keyPressed(int keyCode) {
		// 50 and 56 are the MIDP key codes for 2 and 8, and 53 below is 5, so the number keys
		// mirror up, down and fire.
		if (keyCode == -1 || keyCode == 50)
			selected = 0;
		else if (keyCode == -2 || keyCode == 56)
			selected = 1;

		if (keyCode == -6 || keyCode == -5 || keyCode == 53) {
			manager.switchScene((byte) 15);
			if (menuState.images[0] != null)
				SpriteEffect.releaseImages(menuState.images, 
						menuState.imageCount);
			if (SplashScreen.images[0] != null)
				SpriteEffect.releaseImages(SplashScreen.images, 
						SplashScreen.imageCount);
			if (frames[0] != null)
				SpriteEffect.releaseImages(frames, this.frameCount);
			TextStyle.menuState = 0;
		}
	}

	public final void keyReleased(int keyCode) {
	}

	public final void render(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);
		if (selected == 0) {
			// Each image shows one half-height slice through its clip: drawn at y - height its
			// lower half shows, drawn at y its upper half. Selection 0 shows the first image's
			// lower half and the second's upper half; selection 1 reverses this.
			g.setClip(x, startY, width, height);
			SpriteEffect.drawImageFrame(g, frames, 0, x, startY - height);
		} else {
			g.setClip(x, startY, width, height);
			SpriteEffect.drawImageFrame(g, frames, 0, x, startY);
		}
		if (selected == 0) {
			g.setClip(x, endY, width, height);
			SpriteEffect.drawImageFrame(g, frames, 1, x, endY);
		} else {
			g.setClip(x, endY, width, height);
			SpriteEffect.drawImageFrame(g, frames, 1, x, endY - height);
		}
		// The clip is one pixel wider on each side so the label's shadow is not cut off.
		g.setClip(buttonLeftEdgeX - 1, buttonY, buttonWidth + 2, buttonHeight);
		SpriteEffect.drawShadowedLines(g, buttonLabels, 0xffffff, 0x000000, 
				buttonLeftEdgeX, buttonY, buttonHeight);
	}

	public final void dispose() {
	}

	public final void tick() {
		// Images load only once, but the sizes and positions are worked out again every tick.
		if (frames[0] == null)
			SpriteEffect.loadImages(frames, frameCount, defaultImgPrefix);
		width = SpriteEffect.imageWidth(frames, 0);
		// each image holds the normal and the highlighted state stacked vertically
		height = SpriteEffect.imageHeight(frames, 0) / 2;
		x = (240 - width) / 2;
		// Options sit at one and two thirds of the free height; for example, height 40 gives (320
		// - 40) / 3 = 93 and 186.
		startY = (320 - height) / 3;
		endY = (320 - height) / 3 * 2;
	}
}
