package com.gardelin.screen;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen {
    public GameCanvas game;
    public BaseScreen previousScreen;

    public BaseScreen(GameCanvas _game) {
        this.game = _game;
    }

    public abstract void update();

    public abstract void keyPressed(int key);

    public abstract void keyReleased(int key);

    public abstract void paint(Graphics g);

    public abstract void release();

    /**
     * Calling show() on the screen already in control leaves previousScreen untouched, so it never
     * ends up pointing at itself.
     */
    public final void show() {
        //Without a game to attach to, do nothing
        if (game != null) {
            //If another screen owns the game right now, and that screen is not itself, save that screen for later
            if (game.currentScene != null && game.currentScene != this) {
                previousScreen = game.currentScene;
            }
            //Let this screen take control!
            game.currentScene = this;
        }
    }
}
