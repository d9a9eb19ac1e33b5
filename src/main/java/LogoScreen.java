/*
 * Runs the startup sequence. A logo is held for a fixed number of ticks, then a sound prompt waits
 * for key -6 (music on) or -7 (music off). An animation then steps through thirteen stages that
 * place pieces of the logo image set around the title, before handing over to screen 10. load() is
 * the per-frame update: it loads images on first use, recomputes every layout position from image
 * sizes, and advances the state, stage and counters. paint() reads those same fields to decide
 * what to draw, and music lives in static fields, so the player created here outlives this screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class LogoScreen extends Screen {

    /**
     * The array holds 11 entries: paint() draws index 0 full-screen as the background, 1 is the
     * logo, 2 the title and 3 to 10 are the animated pieces.
     */
    private int imageCount = 11;
    private Image[] images = new Image[imageCount];

    private String imagePrefix = "logo/Logo_";

    /**
     * 0 shows the logo, 1 shows the sound prompt and waits for a key, 2 runs the stage animation;
     * only onKey moves from 1 to 2.
     */
    private byte state = 0;

    public LogoScreen(GameCanvas canvas) {
        super(canvas);
    }

    /**
     * Animation step from 0 to 12; load() positions pieces for the current value and paint() picks
     * which pieces to draw for it.
     */
    private byte stage = 0;

    /**
     * tickCount times the logo phase, frameCount times both the gap between stages and the final
     * hold, and frameDelay sets that gap.
     */
    private byte tickCount = 0;
    private byte frameCount = 0;
    private byte frameDelay = 3;

    private int optX, optY;
    private int logo_w, logo_x, logo_y;
    private int title_w, title_h, title_x, title_y;

    //logo region  

    private int optX_1;
    private int region3_w, region3_h, region3_x, region3_y;

    private int optX_2;
    private int region4_w, region4_h, region4_x, region4_y;

    private int region5_w, region5_h, region5_x, region5_y;

    private int region6_w, region6_h, region6_x, region6_y,region8_w, region8_h, region8_x, region8_y,region7_w, region7_h, region7_x, region7_y;

    private int region9_w, region9_h, region9_x, region9_y;

    private int region10_w, region10_h, region10_x, region10_y;

    /**
     * A coordinate of 0 marks a piece not yet placed; fields start at 0, so nothing draws before
     * load() assigns a position, and a piece placed at 0 on either axis is also skipped.
     */
    private void drawLogo(Graphics g) {
        if ((logo_x == 0 || logo_y == 0)) {
            return;
        }
        g.setClip(0, 0, 240, 320);
        Renderer.drawImageAt(g, this.images, 1, logo_x, logo_y);

        // Anchor 3 is HCENTER|VCENTER, so piece 3 is centred on the screen midpoint (120,160)
        // whatever its size.
        g.drawImage(images[3], 120, 160, 3);

    }

    /**
     * Each drawRegion method clips to the piece's own width and height before drawing, so nothing
     * outside that rectangle is painted; the same zero-means-unplaced rule applies.
     */
    private void drawRegion3(Graphics g) {
        if ((region3_x == 0 || region3_y == 0)) {
            return;
        }
        g.setClip(region3_x, region3_y, region3_w, region3_h);
        Renderer.drawImageAt(g, this.images, 3, region3_x, region3_y);

    }

    private void drawRegion4(Graphics g) {
        if ((region4_x == 0 || region4_y == 0)) {
            return;
        }

        g.setClip(region4_x, region4_y, region4_w, region4_h);
        Renderer.drawImageAt(g, this.images, 4, region4_x, region4_y);
    }

    private void drawRegion5(Graphics g) {
        if ((region5_x == 0 || region5_y == 0)) {
            return;
        }
        g.setClip(region5_x, region5_y, region5_w, region5_h);
        Renderer.drawImageAt(g, this.images, 5, region5_x, region5_y);
    }

    private void drawRegion6(Graphics g) {
        if ((region6_x == 0 || region6_y == 0)) {
            return;
        }
        g.setClip(region6_x, region6_y, region6_w, region6_h);
        Renderer.drawImageAt(g, this.images, 6, region6_x, region6_y);
    }
    
    private void drawRegion8(Graphics g) {
        if ((region8_x == 0 || region8_y == 0)) {
            return;
        }
        g.setClip(region8_x, region8_y, region8_w, region8_h);
        Renderer.drawImageAt(g, this.images, 8, region8_x, region8_y);
    }
    
    private void drawRegion7(Graphics g) {
        if ((region7_x == 0 || region7_y == 0)) {
            return;
        }
        g.setClip(region7_x, region7_y, region7_w, region7_h);
        Renderer.drawImageAt(g, this.images, 7, region7_x, region7_y);
    }

    private void drawRegion9(Graphics g) {
        if ((region9_x == 0 || region9_y == 0)) {
            return;
        }
        g.setClip(region9_x, region9_y, region9_w, region9_h);
        Renderer.drawImageAt(g, this.images, 9, region9_x, region9_y);
    }

    /**
     * Two prompt images, loaded once by load(); paint() draws nothing until this array exists.
     */
    private Image[] soundImages;
    private String soundPrefix = "z_TT_Sound_";
    public byte musicState = 0;
    /**
     * Static so the player survives screen changes; stopMusic() and playMusic() share it with
     * musicPlaying, which records whether start() has been called.
     */
    public static Player musicPlayer = null;
    private static boolean musicPlaying = false;
    public static boolean musicEnabled = false;
    private byte[] flagBytes = {0};

    /**
     * Stops, deallocates and closes the player, then clears the reference so the next play builds
     * a fresh one; any exception is printed and swallowed, leaving the fields as they were at the
     * failure.
     */
    public static void stopMusic() {
        try {
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.deallocate();
                musicPlayer.close();
                musicPlaying = false;
                musicPlayer = null;
                System.gc();
            }
        } catch (Exception e) {
            System.out.println("close music error!");
        }
    }

    /**
     * Stops any playing track first so the null check below builds a new player, which loops and
     * is started only when musicEnabled is true; load and start failures are printed, not thrown.
     */
    public final void playMusic(int flag) {
        if (musicPlaying) {
            stopMusic();
        }
        String musicFile = "/" + "z_TT_Music_" + 0 + ".mid";
        try {
            if (musicPlayer == null) {
                LogoScreen.musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(musicFile), "audio/midi");
                musicPlayer.realize();
                // A loop count of -1 repeats the track until it is stopped.
                musicPlayer.setLoopCount(-1);
                musicPlayer.prefetch();
            }
        } catch (Exception e) {
            System.out.println("load music error!");
        }
        if (musicEnabled) {
            try {
                if (!musicPlaying) {
                    musicPlaying = true;
                    musicPlayer.start();
                }
            } catch (Exception e) {
                System.out.println("play error" + e);
            }
        }
    }

    public final void release() {
    }

    /**
     * Per-frame update: loads images on first call, recomputes the layout, then advances the state
     * machine; states 0 and 2 sleep 10 and 20 ms to pace frames, while state 1 returns at once and
     * waits for onKey.
     */
    public final void load() {

        if (this.soundImages == null) {
            soundImages = new Image[2];
            Renderer.loadImages(this.soundImages, 2, this.soundPrefix);
        }

        // images[0] being null is taken to mean the whole set needs loading.
        if (this.images[0] == null) {
            Renderer.loadImages(this.images, this.imageCount, this.imagePrefix);
        }
        logo_w = Renderer.getImageWidth(this.images, 1);
        int logo_h = Renderer.getImageHeight(this.images, 1);
        // Centres the logo on the 240x320 screen; a 100x60 logo gives x 70 and y 130.
        logo_x = (240 - logo_w) / 2;
        logo_y = (320 - logo_h) / 2;
        title_w = Renderer.getImageWidth(this.images, 2);
        title_h = Renderer.getImageHeight(this.images, 2);
        title_x = (240 - title_w) / 2;
        title_y = (320 - title_h) / 2 - 5;

        region3_w = Renderer.getImageWidth(this.images, 3);
        region3_h = Renderer.getImageHeight(this.images, 3);
        region4_w = Renderer.getImageWidth(this.images, 4);
        region4_h = Renderer.getImageHeight(this.images, 4);
        region5_w = Renderer.getImageWidth(this.images, 5);
        region5_h = Renderer.getImageHeight(this.images, 5);

        region6_w = Renderer.getImageWidth(this.images, 6);
        region6_h = Renderer.getImageHeight(this.images, 6);
        
        region8_w = Renderer.getImageWidth(this.images, 8);
        region8_h = Renderer.getImageHeight(this.images, 8);
        region7_w = Renderer.getImageWidth(this.images, 7);
        region7_h = Renderer.getImageHeight(this.images, 7);
        

        region9_w = Renderer.getImageWidth(this.images, 9);
        region9_h = Renderer.getImageHeight(this.images, 9);
        region10_w = Renderer.getImageWidth(this.images, 10);
        region10_h = Renderer.getImageHeight(this.images, 10);

        // Three slots across the title: for title_x 20 and region3_w 30, optX is 32, optX_1 is 65
        // and optX_2 is 100, the shift doubling the width.
        this.optX = title_x + 12;
        optX_1 = optX + region3_w + 3;
        optX_2 = optX + (region3_w << 1) + 8;
        // optY centres piece 3 vertically in the title: title_h 60 and region3_h 30 give title_y +
        // 15.
        optY = title_y + (title_h - region3_h) / 2;

        // Fields are not reset between stages, so a piece keeps the last position any stage gave
        // it; paint() chooses per stage which pieces appear, so stale positions are not shown.
        switch (stage) {
            case 0:
                region3_x = optX;
                region3_y = optY;
                region4_x = optX_1;
                region4_y = optY + 7;
                region5_x = optX_2;
                region5_y = optY + 7;
                break;
            case 1:
                region3_x = optX;
                region3_y = optY + 9;
                region4_x = optX_1;
                region4_y = optY + 7 + 9;
                region5_x = optX_2;
                region5_y = optY + 7 + 9;
                break;
            // Stage 2 keeps stage 1's positions; paint() draws only the title here.
            case 2:
                break;

            case 3:
                region6_x = optX_1;
                // Subtracting half the height difference centres piece 6 on the same line as piece
                // 3; the plus or minus 10 in later stages bounces it above or below that line.
                region6_y = optY - (region6_h - region3_h) / 2;
                break;
            case 4:
                region6_x = optX_1;
                region6_y = optY - (region6_h - region3_h) / 2 - 10;
                region8_x = optX - 2;
                region8_y = optY - 8;
                region7_x = optX_2 - 2;
                region7_y = optY - 8;
                break;
            case 5:
                region6_x = optX_1;
                region6_y = optY - (region6_h - region3_h) / 2 + 10;
                region8_x = optX_2 - 2;
                region8_y = optY - 8;
                region7_x = optX - 2;
                region7_y = optY - 8;
                break;
            case 6:
                region6_x = optX_1;
                region6_y = optY - (region6_h - region3_h) / 2 - 10;
                region8_x = optX - 2;
                region8_y = optY - 8;
                region7_x = optX_2 - 2;
                region7_y = optY - 8;
                break;
            case 7:
                region3_x = optX_1;
                region3_y = optY - 10;
                region6_x = optX_2;
                region6_y = optY - (region6_h - region3_h) / 2 - 10;
                break;
            case 8:
                region3_x = optX_1;
                region3_y = optY + 10;
                region6_x = optX_2;
                region6_y = optY - (region6_h - region3_h) / 2;
                break;
            case 9:
                region3_x = optX_1;
                region3_y = optY;
                region6_x = optX;
                region6_y = optY - (region6_h - region3_h) / 2 + 10;
                break;
            case 10:
                region3_x = optX_1;
                region3_y = optY;
                region9_x = optX;
                region9_y = optY - 10;
                break;
            case 11:
                region3_x = optX_1;
                region3_y = optY;
                region9_x = optX;
                region9_y = optY + 10;
                region6_x = optX_2;
                region6_y = optY - (region6_h - region3_h) / 2 + 10;
                break;
            case 12:
                region3_x = optX_1;
                region3_y = optY;
                region9_x = optX;
                region9_y = optY;
                region10_x = optX_2;
                region10_y = optY;
                break;
        }

        // Logo phase: tickCount passes 30 on the 31st call, so the logo holds for at least 310 ms
        // of sleep before the prompt appears.
        if (state == 0) {
            tickCount++;
            if (tickCount > 30) {
                this.state = (byte) 1;
            }

            GameCanvas.sleepMillis(10L);
            return;
        } else if (this.state == 2) {
            if (this.stage < 12) {
                // frameCount runs 1 to 4 before exceeding frameDelay 3, so the stage advances once
                // every 4 calls and reaches 12 after 48; the clamp holds it at 12.
                frameCount++;
                if (frameCount > frameDelay) {
                    frameCount = 0;
                    stage++;
                    if (stage > 12) {
                        stage = 12;
                    }
                }
            } else {
                // At stage 12 the count restarts from the last reset and the hand-over happens on
                // the 51st further call.
                frameCount++;
                if (frameCount > 50) {
                    // If key -6 started the single-play track, musicPlaying is true, so playMusic
                    // stops it and replaces it with the looping track.
                    if (musicEnabled) {
                        playMusic(0);
                    }
                    // Requests the screen switch, releases both image sets, then resets the two
                    // shared TextMetrics fields.
                    this.manager.showScreen((byte) 10);
                    Renderer.releaseImages(this.soundImages, 2);
                    Renderer.releaseImages(this.images, this.imageCount);
                    TextMetrics.maxAlpha = 255;
                    TextMetrics.pendingState = 0;
                }
            }

            GameCanvas.sleepMillis(20L);
            return;
        }

    }

    /**
     * Keys are ignored outside state 1; -7 turns music off and -6 turns it on, and both move to
     * the animation state.
     */
    public final void onKey(int keyCode) {
        if (this.state == 1) {
            switch (keyCode) {
                case -7:
                    musicEnabled = false;
                    stopMusic();
                    this.musicState = 0;
                    state = (byte) 2;
                    break;
                case -6:
                    musicEnabled = true;
                    try {
                        if (musicPlayer == null) {
                            LogoScreen.musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/" + "z_TT_Music_" + 10 + ".mid"), "audio/midi");
                            musicPlayer.realize();
                            // Loop count 1 plays this track once, unlike the looping track
                            // playMusic() loads.
                            musicPlayer.setLoopCount(1);
                            musicPlayer.prefetch();
                        }
                        musicPlaying = true;
                        musicPlayer.start();
                    } catch (Exception e) {
                        System.out.println("load music error!");
                    }
                    this.musicState = 1;
                    state = (byte) 2;
                    break;
            }
        }
    }

    public final void onEvent(int eventType) {
    }

    /**
     * Resets the clip to the full screen and paints background image 0 first, then layers the
     * parts for the current state on top.
     */
    public final void paint(Graphics g) {
        if (this.soundImages == null) {
            return;

        }

        g.setClip(0, 0, 240, 320);
        Renderer.drawImageAt(g, this.images, 0, 0, 0);
        switch (this.state) {
            case 0:
                drawLogo(g);
                break;
            case 1:
                drawLogo(g);

                g.setClip(0, 0, 240, 320);
                // Anchors: 17 is TOP|HCENTER, 40 BOTTOM|RIGHT and 36 BOTTOM|LEFT, so the second
                // image sits in both bottom corners.
                g.drawImage(this.soundImages[0], 120, 276, 17);

                g.drawImage(this.soundImages[1], 238, 318, 40);
                g.drawImage(this.soundImages[1], 2, 318, 36);

                // Two 11x11 clips show different slices of image 0: drawn at x 7 the clip shows
                // its columns 0 to 10, while drawn at x 211 with the clip at 222 it shows columns
                // 11 to 21.
                g.setClip(7, 302, 11, 11);
                g.drawImage(this.soundImages[0], 7, 302, 20);
                g.setClip(222, 302, 11, 11);
                 g.drawImage(this.soundImages[0], 211, 302, 20);
                
                g.setClip(0, 0, 240, 320);

                break;
            case 2:
                // The title is skipped until load() has given it a non-zero position.
                if (title_x != 0 && title_y != 0) {
                    g.setClip(title_x, title_y, title_w, title_h);
                    Renderer.drawImageAt(g, this.images, 2, title_x, title_y);
                }
                // Stage 2 has no case, so only the title is drawn then.
                switch (stage) {
                    case 0:
                    case 1:
                        drawRegion3(g);
                        drawRegion4(g);
                        drawRegion5(g);
                        break;
                    case 3:
                        drawRegion6(g);
                        // falls through: region 6 is drawn a second time
                    case 4:
                    case 6:
                        drawRegion6(g);
                        drawRegion8(g);
                        drawRegion7(g);
                        break;
                    case 5:
                        drawRegion6(g);
                        drawRegion8(g);
                        drawRegion7(g);
                        break;
                        
                    case 7:
                    case 8:
                    case 9:
                        drawRegion6(g);
                        drawRegion3(g);
                        break;
                    case 10:
                        drawRegion3(g);
                        drawRegion9(g);
                        break;
                    case 11:
                        drawRegion6(g);
                        drawRegion3(g);
                        drawRegion9(g);
                        break;
                    case 12:
                        drawRegion3(g);
                        drawRegion9(g);
                        // Piece 10 is drawn inline with the same zero check; return rather than
                        // break ends paint() here.
                        if ((region10_x == 0 || region10_y == 0)) {
                            return;
                        }

                        g.setClip(region10_x, region10_y, region10_w, region10_h);
                        Renderer.drawImageAt(g, this.images, 10, region10_x, region10_y);
                        break;
                }
                break;
        }

    }
}
