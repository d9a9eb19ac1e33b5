/*
 * Builds each scene on first request and keeps it in a fixed table indexed by scene number.
 * Repeated getScene calls with the same index return the same instance until releaseScene calls
 * its hide method and clears the slot. The next request after that builds a fresh object with the
 * shared GameCanvas.
 */
package unnamed;

public final class SceneManager {
    private GameCanvas context;
    /**
     * There is one slot for each scene number from 0 to 13. A null slot means the scene was never
     * built or has been released.
     */
    private Screen[] scenes;

    public SceneManager(GameCanvas ctx) {
        this.context = ctx;
        this.scenes = new Screen[14];
    }

    /**
     * An index outside 0 to 13 throws ArrayIndexOutOfBoundsException. Indices 9 and 11 have no
     * case, so their slot stays null and null is returned.
     */
    public final Screen getScene(byte sceneIndex) {
        if (this.scenes[sceneIndex] == null) {
            switch (sceneIndex) {
                case 0:
                    this.scenes[sceneIndex] = new LogoScreen2(this.context);
                    break;
                case 1:
                    this.scenes[sceneIndex] = new StoryScreen(this.context);
                    break;
                case 2:
                    this.scenes[sceneIndex] = new MenuScene(this.context);
                    break;
                case 3:
                    this.scenes[sceneIndex] = new HelpScreen(this.context);
                    break;
                case 4:
                    this.scenes[sceneIndex] = new AboutScreen(this.context);
                    break;
                case 5:
                    this.scenes[sceneIndex] = new StartScene(this.context);
                    break;
                case 6:
                    this.scenes[sceneIndex] = new SettingsScreen(this.context);
                    break;
                case 7:
                    this.scenes[sceneIndex] = new LogoScreen(this.context);
                    break;
                case 8:
                    this.scenes[sceneIndex] = new GameWorld(this.context);
                    break;
                case 10:
                    this.scenes[sceneIndex] = new SplashScreen(this.context);
                    break;
                case 12:
                    this.scenes[sceneIndex] = new GameMenu(this.context);
                    break;
                case 13:
                    this.scenes[sceneIndex] = new ArchiveMenu(this.context);
                    break;
            }
        }
        return this.scenes[sceneIndex];
    }

    /**
     * Unlike getScene, this ignores indices that are out of range or never built. hide runs before
     * the slot is cleared, while the scene is still referenced.
     */
    public final void releaseScene(byte sceneIndex) {
        if (sceneIndex >= 0 && sceneIndex < this.scenes.length && this.scenes[sceneIndex] != null) {
            this.scenes[sceneIndex].hide();
            this.scenes[sceneIndex] = null;
            System.gc();
        }
    }
}
