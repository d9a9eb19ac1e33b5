/*
 * Base for screens driven by a GameCanvas2: attach makes a screen the manager's current one and
 * links the screen it replaced through next, and subclasses supply tick, key handling, rendering
 * and dispose.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {

    /** 窗口管理器 */
    public GameCanvas2 manager;
    /** 之前的Screen */
    public Screen next;

    public Screen(GameCanvas2 manager) {
        this.manager = manager;
    }

    /**
     * 将此Screen设为管理器的当前Screen，并记下之前的Screen
     */
    public final void attach() {
        if (manager != null) {
            // Re-attaching the current screen skips the link, so next never points at itself.
            if (manager.screen != null && manager.screen != this) {
                next = manager.screen;
            }
            manager.screen = this;
        }
    }

    public abstract void tick();

    /** 键按下 */
    public abstract void keyPressed(int keyCode);

    /** 键松开 */
    public abstract void keyReleased(int keyCode);

    /** 渲染 */
    public abstract void render(Graphics g);

    public abstract void dispose();
}
