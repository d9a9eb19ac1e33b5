import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Quit confirmation screen, answered with the soft keys.
 */
public final class QuitScreen extends Screen {

    // Background and UI image resources
    private Image backgroundImage;
    /**
     * Two "logo/Quit_" images: 0 is the centered dialog and 1 is the bottom strip.
     */
    private byte imageCount = 2;
    private String quitPrefix = "logo/Quit_";  // Resource prefix for quit images
    private Image[] images = new Image[this.imageCount];

    private byte stateFlag = 0;
    private byte selectedIndex = 1;  // Index of the image drawn at the bottom

    // Position and dimension variables for UI elements
    private int imageWidth;
    private int imageHeight;
    private int image0X;
    private int image0Y;
    private int selectedWidth;
    private int selectedHeight;
    private int selectedX;
    private int selectedY;

    public QuitScreen(GameCanvas canvas) {
        super(canvas);
    }

    public final void release() {
    }

    public final void load() {
        // Doubles as the loaded flag. If Logo_0 fails to load, this block runs again on every load
        // and paint draws nothing.
        if (this.backgroundImage == null) {
            // Load background image
            try {
                this.backgroundImage = Image.createImage("/logo/Logo_0.png");
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Load UI images for confirmation dialog
            Renderer.loadImages(this.images, this.imageCount, this.quitPrefix);

            // Calculate positions for centering
            this.imageWidth = Renderer.getImageWidth(this.images, 0);
            this.imageHeight = Renderer.getImageHeight(this.images, 0);
            // Centered on a 240x320 screen. For example, a 200x100 dialog lands at (20, 110).
            this.image0X = (240 - this.imageWidth) / 2;  // Center horizontally
            this.image0Y = (320 - this.imageHeight) / 2;  // Center vertically

            // Calculate position for the bottom image
            this.selectedWidth = Renderer.getImageWidth(this.images, this.selectedIndex);
            this.selectedHeight = Renderer.getImageHeight(this.images, this.selectedIndex);
            this.selectedX = (240 - this.selectedWidth) / 2;  // Center horizontally
            this.selectedY = 320 - this.selectedHeight;  // Bottom of screen
        }
    }

    public final void onKey(int keyCode) {
        // Both keys drop the images so the next visit reloads them through the null check in
        // load().
        if (keyCode == -6) {
            // Left soft key: switch to screen 2 and free resources
            this.manager.showScreen((byte) 2);
            // The alpha and pending state are reset only on the -6 path, the same values
            // LogoScreen sets when leaving.
            TextMetrics.maxAlpha = 255;
            TextMetrics.pendingState = 0;
            this.backgroundImage = null;
            Renderer.releaseImages(this.images, this.imageCount);
        }
        if (keyCode == -7) {
            // Right soft key: mark the menu paused, switch to screen 0 and free resources
            CarouselMenu.paused = true;
            this.manager.showScreen((byte) 0);
            this.backgroundImage = null;
            Renderer.releaseImages(this.images, this.imageCount);
        }
    }

    public final void onEvent(int eventType) {
    }

    public final void paint(Graphics g) {
        if (this.backgroundImage != null) {
            g.setClip(0, 0, 240, 320);
            g.drawImage(this.backgroundImage, 0, 0, 0);

            g.drawImage(this.images[0], this.image0X, this.image0Y, 0);

            g.drawImage(this.images[this.selectedIndex], this.selectedX, this.selectedY, 0);
        }

    }
}
