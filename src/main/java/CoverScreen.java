/*
 * Shows a title cover made of three images held in a static array that is filled on demand.
 * layout() advances a shared blink counter and paint() draws the background, the overlay and a
 * blinking prompt; any key or tap leaves the screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CoverScreen extends Screen {
	public static byte imageCount = 3;
	public static Image[] coverImages = new Image[imageCount];
	public static String coverImagePrefix = "z_TT_Cover_";
	
	public static void loadCoverImages() {
		// Only slot 0 is tested, so one successful load is taken to fill all three slots.
		if(coverImages[0] == null) {
			FontUtil.loadImages(coverImages, imageCount, coverImagePrefix);
		}
	}
	
	public CoverScreen(GameCanvas canvas) {
		super(canvas);
	}
	
	public final void unload() {
	}
	
	public final void layout() {
		loadCoverImages();
		++Config.blinkTimer;
		// The counter counts 0 to 20, a 21-frame cycle.
		if(Config.blinkTimer > 20) {
			Config.blinkTimer = 0;
		}
	}
	
	protected final void pointerPressed(int x, int y) {
		// A tap is passed on as key -5; handleCommand ignores the value anyway.
		this.handleCommand(-5);
	}
	
	public final void handleCommand(int key) {
		this.owner.switchScene((byte)2);
		// Resetting here makes the next blinking screen start in its visible phase.
		Config.blinkTimer = 0;
		this.owner.sceneManager.selectEntry((byte)10);
	}
	
	public final void keyRepeated(int key) {
	}
	
	public static void drawCover(Graphics g) {
		if(coverImages[0] != null) {
			g.drawImage(coverImages[0], 0, 0, 0);
		} else {
			FontUtil.loadImages(coverImages, imageCount, coverImagePrefix);
		}
	}
	
	public static void drawCoverOverlay(Graphics g) {
		if(coverImages[1] != null) {
			// Widens the clip to the full 240x320 area before the overlay is drawn.
			g.setClip(0, 0, 240, 320);
			g.drawImage(coverImages[1], 0, 0, 0);
		}
	}
	
	public final void paint(Graphics g) {
		if(coverImages[0] != null) {
			drawCover(g);
			drawCoverOverlay(g);
			// the prompt blinks: shown for the first half of each timer cycle
			if(Config.blinkTimer < 10) {
				// Anchor 17 is HCENTER|TOP, so the prompt is centred on x=120 with its top edge at
				// y=300.
				g.drawImage(coverImages[2], 120, 300, 17);
			}
		}
	}
}
