package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Screen {
    public static byte imageCount;
    public static Image[] images;
    public static String imagePrefix;

    // Static initializer
    static {
        imageCount = 3;
        images = new Image[3];
        imagePrefix = "z_TT_Cover_";
    }

    // Load cover, overlay and prompt images if not loaded yet
    public static void loadImages() {
        if (images[0] == null) {
            SpriteEffect.loadImages(images, imageCount, imagePrefix);
        }
    }

    // dispose() is a no-op
    public final void dispose() {
    }

    public SplashScreen(GameCanvas2 sceneManager) {
        super(sceneManager);
    }

    // tick(): load images; increment menuState; wrap to 0 after 20
    public final void tick() {
        loadImages();
        if (++TextStyle.menuState > 20) {
            TextStyle.menuState = 0;
        }
    }

    // keyPressed(): on fire or '5', switch to scene 2 and reset menuState
    public final void keyPressed(int key) {
        if ((key == -5) || (key == 53)) {
            manager.switchScene((byte) 2);
            TextStyle.menuState = 0;
        }
    }

    public final void keyReleased(int key) {
    }

    // drawCover
    public static void drawCover(Graphics g) {
        if (images[0] != null) {
            g.drawImage(images[0], 0, 0, 0);
        } else {
            SpriteEffect.loadImages(images, imageCount, imagePrefix);
        }
    }

    // drawOverlay
    public static void drawOverlay(Graphics g) {
        if (images[1] != null) {
            g.setClip(0, 0, 240, 320);
            g.drawImage(images[1], 0, 0, 0);
        }
    }

    // render(g): drawCover + drawOverlay + blinking prompt
    public final void render(Graphics g) {
        if (images[0] != null) {
            drawCover(g);
            drawOverlay(g);
            if (TextStyle.menuState < 10) {
                g.drawImage(images[2], 120, 280, 17);
            }
        }
    }
}
