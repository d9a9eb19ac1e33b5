/*
 * Runs the game as a full-screen canvas driven by its own thread. Each loop ticks the current
 * Screen, sleeps so the loop takes at least 20 ms, then repaints and waits for the paint, until
 * stopped is set; then it quits the midlet. Keys and painting go to whichever Screen is held in
 * screen. switchScene creates the ActionFactory on first use and attaches the handler for a scene
 * id, starting with 5. Hiding and showing the canvas toggle the static paused flag and stop or
 * restart music through the scene-5 handler, cast to LogoScreen.
 */
package unnamed;

import com.gardelin.midlet.GardeLinMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas2 extends Canvas implements Runnable
{
    public ActionFactory sceneManager;
    public Screen screen;
    public static boolean paused;
    private boolean initialized;
    public boolean stopped;
    
    /**
     * The loop thread starts last, after scene 5 is attached and the flags are set.
     */
    public GameCanvas2(final Display display) {
        this.setFullScreenMode(true);
        this.switchScene((byte)5);
        this.initialized = false;
        this.stopped = false;
        GameCanvas2.paused = false;
        new Thread(this).start();
    }
    
    /**
     * Music is stopped only while the LogoScreen's musicFlag is 1; showNotify restarts track 0
     * under the same condition.
     */
    protected final void hideNotify() {
        GameCanvas2.paused = true;
        if (((LogoScreen)this.sceneManager.getHandler((byte)5)).musicFlag == 1) {
            this.sceneManager.getHandler((byte)5);
            LogoScreen.stopMusic();
        }
    }
    
    protected final void showNotify() {
        GameCanvas2.paused = false;
        if (((LogoScreen)this.sceneManager.getHandler((byte)5)).musicFlag == 1) {
            ((LogoScreen)this.sceneManager.getHandler((byte)5)).playMusicNumber(0);
        }
    }
    
    /**
     * Only tick time is measured. A 7 ms tick sleeps 13 ms; a tick of 20 ms or more does not
     * sleep. serviceRepaints blocks until the paint is done, so the next tick never overlaps the
     * frame being painted.
     */
    public final void run() {
        while (!this.stopped) {
            final long currentTimeMillis = System.currentTimeMillis();
            if (this.screen != null) {
                this.screen.tick();
            }
            final long n;
            if ((n = System.currentTimeMillis() - currentTimeMillis) < 20L) {
                sleep(20L - n);
            }
            this.repaint();
            this.serviceRepaints();
        }
        GardeLinMidlet.quit();
    }
    
    public final void switchScene(final byte b) {
        if (this.sceneManager == null) {
            this.sceneManager = new ActionFactory(this);
        }
        this.sceneManager.getHandler(b).attach();
    }
    
    protected final void keyPressed(final int n) {
        if (this.screen != null) {
            this.screen.keyPressed(n);
        }
    }
    
    protected final void keyReleased(final int n) {
        if (this.screen != null) {
            this.screen.keyReleased(n);
        }
    }
    
    /**
     * The font is set before the Screen renders, so every Screen starts with the same font.
     */
    protected final void paint(final Graphics graphics) {
        graphics.setFont(TextStyle.font);
        if (this.screen != null) {
            this.screen.render(graphics);
        }
    }
    
    /**
     * An interruption is printed and the sleep just ends early.
     */
    public static void sleep(final long millis) {
        try {
            Thread.sleep(millis);
        }
        catch (Exception ex) {
            final Exception ex2 = ex;
            ex.printStackTrace();
        }
    }
}
