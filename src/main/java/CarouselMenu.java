/*
 * Draws and drives a rotating seven-position menu carousel over a shared backdrop, then fades out
 * and opens the screen for the entry in front. update loads the four menu images on first use,
 * recomputes each ring slot and the two in-between positions used while rotating, and steps the
 * StatusFade alpha. keyPressed acts only once that fade reaches state 1: it shifts the three
 * static order arrays by one and starts a two-phase rotation. paint draws the carousel in two
 * passes around the backdrop overlay, and drawAnimated advances the rotation as it is called, so
 * painting moves the animation forward.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CarouselMenu extends Screen {
    public static boolean paused = false;
    public static boolean resumeRequested = false;
    public byte imageCount = 4;
    /**
     * Index 0 is used as a strip of slotCount item frames stacked vertically, index 1 as a strip
     * of slotCount front panels, index 2 as the title and index 3 as the label; update divides the
     * heights of the first two by slotCount to get one frame.
     */
    public Image[] images = new Image[this.imageCount];
    public static String imagePrefix = "z_TT_Menu_";
    private byte zeroIndex = 0;
    private byte oneIndex = 1;
    private byte twoIndex = 2;
    private byte threeIndex = 3;
    private int titleHeight;
    private int titleX;
    private int titleY;
    private int labelX;
    private int labelY;
    /**
     * Seven ring positions: 0 is front and bottom, 1 to 3 climb the right side and 4 to 6 come
     * back down the left, as laid out in update.
     */
    private byte slotCount = 7;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelSlotHeight;
    private int itemWidth;
    private int itemSlotHeight;
    /**
     * Resting position of each ring slot; any drawing loop skips a slot whose resting x or y is 0.
     */
    private int[] slotX = new int[this.slotCount];
    private int[] slotY = new int[this.slotCount];
    /**
     * Offsets from slot 0 in pixels: spacingNear, spacingFar and spacingSide are the x offsets of
     * the pairs 1/6, 2/5 and 3/4, and spacingStep is the rise of the near pair.
     */
    private int spacingNear = 80;
    private int spacingStep = 40;
    private int spacingFar = 70;
    /**
     * (40 << 1) - 10 = 70 pixels of rise for the far pair, slots 2 and 5.
     */
    private int spacingFarY = (this.spacingStep << 1) - 10;
    private int spacingSide = 60;
    /**
     * 40 * 5 / 2 - 10 = 90 pixels of rise for the side pair, slots 3 and 4, the top of the ring.
     */
    private int spacingSideY = this.spacingStep * 5 / 2 - 10;
    /**
     * In-between positions for a left rotation, where a slot moves toward the one before it (0
     * toward 6, 1 toward 0, 3 toward 1, 4 toward 3, 5 toward 4, 6 toward 5); mid is a third of the
     * way and outer two thirds.
     */
    private int[] midLeftX = new int[this.slotCount];
    private int[] midLeftY = new int[this.slotCount];
    private int[] outerLeftX = new int[this.slotCount];
    private int[] outerLeftY = new int[this.slotCount];
    /**
     * Same for a right rotation: 0 moves toward 1, 1 toward 3, 3 toward 4, 4 toward 5, 5 toward 6
     * and 6 toward 0.
     */
    private int[] midRightX = new int[this.slotCount];
    private int[] midRightY = new int[this.slotCount];
    private int[] outerRightX = new int[this.slotCount];
    private int[] outerRightY = new int[this.slotCount];
    /**
     * 0 is at rest, 1 a left rotation through the midLeft then outerLeft positions, 2 a right
     * rotation through midRight then outerRight; keyPressed sets it and drawAnimated puts it back
     * to 0.
     */
    private byte animDirection = 0;
    /**
     * Phase of a left rotation (0 mid, 1 outer); animPhaseB does the same for a right rotation.
     */
    private byte animPhaseA = 0;
    private byte animPhaseB = 0;
    /**
     * Counts drawAnimated calls within one phase; paint calls drawAnimated twice, so with a limit
     * of 1 the frame reaches 2 at the end of one paint, each phase lasts one paint and a whole
     * rotation two.
     */
    private byte animFrame = 0;
    private byte animFrameLimit = 1;
    /**
     * slotOrder[i] is the frame index of the item shown at ring slot i, so slotOrder[0] is the
     * entry in front. Being static, the rotation carries over to any later CarouselMenu instance.
     */
    private static byte[] slotOrder = {0, 1, 2, 3, 4, 5, 6};
    /**
     * Stays equal to slotOrder[i] - 1 modulo 7, and rightOrder to slotOrder[i] + 1, because
     * keyPressed shifts all three by the same step; after a left press leftOrder equals the order
     * from before the press, and after a right press rightOrder does, which is what the in-between
     * frames draw.
     */
    private static byte[] leftOrder = {6, 0, 1, 2, 3, 4, 5};
    private static byte[] rightOrder = {1, 2, 3, 4, 5, 6, 0};
    /**
     * Alpha change per update; as it exceeds 255, one update takes maxAlpha from any value in
     * 0..255 past its bound, so each fade ends in a single step.
     */
    private int scrollStep = 256;

    /**
     * Rest-state carousel: step 0 sets a one-frame clip at each valid slot and draws slots 1 to 6,
     * and step 1 redraws slots 1 and 5 after the overlay so they sit above it; slot 0 is left to
     * the panel that paint draws.
     */
    private void drawFrontSlots(Graphics g, int step) {
        switch (step) {
            case 0:
                if (this.animDirection != 0) break;
                for (int i = 0; i < this.slotCount; ++i) {
                    if (this.slotX[i] == 0 || this.slotY[i] == 0) continue;
                    g.setClip(this.slotX[i], this.slotY[i], this.itemWidth, this.itemSlotHeight);
                    if (i == 0) continue;
                    // Shifting y up by itemSlotHeight times the frame index brings that frame of
                    // the strip into the clip; with 40-pixel frames and slotOrder[i] = 3 the strip
                    // is drawn 120 pixels up, so its rows 120 to 159 show.
                    Renderer.drawImageAt(g, this.images, 0, this.slotX[i], this.slotY[i] - this.itemSlotHeight * slotOrder[i]);
                }
                break;
            case 1:
                if (this.animDirection != 0) break;
                for (int i = 0; i < this.slotCount; ++i) {
                    if (this.slotX[i] == 0 || this.slotY[i] == 0) continue;
                    if (i == 5) {
                        g.setClip(this.slotX[5], this.slotY[5], this.itemWidth, this.itemSlotHeight);
                        Renderer.drawImageAt(g, this.images, 0, this.slotX[i], this.slotY[i] - this.itemSlotHeight * slotOrder[i]);
                        continue;
                    }
                    if (i != 1) continue;
                    g.setClip(this.slotX[1], this.slotY[1], this.itemWidth, this.itemSlotHeight);
                    Renderer.drawImageAt(g, this.images, 0, this.slotX[i], this.slotY[i] - this.itemSlotHeight * slotOrder[i]);
                }
                break;
        }
    }

    /**
     * First phase of a left rotation: items drawn a third of the way toward the previous slot,
     * framed by leftOrder so they still show the order from before the press; step 1 redraws
     * indices 0, 1 and 5 above the overlay.
     */
    private void drawMidLeftSlots(Graphics g, int step) {
        switch (step) {
            case 0: {
                for (int i = 0; i < this.slotCount; ++i) {
                    // Validity is taken from the resting slot coordinates, not from the midLeft
                    // ones.
                    if (this.slotX[i] == 0 || this.slotY[i] == 0) continue;
                    g.setClip(this.midLeftX[i], this.midLeftY[i], this.itemWidth, this.itemSlotHeight);
                    Renderer.drawImageAt(g, this.images, 0, this.midLeftX[i], this.midLeftY[i] - this.itemSlotHeight * this.leftOrder[i]);
                }
                break;
            }
            case 1: {
                for (int i = 0; i < this.slotCount; ++i) {
                    if (this.slotX[i] == 0 || this.slotY[i] == 0) continue;
                    g.setClip(this.midLeftX[i], this.midLeftY[i], this.itemWidth, this.itemSlotHeight);
                    if (i != 0 && i != 1 && i != 5) continue;
                    Renderer.drawImageAt(g, this.images, 0, this.midLeftX[i], this.midLeftY[i] - this.itemSlotHeight * this.leftOrder[i]);
                }
                break;
            }
        }
    }

    /**
     * Second phase of a left rotation, two thirds of the way; step 1 redraws indices 0 and 1 above
     * the overlay.
     */
    private void drawOuterLeftSlots(Graphics g, int step) {
        switch (step) {
            case 0: {
                for (int i = 0; i < this.slotCount; ++i) {
                    if (this.slotX[i] == 0 || this.slotY[i] == 0) continue;
                    g.setClip(this.outerLeftX[i], this.outerLeftY[i], this.itemWidth, this.itemSlotHeight);
                    Renderer.drawImageAt(g, this.images, 0, this.outerLeftX[i], this.outerLeftY[i] - this.itemSlotHeight * this.leftOrder[i]);
                }
                break;
            }
            case 1: {
                for (int i = 0; i < this.slotCount; ++i) {
                    if (this.slotX[i] == 0 || this.slotY[i] == 0) continue;
                    g.setClip(this.outerLeftX[i], this.outerLeftY[i], this.itemWidth, this.itemSlotHeight);
                    if (i != 0 && i != 1) continue;
                    Renderer.drawImageAt(g, this.images, 0, this.outerLeftX[i], this.outerLeftY[i] - this.itemSlotHeight * this.leftOrder[i]);
                }
                break;
            }
        }
    }

    /**
     * First phase of a right rotation, framed by rightOrder, which after a right press holds the
     * previous order; step 1 redraws indices 0 and 5 above the overlay.
     */
    private void drawMidRightSlots(Graphics g, int step) {
        switch (step) {
            case 0: {
                for (int i = 0; i < this.slotCount; ++i) {
                    if (this.slotX[i] == 0 || this.slotY[i] == 0) continue;
                    g.setClip(this.midRightX[i], this.midRightY[i], this.itemWidth, this.itemSlotHeight);
                    Renderer.drawImageAt(g, this.images, 0, this.midRightX[i], this.midRightY[i] - this.itemSlotHeight * this.rightOrder[i]);
                }
                break;
            }
            case 1: {
                for (int i = 0; i < this.slotCount; ++i) {
                    if (this.slotX[i] == 0 || this.slotY[i] == 0) continue;
                    g.setClip(this.midRightX[i], this.midRightY[i], this.itemWidth, this.itemSlotHeight);
                    if (i != 0 && i != 5) continue;
                    Renderer.drawImageAt(g, this.images, 0, this.midRightX[i], this.midRightY[i] - this.itemSlotHeight * this.rightOrder[i]);
                }
                break;
            }
        }
    }

    /**
     * Second phase of a right rotation; step 1 redraws indices 0, 4 and 5 above the overlay.
     */
    private void drawOuterRightSlots(Graphics g, int step) {
        switch (step) {
            case 0: {
                for (int i = 0; i < this.slotCount; ++i) {
                    if (this.slotX[i] == 0 || this.slotY[i] == 0) continue;
                    g.setClip(this.outerRightX[i], this.outerRightY[i], this.itemWidth, this.itemSlotHeight);
                    Renderer.drawImageAt(g, this.images, 0, this.outerRightX[i], this.outerRightY[i] - this.itemSlotHeight * this.rightOrder[i]);
                }
                break;
            }
            case 1: {
                for (int i = 0; i < this.slotCount; ++i) {
                    if (this.slotX[i] == 0 || this.slotY[i] == 0) continue;
                    g.setClip(this.outerRightX[i], this.outerRightY[i], this.itemWidth, this.itemSlotHeight);
                    if (i != 0 && i != 5 && i != 4) continue;
                    Renderer.drawImageAt(g, this.images, 0, this.outerRightX[i], this.outerRightY[i] - this.itemSlotHeight * this.rightOrder[i]);
                }
                break;
            }
        }
    }

    /**
     * Chooses the drawing for the current animation state and, during a rotation, counts the call
     * toward the phase; step 0 is the pass before the overlay and step 1 the pass after it.
     */
    private void drawAnimated(Graphics g, int step) {
        switch (this.animDirection) {
            case 1: {
                switch (this.animPhaseA) {
                    case 0: {
                        switch (step) {
                            case 0: {
                                this.drawMidLeftSlots(g, 0);
                                break;
                            }
                            case 1: {
                                this.drawMidLeftSlots(g, 1);
                                break;
                            }
                        }
                        // Trace with limit 1: the step 0 call of a paint makes animFrame 1 and
                        // stays in this phase, the step 1 call makes it 2, past the limit, so the
                        // next paint draws the outer phase.
                        ++this.animFrame;
                        if (this.animFrame <= this.animFrameLimit) break;
                        this.animPhaseA = 1;
                        this.animFrame = 0;
                        break;
                    }
                    case 1: {
                        switch (step) {
                            case 0: {
                                this.drawOuterLeftSlots(g, 0);
                                break;
                            }
                            case 1: {
                                this.drawOuterLeftSlots(g, 1);
                                break;
                            }
                        }
                        ++this.animFrame;
                        if (this.animFrame <= this.animFrameLimit) break;
                        // Rotation finished; direction 0 makes the next paint draw the resting
                        // slots and the front panel again.
                        this.animDirection = 0;
                        this.animPhaseA = 0;
                        this.animFrame = 0;
                        break;
                    }
                }
                break;
            }
            // At rest nothing is counted, so the carousel stays still until a key starts a
            // rotation.
            case 0: {
                switch (step) {
                    case 0: {
                        this.drawFrontSlots(g, 0);
                        break;
                    }
                    case 1: {
                        this.drawFrontSlots(g, 1);
                        break;
                    }
                }
                break;
            }
            // Mirror of the left case, stepping animPhaseB instead.
            case 2: {
                switch (this.animPhaseB) {
                    case 0: {
                        switch (step) {
                            case 0: {
                                this.drawMidRightSlots(g, 0);
                                break;
                            }
                            case 1: {
                                this.drawMidRightSlots(g, 1);
                                break;
                            }
                        }
                        ++this.animFrame;
                        if (this.animFrame <= this.animFrameLimit) break;
                        this.animPhaseB = 1;
                        this.animFrame = 0;
                        break;
                    }
                    case 1: {
                        switch (step) {
                            case 0: {
                                this.drawOuterRightSlots(g, 0);
                                break;
                            }
                            case 1: {
                                this.drawOuterRightSlots(g, 1);
                                break;
                            }
                        }
                        ++this.animFrame;
                        if (this.animFrame <= this.animFrameLimit) break;
                        this.animDirection = 0;
                        this.animPhaseB = 0;
                        this.animFrame = 0;
                        break;
                    }
                }
                break;
            }
        }
    }

    public CarouselMenu(GameCanvas canvas) {
        super(canvas);
        canvas.panel.getScreen((byte)5);
    }

    @Override
    public final void release() {
    }

    @Override
    public final void update() {
        // Images load only while the first one is missing; everything after this is recomputed on
        // each update.
        if (this.images[0] == null) {
            Renderer.loadImages(this.images, this.imageCount, imagePrefix);
        }
        this.panelWidth = Renderer.getImageWidth(this.images, this.oneIndex);
        this.panelSlotHeight = Renderer.getImageHeight(this.images, this.oneIndex) / this.slotCount;
        // Centers the panel on the 240-pixel width, shifts it left by a sixth of its width and
        // sets it two panel heights above the 320-pixel bottom; slot 0 uses the same formula with
        // the item image, so the two line up when the images share a size.
        this.panelX = (240 - this.panelWidth) / 2 - this.panelWidth / 6;
        this.panelY = 320 - (this.panelSlotHeight << 1);
        this.itemWidth = Renderer.getImageWidth(this.images, 0);
        this.itemSlotHeight = Renderer.getImageHeight(this.images, 0) / this.slotCount;
        // Example with a 48-pixel-wide item image 280 pixels high: itemSlotHeight is 40, slot 0
        // lands at (96 - 8, 320 - 80) = (88, 240), slot 1 at (168, 200), 2 at (158, 170), 3 at
        // (148, 150), 4 at (28, 150), 5 at (18, 170) and 6 at (8, 200).
        this.slotX[0] = (240 - this.itemWidth) / 2 - this.itemWidth / 6;
        this.slotY[0] = 320 - (this.itemSlotHeight << 1);
        this.slotX[1] = this.slotX[0] + this.spacingNear;
        this.slotY[1] = this.slotY[0] - this.spacingStep;
        this.slotX[2] = this.slotX[0] + this.spacingFar;
        this.slotY[2] = this.slotY[0] - this.spacingFarY;
        this.slotX[3] = this.slotX[0] + this.spacingSide;
        this.slotY[3] = this.slotY[0] - this.spacingSideY;
        this.slotX[4] = this.slotX[0] - this.spacingSide;
        this.slotY[4] = this.slotY[0] - this.spacingSideY;
        this.slotX[5] = this.slotX[0] - this.spacingFar;
        this.slotY[5] = this.slotY[0] - this.spacingFarY;
        this.slotX[6] = this.slotX[0] - this.spacingNear;
        this.slotY[6] = this.slotY[0] - this.spacingStep;
        // A third of the way toward the previous slot; in the example midLeft[0] is 88 - 80 / 3 =
        // 62 across and 240 - 40 / 3 = 227 down. Integer division truncates, so each step rounds
        // toward the starting slot.
        this.midLeftX[0] = this.slotX[0] - (this.slotX[0] - this.slotX[6]) / 3;
        this.midLeftX[1] = this.slotX[1] - (this.slotX[1] - this.slotX[0]) / 3;
        this.midLeftX[3] = this.slotX[3] + (this.slotX[1] - this.slotX[3]) / 3;
        this.midLeftX[4] = this.slotX[4] + (this.slotX[3] - this.slotX[4]) / 3;
        this.midLeftX[5] = this.slotX[5] + (this.slotX[4] - this.slotX[5]) / 3;
        this.midLeftX[6] = this.slotX[6] + (this.slotX[5] - this.slotX[6]) / 3;
        this.midLeftY[0] = this.slotY[0] - (this.slotY[0] - this.slotY[6]) / 3;
        this.midLeftY[1] = this.slotY[1] - (this.slotY[1] - this.slotY[0]) / 3;
        this.midLeftY[3] = this.slotY[3] + (this.slotY[1] - this.slotY[3]) / 3;
        this.midLeftY[4] = this.slotY[4] + (this.slotY[3] - this.slotY[4]) / 3;
        this.midLeftY[5] = this.slotY[5] - (this.slotY[5] - this.slotY[4]) / 3;
        this.midLeftY[6] = this.slotY[6] - (this.slotY[6] - this.slotY[5]) / 3;
        // Outer positions double the truncated third instead of taking two thirds directly, so in
        // the example outerLeft[0] is 88 - 26 * 2 = 36.
        this.outerLeftX[0] = this.slotX[0] - ((this.slotX[0] - this.slotX[6]) / 3 << 1);
        this.outerLeftX[1] = this.slotX[1] - ((this.slotX[1] - this.slotX[0]) / 3 << 1);
        this.outerLeftX[3] = this.slotX[3] + ((this.slotX[1] - this.slotX[3]) / 3 << 1);
        this.outerLeftX[4] = this.slotX[4] + ((this.slotX[3] - this.slotX[4]) / 3 << 1);
        this.outerLeftX[5] = this.slotX[5] + ((this.slotX[4] - this.slotX[5]) / 3 << 1);
        this.outerLeftX[6] = this.slotX[6] + ((this.slotX[5] - this.slotX[6]) / 3 << 1);
        this.outerLeftY[0] = this.slotY[0] - ((this.slotY[0] - this.slotY[6]) / 3 << 1);
        this.outerLeftY[1] = this.slotY[1] - ((this.slotY[1] - this.slotY[0]) / 3 << 1);
        this.outerLeftY[3] = this.slotY[3] + ((this.slotY[1] - this.slotY[3]) / 3 << 1);
        this.outerLeftY[4] = this.slotY[4] + ((this.slotY[3] - this.slotY[4]) / 3 << 1);
        this.outerLeftY[5] = this.slotY[5] - ((this.slotY[5] - this.slotY[4]) / 3 << 1);
        this.outerLeftY[6] = this.slotY[6] - ((this.slotY[6] - this.slotY[5]) / 3 << 1);
        // Mirror for a right rotation; in the example midRight[0] is 88 + 26 = 114, a third of the
        // way toward slot 1 at 168.
        this.midRightX[0] = this.slotX[0] + (this.slotX[0] - this.slotX[6]) / 3;
        this.midRightX[1] = this.slotX[1] - (this.slotX[1] - this.slotX[3]) / 3;
        this.midRightX[3] = this.slotX[3] - (this.slotX[3] - this.slotX[4]) / 3;
        this.midRightX[4] = this.slotX[4] - (this.slotX[4] - this.slotX[5]) / 3;
        this.midRightX[5] = this.slotX[5] - (this.slotX[5] - this.slotX[6]) / 3;
        this.midRightX[6] = this.slotX[6] + (this.slotX[0] - this.slotX[6]) / 3;
        this.midRightY[0] = this.slotY[0] - (this.slotY[0] - this.slotY[1]) / 3;
        this.midRightY[1] = this.slotY[1] - (this.slotY[1] - this.slotY[3]) / 3;
        this.midRightY[3] = this.slotY[3] - (this.slotY[3] - this.slotY[4]) / 3;
        this.midRightY[4] = this.slotY[4] + (this.slotY[5] - this.slotY[4]) / 3;
        this.midRightY[5] = this.slotY[5] + (this.slotY[6] - this.slotY[5]) / 3;
        this.midRightY[6] = this.slotY[6] + (this.slotY[0] - this.slotY[6]) / 3;
        this.outerRightX[0] = this.slotX[0] + ((this.slotX[0] - this.slotX[6]) / 3 << 1);
        this.outerRightX[1] = this.slotX[1] - ((this.slotX[1] - this.slotX[3]) / 3 << 1);
        this.outerRightX[3] = this.slotX[3] - ((this.slotX[3] - this.slotX[4]) / 3 << 1);
        this.outerRightX[4] = this.slotX[4] - ((this.slotX[4] - this.slotX[5]) / 3 << 1);
        this.outerRightX[5] = this.slotX[5] - ((this.slotX[5] - this.slotX[6]) / 3 << 1);
        this.outerRightX[6] = this.slotX[6] + ((this.slotX[0] - this.slotX[6]) / 3 << 1);
        this.outerRightY[0] = this.slotY[0] - ((this.slotY[0] - this.slotY[1]) / 3 << 1);
        this.outerRightY[1] = this.slotY[1] - ((this.slotY[1] - this.slotY[3]) / 3 << 1);
        this.outerRightY[3] = this.slotY[3] - ((this.slotY[3] - this.slotY[4]) / 3 << 1);
        this.outerRightY[4] = this.slotY[4] + ((this.slotY[5] - this.slotY[4]) / 3 << 1);
        this.outerRightY[5] = this.slotY[5] + ((this.slotY[6] - this.slotY[5]) / 3 << 1);
        this.outerRightY[6] = this.slotY[6] + ((this.slotY[0] - this.slotY[6]) / 3 << 1);
        Backdrop.update();
        Renderer.getImageWidth(this.images, this.twoIndex);
        // The title sits at a fixed (24, 168) and the label just below it, 4 pixels further left;
        // paint adds 35 to both y values.
        this.titleHeight = Renderer.getImageHeight(this.images, this.twoIndex);
        this.titleX = 24;
        this.titleY = 168;
        Renderer.getImageWidth(this.images, this.threeIndex);
        Renderer.getImageWidth(this.images, this.threeIndex);
        this.labelX = this.titleX - 4;
        this.labelY = this.titleY + this.titleHeight;
        // fade in, or fade out and then open the entry in front
        switch (StatusFade.pendingState) {
            // State 0 fades in; once alpha drops below 0 it is clamped and the state moves to 1,
            // the only state keyPressed reacts to.
            case 0: {
                StatusFade.maxAlpha -= this.scrollStep;
                if (StatusFade.maxAlpha >= 0) break;
                StatusFade.maxAlpha = 0;
                StatusFade.pendingState = 1;
                break;
            }
            // State 2, set by the confirm keys, fades out; from alpha 0 the first update reaches
            // 256, is clamped to 255 and opens the screen for the front entry in that same call.
            case 2: {
                StatusFade.maxAlpha += this.scrollStep;
                if (StatusFade.maxAlpha <= 255) break;
                StatusFade.maxAlpha = 255;
                // The target depends only on which item frame sits in slot 0.
                switch (slotOrder[0]) {
                    case 3: {
                        this.manager.showPanel((byte)6);
                        break;
                    }
                    case 4: {
                        this.manager.showPanel((byte)3);
                        break;
                    }
                    case 5: {
                        this.manager.showPanel((byte)4);
                        break;
                    }
                    case 6: {
                        this.manager.showPanel((byte)7);
                        break;
                    }
                    case 1: {
                        this.manager.showPanel((byte)13);
                        break;
                    }
                    // This entry also sets each of the backdrop's cached images to null after
                    // showing its panel.
                    case 0: {
                        this.manager.showPanel((byte)14);
                        for (int i = 0; i < Backdrop.cachedImages.length; ++i) {
                            Backdrop.cachedImages[i] = null;
                        }
                        break;
                    }
                    // This entry raises the static resumeRequested flag before showing panel 0.
                    case 2: {
                        resumeRequested = true;
                        this.manager.showPanel((byte)0);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void keyPressed(int key) {
        // Keys are ignored while a fade is running.
        if (StatusFade.pendingState == 1) {
            // Right rotation: each order entry steps down by one, wrapping -1 to 6, so every item
            // moves one slot along the ring; from the starting order slotOrder becomes {6, 0, 1,
            // 2, 3, 4, 5}.
            if (key == -4 || key == -1 || key == 54 || key == 50) {
                // Resetting both phases and the frame restarts any rotation already under way from
                // its first phase.
                this.animDirection = 2;
                this.animPhaseA = 0;
                this.animPhaseB = 0;
                this.animFrame = 0;
                for (byte slot = 0; slot < this.slotCount; slot++) {
                    slotOrder[slot]--;
                    this.leftOrder[slot]--;
                    this.rightOrder[slot]--;
                    if (slotOrder[slot] < 0) {
                        slotOrder[slot] = (byte)(this.slotCount - 1);
                    }
                    if (this.leftOrder[slot] < 0) {
                        this.leftOrder[slot] = (byte)(this.slotCount - 1);
                    }
                    if (this.rightOrder[slot] < 0) {
                        this.rightOrder[slot] = (byte)(this.slotCount - 1);
                    }
                }
            }
            // Left rotation: entries step up by one, wrapping 7 to 0; from the starting order
            // slotOrder becomes {1, 2, 3, 4, 5, 6, 0}.
            if (key == -3 || key == -2 || key == 52 || key == 56) {
                this.animDirection = 1;
                this.animPhaseA = 0;
                this.animPhaseB = 0;
                this.animFrame = 0;
                for (byte slot = 0; slot < this.slotCount; slot++) {
                    slotOrder[slot]++;
                    this.leftOrder[slot]++;
                    this.rightOrder[slot]++;
                    if (slotOrder[slot] > (byte)(this.slotCount - 1)) {
                        slotOrder[slot] = 0;
                    }
                    if (this.leftOrder[slot] > (byte)(this.slotCount - 1)) {
                        this.leftOrder[slot] = 0;
                    }
                    if (this.rightOrder[slot] > (byte)(this.slotCount - 1)) {
                        this.rightOrder[slot] = 0;
                    }
                }
            }
            // Confirm only starts the fade out; update opens the chosen screen once alpha reaches
            // 255.
            if (key == -5 || key == -6 || key == 53) {
                StatusFade.pendingState = 2;
            }
        }
    }

    @Override
    public final void keyReleased(int key) {
    }

    @Override
    public final void paint(Graphics g) {
        // Layers: backdrop, title, carousel back pass, overlay, label, carousel front pass, then
        // the top 30 rows repainted with the background alone, then the front panel.
        Backdrop.drawBackground(g);
        Renderer.drawImageAt(g, this.images, this.twoIndex, this.titleX, this.titleY + 35);
        // This call and the one after the overlay each advance a running rotation by one frame.
        this.drawAnimated(g, 0);
        Backdrop.drawOverlay(g);
        Renderer.drawImageAt(g, this.images, this.threeIndex, this.labelX, this.labelY + 35);
        this.drawAnimated(g, 1);
        // Repainting the background inside this strip hides whatever the carousel drew into the
        // first 30 rows.
        g.setClip(0, 0, 240, 30);
        Backdrop.drawBackground(g);
        // The front panel shows only at rest, so during a rotation slot 0 has no panel.
        if (this.animDirection == 0) {
            g.setClip(this.panelX, this.panelY, this.panelWidth, this.panelSlotHeight);
            // Shows panel frame slotOrder[0] through a one-panel clip, the same strip technique as
            // the items.
            Renderer.drawImageAt(g, this.images, this.oneIndex, this.panelX, this.panelY - this.panelSlotHeight * slotOrder[0]);
        }
        // Restores the full 240x320 clip for whatever draws next.
        g.setClip(0, 0, 240, 320);
    }
}
