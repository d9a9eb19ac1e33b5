/*
 * Animated map object that draws one frame of a shared Animation, picked by spriteId, at its map
 * position shifted by the camera. Direction and state choose a frame set through applyState. A
 * timer in updateAnimation steps the frame index using each frame's delay and calls onEnter when
 * the set wraps. The edge getters give per-direction collision boxes for collides. Because the
 * Animation comes from the owner's table, getAnimation and draw push this sprite's frameSet and
 * frameIndex into it before every use.
 */
package com.gardelin.battle;

import com.gardelin.config.RandomUtil;
import javax.microedition.lcdui.Graphics;

public class MapSprite extends Widget {

    public static byte FRAME_0 = 0;
    public static byte FRAME_1 = 1;
    private static byte FRAME_2 = 2;
    private static byte FRAME_3 = 3;
    public static byte STATE_DEFAULT = 0;
    /**
     * Time of the last frame step; 0 means not started, so the first updateAnimation only seeds it
     * and does not step.
     */
    private long      lastFrameTime;
    public Animation  animation;
    /**
     * Milliseconds the current frame stays up, loaded by setFrameIndex; at 0 the frame steps on
     * any update at least 1 ms later.
     */
    private short     frameDelay;
    /**
     * Set only when setState really changes the state.
     */
    public long stateTime;
    public byte  spriteId;
    public byte  frameSet;
    public byte  frameIndex;
    private byte      state;
    public byte      direction;

    public MapSprite(Game game) {
        super(game);
    }

    public MapSprite(Game g, int x, int y, byte _imgId) {
        super(g, x, y);
        spriteId = _imgId;
        frameIndex = 0;
        initAnimation();
        getAnimation();
    }

    public MapSprite(Game g, int x, int y, byte _imgId, int layer) {
        super(g, x, y, layer);
        spriteId = _imgId;
        frameIndex = 0;
        initAnimation();
    }

    /**
     * Direction and state both start at 0, so this sets direction 1 and leaves state and stateTime
     * untouched. applyState then picks frame set FRAME_1 at index 0.
     */
    private void initAnimation() {
        setDirection(owner, (byte) 1, false);
        setState(owner, (byte) 0, false);
        applyState(owner);
        getAnimation();
    }

    public void setDirection(Game game, byte newDirection, boolean ifAnimREqu) {
        // Values of 4 and above are ignored, as is a repeat, so applyState runs only on a real
        // change.
        if (newDirection >= 4 || direction == newDirection) {
            return;
        }
        direction = newDirection;
        if (ifAnimREqu) {
            applyState(game);
        }
    }

    public final byte getDirection() {
        return direction;
    }

    public void setState(Game game, byte newstate, boolean ifAnimREqu) {
        if (state == newstate) {
            return;
        }
        state = newstate;
        stateTime = System.currentTimeMillis();
        if (ifAnimREqu) {
            applyState(game);
        }
    }

    public final byte getState() {
        return state;
    }

    public final boolean isState(byte s) {
        return ((state == s));
    }

    /**
     * Rebinding to a different table entry restarts at frame 0. With a negative spriteId nothing
     * is bound and the current field, possibly null, is returned.
     */
    public Animation getAnimation() {
        if (spriteId >= 0) {
            if ((animation == null || animation != owner.animations
                    .get(spriteId))) {
                animation = owner.animations.get(spriteId);
                frameIndex = 0;
            }
            animation.setFrameSet(frameSet);
            animation.setFrameIndex(frameIndex);
        }
        return animation;
    }

    public static boolean collides(int i, int j, int i1, int j1,
            MapSprite ms2, byte dir) {
        // If dir is not a valid frame-set index of the other sprite's animation, there is no box
        // and so no collision.
        if (ms2.getAnimation().getSetSize() <= 0
                || ms2.getAnimation().getSetSize() <= dir) {
            return false;
        } else {
            return RandomUtil.collides(i, j, i1, j1, ms2.getEdgeX(dir),
                    ms2.getEdgeY(dir), ms2.getEdgeWidth(dir),
                    ms2.getEdgeHeight(dir));
        }
    }

    // These sprites use a fixed 32x16 box at their base for edge 0.
    public final boolean hasFixedEdges(byte dir) {
        // Only edge 0 can be fixed; for the listed ids it then ignores the animation's offsets.
        if (dir != 0) {
            return false;
        }
        if (this.spriteId != 13 &&
            this.spriteId != 13 &&
            this.spriteId != 2  &&
            this.spriteId != 14  &&
            this.spriteId != 15 &&
            this.spriteId != 11      &&
            this.spriteId != 3 &&
            this.spriteId != 1 &&
            this.spriteId != 0) {
            return false;
        }
        return true;
    }

    public final int getFrameCount() {
        return getAnimation().getSetSize();
    }

    public final int getEdgeX(byte dir) {
        if (hasFixedEdges(dir))
         {
            // Centres the 32-wide box on x, so x 100 gives a box from 84 to 116.
            return getX() - 16;
        } else {
            return getAnimation().getOffsetX(dir) + getX();
        }
    }

    public final int getEdgeY(byte dir) {
        if (hasFixedEdges(dir)) {
            return getY();
        } else {
            return getAnimation().getOffsetY(dir) + getY();
        }
    }

    public final int getEdgeWidth(byte dir) {
        if (hasFixedEdges(dir)) {
            return 32;
        } else {
            return getAnimation().getWidth(dir);
        }
    }

    public final int getEdgeHeight(byte dir) {
        if (hasFixedEdges(dir)) {
            return 16;
        } else {
            return getAnimation().getHeight(dir);
        }
    }

    public final void setFrameSet(int newSet) {
        // The index resets only when the set really changes, so applying the same direction again
        // keeps the animation running.
        if (frameSet != newSet) {
            frameSet = (byte) newSet;
            frameIndex = 0;
        }
    }

    public final byte getFrameIndex() {
        return frameIndex;
    }

    public final void setFrameIndex(int newIndex) {
        frameIndex = (byte) newIndex;
        // Without per-frame delays the delay is 0 and the frame advances on every update.
        if (getAnimation().hasDelays()) {
            frameDelay = (short) getAnimation().getFrameDelay(frameIndex);
        } else {
            frameDelay = 0;
        }
    }

    public void updateAnimation(Game game) {
        if (!isVisible()) {
            return;
        }
        if (getAnimation() != null) {
            long currentTime = System.currentTimeMillis();
            if (lastFrameTime == 0) {
                lastFrameTime = currentTime;
            }
            if (currentTime - lastFrameTime > frameDelay) {
                // At the last index, e.g. 3 of 4 frames, onEnter runs before wrapping to 0; it is
                // passed owner, not the game argument.
                if (frameIndex >= getAnimation().getIndexCount() - 1) {
                    onEnter(owner);
                    setFrameIndex(0);
                } else {
                    setFrameIndex(frameIndex + 1);
                }
                lastFrameTime = currentTime;
            }
        }
    }

    public void draw(Game g, Graphics gc) {
        if (spriteId < 0) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        // The first draw only binds the animation and shows nothing that frame.
        if (animation == null) {
            getAnimation();
            return;
        }
        // Map to screen: x 200 with camera x 120 and offset 0 draws at 80.
        int x = (getX() - g.mapScene.getCameraX())
                + g.offsetX;
        int y = (getY() - g.mapScene.getCameraY())
                + g.offsetY;
        getAnimation().setFrameSet(frameSet);
        getAnimation().setFrameIndex(frameIndex);
        getAnimation().draw(gc, x, y);
    }

    public void onEnter(Game game) {
    }

    public void applyState(Game game) {
        // Only state 0 maps direction to a frame set; other states keep the current set but still
        // reset the index.
        switch (state) {
            case 0:
                switch (direction) {
                    case 0:
                        setFrameSet(0);
                        break;
                    case 1:
                        setFrameSet(FRAME_1);
                        break;
                    case 2:
                        setFrameSet(FRAME_2);
                        break;
                    case 3:
                        setFrameSet(FRAME_3);
                        break;
                }
                break;
        }
        // Written directly rather than through setFrameIndex, so frameDelay keeps its old value
        // until the next step.
        frameIndex = 0;
    }

    public void notifyOwner() {
        super.notifyOwner();
    }

}
