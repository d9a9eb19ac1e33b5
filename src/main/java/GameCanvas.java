/*
 * Runs the game on a full-screen canvas whose own thread loads the current scene, repaints and
 * waits for the paint, looping until quitRequested is set and then ending the MIDlet. Key presses
 * and releases go to the scene. When the canvas is hidden, play is suspended, music stops and a
 * centred prompt replaces the scene until key -5 or 53 ('5') is pressed. Module 5 of panel is cast
 * to LogoScreen to read its musicState.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable{

    /**
     * Static, so the pause flag is shared by every reader; run() checks it before restarting
     * music.
     */
    public static boolean suspended;//暂停游戏标志

    public Screen scene;

    public Renderer panel;

    private boolean ready;
    
    public boolean quitRequested;//退出标志

    private boolean showingPrompt;//提示（提示用户按五继续）

    public GameCanvas(Display display) {
    	
        setFullScreenMode(true);
        
        // Creates panel before the thread starts, because run() and hideNotify both read module 5
        // from it.
        showPanel((byte)5);
        ready = false;
        quitRequested = false;
        showingPrompt = false;

        suspended = false;
        Thread t = new Thread(this);
        t.start();
        
    }

    public final void hideNotify() {
        suspended = true;
        showingPrompt = true;
        if(((LogoScreen)panel.getModule((byte)5)).musicState == 1) {
            try {
                LogoScreen.musicPlayer.stop();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void run() {
        while(!quitRequested) {
            if(scene != null) {
                scene.load();
                // Restarts music only when the player exists, its state is not 400, play is not
                // suspended, the scene is not the logo screen and musicState is 1.
                if(LogoScreen.musicPlayer != null &&
                   LogoScreen.musicPlayer.getState() != 400 &&
                   !suspended && !(scene instanceof LogoScreen) &&
                   ((LogoScreen)panel.getModule((byte)5)).musicState == 1)
                    ((LogoScreen)panel.getModule((byte)5)).playMusic(0);
            }

            // serviceRepaints blocks until paint has run, so each pass of the loop loads and draws
            // one frame; the loop has no sleep of its own.
            repaint();
            serviceRepaints();
        }
        GardeLinMidlet.quit();
    }

    
    
    public final void showPanel(byte id) {
    	if (panel == null)
		{
			//创建界面管理器
			panel = new Renderer(this);
		}
    	panel.getModule(id).show();
    }
    
    
    protected final void keyPressed(int keyCode) {
        if(showingPrompt) {
            if(keyCode == -5 || keyCode == 53) {
                suspended = false;
                showingPrompt = false;
                if(((LogoScreen)panel.getModule((byte)5)).musicState == 1)
                    try {
                        LogoScreen.musicPlayer.start();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
            }
        } else if(scene != null)
            scene.onKey(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        if(scene != null)
            scene.onEvent(keyCode);
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setFont(TextMetrics.font);
        if(showingPrompt) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0xffffff);
            g.drawString("\u63095\u952e\u7ee7\u7eed", 120, 180, 17);
        } else if(scene != null)
            scene.paint(g);
    }

    public static void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
