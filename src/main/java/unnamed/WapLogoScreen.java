/*
 * Logo screen with two soft-key actions, drawn at a fixed 240x320 size. On the first tick after
 * the background has been cleared, tick loads the background and two logo images and fixes their
 * layout once. One soft key asks the device to open a web address, then either stops the game (if
 * an exit was requested) or turns off the logo screen's music. The other soft key continues to
 * scene 2 when play was requested, or stops the game if an exit was requested. MenuScreen's static
 * flags decide which of these happens. A back image is loaded lazily and drawn only while play is
 * requested.
 */
package unnamed;

import com.gardelin.midlet.GardeLinMidlet;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WapLogoScreen extends Screen {
    private Image backgroundImage;
    private Image[] logoImages;
    private byte logoCount;
    private String logoPrefix;
    private byte counter;
    private byte logoIndex;
    private int logoWidth;
    private int logoHeight;
    private int logoX;
    private int logoY;
    private int frameWidth;
    private int frameHeight;
    private int frameX;
    private int frameY;
    private Image backImage;

    // Lazy load back.png image
    private Image getBackImage() {
        if (this.backImage == null) {
            try {
                this.backImage = Image.createImage("/logo/back.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.backImage;
    }

    public WapLogoScreen(GameCanvas2 sceneManager) {
        super(sceneManager);
        this.logoCount = 2;
        this.logoPrefix = "logo/Wap_";
        this.logoImages = new Image[this.logoCount];
        this.counter = 0;
        this.logoIndex = 1;
    }

    public final void dispose() {
    }

    /**
     * The layout is computed only when the images load, unlike QuitScreen, which recomputes it
     * every tick.
     */
    public final void tick() {
        if (this.backgroundImage == null) {
            try {
                this.backgroundImage = Image.createImage("/logo/Logo_0.png");
            } catch (IOException e) {
                e.printStackTrace();
            }

            SpriteEffect.loadImages(this.logoImages, this.logoCount, this.logoPrefix);
            this.logoWidth = SpriteEffect.imageWidth(this.logoImages, 0);
            this.logoHeight = SpriteEffect.imageHeight(this.logoImages, 0);
            this.logoX = (240 - this.logoWidth) / 2;
            this.logoY = (320 - this.logoHeight) / 2;
            this.frameWidth = SpriteEffect.imageWidth(this.logoImages, this.logoIndex);
            this.frameHeight = SpriteEffect.imageHeight(this.logoImages, this.logoIndex);
            this.frameX = (240 - this.frameWidth) / 2;
            this.frameY = 320 - this.frameHeight;
        }

    }

    public final void keyPressed(int keycode) {
        if (keycode == -6) {
            try {
                // Hands the address to the device through the MIDlet's platformRequest; if the
                // device cannot handle it, the exception is printed and the code goes on.
                GardeLinMidlet.getInstance().platformRequest("http://portal.example/gamecms/go/jpgd");
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
            if (MenuScreen.exitRequested) {
                this.manager.stopped = true;
            } else {
                // Turns music off through handler 5, which is the LogoScreen, and sets its
                // musicFlag to 0.
                LogoScreen.musicEnabled = false;
                this.manager.sceneManager.getHandler((byte) 5);
                LogoScreen.stopMusic();
                ((LogoScreen) this.manager.sceneManager.getHandler((byte) 5)).musicFlag = 0;
            }
            // Dropping the back image frees it; getBackImage reloads it when it is drawn again.
            this.backImage = null;

        }
        if (keycode == -7) {
            // Leaving for scene 2 releases the logo images and clears the background, so a return
            // visit reloads them. The play flag is reset so the back image stops showing.
            if (MenuScreen.playRequested) {
                this.manager.switchScene((byte) 2);
                this.backgroundImage = null;
                SpriteEffect.releaseImages(this.logoImages, this.logoCount);
                TextStyle.volume = 255;
                TextStyle.menuState = 0;
                MenuScreen.playRequested = false;
            }

            if (MenuScreen.exitRequested) {
                this.manager.stopped = true;
            }

            this.backImage = null;
        }

    }

    public final void keyReleased(int keycode) {
    }

    public final void render(Graphics g) {
        // Nothing is drawn until tick has loaded the background.
        if (this.backgroundImage != null) {
            g.setClip(0, 0, 240, 320);
            g.drawImage(this.backgroundImage, 0, 0, 0);
            g.drawImage(this.logoImages[0], this.logoX, this.logoY, 0);
            g.drawImage(this.logoImages[this.logoIndex], this.frameX, this.frameY, 0);
            // Draw the back image beside the button while play is requested
            if (MenuScreen.playRequested) {
                g.drawImage(this.getBackImage(), this.frameX + 176, this.frameY + 16, 0);
            }
        }

    }

}
