/*
 * Runs the main menu as a ring of seven entries, each drawn as one frame of a vertical strip image
 * at fixed slot positions, with the bottom-centre entry drawn from a second strip while the ring
 * is at rest. update recomputes the slot layout and the in-between points on every call and drives
 * the shared fade in UiMetrics. The fade level is lowered until input is allowed; after a
 * selection sets the phase to 2, it is raised and the screen picked by the bottom-centre entry is
 * switched in. keyPressed rotates the ring by shifting three frame-offset arrays together, and
 * paint then plays a two-step slide through the in-between points before drawing the ring at rest
 * again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main menu: a wheel of entries that rotates left or right, then fades out into the chosen screen
public final class MenuScene extends Screen {
    public static boolean finished = false;
    /**
     * Raised when the fade-out ends with frame 2 in slot 0, just before screen 0 is set; static,
     * so it outlives this screen.
     */
    public static boolean exitRequested = false;

    /**
     * Frame index each slot 0..6 shows; a permutation of 0..6 that every rotation shifts by one in
     * all positions, which keeps it a permutation. Static, so the ring keeps its rotation across
     * new instances, and the constructor derives offsetsB and offsetsC from its current values.
     */
    private static byte[] rotationOffsets = { 0, 1, 2, 3, 4, 5, 6 };
    public byte imageCount = 2;
    /**
     * images[0] is the strip used for the ring slots and images[1] the strip for the bottom-centre
     * entry; each stacks seven frames vertically and both are loaded on the first update.
     */
    public Image[] images = new Image[imageCount];
    public static String imagePrefix = "z_TT_Menu_";

    /**
     * Size and top-left corner of one frame of images[1], drawn by paint only while mode is 0.
     */
    private int itemWidth, itemHeight, originX, originY;
    private byte idleFlag = 0;
    private byte mainImageIndex = 1;
    /**
     * Size of one frame of images[0]: the full image width and one seventh of its height.
     */
    private int slotWidth, slotHeight;
    /**
     * Sizes every per-slot array and is the modulus for the offset wrap; the layout and arc code
     * is written out for exactly seven slots.
     */
    private byte slotCount = 7;
    /**
     * Top-left corner of each resting slot: slot 0 at the bottom centre, 1..3 climbing on the
     * right, 4..6 the mirror on the left.
     */
    private int[] slotX = new int[slotCount];
    private int[] slotY = new int[slotCount];
    /**
     * Offsets of slots 1, 2 and 3 (mirrored for 6, 5 and 4) from slot 0: 55/20, 45/40 and 35/56
     * pixels, since h2 = 40 and h3 = 20 * 3 - 4 = 56.
     */
    private int w1 = 55;
    private int h1 = 20;
    private int w2 = 45;
    private int h2 = h1 << 1;
    private int w3 = 35;
    private int h3 = h1 * 3 - 4;
    /**
     * Points one third of the way from a slot toward a neighbour, used for the first step of a
     * mode-1 slide.
     */
    private int[] arcX = new int[slotCount];
    private int[] arcY = new int[slotCount];
    /**
     * Two-thirds points for the second step of a mode-1 slide.
     */
    private int[] arc2X = new int[slotCount];
    private int[] arc2Y = new int[slotCount];
    /**
     * One-third points leaning the other way, for the first step of a mode-2 slide.
     */
    private int[] arc3X = new int[slotCount];
    private int[] arc3Y = new int[slotCount];
    /**
     * Two-thirds points for the second step of a mode-2 slide.
     */
    private int[] arc4X = new int[slotCount];
    private int[] arc4Y = new int[slotCount];
    /**
     * 0 at rest, 1 after a -3, -2, '4' or '8' key, 2 after a -4, -1, '6' or '2' key; drawAnimation
     * sets it back to 0 when the slide ends.
     */
    private byte mode = 0;
    /**
     * Step of the current slide: subMode for mode 1, subModeAlt for mode 2; each goes back to 0
     * when its slide finishes.
     */
    private byte subMode = 0;
    private byte subModeAlt = 0;
    /**
     * Counts drawAnimation calls within one slide step; the step ends once tick exceeds tickLimit.
     */
    private byte tick = 0;
    private byte tickLimit = 1;
    /**
     * Frame each slot showed before a mode-1 rotation, i.e. rotationOffsets minus one mod 7;
     * offsetsC is the frame before a mode-2 rotation, plus one mod 7. Key handling shifts all
     * three arrays together, so these relations hold after every key.
     */
    private byte[] offsetsB = { 6, 0, 1, 2, 3, 4, 5 };
    private byte[] offsetsC = { 1, 2, 3, 4, 5, 6, 0 };
    /**
     * Change of the shared fade level per update; going from 255 down to 0 takes 11 updates (255 -
     * 25 * 10 = 5, then -20 is clamped to 0).
     */
    private int scrollStep = 25;

    public MenuScene(final GameCanvas gameCanvas) {
        super(gameCanvas);
        for (int i = 0; i < this.slotCount; ++i) {
            // Adding slotCount - 1 before the modulo keeps the sum non-negative; an offset of 0
            // gives (0 + 6) % 7 = 6 and an offset of 6 gives offsetsC (6 + 1) % 7 = 0.
            this.offsetsB[i] = (byte)((MenuScene.rotationOffsets[i] + this.slotCount - 1) % this.slotCount);
            this.offsetsC[i] = (byte)((MenuScene.rotationOffsets[i] + 1) % this.slotCount);
        }
        gameCanvas.screenManager.get((byte)5);
    }

    @Override
    public final void hide() {
    }

    @Override
    public final void update() {
        // The images load once, on the first update; a null first entry is the only marker that
        // they are still missing.
        if (this.images[0] == null) {
            ShopView.loadImages(this.images, this.imageCount, MenuScene.imagePrefix);
        }
        // Frame heights are one seventh of each strip height because every strip stacks the seven
        // entries vertically.
        this.itemWidth = ShopView.getImageWidth(this.images, this.mainImageIndex);
        this.itemHeight = ShopView.getImageHeight(this.images, this.mainImageIndex) / this.slotCount;
        // Centres the front frame on the 176-pixel width and puts its top one and two-thirds frame
        // heights above the 220-pixel bottom; with itemHeight 30, originY = 220 - 30 - 20 = 170.
        this.originX = (176 - this.itemWidth) / 2;
        this.originY = 220 - this.itemHeight - (this.itemHeight << 1) / 3;
        this.slotWidth = ShopView.getImageWidth(this.images, 0);
        this.slotHeight = ShopView.getImageHeight(this.images, 0) / this.slotCount;
        // Slot 0 sits centred, two frame heights above the bottom edge, and the others are offsets
        // from it; with slotX[0] = 60 and slotY[0] = 180, slot 1 lands at (115, 160), slot 3 at
        // (95, 124), slot 4 at (25, 124) and slot 6 at (5, 160).
        this.slotX[0] = (176 - this.slotWidth) / 2;
        this.slotY[0] = 220 - (this.slotHeight << 1);
        this.slotX[1] = this.slotX[0] + this.w1;
        this.slotY[1] = this.slotY[0] - this.h1;
        this.slotX[2] = this.slotX[0] + this.w2;
        this.slotY[2] = this.slotY[0] - this.h2;
        this.slotX[3] = this.slotX[0] + this.w3;
        this.slotY[3] = this.slotY[0] - this.h3;
        this.slotX[4] = this.slotX[0] - this.w3;
        this.slotY[4] = this.slotY[0] - this.h3;
        this.slotX[5] = this.slotX[0] - this.w2;
        this.slotY[5] = this.slotY[0] - this.h2;
        this.slotX[6] = this.slotX[0] - this.w1;
        this.slotY[6] = this.slotY[0] - this.h1;
        // Each point moves a truncated third of the gap toward the neighbour; with slotX[0] = 60
        // and slotX[6] = 5, arcX[0] = 60 - 55 / 3 = 42.
        this.arcX[0] = this.slotX[0] - (this.slotX[0] - this.slotX[6]) / 3;
        this.arcX[1] = this.slotX[1] - (this.slotX[1] - this.slotX[0]) / 3;
        this.arcX[3] = this.slotX[3] + (this.slotX[1] - this.slotX[3]) / 3;
        this.arcX[4] = this.slotX[4] + (this.slotX[3] - this.slotX[4]) / 3;
        this.arcX[5] = this.slotX[5] + (this.slotX[4] - this.slotX[5]) / 3;
        this.arcX[6] = this.slotX[6] + (this.slotX[5] - this.slotX[6]) / 3;
        this.arcY[0] = this.slotY[0] - (this.slotY[0] - this.slotY[6]) / 3;
        this.arcY[1] = this.slotY[1] - (this.slotY[1] - this.slotY[0]) / 3;
        this.arcY[3] = this.slotY[3] + (this.slotY[1] - this.slotY[3]) / 3;
        this.arcY[4] = this.slotY[4] + (this.slotY[3] - this.slotY[4]) / 3;
        this.arcY[5] = this.slotY[5] - (this.slotY[5] - this.slotY[4]) / 3;
        this.arcY[6] = this.slotY[6] - (this.slotY[6] - this.slotY[5]) / 3;
        // The expression parses as (gap / 3) << 1, twice the truncated third, so a 55-pixel gap
        // moves 36 pixels and arc2X[0] = 24.
        this.arc2X[0] = this.slotX[0] - ((this.slotX[0] - this.slotX[6]) / 3 << 1);
        this.arc2X[1] = this.slotX[1] - ((this.slotX[1] - this.slotX[0]) / 3 << 1);
        this.arc2X[3] = this.slotX[3] + ((this.slotX[1] - this.slotX[3]) / 3 << 1);
        this.arc2X[4] = this.slotX[4] + ((this.slotX[3] - this.slotX[4]) / 3 << 1);
        this.arc2X[5] = this.slotX[5] + ((this.slotX[4] - this.slotX[5]) / 3 << 1);
        this.arc2X[6] = this.slotX[6] + ((this.slotX[5] - this.slotX[6]) / 3 << 1);
        this.arc2Y[0] = this.slotY[0] - ((this.slotY[0] - this.slotY[6]) / 3 << 1);
        this.arc2Y[1] = this.slotY[1] - ((this.slotY[1] - this.slotY[0]) / 3 << 1);
        this.arc2Y[3] = this.slotY[3] + ((this.slotY[1] - this.slotY[3]) / 3 << 1);
        this.arc2Y[4] = this.slotY[4] + ((this.slotY[3] - this.slotY[4]) / 3 << 1);
        this.arc2Y[5] = this.slotY[5] - ((this.slotY[5] - this.slotY[4]) / 3 << 1);
        this.arc2Y[6] = this.slotY[6] - ((this.slotY[6] - this.slotY[5]) / 3 << 1);
        // These lean away from the mode-1 direction; with the same numbers arc3X[0] = 60 + 18 = 78
        // and arc4X[0] = 60 + 36 = 96.
        this.arc3X[0] = this.slotX[0] + (this.slotX[0] - this.slotX[6]) / 3;
        this.arc3X[1] = this.slotX[1] - (this.slotX[1] - this.slotX[3]) / 3;
        this.arc3X[3] = this.slotX[3] - (this.slotX[3] - this.slotX[4]) / 3;
        this.arc3X[4] = this.slotX[4] - (this.slotX[4] - this.slotX[5]) / 3;
        this.arc3X[5] = this.slotX[5] - (this.slotX[5] - this.slotX[6]) / 3;
        this.arc3X[6] = this.slotX[6] + (this.slotX[0] - this.slotX[6]) / 3;
        this.arc3Y[0] = this.slotY[0] - (this.slotY[0] - this.slotY[1]) / 3;
        this.arc3Y[1] = this.slotY[1] - (this.slotY[1] - this.slotY[3]) / 3;
        this.arc3Y[3] = this.slotY[3] - (this.slotY[3] - this.slotY[4]) / 3;
        this.arc3Y[4] = this.slotY[4] + (this.slotY[5] - this.slotY[4]) / 3;
        this.arc3Y[5] = this.slotY[5] + (this.slotY[6] - this.slotY[5]) / 3;
        this.arc3Y[6] = this.slotY[6] + (this.slotY[0] - this.slotY[6]) / 3;
        this.arc4X[0] = this.slotX[0] + ((this.slotX[0] - this.slotX[6]) / 3 << 1);
        this.arc4X[1] = this.slotX[1] - ((this.slotX[1] - this.slotX[3]) / 3 << 1);
        this.arc4X[3] = this.slotX[3] - ((this.slotX[3] - this.slotX[4]) / 3 << 1);
        this.arc4X[4] = this.slotX[4] - ((this.slotX[4] - this.slotX[5]) / 3 << 1);
        this.arc4X[5] = this.slotX[5] - ((this.slotX[5] - this.slotX[6]) / 3 << 1);
        this.arc4X[6] = this.slotX[6] + ((this.slotX[0] - this.slotX[6]) / 3 << 1);
        this.arc4Y[0] = this.slotY[0] - ((this.slotY[0] - this.slotY[1]) / 3 << 1);
        this.arc4Y[1] = this.slotY[1] - ((this.slotY[1] - this.slotY[3]) / 3 << 1);
        this.arc4Y[3] = this.slotY[3] - ((this.slotY[3] - this.slotY[4]) / 3 << 1);
        this.arc4Y[4] = this.slotY[4] + ((this.slotY[5] - this.slotY[4]) / 3 << 1);
        this.arc4Y[5] = this.slotY[5] + ((this.slotY[6] - this.slotY[5]) / 3 << 1);
        this.arc4Y[6] = this.slotY[6] + ((this.slotY[0] - this.slotY[6]) / 3 << 1);
        SplashScreen.loadCovers();
        // Phase 0 fades in, 1 accepts keys and 2 fades out and then dispatches; any other value
        // leaves the fade level alone here.
        switch (UiMetrics.sceneState) {
            case 0: {
                // The compound assignment changes the shared level before the test, and the clamp
                // discards the overshoot so the next phase starts from exactly 0.
                if ((UiMetrics.brightness -= this.scrollStep) < 0) {
                    UiMetrics.brightness = 0;
                    UiMetrics.sceneState = 1;
                    break;
                }
                break;
            }
            case 2: {
                // From 0 the level reaches 250 after ten updates and 275 on the eleventh, which is
                // clamped to 255 and triggers the switch.
                if ((UiMetrics.brightness += this.scrollStep) > 255) {
                    UiMetrics.brightness = 255;
                    // The choice is the frame showing in slot 0, the same entry paint draws from
                    // images[1].
                    switch (MenuScene.rotationOffsets[0]) {
                        case 0: {
                            this.context.setScreen((byte)1);
                            // Only the choice that leads to screen 2 releases SplashScreen's
                            // shared cover images first; the other choices keep them.
                            for (int i = 0; i < SplashScreen.coverImages.length; ++i) {
                                SplashScreen.coverImages[i] = null;
                            }
                            this.context.screenManager.show((byte)2);
                            break;
                        }
                        case 1: {
                            this.context.setScreen((byte)13);
                            break;
                        }
                        case 2: {
                            // The flag is raised before the screen change.
                            MenuScene.exitRequested = true;
                            this.context.setScreen((byte)0);
                            break;
                        }
                        case 3: {
                            this.context.setScreen((byte)6);
                            break;
                        }
                        case 4: {
                            this.context.setScreen((byte)3);
                            break;
                        }
                        case 5: {
                            this.context.setScreen((byte)4);
                            break;
                        }
                        case 6: {
                            this.context.setScreen((byte)7);
                            break;
                        }
                    }
                    break;
                }
                break;
            }
        }
    }

    @Override
    public final void keyPressed( int keyCode) {
        // Keys count only in phase 1, so the ring cannot rotate during either fade and repeated
        // selection presses during fade-out are ignored.
        if ((UiMetrics.sceneState == 1)) {
            // 54 is the code of '6'. The mode is set before the arrays shift, and subModeAlt and
            // tick are left as they are.
            if (keyCode == -4 || keyCode == -1 || keyCode == 54 || keyCode == '2') {
				mode = 2;
                for (byte i = 0; i < this.slotCount; ++i) {
                    // All three arrays drop by one and wrap from -1 to 6, so 0,1,...,6 becomes
                    // 6,0,1,...,5.
                    --MenuScene.rotationOffsets[i];
                    --offsetsB[i];
                    --offsetsC[i];
                    if ((MenuScene.rotationOffsets[i] < 0)) {
                        MenuScene.rotationOffsets[i] = (byte)(this.slotCount - 1);
                    }
                    if ((offsetsB[i] < 0)) {
                        offsetsB[i] = (byte)(this.slotCount - 1);
                    }
                    if ((offsetsC[i] < 0)) {
                        offsetsC[i] = (byte)(this.slotCount - 1);
                    }
                }
            }
            // All three arrays rise by one and wrap from 7 to 0, so 0,1,...,6 becomes 1,...,6,0.
            if (keyCode == -3 || keyCode == -2 || keyCode == '4' || keyCode == '8') {
                mode = 1;
                for (byte i = 0; i < this.slotCount; ++i) {
                    ++MenuScene.rotationOffsets[i];
                    ++offsetsB[i];
                    ++offsetsC[i];
                    if ((MenuScene.rotationOffsets[i] > (byte)(this.slotCount - 1))) {
                        MenuScene.rotationOffsets[i] = 0;
                    }
                    if ((offsetsB[i] > (byte)(this.slotCount - 1))) {
                        offsetsB[i] = 0;
                    }
                    if ((offsetsC[i] > (byte)(this.slotCount - 1))) {
                        offsetsC[i] = 0;
                    }
                }
            }
            // Selection only starts the fade-out; update dispatches once the level passes 255.
            if (keyCode == -5 || keyCode == -6 || keyCode == '5') {
                UiMetrics.sceneState = 2;
            }
        }
    }

    @Override
    public final void keyReleased(final int n) {
    }

    /**
     * Draws the ring at rest. Pass 0 draws slots 1..6 and pass 1 draws slots 5 and 1 again, over
     * their neighbours. A frame is picked by clipping to the slot and lifting the strip by
     * slotHeight times the frame index; frame 3 with slotHeight 20 draws the strip 60 pixels above
     * the slot.
     */
    private void drawPhaseA(final Graphics graphics, final int n) {
        switch (n) {
            case 0: {
                if (mode == 0) {
                    for (int i = 0; i < this.slotCount; ++i) {
                        graphics.setClip(this.slotX[i], this.slotY[i], this.slotWidth, this.slotHeight);
                        // Slot 0 is left to paint, which draws it from images[1] while mode is 0.
                        if (i != 0) {
                            ShopView.drawImageAt(graphics, this.images, 0, this.slotX[i], this.slotY[i] - this.slotHeight * MenuScene.rotationOffsets[i]);
                        }
                    }
                    break;
                }
                break;
            }
            case 1: {
                if (mode == 0) {
                    for (int i = 0; i < this.slotCount; ++i) {
                        if (i == 5) {
                            graphics.setClip(this.slotX[5], this.slotY[5], this.slotWidth, this.slotHeight);
                            ShopView.drawImageAt(graphics, this.images, 0, this.slotX[i], this.slotY[i] - this.slotHeight * MenuScene.rotationOffsets[i]);
                        }
                        else if (i == 1) {
                            graphics.setClip(this.slotX[1], this.slotY[1], this.slotWidth, this.slotHeight);
                            ShopView.drawImageAt(graphics, this.images, 0, this.slotX[i], this.slotY[i] - this.slotHeight * MenuScene.rotationOffsets[i]);
                        }
                    }
                    break;
                }
                break;
            }
        }
    }

    /**
     * First mode-1 step at the one-third points, using offsetsB so each slot still shows the frame
     * it had before the key press.
     */
    private void drawPhaseB(final Graphics graphics, final int n) {
        switch (n) {
            case 0: {
                for (int i = 0; i < this.slotCount; ++i) {
                    graphics.setClip(this.arcX[i], this.arcY[i], this.slotWidth, this.slotHeight);
                    ShopView.drawImageAt(graphics, this.images, 0, this.arcX[i], this.arcY[i] - this.slotHeight * offsetsB[i]);
                }
                break;
            }
            case 1: {
                for (int i = 0; i < this.slotCount; ++i) {
                    graphics.setClip(this.arcX[i], this.arcY[i], this.slotWidth, this.slotHeight);
                    // The negated tests reduce to i being 0, 1 or 5; those slots are drawn a
                    // second time so they lie on top.
                    if (!(i != 0) || !(i != 1) || i == 5) {
                        ShopView.drawImageAt(graphics, this.images, 0, this.arcX[i], this.arcY[i] - this.slotHeight * offsetsB[i]);
                    }
                }
                break;
            }
        }
    }

    /**
     * Second mode-1 step at the two-thirds points, again with the pre-rotation frames.
     */
    private void drawPhaseC(final Graphics graphics, final int n) {
        switch (n) {
            case 0: {
                for (int i = 0; i < this.slotCount; ++i) {
                    graphics.setClip(this.arc2X[i], this.arc2Y[i], this.slotWidth, this.slotHeight);
                    ShopView.drawImageAt(graphics, this.images, 0, this.arc2X[i], this.arc2Y[i] - this.slotHeight * offsetsB[i]);
                }
                break;
            }
            case 1: {
                for (int i = 0; i < this.slotCount; ++i) {
                    graphics.setClip(this.arc2X[i], this.arc2Y[i], this.slotWidth, this.slotHeight);
                    // Reduces to i being 0 or 1.
                    if (!(i != 0) || i == 1) {
                        ShopView.drawImageAt(graphics, this.images, 0, this.arc2X[i], this.arc2Y[i] - this.slotHeight * offsetsB[i]);
                    }
                }
                break;
            }
        }
    }

    /**
     * First mode-2 step at the arc3 points, using offsetsC for the pre-rotation frames.
     */
    private void drawPhaseD(final Graphics graphics, final int n) {
        switch (n) {
            case 0: {
                for (int i = 0; i < this.slotCount; ++i) {
                    graphics.setClip(this.arc3X[i], this.arc3Y[i], this.slotWidth, this.slotHeight);
                    ShopView.drawImageAt(graphics, this.images, 0, this.arc3X[i], this.arc3Y[i] - this.slotHeight * offsetsC[i]);
                }
                break;
            }
            case 1: {
                for (int i = 0; i < this.slotCount; ++i) {
                    graphics.setClip(this.arc3X[i], this.arc3Y[i], this.slotWidth, this.slotHeight);
                    // Reduces to i being 0 or 5.
                    if (!(i != 0) || i == 5) {
                        ShopView.drawImageAt(graphics, this.images, 0, this.arc3X[i], this.arc3Y[i] - this.slotHeight * offsetsC[i]);
                    }
                }
                break;
            }
        }
    }

    /**
     * Second mode-2 step at the arc4 points.
     */
    private void drawPhaseE(final Graphics graphics, final int n) {
        switch (n) {
            case 0: {
                for (int i = 0; i < this.slotCount; ++i) {
                    graphics.setClip(this.arc4X[i], this.arc4Y[i], this.slotWidth, this.slotHeight);
                    ShopView.drawImageAt(graphics, this.images, 0, this.arc4X[i], this.arc4Y[i] - this.slotHeight * offsetsC[i]);
                }
                break;
            }
            case 1: {
                for (int i = 0; i < this.slotCount; ++i) {
                    graphics.setClip(this.arc4X[i], this.arc4Y[i], this.slotWidth, this.slotHeight);
                    // Reduces to i being 0, 5 or 4.
                    if (!(i != 0) || !(i != 5) || i == 4) {
                        ShopView.drawImageAt(graphics, this.images, 0, this.arc4X[i], this.arc4Y[i] - this.slotHeight * offsetsC[i]);
                    }
                }
                break;
            }
        }
    }

    // Draws the wheel for the current rotation mode and advances the rotation frames
    private void drawAnimation(final Graphics graphics, final int n) {
        // paint calls this twice, with n 0 then 1, and tick rises on every call, so with tickLimit
        // 1 each step ends on the second call. Paint 1 draws the first step (tick 1, then 2 > 1,
        // so the step advances and tick resets), paint 2 draws the second step, and paint 3 draws
        // the ring at rest. Changing the pass count or tickLimit changes the slide length.
        switch (mode) {
            case 0: {
                switch (n) {
                    case 0: {
                        this.drawPhaseA(graphics, 0);
                        break;
                    }
                    case 1: {
                        this.drawPhaseA(graphics, 1);
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (subMode) {
                    case 0: {
                        switch (n) {
                            case 0: {
                                this.drawPhaseB(graphics, 0);
                                break;
                            }
                            case 1: {
                                this.drawPhaseB(graphics, 1);
                                break;
                            }
                        }
                        ++this.tick;
                        if (this.tick > this.tickLimit) {
                            subMode = 1;
                            this.tick = 0;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        switch (n) {
                            case 0: {
                                this.drawPhaseC(graphics, 0);
                                break;
                            }
                            case 1: {
                                this.drawPhaseC(graphics, 1);
                                break;
                            }
                        }
                        ++this.tick;
                        // The slide is over: mode 0 brings back the resting ring and the front
                        // image, and clearing subMode makes the next slide start at its first
                        // step.
                        if (this.tick > this.tickLimit) {
                            mode = 0;
                            subMode = 0;
                            this.tick = 0;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (subModeAlt) {
                    case 0: {
                        switch (n) {
                            case 0: {
                                this.drawPhaseD(graphics, 0);
                                break;
                            }
                            case 1: {
                                this.drawPhaseD(graphics, 1);
                                break;
                            }
                        }
                        ++this.tick;
                        if (this.tick > this.tickLimit) {
                            subModeAlt = 1;
                            this.tick = 0;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        switch (n) {
                            case 0: {
                                this.drawPhaseE(graphics, 0);
                                break;
                            }
                            case 1: {
                                this.drawPhaseE(graphics, 1);
                                break;
                            }
                        }
                        ++this.tick;
                        if (this.tick > this.tickLimit) {
                            mode = 0;
                            subModeAlt = 0;
                            this.tick = 0;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void paint(final Graphics graphics) {
        // The background goes down first, under every slot.
        SplashScreen.drawCover(graphics);
        this.drawAnimation(graphics, 0);
        this.drawAnimation(graphics, 1);
        // Redrawing the cover inside the top 30-pixel band hides any frame that reaches into it.
        graphics.setClip(0, 0, 176, 30);
        SplashScreen.drawCover(graphics);
        // During a slide, slot 0 is drawn only from the arc points, so the front image waits until
        // mode is back to 0.
        if (mode == 0) {
            graphics.setClip(this.originX, this.originY, this.itemWidth, this.itemHeight);
            ShopView.drawImageAt(graphics, this.images, this.mainImageIndex, this.originX, this.originY - this.itemHeight * MenuScene.rotationOffsets[0]);
        }
        // Restores the full 176x220 clip so later drawing is not cut to the front frame.
        graphics.setClip(0, 0, 176, 220);
    }
}
