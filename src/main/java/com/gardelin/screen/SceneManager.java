/*
 * A lazy cache of screens indexed by a byte id. On the first request for an id, getScene builds
 * the matching screen with the shared canvas, and it returns that same instance afterwards.
 * removeScene releases a cached screen and empties its slot, so a later getScene builds a fresh
 * one.
 */
package com.gardelin.screen;

import com.gardelin.battle.Game;

public final class SceneManager {
    private GameCanvas canvas;
    private BaseScreen[] scenes;

    public SceneManager(GameCanvas canvas) {
        this.canvas = canvas;
        // Sixteen slots cover ids 0 to 15; a negative or larger id makes getScene throw an
        // ArrayIndexOutOfBoundsException.
        this.scenes = new BaseScreen[16];
    }

    public final BaseScreen getScene(byte scene) {
        if (scenes[scene] == null) {
            // Ids 1, 9 and 11 have no case, so their slot stays null, null is returned, and each
            // later call checks again.
            switch (scene) {
                case 0:
                    scenes[scene] = new LogoScreen(canvas);
                    break;
                case 10:
                    scenes[scene] = new LogoScreen2(canvas);
                    break;
                case 2:
                    scenes[scene] = new StoryScreen(canvas);
                    break;
                case 5:
                    scenes[scene] = new SplashScreen(canvas);
                    break;
                case 3:
                    scenes[scene] = new ScreenManager(canvas);
                    break;
                case 4:
                    scenes[scene] = new CoverScreen(canvas);
                    break;
                case 6:
                    scenes[scene] = new HelpScreen(canvas);
                    break;
                case 12:
                    scenes[scene] = new HelpScene(canvas);
                    break;
                case 13:
                    scenes[scene] = new DifficultyScreen(canvas);
                    break;
                case 14:
                    scenes[scene] = new GameMenuScreen(canvas);
                    break;
                case 15:
                    scenes[scene] = new ArchiveScreen(canvas);
                    break;
                case 8:
                    scenes[scene] = new Game(canvas);
                    break;
                case 7:
                    scenes[scene] = new LevelSelectScene(canvas);
                    break;
            }
        }
        return scenes[scene];
    }

    public final void removeScene(byte scene){
        // Unlike getScene, this method ignores an out-of-range id instead of throwing.
        if(scene >=0 && scene<scenes.length){
            if(scenes[scene]!=null){
                scenes[scene].release();
                scenes[scene] = null;
                // Garbage collection is requested only after the screen is released and the cache
                // drops its reference.
                System.gc();
            }
        }
    }
}
