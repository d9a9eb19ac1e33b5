/*
 * Quit confirmation screen drawn at a fixed 240x320 size. On the first tick after the background
 * has been cleared, tick loads the background and two prompt images, and every tick after that
 * recomputes where they go. One soft key goes back to scene 2 and the other flags an exit and
 * switches to scene 0. Either way the images are released, so a later visit reloads them.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class QuitScreen extends Screen {
    private Image backgroundImage;
    private Image[] images;
    private byte imageCount;
    private String imagePrefix;
    private byte counter;
    private byte imageIndex;
    private int imageWidth;
    private int imageHeight;
    private int imageX;
    private int imageY;
    private int selectedWidth;
    private int selectedHeight;
    private int selectedX;
    private int selectedY;

    public QuitScreen(GameCanvas2 sceneManager) {
        super(sceneManager);
        this.imageCount = 2;
        this.imagePrefix = "logo/Quit_";
        this.images = new Image[this.imageCount];
        this.counter = 0;
        this.imageIndex = 1;
    }

    public final void dispose() {
    }

    /**
     * Image 0 is centered on screen and the selected image sits bottom-centered. Example: a width
     * of 100 gives x = (240 - 100) / 2 = 70.
     */
    public final void tick() {
        if (this.backgroundImage == null) {
            try {
                this.backgroundImage = Image.createImage("/logo/Logo_0.png");
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("ssss");
            }

            SpriteEffect.loadImages(this.images, this.imageCount, this.imagePrefix);
        }

        this.imageWidth = SpriteEffect.imageWidth(this.images, 0);
        this.imageHeight = SpriteEffect.imageHeight(this.images, 0);
        this.imageX = (240 - this.imageWidth) / 2;
        this.imageY = (320 - this.imageHeight) / 2;
        this.selectedWidth = SpriteEffect.imageWidth(this.images, this.imageIndex);
        this.selectedHeight = SpriteEffect.imageHeight(this.images, this.imageIndex);
        this.selectedX = (240 - this.selectedWidth) / 2;
        this.selectedY = 320 - this.selectedHeight;
    }

    public final void keyPressed(int keycode) {
        if (keycode == -6) {
            this.manager.switchScene((byte) 2);
            TextStyle.volume = 255;
            TextStyle.menuState = 0;
            // Clearing the background makes the next tick reload everything, and it also stops
            // render from drawing images that have been released.
            this.backgroundImage = null;
            SpriteEffect.releaseImages(this.images, this.imageCount);
        }

        if (keycode == -7) {
            // This flag is read elsewhere; the logo screen uses it to stop the game.
            MenuScreen.exitRequested = true;
            this.manager.switchScene((byte) 0);
            this.backgroundImage = null;
            SpriteEffect.releaseImages(this.images, this.imageCount);
        }

    }

    public final void keyReleased(int keycode) {
    }

    public final void render(Graphics g) {
        // Nothing is drawn until tick has loaded the background.
        if (this.backgroundImage != null) {
            g.setClip(0, 0, 240, 320);
            g.drawImage(this.backgroundImage, 0, 0, 0);
            g.drawImage(this.images[0], this.imageX, this.imageY, 0);
            g.drawImage(this.images[this.imageIndex], this.selectedX, this.selectedY, 0);
        }

    }
}
