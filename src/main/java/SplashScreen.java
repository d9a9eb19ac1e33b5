/*
 * Shows a logo screen with two images, one centered and one bottom-centered on a 240x320 display.
 * load fetches the logo and both frames once and computes their positions; paint draws only while
 * the logo is loaded. onKey handles two soft keys: -6 asks the platform to open a URL, then flags
 * quit or switches to panel 5 with music off; -7 returns to panel 2 and frees the images when a
 * resume is pending, and flags quit when paused.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class SplashScreen extends Screen {
    private Image logo;
    private Image[] frames;
    private byte frameCount;
    private byte firstIndex;
    private byte secondIndex;
    private String logoPrefix;
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;
    private int secondX;
    private int secondY;
    private int secondWidth;
    private int secondHeight;
    private Image background;

    /**
     * Loaded lazily the first time paint needs it; if loading fails it stays null, and the next
     * call tries again.
     */
    private Image getBackground() {
        if (this.background == null) {
            try {
                this.background = Image.createImage("/logo/back.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.background;
    }

    public SplashScreen(final GameCanvas manager) {
        super(manager);
        this.frameCount = 2;
        this.logoPrefix = "logo/Wap_";
        this.frames = new Image[this.frameCount];
        this.firstIndex = 0;
        this.secondIndex = 1;
    }

    public final void release() {
    }

    public final void load() {
        final SplashScreen screen = this;
        // Guarded by logo being null, so the images load once and reload only after onKey has
        // cleared logo.
        if (this.logo == null) {
            try {
                screen.logo = Image.createImage("/logo/Logo_0.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            Renderer.loadImages(screen.frames, screen.frameCount, screen.logoPrefix);
            screen.frameWidth = Renderer.getImageWidth(screen.frames, 0);
            screen.frameHeight = Renderer.getImageHeight(screen.frames, 0);
            // Centers the first frame; a 200x100 frame lands at (20,110).
            screen.frameX = (240 - screen.frameWidth) / 2;
            screen.frameY = (320 - screen.frameHeight) / 2;
            screen.secondWidth = Renderer.getImageWidth(screen.frames, screen.secondIndex);
            screen.secondHeight = Renderer.getImageHeight(screen.frames, screen.secondIndex);
            screen.secondX = (240 - screen.secondWidth) / 2;
            // The second frame is centered horizontally and sits flush with the bottom edge.
            screen.secondY = 320 - screen.secondHeight;
        }
    }

    public final void onKey(final int key) {
        final SplashScreen screen = this;
        if (key == -6) {
            try {
                ((MIDlet) GardeLinMidlet.getInstance()).platformRequest("http://portal.example/go/game");
            } catch (ConnectionNotFoundException e2) {
                e2.printStackTrace();
            }
            // When paused, the key only requests quit; otherwise music is turned off and panel 5
            // is shown with its music state reset.
            if (CarouselMenu.paused) {
                screen.manager.quitRequested = true;
            } else {
                LogoScreen.musicEnabled = false;
                screen.manager.panel.show((byte) 5);
                LogoScreen.stopMusic();
                ((LogoScreen) screen.manager.panel.show((byte) 5)).musicState = 0;
            }
            // The background is dropped so getBackground reloads it on the next paint that needs
            // it.
            screen.background = null;
        }
        if (key == -7) {
            // A pending resume switches to panel 2, frees the logo and frames, resets the text
            // fade values and clears the flag, so it runs only once.
            if (CarouselMenu.resumeRequested) {
                screen.manager.showPanel((byte) 2);
                screen.logo = null;
                Renderer.releaseImages(screen.frames, screen.frameCount);
                TextMetrics.maxAlpha = 255;
                TextMetrics.pendingState = 0;
                CarouselMenu.resumeRequested = false;
            }
            if (CarouselMenu.paused) {
                screen.manager.quitRequested = true;
            }
            screen.background = null;
        }
    }

    public final void onEvent(final int delta) {
    }

    public final void paint(final Graphics g) {
        final SplashScreen screen = this;
        if (screen.logo != null) {
            // Clips to the full screen before drawing, so an earlier clip cannot cut off the logo.
            g.setClip(0, 0, 240, 320);
            g.drawImage(screen.logo, 0, 0, 0);
            g.drawImage(screen.frames[0], screen.frameX, screen.frameY, 0);
            g.drawImage(screen.frames[screen.secondIndex], screen.secondX, screen.secondY, 0);
            if (CarouselMenu.resumeRequested) {
                // The background is drawn only during a pending resume, 176 px right of and 16 px
                // below the second frame's corner.
                g.drawImage(screen.getBackground(), screen.secondX + 176, screen.secondY + 16, 0);
            }
        }
    }
}
