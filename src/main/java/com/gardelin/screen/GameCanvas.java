/*
 * A full-screen canvas drives the game. Its constructor creates the scene manager by showing scene
 * 5, then starts a thread whose loop updates the current scene, pads each frame to at least 20 ms
 * and repaints until exit is set. Key presses and painting go to the current scene unless the
 * canvas has been hidden. While hidden it draws a resume prompt, and only key 5 resumes it. Hiding
 * and resuming also stop or restart music when the splash scene's sound state is 1.
 */
package com.gardelin.screen;

import com.gardelin.config.Constants;
import com.gardelin.midlet.GardeLinMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {

    public SceneManager manager;

    public BaseScreen currentScene;

    /**
     * Static flag that is set on hide and cleared on resume; this class only writes it.
     */
    public static boolean paused;

    private boolean ready;
    public boolean exit;
    private boolean hidden;

    public GameCanvas(Display d) {
        this.setFullScreenMode(true);
        // This call creates the manager on first use, so it must run before hideNotify or
        // keyPressed dereference the manager.
        this.switchScene((byte) 5);
        ready = false;
        exit = false;
        hidden = false;
        paused = false;
        new Thread(this).start();
    }

    public final void hideNotify() {
        paused = true;
        hidden = true;
        SplashScreen splas = (SplashScreen) manager
                .getScene((byte) 5);
        if (splas.soundState == 1) {
            SplashScreen.stopMusic();
        }

    }

    public final void run() {
        while (!exit) {
            long start = System.currentTimeMillis();
            if (currentScene != null) {
                this.currentScene.update();
            }
            long used = System.currentTimeMillis() - start;

            // 保证最低的一次sleep，突然的长sleep会造成游戏的停顿
            if (used < 20) {
                // Example: an update taking 15 ms sleeps 5 ms, while one taking 20 ms or more does
                // not sleep at all.
                sleepMillis(20 - used);
            }

            this.repaint();
            // Blocks until the queued paint has finished, so the next update never overlaps
            // drawing.
            this.serviceRepaints();
        }
        // Reached only after exit becomes true, which ends the loop.
        GardeLinMidlet.exitApp();
    }

    public final void switchScene(byte sceneid) {
        if (manager == null) {
            manager = new SceneManager(this);
        }
        BaseScreen sc = manager.getScene(sceneid);
        sc.show();
    }

    protected final void keyPressed(int key) {
        if (hidden) {
            if (key == Canvas.KEY_NUM5) {
                paused = false;
                hidden = false;
                SplashScreen splas = (SplashScreen) manager
                        .getScene((byte) 5);
                if (splas.soundState == 1) {
                    splas.playMusicById(0);
                }
            }
        } else {
            if (this.currentScene != null) {
                this.currentScene.keyPressed(key);
            }
        }
    }

    protected final void keyReleased(int key) {
        if (this.currentScene != null) {
            this.currentScene.keyReleased(key);
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(0x0);
        g.setFont(Constants.font);
        // Clears a fixed 320 by 240 area whatever the actual screen size is; the hidden branch
        // relies on the same area.
        g.fillRect(0, 0, 320, 240);
        if (hidden) {
            g.setColor(0x0);
            g.fillRect(0, 0, 320, 240);
            g.setColor(0xFFFFFF);
            g.drawString("按5键继续", 160, 180, Graphics.TOP | Graphics.HCENTER);
        } else if (this.currentScene != null) {
            this.currentScene.paint(g);
        }
    }

    public static void sleepMillis(long timeout) {
        try {
            Thread.sleep(timeout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
