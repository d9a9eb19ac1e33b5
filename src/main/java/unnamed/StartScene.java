/*
 * Runs a startup screen as a three-state machine driven by update calls. State 0 shows two images
 * over a background for 31 updates. State 1 shows a yes/no music prompt and waits for a key. State
 * 2 draws a centred panel with three small images for a fixed delay, then switches to scene 10.
 * The key handler and the end of state 2 share one static Player, so music started here keeps
 * playing after this screen is left, and images loaded on the first update are released at the
 * switch.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class StartScene extends Screen {
    private int imageCount;
    private Image[] images;
    private String imagePrefix;
    
    /**
     * 0 is the timed intro, 1 waits for the music answer, and 2 is the closing delay. Only
     * keyPressed moves the state from 1 to 2.
     */
    private byte state;
    /**
     * Counts from 0 to 12, advancing once every tickDelay + 1 updates.
     */
    private byte step;
    private byte timer;
    private byte tick;
    private byte tickDelay;
    
    private int image1Width, image2Width, image2Height;
    private int image2X, image2Y;
    private int image3Width, image3Height;
    private int image3X, image4X, image3Y, image3Y2;
    private int image4Width, image4Height;
    private int image5Width, image5Height;
    private int image5X, image5Y, image6X, image6Y, image7X, image7Y;
    
    /**
     * Set to 1 when the player chose music and 0 otherwise.
     */
    public byte musicChoice;
    /**
     * Static, so stopMusic can run without an instance and playback outlives any one scene object.
     */
    private static Player player;
    private static boolean musicPlaying;
    public static boolean musicEnabled;
    private byte[] buffer;

    /**
     * Both images are centred on x 88, half of the 176-pixel width, using anchor 3 (HCENTER |
     * VCENTER).
     */
    private void drawPrompt(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.drawImage(this.images[1], 88, 55, 3);
        g.drawImage(this.images[3], 88, 116, 3);
    }

    /**
     * Does nothing when no player exists. Otherwise it frees the player and nulls the reference,
     * so the next play call creates a new one.
     */
    public static void stopMusic() {
        try {
            if (player == null) return;
            player.stop();
            player.deallocate();
            player.close();
            musicPlaying = false;
            player = null;
            System.gc();
        } catch (Exception e) {
            System.out.println("close music error!");
        }
    }

    /**
     * A running track is stopped first, which nulls player. The lazy creation below then loads the
     * looping track /z_TT_Music_0.mid.
     */
    public final void playMusic(int musicId) {
        if (musicPlaying) {
            stopMusic();
        }
        String resource = new StringBuffer("/z_TT_Music_").append(0).append(".mid").toString();
        try {
            if (player == null) {
                player = Manager.createPlayer(this.getClass().getResourceAsStream(resource), "audio/midi");
                player.realize();
                player.setLoopCount(-1);
                player.prefetch();
            }
        } catch (Exception e) {
            System.out.println("load music error!");
        }
        // The player is still prepared when music is off, but start is skipped.
        if (!musicEnabled) return;
        try {
            if (musicPlaying) return;
            musicPlaying = true;
            player.start();
        } catch (Exception e) {
            System.out.println(new StringBuffer("play error").append(e).toString());
        }
    }

    public StartScene(GameCanvas controller) {
        super(controller);
        this.musicChoice = 0;
        this.buffer = new byte[1];
        this.imageCount = 6;
        this.images = new Image[this.imageCount];
        this.imagePrefix = "logo/Logo_";
        this.state = 0;
        this.step = 0;
        this.timer = 0;
        this.tick = 0;
        this.tickDelay = 3;
    }

    public final void hide() {
    }

    public final void update() {
        // A null images[0] means the images were never loaded or were released.
        if (this.images[0] == null) {
            ShopView.loadImages(this.images, this.imageCount, this.imagePrefix);
        }
        this.image1Width = ShopView.getImageWidth(this.images, 1);
        ShopView.getImageHeight(this.images, 1);
        this.image2Width = ShopView.getImageWidth(this.images, 2);
        this.image2Height = ShopView.getImageHeight(this.images, 2);
        // Centres image 2 in the 176 by 220 area, raised 5 pixels. For example, a 100 by 60 image
        // gives x 38 and y 75.
        this.image2X = (176 - this.image2Width) / 2;
        this.image2Y = (220 - this.image2Height) / 2 - 5;
        this.image3Width = ShopView.getImageWidth(this.images, 3);
        this.image3Height = ShopView.getImageHeight(this.images, 3);
        // These are three slot x positions across image 2. With image2X 38 and an image 3 width of
        // 20, the slots start at 50, 73 (50+20+3) and 98 (50+40+8).
        this.image3X = this.image2X + 12;
        this.image3Y = this.image3X + this.image3Width + 3;
        this.image4X = this.image3X + (this.image3Width << 1) + 8;
        // Centres image 3 vertically inside image 2; all three slots use this y.
        this.image3Y2 = this.image2Y + (this.image2Height - this.image3Height) / 2;
        this.image4Width = ShopView.getImageWidth(this.images, 4);
        this.image4Height = ShopView.getImageHeight(this.images, 4);
        this.image5Width = ShopView.getImageWidth(this.images, 5);
        this.image5Height = ShopView.getImageHeight(this.images, 5);
        this.image6X = this.image3X;
        this.image6Y = this.image3Y2;
        this.image5X = this.image3Y;
        this.image5Y = this.image3Y2;
        this.image7X = this.image4X;
        this.image7Y = this.image3Y2;
        
        if (this.state == 0) {
            // timer first exceeds 30 on the 31st update.
            ++this.timer;
            if (this.timer > 30) {
                this.state = 1;
            }
        } else if (this.state == 2) {
            // With tickDelay 3, tick must reach 4 before step advances, so 12 steps take 48
            // updates.
            if (this.step < 12) {
                ++this.tick;
                if (this.tick > this.tickDelay) {
                    this.tick = 0;
                    ++this.step;
                    if (this.step > 12) {
                        this.step = 12;
                    }
                }
            } else {
                // tick was reset to 0 on the last step, so this waits 51 more updates before
                // leaving.
                ++this.tick;
                if (this.tick > 50) {
                    if (musicEnabled) {
                        // playMusic stops the one-shot track started by the key handler and starts
                        // the looping one.
                        this.playMusic(0);
                    }
                    this.context.setScreen((byte) 10);
                    ShopView.releaseImages(this.images, this.imageCount);
                    UiMetrics.brightness = 255;
                    UiMetrics.sceneState = 0;
                }
            }
        }
    }

    public final void keyPressed(int keyCode) {
        // Keys are ignored until the prompt is showing.
        if (this.state != 1) return;
        // -6 matches the 是 label drawn bottom-left. It turns music on and plays /z_TT_Music_10.mid
        // once (loop count 1).
        if (keyCode == -6) {
            musicEnabled = true;
            try {
                if (player == null) {
                    player = Manager.createPlayer(
                        this.getClass().getResourceAsStream("/z_TT_Music_10.mid"), "audio/midi");
                    player.realize();
                    player.setLoopCount(1);
                    player.prefetch();
                }
                musicPlaying = true;
                player.start();
            } catch (Exception e) {
                System.out.println("load music error!");
            }
            this.musicChoice = 1;
            this.state = 2;
        } else if (keyCode == -7) {
            musicEnabled = false;
            stopMusic();
            this.musicChoice = 0;
            this.state = 2;
        }
    }

    public final void keyReleased(int keyCode) {
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, 176, 220);
        // Image 0 is drawn at the origin as the background in every state.
        ShopView.drawImageAt(g, this.images, 0, 0, 0);
        switch (this.state) {
            case 0:
                this.drawPrompt(g);
                break;
            case 1:
                this.drawPrompt(g);
                g.setClip(0, 0, 176, 220);
                g.setColor(0xFFFFFF);
                g.drawString("是否开启音乐", 88, 160, 17);
                // Anchors 36 (BOTTOM | LEFT) and 40 (BOTTOM | RIGHT) pin the two answers to the
                // lower corners.
                g.drawString("是", 4, 216, 36);
                g.drawString("否", 172, 216, 40);
                break;
            case 2:
                g.setClip(this.image2X, this.image2Y, this.image2Width, this.image2Height);
                ShopView.drawImageAt(g, this.images, 2, this.image2X, this.image2Y);
                // A slot whose x or y is 0 is not drawn.
                if (this.image5X != 0 && this.image5Y != 0) {
                    g.setClip(this.image5X, this.image5Y, this.image3Width, this.image3Height);
                    ShopView.drawImageAt(g, this.images, 3, this.image5X, this.image5Y);
                }
                if (this.image6X != 0 && this.image6Y != 0) {
                    g.setClip(this.image6X, this.image6Y, this.image4Width, this.image4Height);
                    ShopView.drawImageAt(g, this.images, 4, this.image6X, this.image6Y);
                }
                if (this.image7X != 0 && this.image7Y != 0) {
                    g.setClip(this.image7X, this.image7Y, this.image5Width, this.image5Height);
                    ShopView.drawImageAt(g, this.images, 5, this.image7X, this.image7Y);
                }
        }
    }
}
