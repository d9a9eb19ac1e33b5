/*
 * Adds frame-by-frame animation to a positioned game object, drawing frames from the game's
 * animation pool keyed by imageIndex. The positional constructors set direction 1 and state 0.
 * applyState then turns state and direction into a variant, and getFrameSet loads the pool's
 * Animation and pushes this sprite's variant and frame into it. update steps to the next frame
 * once more than frameDelay milliseconds have passed, calling onAnimationEnd and wrapping to 0
 * after the last frame. Hit boxes come from the Animation per box index, except a fixed 32 by 16
 * box for box 0 of certain image indices.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite extends GameObject
{
    /**
     * Variant numbers that applyState picks for directions 0 to 3; they are not final and get
     * their values in the static initializer at the end of the class.
     */
    public static byte VARIANT_NORMAL;
    public static byte VARIANT_ONE;
    private static byte VARIANT_TWO;
    private static byte VARIANT_THREE;
    public static byte VARIANT_DEFAULT;
    /**
     * Time of the last frame step in milliseconds; 0 means update has not run yet, and the first
     * update seeds it.
     */
    private long lastFrameTime;
    /**
     * Set by setState only when the state actually changes, so it marks when the current state
     * began.
     */
    public long stateTime;
    public Animation frameSet;
    /**
     * How long the current frame stays up, loaded by setFrame from the Animation; 0 when the
     * Animation has no frames, so the next update steps on at once.
     */
    private short frameDelay;
    /**
     * Pool key for the Animation; a negative value skips frame lookup in getFrameSet and all
     * drawing.
     */
    public byte imageIndex;
    public byte variant;
    public byte frame;
    private byte state;
    /**
     * Facing 0 to 3; setDirection ignores 4 and above.
     */
    public byte direction;
    
    /**
     * Sets up no animation; the caller must set imageIndex and state before the sprite is drawn.
     */
    public AnimatedSprite(final GameCanvas gameCanvas) {
        super(gameCanvas);
    }
    
    public AnimatedSprite(final GameCanvas gameCanvas, final int n, final int n2, final byte imageIndex) {
        super(gameCanvas, n, n2);
        this.imageIndex = imageIndex;
        this.frame = 0;
        this.initAnimation();
        this.getFrameSet();
    }
    
    public AnimatedSprite(final GameCanvas gameCanvas, final int n, final int n2, final byte imageIndex, final int n3) {
        super(gameCanvas, n, n2, n3);
        this.imageIndex = imageIndex;
        this.frame = 0;
        this.initAnimation();
    }
    
    /**
     * On a fresh object state is already 0, so setState does nothing and stateTime stays 0;
     * direction goes from 0 to 1. Passing false to both setters lets applyState run once here
     * instead of twice.
     */
    private void initAnimation() {
        this.setDirection(this.game, (byte)1, false);
        this.setState(this.game, (byte)0, false);
        this.applyState(this.game);
        this.getFrameSet();
    }
    
    /**
     * Repeating the current direction does nothing; when b is true the state is reapplied so the
     * variant follows the new facing and the frame restarts.
     */
    public void setDirection(final GameCanvas gameCanvas, final byte direction, final boolean b) {
        if (direction < 4 && this.direction != direction) {
            this.direction = direction;
            if (b) {
                this.applyState(gameCanvas);
            }
        }
    }
    
    public final byte getDirection() {
        return this.direction;
    }
    
    /**
     * Only a real change stores the state and restarts stateTime; b asks for applyState right
     * away.
     */
    public void setState(final GameCanvas gameCanvas, final byte state, final boolean b) {
        if (this.state != state) {
            this.state = state;
            this.stateTime = System.currentTimeMillis();
            if (b) {
                this.applyState(gameCanvas);
            }
        }
    }
    
    public final byte getState() {
        return this.state;
    }
    
    public final boolean isState(final byte b) {
        if (this.state == b) {
            return true;
        }
        return false;
    }
    
    /**
     * Reloads from the pool when nothing is cached or the pool hands back a different object,
     * restarting at frame 0 in that case. It then copies variant and frame into the Animation so
     * every later query reads this sprite's frame. With a negative imageIndex it returns the
     * cached value, which may be null.
     */
    public Animation getFrameSet() {
        if (this.imageIndex >= 0) {
            if (this.frameSet == null || this.frameSet != this.game.pool.getAnimation(this.imageIndex)) {
                this.frameSet = this.game.pool.getAnimation(this.imageIndex);
                this.frame = 0;
            }
            this.frameSet.setVariant(this.variant);
            this.frameSet.setFrame(this.frame);
        }
        return this.frameSet;
    }
    
    /**
     * The rectangle n, n2, n3, n4 is given as left, top, width, height, in the same order as the
     * sprite box passed to rectsOverlap. Box index b must be below the frame count, or the result
     * is false.
     */
    public static boolean collides(final int n, final int n2, final int n3, final int n4, final AnimatedSprite animatedSprite, final byte b) {
        if (animatedSprite.getFrameSet().getFrameCount() > 0 && animatedSprite.getFrameSet().getFrameCount() > b) {
            return RandomUtil.rectsOverlap(n, n2, n3, n4, animatedSprite.getLeft(b), animatedSprite.getTop(b), animatedSprite.getWidth(b), animatedSprite.getHeight(b));
        }
        return false;
    }
    
    /**
     * Only box 0 of the listed image indices uses the fixed box; every other box index reads from
     * the Animation.
     */
    public final boolean isFixedSize(final byte b) {
        if (b == 0) {
            if (this.imageIndex != 13 && this.imageIndex != 13 && this.imageIndex != 2 && this.imageIndex != 14 && this.imageIndex != 15 && this.imageIndex != 11 && this.imageIndex != 3 && this.imageIndex != 1 && this.imageIndex != 0) {
                return false;
            }
            return true;
        }
        return false;
    }
    
    public final int getFrameCount() {
        return this.getFrameSet().getFrameCount();
    }
    
    /**
     * The fixed box is centred on x. For x = 100 it runs from 84 to 116, and from y down 16
     * pixels.
     */
    public final int getLeft(final byte b) {
        if (this.isFixedSize(b)) {
            return this.getX() - 16;
        }
        return this.getFrameSet().getOffsetX(b) + this.getX();
    }
    
    public final int getTop(final byte b) {
        if (this.isFixedSize(b)) {
            return this.getY();
        }
        return this.getFrameSet().getOffsetY(b) + this.getY();
    }
    
    public final int getWidth(final byte b) {
        if (this.isFixedSize(b)) {
            return 32;
        }
        return this.getFrameSet().getFrameWidth(b);
    }
    
    public final int getHeight(final byte b) {
        if (this.isFixedSize(b)) {
            return 16;
        }
        return this.getFrameSet().getFrameHeight(b);
    }
    
    /**
     * Changing the variant restarts at frame 0; setting the same one keeps the current frame.
     */
    public final void setVariant(final int n) {
        if (this.variant != n) {
            this.variant = (byte)n;
            this.frame = 0;
        }
    }
    
    public final byte getFrame() {
        return this.frame;
    }
    
    /**
     * Also loads the new frame's delay, which update compares against elapsed time.
     */
    public final void setFrame(final int n) {
        this.frame = (byte)n;
        if (this.getFrameSet().hasFrames()) {
            this.frameDelay = (short)this.getFrameSet().getDelay(this.frame);
        }
        else {
            this.frameDelay = 0;
        }
    }
    
    /**
     * Example: with frameDelay 100 and a step at t = 1000, the next step comes on the first update
     * after t = 1100.
     */
    public void update(final GameCanvas gameCanvas) {
        if (this.isActive() && this.getFrameSet() != null) {
            final long currentTimeMillis = System.currentTimeMillis();
            // Seeding here gives the first frame its full delay instead of skipping it at once.
            if (this.lastFrameTime == 0L) {
                this.lastFrameTime = currentTimeMillis;
            }
            if (currentTimeMillis - this.lastFrameTime > this.frameDelay) {
                // For a frame set of size 4, frames 0 to 3 play. At frame 3 onAnimationEnd runs
                // before the wrap to 0, so subclasses see each cycle end once.
                if (this.frame >= this.getFrameSet().getFrameSetSize() - 1) {
                    this.onAnimationEnd(this.game);
                    this.setFrame(0);
                }
                else {
                    this.setFrame((byte)(this.frame + 1));
                }
                this.lastFrameTime = currentTimeMillis;
            }
        }
    }
    
    public void draw(final GameCanvas gameCanvas, final Graphics graphics) {
        if (this.imageIndex >= 0) {
            if (!this.isActive()) {
                return;
            }
            // The first draw call after the cache is cleared only loads the frames and draws
            // nothing.
            if (this.frameSet == null) {
                this.getFrameSet();
                return;
            }
            // Screen position is world position minus camera, plus the canvas shake offset.
            final int n = this.getX() - gameCanvas.scene.getCameraX() + gameCanvas.shakeX;
            final int n2 = this.getY() - gameCanvas.scene.getCameraY() + gameCanvas.shakeY;
            this.getFrameSet().setVariant(this.variant);
            this.getFrameSet().setFrame(this.frame);
            this.getFrameSet().draw(graphics, n, n2);
        }
    }
    
    /**
     * Hook for subclasses, called by update at the end of each cycle; it does nothing here.
     */
    public void onAnimationEnd(final GameCanvas gameCanvas) {
    }
    
    /**
     * Only state 0 picks a variant, chosen from direction. Other states keep the current variant,
     * but frame is reset to 0 in every case, so each call restarts the animation.
     */
    public void applyState(final GameCanvas gameCanvas) {
        switch (this.state) {
            case 0: {
                switch (this.direction) {
                    case 0: {
                        this.setVariant(0);
                        break;
                    }
                    case 1: {
                        this.setVariant(AnimatedSprite.VARIANT_ONE);
                        break;
                    }
                    case 2: {
                        this.setVariant(AnimatedSprite.VARIANT_TWO);
                        break;
                    }
                    case 3: {
                        this.setVariant(AnimatedSprite.VARIANT_THREE);
                        break;
                    }
                }
                break;
            }
        }
        this.frame = 0;
    }
    
    public void removeFromScene() {
        super.removeFromScene();
    }
    
    static {
        AnimatedSprite.VARIANT_NORMAL = 0;
        AnimatedSprite.VARIANT_ONE = 1;
        AnimatedSprite.VARIANT_TWO = 2;
        AnimatedSprite.VARIANT_THREE = 3;
        AnimatedSprite.VARIANT_DEFAULT = 0;
    }
}
