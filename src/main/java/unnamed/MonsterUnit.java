/*
 * Non-player character that can stand still or wander, with a name label and an optional marker
 * icon floating above its head. updateStance picks the marker from the sprite image index and the
 * controller's current stage. draw then paints a shadow image for some image indexes, the base
 * sprite, the name, and the bobbing marker. Only aggressive units wander: onAnimationEnd switches
 * between idle (state 0) and walking (state 1), while applyState keeps non-aggressive units on
 * variant 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MonsterUnit extends MovableActor {
    /**
     * Frame counter for the marker's vertical bob; it cycles from 0 to 12.
     */
    private byte animTick;
    /**
     * Marker kind: 0 hides it, and 1 to 3 select images 34 to 36.
     */
    private byte stance;
    public boolean isAggressive;

    public MonsterUnit(GameCanvas game, int x, int y, byte direction,
            int imageIndex, boolean aggressive) {
        super(game, x, y, direction, (byte) imageIndex);
        this.isAggressive = aggressive;
    }

    /**
     * Sets the marker only for image indexes 6, 7, 16, 20, 21 and 22; for any other index the
     * stance keeps its previous value. Example: index 7 at stage 11 with killCount 3 gives stance
     * 2, and from killCount 5 upward it gives stance 3.
     */
    public final void updateStance(GameCanvas game) {
        switch (this.imageIndex) {
            case 6:
                switch (game.controller.stage) {
                    case 16:
                    case 25:
                        this.stance = 1;
                        break;
                    case 17:
                    case 26:
                        this.stance = 2;
                        break;
                    case 18:
                    case 27:
                        this.stance = 3;
                        break;
                    default:
                        this.stance = 0;
                }
                break;
            case 7:
                switch (game.controller.stage) {
                    case 10:
                        this.stance = 1;
                        break;
                    case 11:
                        if (game.controller.killCount < 5) {
                            this.stance = 2;
                        } else {
                            this.stance = 3;
                        }
                        break;
                    default:
                        this.stance = 0;
                }
                break;
            case 16:
                switch (game.controller.stage) {
                    case 5:
                    case 12:
                    case 15:
                    case 19:
                    case 22:
                    case 28:
                        this.stance = 1;
                        break;
                    case 7:
                    case 9:
                    case 14:
                    case 21:
                    case 24:
                    case 30:
                        this.stance = 3;
                        break;
                    case 8:
                    case 13:
                    case 20:
                    case 23:
                    case 29:
                        this.stance = 2;
                        break;
                    default:
                        this.stance = 0;
                }
                break;
            case 20:
                switch (game.controller.stage) {
                    case 6:
                        this.stance = 3;
                        break;
                    default:
                        this.stance = 0;
                }
                break;
            case 21:
                switch (game.controller.stage) {
                    case 1:
                        this.stance = 3;
                        break;
                    case 2:
                        this.stance = 2;
                        break;
                    default:
                        this.stance = 0;
                }
                break;
            case 22:
                switch (game.controller.stage) {
                    case 0:
                        this.stance = 1;
                        break;
                    case 1:
                    case 3:
                        this.stance = 2;
                        break;
                    case 2:
                    case 4:
                        this.stance = 3;
                        break;
                    default:
                        this.stance = 0;
                }
                break;
        }
    }

    /**
     * The label is chosen by draw priority, not by image index; negative priorities 1 and 2 have
     * labels of their own, and any priority without a case gets an empty string.
     */
    public final String getName() {
        switch (getPriority()) {
            case 6:
                return "玛姬";
            case 7:
                return "弗兰齐";
            case 9:
                return "玛琪迪尔";
            case 16:
                return "特丽莎";
            case 20:
                return "乔治";
            case 21:
                return "玛丽";
            case 22:
                return "罗伯特";
            case -1:
                return "谜之音";
            case -2:
                return "神的声音";
            default:
                return "";
        }
    }

    /**
     * Runs only for aggressive units. In idle state, once more than 2000 ms have passed since
     * stateTime, a random value below 4 becomes a new facing and starts walking. Any other value
     * resets stateTime, which restarts the 2-second wait. A walking unit returns to idle at the
     * end of each animation cycle.
     */
    public final void onAnimationEnd(GameCanvas game) {
        if (this.isAggressive) {
            switch (getState()) {
                case 0:
                    if (!this.isAggressive || System.currentTimeMillis()
                            - this.stateTime <= 2000L) {
                        break;
                    }
                    byte direction = (byte) RandomUtil.randomRange(0, 5);
                    if (direction < 4) {
                        setDirection(game, direction, false);
                        setState(game, (byte) 1, true);
                    } else {
                        this.stateTime = System.currentTimeMillis();
                    }
                    break;
                case 1:
                    setState(game, (byte) 0, true);
            }
        }
    }

    public final void applyState(GameCanvas game) {
        if (!this.isAggressive) {
            setVariant((byte) 0);
        } else {
            super.applyState(game);
        }
    }

    /**
     * Anchor 17 is HCENTER|TOP and 33 is HCENTER|BOTTOM. The shadow is offset by the screen shake,
     * but the name and marker are not.
     */
    public final void draw(GameCanvas game, Graphics g) {
        switch (this.imageIndex) {
            case 22:
            case 21:
                // Image 31 goes 4 pixels higher for indexes 21 and 22 than it does for index 20.
                g.drawImage(ImageManager.getInstance().getImage((byte) 31),
                        getX() - game.scene.getCameraX() + game.shakeX, getY()
                        + 8 - 4 - game.scene.getCameraY() + game.shakeY, 17);
                break;
            case 20:
                g.drawImage(ImageManager.getInstance().getImage((byte) 31),
                        getX() - game.scene.getCameraX() + game.shakeX, getY()
                        + 8 - game.scene.getCameraY() + game.shakeY, 17);
        }
        super.draw(game, g);
        g.setColor(2457);
        SpriteEffect.drawOutlinedText(g, TextStyle.font, getName(), getX()
                - this.game.scene.getCameraX(), getY() - 33
                - this.game.scene.getCameraY(), 16777215, 39321, 33);
        // The marker image is stance + 33, so stance 2 draws image 35.
        if (this.stance > 0 && this.stance < 4) {
            g.drawImage(ImageManager.getInstance().getImage((byte) (this.stance + 33)), getX()
                    - this.game.scene.getCameraX() + 0, getY()
                    - 50
                    + this.animTick / 4 - this.game.scene.getCameraY(), 33);
            // The counter wraps to 0 once it passes 12, so animTick / 4 moves the icon down by 0
            // to 3 pixels and then snaps it back.
            this.animTick = (byte) (++this.animTick > 12 ? 0
                    : this.animTick);
        }
    }
}
