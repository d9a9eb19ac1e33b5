/*
 * Displays a full-screen background plus two images, loaded on the first update call, and waits
 * for one of two keys. Each update recomputes positions: the first image centred on the 320×240
 * screen, the second centred horizontally against the bottom edge. Either key switches scene and
 * frees the images; paint draws only once the background exists.
 */
package com.gardelin.screen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.gardelin.battle.Effect;
import com.gardelin.config.Constants;

public final class LogoScreen2 extends BaseScreen {
    private Image logoImage;

    private byte imageCount = 2;
    private String imagePrefix = "logo/Quit_";
    /**
     * Filled by Effect.loadImages from the prefix, holding imageCount entries.
     */
    private Image[] images = new Image[imageCount];
    private byte firstIndex = 0;
    private byte secondIndex = 1;
    private int logoWidth;
    private int logoHeight;
    private int logoX;
    private int logoY;
    private int secondWidth;
    private int secondHeight;
    private int secondX;
    private int secondY;

    public LogoScreen2(GameCanvas gameCanvas) {
        super(gameCanvas);
    }

    public final void release() {
    }

    public final void update() {
        // Loading happens once per visit; keyPressed nulls logoImage, so the next visit reloads
        // everything.
        if (logoImage == null) {
            try {
                logoImage = Image.createImage("/logo/Logo_0.png");
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("ssss");
            }

            Effect.loadImages(images, imageCount, imagePrefix);
        }
        logoWidth = Effect.imageWidth(images, firstIndex);
        logoHeight = Effect.imageHeight(images, firstIndex);
        // A 200×100 image lands at (60, 70).
        logoX = (320 - logoWidth) / 2;
        logoY = (240 - logoHeight) / 2;
        secondWidth = Effect.imageWidth(images, secondIndex);
        secondHeight = Effect.imageHeight(images, secondIndex);
        secondX = (320 - secondWidth) / 2;
        // Bottom-aligned: a 40-px-tall image starts at y = 200.
        secondY = 240 - secondHeight;
    }

    public final void keyPressed(int keyCode) {
        // Switches to scene 2, resetting the alpha and state before freeing the images.
        if (keyCode == -6) {
            game.switchScene((byte) 2);
            Constants.colorAlpha = 255;
            Constants.state = 0;
            logoImage = null;
            Effect.releaseImages(images, imageCount);
        }

        if (keyCode == -7) {
            // The flag is set before switching to scene 0.
            HelpScene.skipIntro = true;
            game.switchScene((byte) 0);
            logoImage = null;
            Effect.releaseImages(images, imageCount);
        }
    }

    public final void keyReleased(int i) {
    }

    public final void paint(Graphics g) {
        if (logoImage != null) {
            // Resets the clip so the full screen can be drawn.
            g.setClip(0, 0, 320, 240);
            g.drawImage(logoImage, 0, 0, 0);

            g.drawImage(images[0], logoX, logoY, 0);
            g.drawImage(images[secondIndex], secondX, secondY, 0);
        }
    }
}
