/*
 * Lets the player switch music on or off: the left and right keys flip the musicState kept on the
 * LogoScreen, confirm applies it to LogoScreen.musicEnabled and playback, and back restores the
 * saved choice. Confirm and back both leave for panel 12 when GameMenuScreen.menuMode is 2, and
 * otherwise for panel 2 with StatusFade.pendingState reset to 0. paint draws the labels, the
 * current value, and arrows outlined in red while their key is held.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends Screen {
    private LogoScreen logoScreen;
    private String[] musicLabel = new String[]{"\u97f3\u4e50\uff1a"};
    private String[] onLabel = new String[]{"\u5f00\u542f"};
    private String[] offLabel = new String[]{"\u5173\u95ed"};
    private String[] leftArrow = new String[]{"\u2190"};
    private String[] rightArrow = new String[]{"\u2192"};
    private String[] confirmLabel = new String[]{"\u786e\u5b9a"};
    private String[] backLabel = new String[]{"\u8fd4\u56de"};
    /**
     * Two text cells wide; the value is centered on it, the left arrow sits one width to its left
     * and the right arrow about one and a third widths to its right.
     */
    private int textWidth = StatusFade.cellWidth << 1;
    private int lineHeight = StatusFade.lineHeight;
    private int labelX = (240 - this.textWidth) / 2;
    private int labelY = (320 - this.lineHeight) / 3;
    private int leftArrowX = this.labelX - this.textWidth;
    private int rightArrowX = this.labelX + (this.textWidth << 1) - (this.textWidth << 1) / 3;
    /**
     * Arrows and value share the vertical middle; the heading sits a third of the way down.
     */
    private int arrowY = (320 - this.lineHeight) / 2;
    private int valueX = this.labelX;
    private int valueY = this.arrowY;
    private int softKeyLeftX = 3;
    private int softKeyRightX = 240 - this.textWidth;
    private int softKeyY = 320 - this.lineHeight;
    /**
     * Set by keyPressed and cleared by keyReleased; paint outlines the matching arrow in red while
     * set.
     */
    private boolean leftPressed = false;
    private boolean rightPressed = false;

    public OptionsScreen(GameCanvas canvas) {
        super(canvas);
        this.logoScreen = (LogoScreen)canvas.panel.getScreen((byte)5);
    }

    @Override
    public final void release() {
    }

    @Override
    public final void update() {
    }

    @Override
    public final void keyPressed(int key) {
        // With only 0 and 1 in use, decrementing 0 wraps to 1 and incrementing 1 wraps to 0, so
        // either arrow toggles the value.
        if (key == -3 || key == 52) {
            this.leftPressed = true;
            this.logoScreen.musicState--;
            if (this.logoScreen.musicState < 0) {
                this.logoScreen.musicState = 1;
            }
        }
        if (key == -4 || key == 54) {
            this.rightPressed = true;
            this.logoScreen.musicState++;
            if (this.logoScreen.musicState > 1) {
                this.logoScreen.musicState = 0;
            }
        }
        if (key == -5 || key == -6 || key == 53) {
            switch (this.logoScreen.musicState) {
                // Off: clears the flag and stops playback; both of its branches also release
                // screen 6, which the on case does not.
                case 0: {
                    LogoScreen.musicEnabled = false;
                    LogoScreen.stopMusic();
                    if (GameMenuScreen.menuMode == 2) {
                        this.manager.showPanel((byte)12);
                        this.manager.panel.releaseScreen((byte)6);
                        break;
                    }
                    this.manager.showPanel((byte)2);
                    StatusFade.pendingState = 0;
                    this.manager.panel.releaseScreen((byte)6);
                    break;
                }
                case 1: {
                    LogoScreen.musicEnabled = true;
                    // On: starts playback with argument 0 before switching panels.
                    if (GameMenuScreen.menuMode == 2) {
                        this.logoScreen.playMusic(0);
                        this.manager.showPanel((byte)12);
                        break;
                    }
                    this.logoScreen.playMusic(0);
                    this.manager.showPanel((byte)2);
                    StatusFade.pendingState = 0;
                    break;
                }
            }
        }
        // Back drops the edit by resetting musicState from the saved flag, so the next visit shows
        // the setting in force.
        if (key == -7) {
            if (LogoScreen.musicEnabled) {
                this.logoScreen.musicState = 1;
            } else {
                this.logoScreen.musicState = 0;
            }
            if (GameMenuScreen.menuMode == 2) {
                this.manager.showPanel((byte)12);
                return;
            }
            this.manager.showPanel((byte)2);
            StatusFade.pendingState = 0;
        }
    }

    @Override
    public final void keyReleased(int key) {
        // Only clears the highlight; the value already changed on press.
        if (key == -3 || key == 52) {
            this.leftPressed = false;
        }
        if (key == -4 || key == 54) {
            this.rightPressed = false;
        }
    }

    @Override
    public final void paint(Graphics g) {
        g.setClip(0, 0, 240, 320);
        Renderer.drawLines(g, this.musicLabel, 0xFFFFFF, this.labelX, this.labelY, this.lineHeight);
        Renderer.drawOutlinedLines(g, this.leftArrow, 0xFFFFFF, this.leftPressed ? 0xFF0000 : 0, this.leftArrowX, this.arrowY, this.lineHeight);
        Renderer.drawOutlinedLines(g, this.rightArrow, 0xFFFFFF, this.rightPressed ? 0xFF0000 : 0, this.rightArrowX, this.arrowY, this.lineHeight);
        Renderer.drawLines(g, this.confirmLabel, 0xFFFFFF, this.softKeyLeftX, this.softKeyY, this.lineHeight);
        Renderer.drawLines(g, this.backLabel, 0xFFFFFF, this.softKeyRightX, this.softKeyY, this.lineHeight);
        // A musicState other than 0 or 1 draws no value text.
        switch (this.logoScreen.musicState) {
            case 1: {
                Renderer.drawLines(g, this.onLabel, 0xFFFF00, this.valueX, this.valueY, this.lineHeight);
                return;
            }
            case 0: {
                Renderer.drawLines(g, this.offLabel, 0xFFFF00, this.valueX, this.valueY, this.lineHeight);
            }
        }
    }
}
