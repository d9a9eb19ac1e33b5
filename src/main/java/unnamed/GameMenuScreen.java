/*
 * Runs the in-game pause menu that sits over a running GameCanvas session. render draws the
 * session first and then the overlay chosen by the static state. keyPressed either handles a key
 * itself or forwards it to the session. State 0 passes keys through, state 1 is the six-row main
 * list, state 2 the five-row system list, and state 3 a page chosen by selectedIndex: stats,
 * equipment, items, skills or task text. On a page, panelOpen raises an action popup whose
 * highlighted row is mode, and confirmOpen adds a confirmation step above it. loadOptionImages
 * lays out the page for the current selectedIndex, so it must run after that index is fixed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenuScreen extends Screen {
    /**
     * Session the menu draws over and forwards keys to. The constructor takes it from scene
     * handler 8, dispose and the quit path set it to null, and tick fetches it again while it is
     * null. keyPressed and render read it without a null check in most places, so it must be
     * present before either runs.
     */
    GameCanvas session;
    /**
     * Scene handler 5 cast to LogoScreen; in this class it is used only to start music number 0
     * after the player quits to scene 2.
     */
    public LogoScreen soundPlayer;
    /**
     * Menu state shared by every instance because it is static. 0 lets keys reach the game, 1
     * shows the main list, 2 the system list and 3 an open page. keyReleased turns any 4 back into
     * 0, and the quit path resets it to 0 together with TextStyle.menuState.
     */
    public static byte state = 0;
    /**
     * Cursor row in the current list: it wraps over 0..5 in state 1 and 0..4 in state 2. Once
     * state 3 is entered it names the open page, and loadOptionImages, every draw helper and the
     * page branch of keyPressed switch on it. Changing it while a page is open without calling
     * loadOptionImages again leaves the layout of the old page in place.
     */
    public byte selectedIndex = 0;
    /**
     * Highlighted row of the action popup, which also decides what the confirmation step shows and
     * does. Every path that closes the popup resets it to 0, so a reopened popup starts on the
     * first row.
     */
    private byte mode = 0;
    /**
     * 1 while the action popup is open on a page. keyPressed then moves mode instead of the page
     * cursor, and the left and right buttons move next to the popup.
     */
    private byte panelOpen = 0;
    /**
     * On the equipment page, 0 puts the cursor in the bag grid and 1 in the six equip cells. It
     * chooses whether selectedSlot indexes getBagSlots or getEquippedItems, in both keyPressed and
     * render.
     */
    private byte subState = 0;
    /**
     * 1 while the confirmation step is shown. keyPressed checks it before panelOpen, so while it
     * is set the popup below does not react to keys.
     */
    private byte confirmOpen = 0;
    private byte slotCount = 6;
    /**
     * Six menu strips loaded under menuImagePrefix. Slot 0 is the list bar and 1 the selection
     * tab. Slots 2 and 4 are the row strips of the main and system lists, and 3 and 5 the strips
     * drawn at the selected row; the strips hold one frame per row.
     */
    private Image[] menuImages = new Image[this.slotCount];
    private String menuImagePrefix = "z_TT_GameMenu_";
    private byte indexZero = 0;
    private byte indexOne = 1;
    private byte indexTwo = 2;
    private byte indexThree = 3;
    private byte indexFour = 4;
    private byte indexFive = 5;
    /**
     * Row counts of the main list (6) and the system list (5). loadMenuImages uses them to stack
     * the bars, render to loop over rows, and keyPressed to wrap the cursor, so art with a
     * different row count needs these changed in step.
     */
    private byte itemCount = 6;
    private byte altItemCount = 5;
    private byte slotSpacing = 10;
    /**
     * Gap between selection tabs, 10 - 4 = 6 pixels, against 10 pixels between bars; the two lists
     * are stacked with their own gaps, which is why the tabs and the bars use separate y
     * positions.
     */
    private byte slotSpacingAlt = (byte)(this.slotSpacing - 4);
    private int barWidth;
    private int barHeight;
    private int barX;
    private int barY;
    private int tabWidth;
    private int tabHeight;
    private int tabX;
    private int tabY;
    private int cursorWidth;
    private int cursorHeight;
    private int cursorX;
    private int cursorY;
    private int dotWidth;
    private int dotHeight;
    private int dotX;
    private int dotY;
    private int altColX;
    private int altRowY;
    private int altCursorX;
    private int altCursorY;
    private byte optionCount = 34;
    /**
     * Thirty-four option images loaded under optionPrefix. The idx fields below are positions in
     * this array, and several entries are vertical strips whose frames are picked by clipping to
     * one frame and shifting the draw position up.
     */
    public Image[] optionImages = new Image[this.optionCount];
    private String optionPrefix = "z_TT_Option_";
    private byte idxPanel = 0;
    private byte idxSlider = 1;
    private byte idxChip = 2;
    private byte idxSlot = 3;
    private byte idxSlotBar = 4;
    private byte idxSlotSel = 5;
    private byte idxPanelB = 6;
    private byte idxPanelC = 7;
    private byte idxBox = 8;
    private byte idxBig = 9;
    private byte idxRowA = 10;
    private byte idxRowB = 11;
    private byte idxScroll = 12;
    private byte idxSmall = 13;
    private byte idxBar = 14;
    private byte idxBarB = 15;
    private byte idxArrow = 16;
    private byte idxBtn = 17;
    private byte idxBtnA = 18;
    private byte idxBtnB = 19;
    private byte idxSel = 20;
    private byte idxSelB = 21;
    private byte idxSlotAlt = 22;
    private byte idxSlotAlt2 = 23;
    private byte idxSlotAlt3 = 24;
    public byte idxChip2 = 25;
    private byte idxBar2 = 26;
    private byte idx27 = 27;
    private byte idx28 = 28;
    private byte idx29 = 29;
    private byte idx30 = 30;
    private byte idx31 = 31;
    /**
     * Position of the digit strip that every drawNumber call in this class receives;
     * loadOptionImages derives the frame height from it.
     */
    public byte avatarIndex = 32;
    private byte idxMeter = 33;
    private int optW;
    private int optH;
    private int optX;
    private int optY;
    private int sliderW;
    private int sliderH;
    private int sliderX;
    private int sliderY;
    private int chipW;
    private int chipH;
    private int chipX;
    private int chipY;
    private int chipCx;
    private int chipCy;
    private byte chipGap;
    /**
     * chipGap and chipCount are set per page by loadOptionImages: three chips on the stats page
     * and four on the equipment page.
     */
    private byte chipCount;
    private int slotW;
    private int slotH;
    private int slotX;
    private int slotY;
    private int smallW;
    private int smallH;
    private int smallX;
    private int smallY;
    private byte rowGap = 2;
    /**
     * Page 0 draws seven stat rows, each rowGap pixels below the previous one, and drawNumbers
     * writes seven values into the same rows.
     */
    private byte statRowCount = 7;
    /**
     * The equip cell geometry is static, so every instance shares it; loadOptionImages overwrites
     * it on each call.
     */
    private static int equipCellW;
    private static int equipCellH;
    private static int equipCellX;
    private static int equipCellY;
    private int equipGapX;
    /**
     * equipGapY is the vertical gap between equip cells; equipGapX is set equal to the cell width,
     * so the two columns sit one cell apart.
     */
    private byte equipGapY = 3;
    private byte equipCols = 2;
    /**
     * The equip area is 2 columns by 3 rows, giving six slots numbered (row << 1) + column, so row
     * 2 column 1 is slot 5.
     */
    private byte equipRows = 3;
    private int popupW;
    private int popupH;
    private int popupX;
    private int popupY;
    private int infoW;
    private int infoH;
    private int infoX;
    private int infoY;
    private int gridPanelW;
    private int gridPanelH;
    private int gridPanelX;
    private int gridPanelY;
    private static int slotCellW;
    private static int slotCellH;
    private static int slotCellX;
    private static int slotCellY;
    private byte gridCols = 4;
    private byte gridRows = 2;
    /**
     * The bag grid shows 4 columns by 2 rows with a gap of 5 pixels; drawInventoryItems and render
     * place items with the same step of cell size plus gridGap.
     */
    private byte gridGap = 5;
    private int cellW;
    private int cellH;
    private int cellX;
    private int cellY;
    private byte cellColIdx = 0;
    /**
     * Cursor within the visible bag window: column 0..3 and row 0..1, both clamped in keyPressed.
     */
    private byte cellRowIdx = 0;
    private int equipCursorX;
    private int equipCursorY;
    private byte equipCol = 0;
    /**
     * Cursor in the equip cells: column 0..1 and row 0..2. The row starts at 2, the row nearest
     * the bag grid, which is also where the cursor arrives when it leaves the bag grid upward.
     */
    private byte equipRow = 2;
    private int arrowW;
    private int arrowH;
    private int arrowX;
    private int arrowUpY;
    private int arrowDownY;
    private int scrollW;
    private int scrollH;
    private int scrollX;
    private int scrollY;
    /**
     * First visible bag row, 0 to 2. Each step scrolls the window by one row of four slots, so
     * with two visible rows the slot index runs from 0 up to (2 + 1) * 4 + 3 = 15, and drawing
     * starts at slot bagPage * 4.
     */
    private int bagPage = 0;
    private boolean scrollPending = false;
    /**
     * While true, moving past the top or bottom of the visible bag rows scrolls bagPage, and
     * drawScrollBar moves its thumb by page. While false, the cursor only clamps and the thumb is
     * drawn at a fixed position.
     */
    private boolean pagingEnabled = true;
    private int labelW;
    private int labelH;
    private int labelX;
    private int labelY;
    private int labelAltX;
    private int labelAltY;
    private byte labelFrames = 4;
    private byte labelGap = 3;
    private int statLabelW;
    private int statLabelH;
    private int statLabelX;
    private int statLabelY;
    private byte statLabelFrames = 5;
    private int extraLabelW;
    private int extraLabelH;
    private int extraLabelX;
    private int extraLabelY;
    private byte extraLabelFrames = 2;
    private int attrLabelW;
    private int attrLabelH;
    private int attrLabelX;
    private int attrLabelY;
    private int attrLabelFrames = 4;
    private byte attrLabelGap = 2;
    private int optionW;
    private int optionH;
    private int optionX;
    private int optionY;
    private byte optionFrames = 2;
    private byte optionGap;
    private int leftButtonW;
    private int leftButtonH;
    private int leftButtonX;
    private int leftButtonY;
    private int rightButtonW;
    private int rightButtonH;
    private int rightButtonX;
    private int rightButtonY;
    private int countIconW;
    private int countIconH;
    private int countIconX;
    private int countIconY;
    private int skillLevelW;
    private int skillLevelH;
    private int skillLevelX;
    private int skillLevelY;
    private int skillFrameH;
    private int skill0W;
    private int skill0H;
    private int skill0X;
    private int skill0Y;
    private int skill1W;
    private int skill1H;
    private int skill1X;
    private int skill1Y;
    private int skill2W;
    private int skill2H;
    private int skill2X;
    private int skill2Y;
    private int skill3W;
    private int skill3H;
    private int skill3X;
    private int skill3Y;
    private int digitW;
    private int digitH;
    private int numberX;
    private int numberY;
    private int portraitW;
    private int portraitH;
    private int portraitX;
    private int portraitY;
    private int titleX;
    private int titleY;
    private byte skillCount = 4;
    private byte skillGap = 10;
    private byte skillIndex = 0;
    public String message;
    /**
     * Toast text and its life in frames. render draws the text each frame while message is set and
     * clears it once the decremented timer goes below 0, so a timer of 30 shows for 31 frames.
     */
    public byte messageTimer;
    /**
     * Index of the chosen slot. It points into getBagSlots or getEquippedItems on the equipment
     * page, depending on subState, and into getEquipSlots on the items page.
     */
    private byte selectedSlot;
    /**
     * Index into getEquipSlots of the item offered for inlaying. findSlotForItem sets it before
     * the confirmation opens, and the left and right keys move it while the confirmation is shown.
     */
    private byte gemIndex;
    /**
     * Current x of the scrolling description on the items page; render moves it two pixels left
     * per frame.
     */
    private int marqueeX = 0;
    /**
     * Set while the quit confirmation of the system list is shown. keyPressed checks it before the
     * state switch, so it captures every key until it is answered.
     */
    private boolean showingConfirm = false;
    private byte visibleLines = 7;
    private int textTop;
    private int textX;
    private int textW;
    private int textScrollY;
    private int lineStep = TextStyle.lineHeight;
    /**
     * Task text scrolling: textScrollY is the y of the first line. It moves in steps of lineStep
     * between textClipY, the top position, and getMaxScroll, the bottom position, and a window of
     * visibleLines lines is shown.
     */
    private byte textClipY;

    /**
     * Loads the menu strips on first use and lays out both lists so that they end at the bottom of
     * a 320-pixel-high screen. With 30-pixel bars, barY = 320 - (6 * 30 + 5 * 10) = 90, so the
     * sixth bar ends at 320. Cursor and dot heights are one frame of a six-frame strip, centred in
     * a bar or tab. render in states 1 and 2 needs these fields, so this must have run before.
     */
    public final void loadMenuImages() {
        // Only the first slot is tested, so images are loaded only while the array is still empty;
        // the layout below is recomputed on every call.
        if (menuImages[0] == null) {
            SpriteEffect.loadImages(menuImages, slotCount, menuImagePrefix);
        }
        
        barWidth = SpriteEffect.getWidth(menuImages, 0);
        barHeight = SpriteEffect.getHeight(menuImages, 0);
        barX = 0;
        barY = 320 - (barHeight * itemCount + slotSpacing * (itemCount - 1));
        
        tabWidth = SpriteEffect.getWidth(menuImages, indexOne);
        tabHeight = SpriteEffect.getHeight(menuImages, indexOne);
        tabX = 0;
        tabY = 320 - (tabHeight * itemCount + slotSpacingAlt * (itemCount - 1));
        
        cursorWidth = SpriteEffect.getWidth(menuImages, indexTwo);
        cursorHeight = SpriteEffect.getHeight(menuImages, indexTwo) / itemCount;
        cursorX = 0 + (barWidth - cursorWidth) / 2;
        // The cursor frame is centred in the first bar; render adds one bar step per row. With bar
        // 30 high and frame 20 high, cursorY = 90 + 5 = 95.
        cursorY = barY + (barHeight - cursorHeight) / 2;
        
        dotWidth = SpriteEffect.getWidth(menuImages, indexThree);
        dotHeight = SpriteEffect.getHeight(menuImages, indexThree) / itemCount;
        dotX = tabX + (tabWidth - dotWidth) / 2;
        dotY = tabY + (tabHeight - dotHeight) / 2;
        
        // render uses altColX and altRowY as the y of the first bar and first tab of the five-row
        // system list. With 30-pixel bars, 320 - (5 * 30 + 4 * 10) = 130.
        altColX = 320 - (barHeight * altItemCount + slotSpacing * (altItemCount - 1));
        altRowY = 320 - (tabHeight * altItemCount + slotSpacingAlt * (altItemCount - 1));
        
        SpriteEffect.getHeight(menuImages, indexFour);
        // y of the first system-list row strip, centred in its bar with the main list's frame
        // height; render uses this value as a y coordinate.
        altCursorX = altColX + (barHeight - cursorHeight) / 2;
        
        SpriteEffect.getHeight(menuImages, indexFive);
        altCursorY = altRowY + (tabHeight - dotHeight) / 2;
    }

    /**
     * Loads the option images once and recomputes the whole page layout for the current
     * selectedIndex. The chip, slot cell and portrait positions differ by page, which is why
     * keyPressed calls this just before entering state 3. Most panels are one quarter image drawn
     * four times, so a full width or height is the quarter size shifted left by one.
     */
    public final void loadOptionImages() {
        if (optionImages[0] == null) {
            SpriteEffect.loadImages(optionImages, optionCount, optionPrefix);
        }
        
        optW = SpriteEffect.getWidth(optionImages, 0);
        optH = SpriteEffect.getHeight(optionImages, 0);
        // Centres the 2x2 background on a 240x320 screen. For example, a 100x140 quarter gives
        // optX = (240 - 200) / 2 = 20 and optY = (320 - 280) / 2 = 20.
        optX = (240 - (optW << 1)) / 2;
        optY = (320 - (optH << 1)) / 2;

        sliderW = SpriteEffect.getWidth(optionImages, idxSlider);
        sliderH = SpriteEffect.getHeight(optionImages, idxSlider);
        // sliderW / 3 << 1 is (sliderW / 3) * 2 because division binds before the shift. A
        // 30-pixel slider quarter starts 20 pixels right of optX.
        sliderX = optX + (sliderW / 3 << 1);
        sliderY = optY + sliderH / 2;

        chipW = SpriteEffect.getWidth(optionImages, idxChip);
        chipH = SpriteEffect.getHeight(optionImages, idxChip);
        // Only pages 0 and 1 set the value chips: three chips below the slider on the stats page
        // and four beside the equip columns on the equipment page. Other pages keep whatever the
        // previous call left in these fields.
        switch (selectedIndex) {
            case 0:
                chipX = optX + (sliderW << 2);
                chipY = optY + sliderH;
                // chipGap is a byte, so twice chipH stays correct only while chipH is at most 63.
                chipGap = (byte)(chipH << 1);
                chipCount = 3;
                break;
            case 1:
                // On the equipment page the chip column sits to the right of both equip columns,
                // whose combined width is 2 * equipCellW plus the gap, then shifted by half a chip
                // and one chip height.
                chipX = equipCellX + (equipCellW << 1) + equipGapX + chipW / 2 + chipH;
                chipY = equipCellY + equipCellH - chipH / 2;
                chipGap = (byte)(chipH << 1);
                chipCount = 4;
                break;
            default:
                break;
        }

        // The extra chip drawn only on page 0 sits below the slider panel, whose full height is 2
        // * sliderH.
        chipCx = sliderX + chipW / 2;
        chipCy = sliderY + (sliderH << 1);
        slotW = SpriteEffect.getWidth(optionImages, idxSlot);
        slotH = SpriteEffect.getHeight(optionImages, idxSlot);
        slotX = sliderX;
        // The stat panel starts two chip heights below the extra chip, and the seven stat rows
        // start inside it at smallY.
        slotY = chipCy + (chipH << 1);
        
        smallW = SpriteEffect.getWidth(optionImages, idxSlotBar);
        smallH = SpriteEffect.getHeight(optionImages, idxSlotBar);
        smallX = slotX + (smallW << 1);
        smallY = slotY + (smallH / 3 << 1);
        
        equipCellW = SpriteEffect.getWidth(optionImages, idxSlotSel);
        equipCellH = SpriteEffect.getHeight(optionImages, idxSlotSel);
        equipCellX = optX + equipCellW / 2;
        equipCellY = optY + equipCellH / 2;
        equipGapX = equipCellW;
        
        popupW = SpriteEffect.getWidth(optionImages, idxPanelB);
        popupH = SpriteEffect.getHeight(optionImages, idxPanelB);
        // Centres the 2x2 popup inside the 2x2 background. A 100-pixel background quarter and
        // 60-pixel popup quarter give popupX = optX + (200 - 120) / 2 = optX + 40.
        popupX = optX + ((optW << 1) - (popupW << 1)) / 2;
        popupY = optY + ((optH << 1) - (popupH << 1)) / 2;
        
        infoW = SpriteEffect.getWidth(optionImages, idxPanelC);
        infoH = SpriteEffect.getHeight(optionImages, idxPanelC);
        infoX = optX + ((optW << 1) - (infoW << 1)) / 2;
        infoY = optY + infoH / 2;

        gridPanelW = SpriteEffect.getWidth(optionImages, idxBox);
        gridPanelH = SpriteEffect.getHeight(optionImages, idxBox);
        gridPanelX = optX + ((optW << 1) - (gridPanelW << 1)) / 2;
        // The bag grid panel starts below the three equip rows: equipCellY plus three steps of
        // cell height and equipGapY.
        gridPanelY = equipCellY + (equipCellH + equipGapY) * equipRows;
        
        slotCellW = SpriteEffect.getWidth(optionImages, idxBig);
        slotCellH = SpriteEffect.getHeight(optionImages, idxBig);
        slotCellX = gridPanelX + 10;
        // Slot cells are placed per page: pages 1 and 2 centre them in the grid panel, and page 3
        // starts them one cell below the title. Other pages leave slotCellY unchanged, and as the
        // field is static the value carries over.
        switch (selectedIndex) {
            case 1:
            case 2:
                // With gridPanelH 40, slotCellH 30 and gridGap 5, the cells start at gridPanelY +
                // (40 - 30 + 10) / 2 = gridPanelY + 10.
                slotCellY = gridPanelY + (gridPanelH - slotCellH + (gridGap << 1)) / 2;
                break;
            case 3:
                slotCellY = titleY + slotCellH;
                break;
            default:
                break;
        }

        cellW = SpriteEffect.getWidth(optionImages, idxRowA);
        cellH = SpriteEffect.getHeight(optionImages, idxRowA);
        // Cursors are drawn 3 pixels up and left of the cell they frame, so the frame image
        // overlaps the cell border.
        cellX = slotCellX - 3;
        cellY = slotCellY - 3;
        equipCursorX = equipCellX - 3;
        equipCursorY = equipCellY - 3;

        arrowW = SpriteEffect.getWidth(optionImages, idxRowB);
        arrowH = SpriteEffect.getHeight(optionImages, idxRowB);
        // The scroll arrows sit at the right side of the grid panel: full panel width minus one
        // and a half arrow widths. A 90-pixel quarter and 10-pixel arrow give gridPanelX + 165.
        arrowX = gridPanelX + (gridPanelW << 1) - arrowW - arrowW / 2;
        arrowUpY = gridPanelY + arrowH;
        // The down arrow ends one arrow height above the bottom of the 2x2 grid panel.
        arrowDownY = gridPanelY + (gridPanelH << 1) - (arrowH << 1);

        scrollW = SpriteEffect.getWidth(optionImages, idxScroll);
        scrollH = SpriteEffect.getHeight(optionImages, idxScroll);
        scrollX = arrowX;
        scrollY = gridPanelY + ((gridPanelH << 1) - (scrollH << 1)) / 2;

        labelW = SpriteEffect.getWidth(optionImages, idxSmall);
        // labelH is one frame of the four-frame label strip; render draws frames 0 to 2 stacked at
        // labelY and frame 3 at labelAltX, labelAltY beside the extra chip.
        labelH = SpriteEffect.getHeight(optionImages, idxSmall) / labelFrames;
        labelX = chipX - labelW + 1;
        labelY = optY + labelH * 3 / 2;
        labelAltX = chipCx - labelW + 1;
        labelAltY = sliderY + (sliderH << 1) - labelH / 2;

        statLabelW = SpriteEffect.getWidth(optionImages, idxBar);
        statLabelH = SpriteEffect.getHeight(optionImages, idxBar) / statLabelFrames;
        statLabelX = slotX + ((slotW << 1) - statLabelW) / 2;
        statLabelY = smallY;

        extraLabelW = SpriteEffect.getWidth(optionImages, idxBarB);
        extraLabelH = SpriteEffect.getHeight(optionImages, idxBarB) / extraLabelFrames;
        extraLabelX = slotX + ((slotW << 1) - extraLabelW) / 2;
        // Extra labels continue below the five stat labels: statLabelY plus five steps of label
        // height and rowGap.
        extraLabelY = statLabelY + (statLabelH + rowGap) * statLabelFrames;

        attrLabelW = SpriteEffect.getWidth(optionImages, idxArrow);
        attrLabelH = SpriteEffect.getHeight(optionImages, idxArrow) / attrLabelFrames;
        attrLabelX = chipX - attrLabelW + 1;
        attrLabelY = chipY - attrLabelH / 2;

        optionW = SpriteEffect.getWidth(optionImages, idxBtn);
        optionH = SpriteEffect.getHeight(optionImages, idxBtn) / optionFrames;
        optionX = popupX + ((popupW << 1) - optionW) / 2;
        optionY = popupY + optionH;
        // optionH is cast to byte before it is halved, so the gap between popup rows is half a row
        // only while optionH is at most 127.
        optionGap = (byte)((byte)optionH / 2);

        leftButtonW = SpriteEffect.getWidth(optionImages, idxBtnA);
        leftButtonH = SpriteEffect.getHeight(optionImages, idxBtnA);
        leftButtonX = optX + leftButtonW / 3;
        // Both corner buttons sit one and a half button heights above the bottom edge of the 2x2
        // background; the right one is mirrored in from the right edge by a third of its width.
        leftButtonY = optY + (optH << 1) - leftButtonH - leftButtonH / 2;

        rightButtonW = SpriteEffect.getWidth(optionImages, idxBtnB);
        rightButtonH = SpriteEffect.getHeight(optionImages, idxBtnB);
        rightButtonX = optX + (optW << 1) - rightButtonW - rightButtonW / 3;
        rightButtonY = optY + (optH << 1) - rightButtonH - rightButtonH / 2;

        countIconW = SpriteEffect.getWidth(optionImages, idxChip2);
        countIconH = SpriteEffect.getHeight(optionImages, idxChip2);
        countIconX = slotCellX + (slotCellW + gridGap);
        // The count icon on the items page sits at the midpoint between infoY + infoH and
        // gridPanelY, moved 5 pixels down.
        countIconY = gridPanelY - (gridPanelY - (infoY + infoH)) / 2 + 5;

        skillLevelW = SpriteEffect.getWidth(optionImages, idxBar2);
        skillLevelH = SpriteEffect.getHeight(optionImages, idxBar2);
        skillLevelX = slotCellX + slotCellW + skillLevelW / 4;
        skillLevelY = slotCellY + (slotCellH - skillLevelH) / 2;

        SpriteEffect.getWidth(optionImages, idx27);
        skillFrameH = SpriteEffect.getHeight(optionImages, idx27);

        skill0W = SpriteEffect.getWidth(optionImages, idx28);
        skill0H = SpriteEffect.getHeight(optionImages, idx28);
        skill0X = slotCellX + (slotCellW - skill0W) / 2;
        skill0Y = slotCellY + (slotCellH - skill0H) / 2;

        skill1W = SpriteEffect.getWidth(optionImages, idx29);
        skill1H = SpriteEffect.getHeight(optionImages, idx29);
        skill1X = slotCellX + (slotCellW - skill1W) / 2;
        // Skill rows repeat every slotCellH + skillGap pixels; each icon is centred in its cell
        // and then moved down that many steps for its row.
        skill1Y = slotCellY + (slotCellH - skill1H) / 2 + (slotCellH + skillGap);

        skill2W = SpriteEffect.getWidth(optionImages, idx30);
        skill2H = SpriteEffect.getHeight(optionImages, idx30);
        skill2X = slotCellX + (slotCellW - skill2W) / 2;
        // slotCellH + skillGap << 1 doubles the whole sum, because addition binds before the
        // shift, so the third skill is two full steps down.
        skill2Y = slotCellY + (slotCellH - skill2H) / 2 + (slotCellH + skillGap << 1);

        skill3W = SpriteEffect.getWidth(optionImages, idx31);
        skill3H = SpriteEffect.getHeight(optionImages, idx31);
        skill3X = slotCellX + (slotCellW - skill3W) / 2;
        skill3Y = slotCellY + (slotCellH - skill3H) / 2 + (slotCellH + skillGap) * 3;

        // the digit strip holds 11 frames
        digitW = SpriteEffect.getWidth(optionImages, avatarIndex);
        // drawNumbers centres numbers vertically with this one-frame height.
        digitH = SpriteEffect.getHeight(optionImages, avatarIndex) / 11;

        portraitW = SpriteEffect.getWidth(optionImages, idxMeter);
        portraitH = SpriteEffect.getHeight(optionImages, idxMeter);
        // The portrait is drawn centred in the slider panel on page 0 and at the left of the equip
        // area on page 1; other pages keep the previous values.
        switch (selectedIndex) {
            case 0:
                portraitX = sliderX + ((sliderW << 1) - portraitW) / 2;
                portraitY = sliderY + (sliderH << 1) - portraitH;
                break;
            case 1:
                portraitX = optX + portraitW - 5;
                portraitY = optY + (gridPanelY - optY - portraitW) / 2;
                break;
            default:
                break;
        }

        // The page title is one frame of the highlighted-row strip, centred across the background;
        // the task text starts 5 pixels below it.
        titleX = optX + ((optW << 1) - dotWidth) / 2;
        titleY = optY + dotHeight;
        textTop = titleY + dotHeight + 5;
        textX = optX + 10;
        // textScrollY is reset to the top on each call, so every time a page is entered the task
        // text starts at its first line.
        textScrollY = textTop;
        textW = optW << 1;
        // textClipY is a byte copy of textTop, and the two compare equal only while textTop is at
        // most 127.
        textClipY = (byte) textTop;
    }

    /**
     * Draws the page background from one quarter image: plain at the top-left and with transforms
     * 1, 2 and 3 at the bottom-left, top-right and bottom-right. The clip covers the full 2optW by
     * 2optH area so all four pieces show.
     */
    private void drawBackground(Graphics graphics) {
        graphics.setClip(optX, optY, optW << 1, optH << 1);
        SpriteEffect.draw(graphics, optionImages, 0, optX, optY);
        SpriteEffect.drawRegion(graphics, optionImages, 0, 0, 0, optW, optH, 1, optX, optY + optH);
        SpriteEffect.drawRegion(graphics, optionImages, 0, 0, 0, optW, optH, 2, optX + optW, optY);
        SpriteEffect.drawRegion(graphics, optionImages, 0, 0, 0, optW, optH, 3, optX + optW, optY + optH);
    }

    /**
     * Draws chipCount chips in a column, one chip height plus chipGap apart, under a clip covering
     * the whole column. On page 0 it then draws the single extra chip at chipCx, chipCy.
     */
    private void drawValueSlots(Graphics graphics) {
        graphics.setClip(chipX, chipY, chipW, (chipH + chipGap) * chipCount);
        for (byte i = 0; i < chipCount; i++) {
            SpriteEffect.draw(graphics, optionImages, idxChip, chipX, chipY + (chipH + chipGap) * i);
        }

        if (selectedIndex == 0) {
            graphics.setClip(chipCx, chipCy, chipW, chipH);
            SpriteEffect.draw(graphics, optionImages, idxChip, chipCx, chipCy);
        }
    }

    /**
     * Draws the popup panel with the same four-quarter scheme as the background, centred on it;
     * every popup and confirmation step is drawn with it.
     */
    private void drawPopup(Graphics graphics) {
        graphics.setClip(popupX, popupY, popupW << 1, popupH << 1);
        SpriteEffect.draw(graphics, optionImages, idxPanelB, popupX, popupY);
        SpriteEffect.drawRegion(graphics, optionImages, idxPanelB, 0, 0, popupW, popupH, 1, popupX, popupY + popupH);
        SpriteEffect.drawRegion(graphics, optionImages, idxPanelB, 0, 0, popupW, popupH, 2, popupX + popupW, popupY);
        SpriteEffect.drawRegion(graphics, optionImages, idxPanelB, 0, 0, popupW, popupH, 3, popupX + popupW, popupY + popupH);
    }

    /**
     * Draws the bag grid panel with the four-quarter scheme; pages 1 and 2 draw it before the
     * cells and items so they appear on top.
     */
    private void drawGridPanel(Graphics graphics) {
        graphics.setClip(gridPanelX, gridPanelY, gridPanelW << 1, gridPanelH << 1);
        SpriteEffect.draw(graphics, optionImages, idxBox, gridPanelX, gridPanelY);
        SpriteEffect.drawRegion(graphics, optionImages, idxBox, 0, 0, gridPanelW, gridPanelH, 1, gridPanelX, gridPanelY + gridPanelH);
        SpriteEffect.drawRegion(graphics, optionImages, idxBox, 0, 0, gridPanelW, gridPanelH, 2, gridPanelX + gridPanelW, gridPanelY);
        SpriteEffect.drawRegion(graphics, optionImages, idxBox, 0, 0, gridPanelW, gridPanelH, 3, gridPanelX + gridPanelW, gridPanelY + gridPanelH);
    }

    /**
     * Draws the empty cell frames: a 4 by 2 grid on pages 1 and 2 and a column of skillCount cells
     * on page 3. Pages 0 and 4 draw nothing here.
     */
    private void drawSlotCells(Graphics graphics) {
        switch (selectedIndex) {
            case 1:
            case 2:
                graphics.setClip(slotCellX, slotCellY, (slotCellW + gridGap) * gridCols, (slotCellH + gridGap) * gridRows);
                for (int i = 0; i < gridCols; i++) {
                    for (int j = 0; j < gridRows; j++) {
                        SpriteEffect.draw(graphics, optionImages, idxBig, slotCellX + (slotCellW + gridGap) * i, slotCellY + (slotCellH + gridGap) * j);
                    }
                }
                return;
            case 3:
                graphics.setClip(slotCellX, slotCellY, slotCellW, (slotCellH + skillGap) * skillCount);
                for (int i = 0; i < skillCount; i++) {
                    SpriteEffect.draw(graphics, optionImages, idxBig, slotCellX, slotCellY + (slotCellH + skillGap) * i);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the selection frame at the current cell. In the bag grid the step is cellW - 1 per
     * column and cellH - 1 per row. In the equip cells it is cell size plus gap. On the skill page
     * it moves down one skill row per skillIndex.
     */
    private void drawCursor(Graphics graphics) {
        switch (selectedIndex) {
            case 1:
            case 2:
                switch (subState) {
                    case 0:
                        graphics.setClip(cellX + (cellW - 1) * cellColIdx, cellY + (cellH - 1) * cellRowIdx, cellW, cellH);
                        SpriteEffect.draw(graphics, optionImages, idxRowA, cellX + (cellW - 1) * cellColIdx, cellY + (cellH - 1) * cellRowIdx);
                        return;
                    case 1:
                        graphics.setClip(equipCursorX + (equipCellW + equipGapX) * equipCol, equipCursorY + (equipCellH + equipGapY) * equipRow, cellW, cellH);
                        SpriteEffect.draw(graphics, optionImages, idxRowA, equipCursorX + (equipCellW + equipGapX) * equipCol, equipCursorY + (equipCellH + equipGapY) * equipRow);
                        break;
                    default:
                        break;
                }
                return;
            case 3:
                graphics.setClip(cellX, cellY + (slotCellH + skillGap) * skillIndex, cellW, cellH);
                SpriteEffect.draw(graphics, optionImages, idxRowA, cellX, cellY + (slotCellH + skillGap) * skillIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the eight visible items of getEquipSlots, starting at slot bagPage * 4, each centred
     * in its cell with its level written 13 and 15 pixels right and below the centre, anchored
     * bottom-right. Cell i lies in column i % 4 and row i / 4, so i = 5 is column 1 of row 1. At
     * page 2 it reads up to slot 15.
     */
    private void drawInventoryItems(GameCanvas session, Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        int base = bagPage << 2;
        graphics.setColor(15641292);
        for (int i = 0; i < 8; i++) {
            if (session.hero.getEquipSlots()[i + base] != null) {
                session.hero.getEquipSlots()[i + base].draw(graphics, i % 4 * (slotCellW + gridGap) + slotCellX + (slotCellW >> 1), i / 4 * (slotCellH + gridGap) + slotCellY + (slotCellH >> 1));
                LeveledItem current = session.hero.getEquipSlots()[i + base];
                graphics.drawString(
                        new StringBuffer().append(current.level).toString(),
                        i % 4 * (slotCellW + gridGap) + slotCellX + (slotCellW >> 1) + 13,
                        i / 4 * (slotCellH + gridGap) + slotCellY + (slotCellH >> 1) + 15,
                        Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }

    /**
     * Draws both arrows and the two-piece thumb. With paging, the thumb moves by bagPage: with
     * scrollH 20 the pieces start 0 and 2, 8 and 10, or 18 and 20 pixels below scrollY for pages
     * 0, 1 and 2. Without paging the pieces sit one scrollH apart.
     */
    private void drawScrollBar(Graphics graphics) {
        graphics.setClip(arrowX, arrowUpY, arrowW, arrowH);
        SpriteEffect.draw(graphics, optionImages, idxRowB, arrowX, arrowUpY);
        graphics.setClip(arrowX, arrowDownY, arrowW, arrowH);
        SpriteEffect.drawRegion(graphics, optionImages, idxRowB, 0, 0, arrowW, arrowH, 1, arrowX, arrowDownY);
        
        if (pagingEnabled) {
            switch (bagPage) {
                case 0:
                    graphics.setClip(scrollX, scrollY, scrollW, scrollH << 1);
                    SpriteEffect.draw(graphics, optionImages, idxScroll, scrollX, scrollY);
                    SpriteEffect.drawRegion(graphics, optionImages, idxScroll, 0, 0, scrollW, scrollH, 1, scrollX, scrollY + 2);
                    return;
                case 1:
                    graphics.setClip(scrollX, scrollY, scrollW, scrollH << 1);
                    SpriteEffect.draw(graphics, optionImages, idxScroll, scrollX, scrollY + (scrollH / 2 - 2));
                    SpriteEffect.drawRegion(graphics, optionImages, idxScroll, 0, 0, scrollW, scrollH, 1, scrollX, scrollY + scrollH / 2);
                    return;
                case 2:
                    graphics.setClip(scrollX, scrollY, scrollW, scrollH << 1);
                    SpriteEffect.draw(graphics, optionImages, idxScroll, scrollX, scrollY + scrollH - 2);
                    SpriteEffect.drawRegion(graphics, optionImages, idxScroll, 0, 0, scrollW, scrollH, 1, scrollX, scrollY + scrollH);
                    break;
                default:
                    break;
            }
            return;
        }
        graphics.setClip(scrollX, scrollY, scrollW, scrollH << 1);
        SpriteEffect.draw(graphics, optionImages, idxScroll, scrollX, scrollY);
        SpriteEffect.drawRegion(graphics, optionImages, idxScroll, 0, 0, scrollW, scrollH, 1, scrollX, scrollY + scrollH);
    }

    /**
     * Draws frame number frame of the button strip in popup row row: the clip shows one row, and
     * the strip is shifted up by optionH * frame so that frame lands in the clip. With optionH 20
     * and optionGap 10, row 1 frame 1 clips at optionY + 30 and draws the strip at optionY + 10.
     */
    private void drawBtnOption(Graphics graphics, int row, int frame) {
        graphics.setClip(optionX, optionY + (optionH + optionGap) * row, optionW, optionH);
        SpriteEffect.draw(graphics, optionImages, idxBtn, optionX, optionY + (optionH + optionGap) * row - optionH * frame);
    }

    /**
     * Draws the left button at its corner, or just inside the bottom of the popup while a popup or
     * confirmation is open. ledgerY reduces to popupY + 2 * popupH - leftButtonH - 4, so the
     * button ends 4 pixels above the bottom of the popup.
     */
    private void drawLeftButton(Graphics graphics) {
        int ledgerX = leftButtonX + popupX - leftButtonW - leftButtonW / 2;
        int ledgerY = leftButtonY - (leftButtonY - popupY - (popupH << 1)) - leftButtonH - 4;
        
        if (panelOpen != 1 && confirmOpen != 1) {
            graphics.setClip(leftButtonX, leftButtonY, leftButtonW, leftButtonH);
            SpriteEffect.draw(graphics, optionImages, idxBtnA, leftButtonX, leftButtonY);
            return;
        }
        graphics.setClip(ledgerX, ledgerY, leftButtonW, leftButtonH);
        SpriteEffect.draw(graphics, optionImages, idxBtnA, ledgerX, ledgerY);
    }

    /**
     * Same as drawLeftButton for the right button. Beside a popup it moves one button width plus 6
     * pixels left of its corner and has the same ledgerY rule.
     */
    private void drawRightButton(Graphics graphics) {
        int ledgerX = rightButtonX - rightButtonW - 6;
        int ledgerY = rightButtonY - (rightButtonY - popupY - (popupH << 1)) - rightButtonH - 4;
        
        if (panelOpen != 1 && confirmOpen != 1) {
            graphics.setClip(rightButtonX, rightButtonY, rightButtonW, rightButtonH);
            SpriteEffect.draw(graphics, optionImages, idxBtnB, rightButtonX, rightButtonY);
            return;
        }
        graphics.setClip(ledgerX, ledgerY, rightButtonW, rightButtonH);
        SpriteEffect.draw(graphics, optionImages, idxBtnB, ledgerX, ledgerY);
    }

    /**
     * Single-frame option row drawers. drawSlotAlt2Option also selects frame j of its strip with
     * the same shift as drawBtnOption.
     */
    private void drawSlotAltOption(Graphics graphics, int i) {
        graphics.setClip(optionX, optionY + (optionH + optionGap) * i, optionW, optionH);
        SpriteEffect.draw(graphics, optionImages, idxSlotAlt, optionX, optionY + (optionH + optionGap) * i);
    }

    private void drawSlotAlt2Option(Graphics graphics, int i, int j) {
        graphics.setClip(optionX, optionY + (optionH + optionGap) * i, optionW, optionH);
        SpriteEffect.draw(graphics, optionImages, idxSlotAlt2, optionX, optionY + (optionH + optionGap) * i - optionH * j);
    }
    
    private void drawSlotAlt3Option(Graphics graphics, int i) {
        graphics.setClip(optionX, optionY + (optionH + optionGap) * i, optionW, optionH);
        SpriteEffect.draw(graphics, optionImages, idxSlotAlt3, optionX, optionY + (optionH + optionGap) * i);
    }

    /**
     * Draws the level bar beside skill row i, one skill step per row.
     */
    private void drawSkillLevel(Graphics graphics, int i) {
        graphics.setClip(skillLevelX, skillLevelY + (slotCellH + skillGap) * i, skillLevelW, skillLevelH);
        SpriteEffect.draw(graphics, optionImages, idxBar2, skillLevelX, skillLevelY + (slotCellH + skillGap) * i);
    }

    /**
     * Writes the charge count of skill item at fixed screen positions, x 112 and y 104 + 36 *
     * item, not at the computed layout, so a layout change does not move it.
     */
    private void drawSkillCharge(Graphics graphics, int item) {
        graphics.setClip(0, 0, 240, 320);
        SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, 112, 104 + item * 36, session.hero.getSkillCharges()[item]);
    }

    private void drawPortrait(Graphics graphics) {
        graphics.setClip(portraitX, portraitY, portraitW, portraitH);
        SpriteEffect.draw(graphics, optionImages, idxMeter, portraitX, portraitY);
    }

    /**
     * While the popup is open, fills a green bar three option widths wide and a quarter row high,
     * centred in the popup, in the row given by mode. The first clip is replaced at once by the
     * row clip.
     */
    private void drawOptionHighlight(Graphics graphics) {
        if (panelOpen == 1) {
            graphics.setClip(0, 0, 240, 240);
            int w = optionW * 3;
            int h = optionH / 4;
            int x = popupX + ((popupW << 1) - w) / 2;
            int y = optionY + (optionH + h) / 3;
            graphics.setClip(x, y + (optionH + optionGap) * mode, w, h);
            graphics.setColor(65280);
            graphics.fillRect(x, y + (optionH + optionGap) * mode, w, h);
        }
    }

    /**
     * Pages 3 and 4 show frame selectedIndex of the highlighted-row strip as their title, the same
     * frame the main list shows on that row; other pages have no title.
     */
    private void drawTitle(Graphics graphics) {
        switch (selectedIndex) {
            case 3:
                graphics.setClip(titleX, titleY, dotWidth, dotHeight);
                SpriteEffect.draw(graphics, menuImages, indexThree, titleX, titleY - dotHeight * selectedIndex);
                return;
            case 4:
                graphics.setClip(titleX, titleY, dotWidth, dotHeight);
                SpriteEffect.draw(graphics, menuImages, indexThree, titleX, titleY - dotHeight * selectedIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the popup rows for the page. The equipment page has four rows for a bag item and three
     * for an equipped one, the items page three and the skills page two. keyPressed wraps mode
     * with the same counts, so the two must change together.
     */
    private void drawOptions(Graphics graphics) {
        if (panelOpen == 1) {
            switch (selectedIndex) {
                case 1:
                    switch (subState) {
                        case 0:
                            graphics.setClip(optionX, optionY, optionW, optionH);
                            SpriteEffect.draw(graphics, optionImages, idxSel, optionX, optionY);
                            drawBtnOption(graphics, 1, 0);
                            drawSlotAltOption(graphics, 2);
                            drawSlotAlt3Option(graphics, 3);
                            return;
                        case 1:
                            graphics.setClip(optionX, optionY, optionW, optionH);
                            SpriteEffect.draw(graphics, optionImages, idxSelB, optionX, optionY);
                            drawBtnOption(graphics, 1, 0);
                            drawSlotAltOption(graphics, 2);
                            break;
                        default:
                            break;
                    }
                    return;
                case 2:
                    drawSlotAlt2Option(graphics, 0, 0);
                    drawSlotAlt2Option(graphics, 1, 1);
                    drawSlotAlt3Option(graphics, 2);
                    return;
                case 3:
                    drawSlotAlt2Option(graphics, 0, 1);
                    drawSlotAltOption(graphics, 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes hero values with the digit strip and stores numberX and numberY for the page as a
     * side effect. Page 0 fills three chips, the extra chip and seven stat rows, page 1 four
     * chips, and page 2 the gold count beside its icon. chipH + chipGap << 1 is twice the whole
     * step.
     */
    private void drawNumbers(Graphics graphics) {
        switch (selectedIndex) {
            case 0: {
                numberX = chipX + labelW / 3;
                numberY = chipY - digitW / 2;
                
                int iconX = chipCx + labelW / 2;
                int iconY = chipCy - digitH / 2;

                int tierX = smallX + ((smallW << 1) - (digitW << 1)) / 2;
                int tierY = smallY + (smallH - digitH) / 2;
                SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, numberX, numberY, session.hero.getHp());
                SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, numberX, numberY + (chipH + chipGap), session.hero.getMp());
                SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, numberX, numberY + (chipH + chipGap << 1), session.hero.getExp());
                SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, iconX, iconY, session.hero.getLevel());
                SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, tierX, tierY, session.hero.getTotalAttack());
                SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, tierX, tierY + (smallH + rowGap), session.hero.getTotalDefense());
                SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, tierX, tierY + (smallH + rowGap << 1), session.hero.getTotalSpeed());
                SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, tierX, tierY + (smallH + rowGap) * 3, session.hero.getTotalCrit());
                SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, tierX, tierY + (smallH + rowGap << 2), session.hero.getTotalLuck());
                SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, tierX, tierY + (smallH + rowGap) * 5, session.hero.getDamage());
                SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, tierX, tierY + (smallH + rowGap) * 6, session.hero.getGuard());
                return;
            }
            case 1:
                numberX = chipX + labelW / 3;
                numberY = chipY - digitW / 2;
                SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, numberX, numberY, session.hero.getDamage());
                SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, numberX, numberY + (chipH + chipGap), session.hero.getGuard());
                SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, numberX, numberY + (chipH + chipGap << 1), session.hero.getDodgeChance());
                SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, numberX, numberY + (chipH + chipGap) * 3, session.hero.getCritChance());
                return;
            case 2:
                numberX = countIconX + countIconW + 5;
                numberY = countIconY + (countIconH - digitH) / 2;
                SpriteEffect.drawNumber(graphics, optionImages, avatarIndex, numberX, numberY, session.hero.getGold());
                break;
            default:
                break;
        }
    }

    /**
     * Draws image 38 when direction is true and image 39 otherwise, at x 161 and y 90 + 15 *
     * x_index, so index 0 to 3 gives rows at 90, 105, 120 and 135.
     */
    private static void drawCompareArrow(Graphics g, int x_index, boolean direction) {
        ImageManager image = ImageManager.getInstance();
        Image bar = image.getImage((byte)( direction ? 38 : 39 ));
        int stripOff = 90 + (x_index * 15);
        int stripPos = 161;
        g.drawImage(bar, stripPos, stripOff, 0);
    }

    /**
     * Draws the skills page in layers: background, title, cells and cursor, then each skill only
     * while its charge count is above 0. Popup, confirmation and the two buttons come last so they
     * cover the list.
     */
    private void drawSkillPage(Graphics graphics) {
        drawBackground(graphics);
        drawTitle(graphics);
        drawSlotCells(graphics);
        drawCursor(graphics);

        if (session.hero.getSkillCharges()[0] > 0) {
            graphics.setClip(skill0X, skill0Y, skill0W, skill0H);
            SpriteEffect.draw(graphics, optionImages, idx28, skill0X, skill0Y);

            drawSkillLevel(graphics, 0);
            drawSkillCharge(graphics, 0);
        }

        if (session.hero.getSkillCharges()[1] > 0) {
            graphics.setClip(skill1X, skill1Y, skill1W, skill1H);
            SpriteEffect.draw(graphics, optionImages, idx29, skill1X, skill1Y);

            drawSkillLevel(graphics, 1);
            drawSkillCharge(graphics, 1);
        }

        if (session.hero.getSkillCharges()[2] > 0) {
            graphics.setClip(skill2X, skill2Y, skill2W, skill2H);
            SpriteEffect.draw(graphics, optionImages, idx30, skill2X, skill2Y);

            drawSkillLevel(graphics, 2);
            drawSkillCharge(graphics, 2);
        }

        if (session.hero.getSkillCharges()[3] > 0) {
            graphics.setClip(skill3X, skill3Y, skill3W, skill3H);
            SpriteEffect.draw(graphics, optionImages, idx31, skill3X, skill3Y);

            drawSkillLevel(graphics, 3);
            drawSkillCharge(graphics, 3);
        }

        if (panelOpen == 1) {
            drawPopup(graphics);
            drawOptionHighlight(graphics);
            drawOptions(graphics);
        }

        if (confirmOpen == 1) {
            drawPopup(graphics);
            if (mode != 0) {
                graphics.setColor(15641292);
                // Spell lines are centred on x 120 with their block ending at y 180. Three lines
                // of height 16 start at 180 - 48 = 132.
                for (int i = 0; i < MagicSpell.getSpellInfo(skillIndex).length; i++) {
                    graphics.drawString(
                            MagicSpell.getSpellInfo(skillIndex)[i],
                            120,
                            180 - MagicSpell.getSpellInfo(skillIndex).length * TextStyle.lineHeight + i * TextStyle.lineHeight,
                            Graphics.TOP | Graphics.HCENTER);
                }
            } 
            else {
                graphics.setColor(15641292);
                // Confirmation for mode 0 on the skills page, where confirming selects the skill;
                // other modes show the spell description instead.
                graphics.drawString("是否选择", 94, 150, 0);
            }
        }

        drawRightButton(graphics);
        drawLeftButton(graphics);
    }

    /**
     * Looks up the music player and the session from the scene manager's handlers 5 and 8; both
     * casts assume those handlers have these types.
     */
    public GameMenuScreen(GameCanvas2 screenManager) {
        super(screenManager);
        this.soundPlayer = (LogoScreen)screenManager.sceneManager.getHandler((byte)5);
        this.session = (GameCanvas)this.manager.sceneManager.getHandler((byte)8);
    }

    /**
     * Drops the session reference only; the quit path in keyPressed disposes the session itself.
     */
    public final void dispose() {
        this.session = null;
    }

    /**
     * Fetches the session again when it has been cleared, then advances it by one tick. The game
     * keeps running under the menu unless the scene is frozen.
     */
    public final void tick() {
        if (session == null) {
            this.session = (GameCanvas)this.manager.sceneManager.getHandler((byte)8);
        }
        this.session.tick();
    }

    /**
     * Routes a key. It is dropped while the scene is not playing and forwarded to the session
     * while the controller is active, a scene menu is open or map 7 is shown. Otherwise the menu
     * handles it, and dispatch decides at the end whether the session also receives it. Keys 50,
     * 56, 52, 54 and 53 are the MIDP codes of keypad 2, 8, 4, 6 and 5, handled like -1, -2, -3, -4
     * and -5.
     */
    public final void keyPressed(int keyCode) {
        boolean dispatch;
        if (!this.session.scene.isPlaying()) {
            dispatch = false;
        } else if (!this.session.controller.isActive() && !this.session.scene.isMenuOpen() && !this.session.scene.isMapId((byte)7)) {
            // The quit confirmation takes every key: -7 cancels, and -6, -5 or 5 quit to scene 2.
            if (this.showingConfirm) {
                switch (keyCode) {
                    case -7:
                        this.showingConfirm = false;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        // Quit order matters: the scene is unfrozen and the menu reset while the
                        // session still exists, then the session is disposed, cleared and its
                        // handler released. dispatch stays false, so the cleared session is not
                        // called below; tick fetches a new one later.
                        this.manager.switchScene((byte)2);
                        this.session.scene.setFrozen(false);
                        this.selectedIndex = 0;
                        state = 0;
                        TextStyle.menuState = 0;
                        this.session.dispose();
                        this.session = null;
                        this.manager.sceneManager.releaseHandler((byte)8);
                        if (LogoScreen.musicEnabled) {
                            this.soundPlayer.playMusicNumber(0);
                        }
                        this.showingConfirm = false;
                        break;
                    default:
                        break;
                }
                dispatch = false;
            } 
            else {
                switch (state) {
                    case 0:
                        // In play, -6 freezes the scene but is still forwarded; keyReleased opens
                        // the main list when the key comes up.
                        if (keyCode == -6) {
                            this.session.scene.setFrozen(true);
                        }
                        dispatch = true;
                        break;
                    case 1:
                        // Up and down wrap over the six rows, so up from row 0 lands on row 5.
                        if (keyCode == -1 || keyCode == 50) {
                            this.selectedIndex = (byte)(this.selectedIndex - 1);
                            if (this.selectedIndex < 0) {
                                this.selectedIndex = (byte)(this.itemCount - 1);
                            }
                        }
                        if (keyCode == -2 || keyCode == 56) {
                            this.selectedIndex = (byte)(this.selectedIndex + 1);
                            if (this.selectedIndex > this.itemCount - 1) {
                                this.selectedIndex = (byte)0;
                            }
                        }
                        // -7 closes the list, resets the cursor and lets the game run again.
                        if (keyCode == -7) {
                            state = 0;
                            this.selectedIndex = (byte)0;
                            this.session.scene.setFrozen(false);
                        }
                        // Confirm lays out the option pages before the state changes. Row 5 opens
                        // the system list at its first row; any other row opens its page with
                        // selectedSlot cleared.
                        if (keyCode == -5 || keyCode == -6 || keyCode == 53) {
                            loadOptionImages();
                            if (this.selectedIndex != 5) {
                                this.selectedSlot = (byte)0;
                                state = 3;
                            } 
                            else {
                                state = 2;
                                this.selectedIndex = (byte)0;
                            }
                        }
                        dispatch = false;
                        break;
                    case 2:
                        if (keyCode == -1 || keyCode == 50) {
                            this.selectedIndex = (byte)(this.selectedIndex - 1);
                            if (this.selectedIndex < 0) {
                                this.selectedIndex = (byte)(this.altItemCount - 1);
                            }
                        }
                        if (keyCode == -2 || keyCode == 56) {
                            this.selectedIndex = (byte)(this.selectedIndex + 1);
                            if (this.selectedIndex > this.altItemCount - 1) {
                                this.selectedIndex = (byte)0;
                            }
                        }
                        // System list actions: rows 0 to 2 switch to scenes 13, 6 and 3, row 3
                        // asks before quitting, and row 4 returns to the main list. The -7 key
                        // below does the same as row 4.
                        if (keyCode == -5 || keyCode == -6 || keyCode == 53) {
                            switch (this.selectedIndex) {
                                case 0:
                                    this.manager.switchScene((byte)13);
                                    break;
                                case 1:
                                    this.manager.switchScene((byte)6);
                                    break;
                                case 2:
                                    this.manager.switchScene((byte)3);
                                    break;
                                case 3:
                                    this.showingConfirm = true;
                                    break;
                                case 4:
                                    state = 1;
                                    // Returning from the system list selects the last main row,
                                    // the row that opened it.
                                    this.selectedIndex = (byte) (this.itemCount - 1);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (keyCode == -7) {
                            state = 1;
                            this.selectedIndex = (byte) (this.itemCount - 1);
                        }
                        dispatch = false;
                        break;
                    case 3:
                        // The confirmation step is checked before the popup and the popup before
                        // page navigation, so only the topmost layer reacts to a key.
                        switch (this.confirmOpen) {
                            case 0:
                                switch (this.panelOpen) {
                                    case 0:
                                        // Cleared on every key so pages 3 and 4, which do not use
                                        // a slot, leave it at 0; the bag and equip branches set it
                                        // again below.
                                        this.selectedSlot = 0;
                                        listSwitch:
                                        switch (this.selectedIndex) {
                                            case 1:
                                                switch (this.subState) {
                                                    case 0:
                                                        // Bag navigation on the equipment page. The cursor
                                                        // stays in two visible rows; leaving them scrolls
                                                        // bagPage when paging is on, and leaving the top of
                                                        // page 0 moves to the equip cells.
                                                        if (keyCode == -1 || keyCode == 50) {
                                                            this.cellRowIdx = (byte) (this.cellRowIdx - 1);
                                                            if (this.cellRowIdx < 0) {
                                                                this.cellRowIdx = 0;
                                                                if (this.pagingEnabled) {
                                                                    this.bagPage = this.bagPage - 1;
                                                                    if (this.bagPage < 0) {
                                                                        this.bagPage = 0;
                                                                        this.cellColIdx = (byte)0;
                                                                        // Moving up from the top bag row of page 0 enters
                                                                        // the equip cells and sets selectedSlot to 4, the
                                                                        // slot of row 2 column 0. The break leaves the
                                                                        // subState switch, so the recomputation below does
                                                                        // not overwrite that.
                                                                        this.subState = 1;
                                                                        this.selectedSlot = 4;
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        if (keyCode == -2 || keyCode == 56) {
                                                            this.cellRowIdx = (byte) (this.cellRowIdx + 1);
                                                            // Moving down from the lower visible row scrolls the
                                                            // window by one row, up to bagPage 2; at page 2 the
                                                            // cursor simply stays.
                                                            if (this.cellRowIdx > 1) {
                                                                this.cellRowIdx = (byte)1;
                                                                if (this.pagingEnabled) {
                                                                    this.bagPage = this.bagPage + 1;
                                                                    if (this.bagPage > 2) {
                                                                        this.bagPage = 2;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        if (keyCode == -3 || keyCode == 52) {
                                                            this.cellColIdx = (byte) (this.cellColIdx - 1);
                                                            if (this.cellColIdx < 0) {
                                                                this.cellColIdx = (byte)0;
                                                            }
                                                        }
                                                        if (keyCode == -4 || keyCode == 54) {
                                                            this.cellColIdx = (byte) (this.cellColIdx + 1);
                                                            if (this.cellColIdx > 3) {
                                                                this.cellColIdx = (byte)3;
                                                            }
                                                        }
                                                        // Addition binds before the shift, so this is
                                                        // (bagPage + row) * 4 + column: page 1, row 1,
                                                        // column 2 gives 10, the same slot drawn in that
                                                        // cell.
                                                        this.selectedSlot = (byte) ((this.bagPage + this.cellRowIdx << 2) + this.cellColIdx);
                                                        break;
                                                    case 1:
                                                        if (keyCode == -1 || keyCode == 50) {
                                                            this.equipRow = (byte) (this.equipRow - 1);
                                                            if (this.equipRow < 0) {
                                                                this.equipRow = (byte)0;
                                                            }
                                                        }
                                                        if (keyCode == -2 || keyCode == 56) {
                                                            this.equipRow = (byte) (this.equipRow + 1);
                                                            // Moving down from the last equip row returns to the
                                                            // bag grid with slot 0; the break skips the
                                                            // recomputation below.
                                                            if (this.equipRow > this.equipRows - 1) {
                                                                this.equipRow = (byte) (this.equipRows - 1);
                                                                this.equipCol = (byte)0;
                                                                this.subState = 0;
                                                                this.selectedSlot = 0;
                                                                break;
                                                            }
                                                        }
                                                        if (keyCode == -3 || keyCode == 52) {
                                                            this.equipCol = (byte) (this.equipCol - 1);
                                                            if (this.equipCol < 0) {
                                                                this.equipCol = (byte)0;
                                                            }
                                                        }
                                                        if (keyCode == -4 || keyCode == 54) {
                                                            this.equipCol = (byte) (this.equipCol + 1);
                                                            if (this.equipCol > this.equipCols - 1) {
                                                                this.equipCol = (byte) (this.equipCols - 1);
                                                            }
                                                        }
                                                        // Two slots per equip row: row 1 column 1 is slot 3.
                                                        this.selectedSlot = (byte) ((this.equipRow << 1) + this.equipCol);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                // Only -5, -6 and 5 go on to open the popup; any
                                                // other key ends the page handling here.
                                                if (keyCode != -5 && keyCode != -6 && keyCode != 53) {
                                                    break;
                                                }
                                                switch (this.subState) {
                                                    case 0:
                                                        // An empty slot shows the empty-selection message
                                                        // and leaves the popup closed by breaking out of the
                                                        // whole page switch.
                                                        if (this.session.hero.getBagSlots()[this.selectedSlot] == null) {
                                                            this.session.scene.showMessage("选择为空");
                                                            break listSwitch;
                                                        }
                                                        break;
                                                    case 1:
                                                        if (this.session.hero.getEquippedItems()[this.selectedSlot] == null) {
                                                            this.session.scene.showMessage("选择为空");
                                                            break listSwitch;
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                this.panelOpen = (byte)1;
                                                break;
                                            // Items page navigation works like the bag grid but
                                            // stops at the top of page 0 instead of moving to
                                            // equip cells. Confirm opens the popup only on an
                                            // occupied getEquipSlots slot and shows a message
                                            // otherwise.
                                            case 2:
                                                if (keyCode == -1 || keyCode == 50) {
                                                    this.cellRowIdx = (byte) (this.cellRowIdx - 1);
                                                    if (this.cellRowIdx < 0) {
                                                        this.cellRowIdx = 0;
                                                        if (this.pagingEnabled) {
                                                            this.bagPage = this.bagPage - 1;
                                                            if (this.bagPage < 0) {
                                                                this.bagPage = 0;
                                                            }
                                                        }
                                                    }
                                                }
                                                if (keyCode == -2 || keyCode == 56) {
                                                    this.cellRowIdx = (byte) (this.cellRowIdx + 1);
                                                    if (this.cellRowIdx > 1) {
                                                        this.cellRowIdx = 1;
                                                        if (this.pagingEnabled) {
                                                            this.bagPage = this.bagPage + 1;
                                                            if (this.bagPage > 2) {
                                                                this.bagPage = 2;
                                                            }
                                                        }
                                                    }
                                                }
                                                if (keyCode == -3 || keyCode == 52) {
                                                    this.cellColIdx = (byte) (this.cellColIdx - 1);
                                                    if (this.cellColIdx < 0) {
                                                        this.cellColIdx = (byte)0;
                                                    }
                                                }
                                                if (keyCode == -4 || keyCode == 54) {
                                                    this.cellColIdx = (byte) (this.cellColIdx + 1);
                                                    if (this.cellColIdx > 3) {
                                                        this.cellColIdx = 3;
                                                    }
                                                }
                                                this.selectedSlot = (byte) ((this.bagPage + this.cellRowIdx << 2) + this.cellColIdx);
                                                if (keyCode != -5 && keyCode != -6 && keyCode != 53) {
                                                    break;
                                                }
                                                if (this.session.hero.getEquipSlots()[this.selectedSlot] != null) {
                                                    this.panelOpen = 1;
                                                    break;
                                                }
                                                this.session.scene.showMessage("物品为空");
                                                break;
                                            // Skill cursor clamps to 0..skillCount-1; confirm
                                            // opens the popup for any skill, and the charge check
                                            // is made only when the choice is confirmed.
                                            case 3:
                                                if (keyCode == -1 || keyCode == 50) {
                                                    this.skillIndex = (byte) (this.skillIndex - 1);
                                                    if (this.skillIndex < 0) {
                                                        this.skillIndex = 0;
                                                    }
                                                }
                                                if (keyCode == -2 || keyCode == 56) {
                                                    this.skillIndex = (byte) (this.skillIndex + 1);
                                                    if (this.skillIndex > this.skillCount - 1) {
                                                        this.skillIndex = (byte) (this.skillCount - 1);
                                                    }
                                                }
                                                if (keyCode != -5 && keyCode != -6 && keyCode != 53) {
                                                    break;
                                                }
                                                this.panelOpen = (byte)1;
                                                break;
                                            case 4:
                                                if (keyCode == -1 || keyCode == 50) {
                                                    // Up moves the text down, toward its start, and
                                                    // stops at textClipY, where the first line is at the
                                                    // top.
                                                    this.textScrollY += this.lineStep;
                                                    if (this.textScrollY > this.textClipY) {
                                                        this.textScrollY = this.textClipY;
                                                    }
                                                }
                                                // Down scrolls only while a task stage is set and
                                                // its text has more than visibleLines lines; the
                                                // stage test also keeps -1 from being used as an
                                                // array index.
                                                if (this.session.controller.stage > -1 && DialogueText.descriptions[this.session.controller.stage].length > this.visibleLines
                                                        && (keyCode == -2 || keyCode == 56)) {
                                                    this.textScrollY -= this.lineStep;
                                                    if (this.textScrollY < this.getMaxScroll()) {
                                                        this.textScrollY = this.getMaxScroll();
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        // -7 leaves the page for the main list and resets the bag
                                        // cursor, page and subState, while selectedIndex still
                                        // marks the page's row.
                                        if (keyCode == -7) {
                                            state = 1;
                                            this.cellColIdx = (byte)0;
                                            this.cellRowIdx = (byte)0;
                                            this.bagPage = 0;
                                            this.subState = (byte)0;
                                        }
                                        break;
                                    case 1: {
                                        // Number of popup rows for the page, matching what
                                        // drawOptions draws. Pages 0 and 4 never open the popup,
                                        // so max stays 0 only there.
                                        int max = 0;
                                        switch (this.selectedIndex) {
                                            case 1:
                                                switch (this.subState) {
                                                    case 0:
                                                        max = 4;
                                                        break;
                                                    case 1:
                                                        max = 3;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            case 2:
                                                max = 3;
                                                break;
                                            case 3:
                                                max = 2;
                                                break;
                                            default:
                                                break;
                                        }
                                        // mode wraps over the popup rows: up from row 0 goes to
                                        // row max - 1.
                                        if (keyCode == -1 || keyCode == 50) {
                                            this.mode = (byte) (this.mode - 1);
                                            if (this.mode < 0) {
                                                this.mode = (byte) (max - 1);
                                            }
                                        }
                                        if (keyCode == -2 || keyCode == 56) {
                                            this.mode = (byte) (this.mode + 1);
                                            if (this.mode > (byte) (max - 1)) {
                                                this.mode = 0;
                                            }
                                        }
                                        // Labelled block flow: cases that finish their own work
                                        // leave with break confirmBlock, while break actionSwitch
                                        // and the skills case fall through to the line that opens
                                        // the confirmation.
                                        confirmBlock: {
                                            if (keyCode == -5 || keyCode == -6 || keyCode == 53) {
                                                actionSwitch:
                                                switch (this.selectedIndex) {
                                                    case 1:
                                                        switch (this.mode) {
                                                            case 0:
                                                                switch (this.subState) {
                                                                    case 0:
                                                                        // Row 0 equips the bag item or unequips the equipped
                                                                        // one and closes the popup at once, with no
                                                                        // confirmation.
                                                                        this.session.hero.equip(this.selectedSlot);
                                                                        this.panelOpen = (byte)0;
                                                                        this.mode = (byte)0;
                                                                        break;
                                                                    case 1:
                                                                        this.session.hero.unequip(this.selectedSlot);
                                                                        this.panelOpen = (byte)0;
                                                                        this.mode = (byte)0;
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 1:
                                                                switch (this.subState) {
                                                                    case 0:
                                                                        // The slot is occupied because the popup opens only
                                                                        // on an occupied slot. Inlaying needs an equippable
                                                                        // item, a found gem index and firstFreeItemSlot()
                                                                        // above 0; only then does break actionSwitch go on
                                                                        // to open the confirmation. Otherwise one of two
                                                                        // messages is shown and the popup stays open.
                                                                        if (this.session.hero.getBagSlots()[this.selectedSlot].isEquippable()) {
                                                                            this.gemIndex = this.session.hero.findSlotForItem(this.session.hero.getBagSlots()[this.selectedSlot]);
                                                                            if (this.session.hero.firstFreeItemSlot() > 0 && this.gemIndex != -1) {
                                                                                break actionSwitch;
                                                                            }
                                                                            this.session.scene.showMessage("背包无镶嵌物品");
                                                                            break;
                                                                        }
                                                                        this.session.scene.showMessage("此装备无法镶嵌");
                                                                        break;
                                                                    case 1:
                                                                        if (this.session.hero.getEquippedItems()[this.selectedSlot].isEquippable()) {
                                                                            this.gemIndex = this.session.hero.findSlotForItem(this.session.hero.getEquippedItems()[this.selectedSlot]);
                                                                            if (this.session.hero.firstFreeItemSlot() > 0 && this.gemIndex != -1) {
                                                                                break actionSwitch;
                                                                            }
                                                                            this.session.scene.showMessage("背包无镶嵌物品");
                                                                            break;
                                                                        }
                                                                        this.session.scene.showMessage("此装备无法镶嵌");
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 2:
                                                            case 3:
                                                                // Rows 2 and 3 of the equipment popup only open the
                                                                // confirmation; the actual work, if any, happens
                                                                // when it is confirmed.
                                                                this.confirmOpen = (byte)1;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        break confirmBlock;
                                                    case 2:
                                                        switch (this.mode) {
                                                            case 0:
                                                                // Row 0 of the items popup uses the item at once;
                                                                // rows 1 and 2 first ask for confirmation.
                                                                this.session.hero.useItem(this.selectedSlot);
                                                                this.confirmOpen = (byte)0;
                                                                this.panelOpen = (byte)0;
                                                                this.mode = (byte)0;
                                                                break;
                                                            case 1:
                                                                this.confirmOpen = (byte)1;
                                                                break;
                                                            case 2:
                                                                this.confirmOpen = (byte)1;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        break confirmBlock;
                                                    case 3:
                                                        // On the skills page any row falls through to open
                                                        // the confirmation.
                                                        break;
                                                    default:
                                                        break confirmBlock;
                                                }
                                                // reached after a successful gem search or from the skill page
                                                this.confirmOpen = (byte)1;
                                            }
                                        }

                                        // -7 closes the popup and resets mode; the page cursor
                                        // stays where it was.
                                        if (keyCode == -7) {
                                            this.panelOpen = (byte)0;
                                            this.mode = (byte)0;
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                                // While inlaying, left and right move gemIndex to the previous or
                                // next getEquipSlots entry that findEquipSlotBefore or
                                // findEquipSlotAfter returns for the chosen item.
                                if (keyCode == -3 && keyCode == -3 && this.selectedIndex == 1 && this.confirmOpen == 1 && this.mode == (byte)1) {
                                    switch (this.subState) {
                                        case 0:
                                            this.gemIndex = this.session.hero.findEquipSlotBefore(this.gemIndex, this.session.hero.getBagSlots()[this.selectedSlot]);
                                            break;
                                        case 1:
                                            this.gemIndex = this.session.hero.findEquipSlotBefore(this.gemIndex, this.session.hero.getEquippedItems()[this.selectedSlot]);
                                            break;
                                        default:
                                            break;
                                    }
                                } 
                                else if (keyCode == -4 && this.selectedIndex == 1 && this.confirmOpen == 1 && this.mode == (byte)1) {
                                    switch (this.subState) {
                                        case 0:
                                            this.gemIndex = this.session.hero.findEquipSlotAfter(this.gemIndex, this.session.hero.getBagSlots()[this.selectedSlot]);
                                            break;
                                        case 1:
                                            this.gemIndex = this.session.hero.findEquipSlotAfter(this.gemIndex, this.session.hero.getEquippedItems()[this.selectedSlot]);
                                            break;
                                        default:
                                            break;
                                    }
                                } 
                                else if (keyCode == -5 || keyCode == -6 || keyCode == 53) {
                                    switch (this.selectedIndex) {
                                        case 1:
                                            switch (this.mode) {
                                                case 1:
                                                    switch (this.subState) {
                                                        case 0:
                                                            // The gem goes into the bag item or the equipped
                                                            // item according to subState; afterwards all layers
                                                            // close.
                                                            this.session.hero.inlayBagItem(this.selectedSlot, this.gemIndex);
                                                            break;
                                                        case 1:
                                                            this.session.hero.inlayEquipped(this.selectedSlot, this.gemIndex);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    this.confirmOpen = (byte)0;
                                                    this.panelOpen = (byte)0;
                                                    this.mode = (byte)0;
                                                    break;
                                                case 2:
                                                    // Row 2 only displayed the item's stats, so
                                                    // confirming closes the confirmation and leaves the
                                                    // popup open.
                                                    this.confirmOpen = (byte)0;
                                                    break;
                                                case 3:
                                                    // Discard always calls removeFromBag with
                                                    // selectedSlot, whichever subState the item was
                                                    // picked in.
                                                    this.session.hero.removeFromBag(this.selectedSlot);
                                                    this.confirmOpen = (byte)0;
                                                    this.panelOpen = (byte)0;
                                                    this.mode = (byte)0;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        case 2:
                                            switch (this.mode) {
                                                case 1:
                                                    // Only items whose isSpecial returns true can be set
                                                    // as the selected slot; others show a message, and
                                                    // both cases close every layer.
                                                    if (this.session.hero.getEquipSlots()[this.selectedSlot].isSpecial()) {
                                                        this.session.hero.setSelectedSlot(this.selectedSlot);
                                                    } 
                                                    else {
                                                        this.session.scene.showMessage("物品不能设置");
                                                    }
                                                    this.confirmOpen = (byte)0;
                                                    this.panelOpen = (byte)0;
                                                    this.mode = (byte)0;
                                                    break;
                                                case 2:
                                                    this.session.hero.decreaseItem(this.selectedSlot);
                                                    this.confirmOpen = (byte)0;
                                                    this.panelOpen = (byte)0;
                                                    this.mode = (byte)0;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        case 3:
                                            switch (this.mode) {
                                                case 0:
                                                    // A skill can be selected only while it has charges
                                                    // left; otherwise a message is shown, and either way
                                                    // every layer closes.
                                                    if (this.session.hero.getSkillCharges()[this.skillIndex] > 0) {
                                                        this.session.hero.setSelectedSkill(this.skillIndex);
                                                    } 
                                                    else {
                                                        this.session.scene.showMessage("选择错误");
                                                    }
                                                    this.confirmOpen = (byte)0;
                                                    this.panelOpen = (byte)0;
                                                    this.mode = (byte)0;
                                                    break;
                                                case 1:
                                                    this.confirmOpen = (byte)0;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                // -7 closes only the confirmation, returning to the popup below
                                // it.
                                if (keyCode == -7) {
                                    this.confirmOpen = (byte)0;
                                }
                                break;
                            default:
                                break;
                        }
                        dispatch = false;
                        break;
                    default:
                        dispatch = true;
                        break;
                }
            }
        } else {
            dispatch = true;
        }
        // Keys the menu consumed are not passed on; everything else reaches the session.
        if (dispatch) {
            this.session.keyPressed(keyCode);
        }
    }

    /**
     * Forwards key releases to the game unless a scene menu is open, the scene is not playing, the
     * controller is active or map 7 is shown. After forwarding it turns a released -6 in play into
     * the main list, matching the freeze done on press.
     */
    public final void keyReleased(int keyCode) {
        if (this.session != null && this.session.scene != null && (this.session.scene.isMenuOpen() || !this.session.scene.isPlaying())) {
            return;
        }
        if (this.session.controller.isActive()) {
            return;
        }
        if (this.session.scene.isMapId((byte)7)) {
            return;
        }
        // The game sees the release before the state changes, so it still handles this -6 as a
        // play key.
        this.manager.sceneManager.getHandler((byte)8).keyReleased(keyCode);
        if (state == 0 && keyCode == -6) {
            state = 1;
        }
        // Any release turns state 4 back into play.
        if (state == 4) {
            state = 0;
        }
    }

    /**
     * Draws the running game, then the overlay for the current state, then any toast on top.
     * Nothing is drawn while the session is null.
     */
    public final void render(Graphics graphics) {
        if (session != null) {
            this.session.render(graphics);

            if (state == 1) {
                for (int i = 0; i < this.itemCount; ++i) {
                    // Each main row draws its bar, then frame i of the row strip: the clip shows
                    // one frame and the strip is shifted up by cursorHeight * i. With bars 30 high
                    // and 10 apart, row 2 sits at barY + 80.
                    graphics.setClip(0, this.barY + (this.barHeight + this.slotSpacing) * i, this.barWidth, this.barHeight);
                    SpriteEffect.draw(graphics, this.menuImages, 0, 0, this.barY + (this.barHeight + this.slotSpacing) * i);
                    graphics.setClip(this.cursorX, this.cursorY + (this.barHeight + this.slotSpacing) * i, this.cursorWidth, this.cursorHeight);
                    SpriteEffect.draw(graphics, this.menuImages, this.indexTwo, this.cursorX, this.cursorY + (this.barHeight + this.slotSpacing) * i - this.cursorHeight * i);
                }
                // The tab and the highlighted frame are drawn at the selected row, 2 pixels lower
                // than the bar step, and the highlighted strip is shifted to frame selectedIndex.
                graphics.setClip(this.tabX, this.tabY + (this.tabHeight + this.slotSpacingAlt) * this.selectedIndex + 2, this.tabWidth, this.tabHeight);
                SpriteEffect.draw(graphics, this.menuImages, this.indexOne, this.tabX, this.tabY + (this.tabHeight + this.slotSpacingAlt) * this.selectedIndex + 2);
                graphics.setClip(this.dotX, this.dotY + (this.tabHeight + this.slotSpacingAlt) * this.selectedIndex + 2, this.dotWidth, this.dotHeight);
                SpriteEffect.draw(graphics, this.menuImages, this.indexThree, this.dotX, this.dotY + (this.tabHeight + this.slotSpacingAlt) * this.selectedIndex - this.dotHeight * this.selectedIndex + 2);
            } 
            else if (state == 2) {
                // The system list repeats the main-list drawing with five rows, starting at
                // altColX and using strips 4 and 5.
                for (int i = 0; i < this.altItemCount; ++i) {
                    graphics.setClip(0, this.altColX + (this.barHeight + this.slotSpacing) * i, this.barWidth, this.barHeight);
                    SpriteEffect.draw(graphics, this.menuImages, 0, 0, this.altColX + (this.barHeight + this.slotSpacing) * i);
                    graphics.setClip(this.cursorX, this.altCursorX + (this.barHeight + this.slotSpacing) * i, this.cursorWidth, this.cursorHeight);
                    SpriteEffect.draw(graphics, this.menuImages, this.indexFour, this.cursorX, this.altCursorX + (this.barHeight + this.slotSpacing) * i - this.cursorHeight * i);
                }
                graphics.setClip(this.tabX, this.altRowY + (this.tabHeight + this.slotSpacingAlt) * this.selectedIndex + 2, this.tabWidth, this.tabHeight);
                SpriteEffect.draw(graphics, this.menuImages, this.indexOne, this.tabX, this.altRowY + (this.tabHeight + this.slotSpacingAlt) * this.selectedIndex + 2);
                graphics.setClip(this.dotX, this.altCursorY + (this.tabHeight + this.slotSpacingAlt) * this.selectedIndex + 2, this.dotWidth, this.dotHeight);
                SpriteEffect.draw(graphics, this.menuImages, this.indexFive, this.dotX, this.altCursorY + (this.tabHeight + this.slotSpacingAlt) * this.selectedIndex - this.dotHeight * this.selectedIndex + 2);
                // The quit confirmation draws the popup, both button images at fixed positions,
                // and only the 16-pixel band of the highlighted system strip that falls inside
                // rows 129 to 144.
                if (this.showingConfirm) {
                    this.drawPopup(graphics);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.drawImage(this.optionImages[this.idxBtnA], 95, 200, Graphics.BOTTOM | Graphics.RIGHT);
                    graphics.drawImage(this.optionImages[this.idxBtnB], 145, 200, Graphics.BOTTOM | Graphics.LEFT);
                    graphics.setClip(0, 129, 240, 16);
                    graphics.drawImage(this.menuImages[this.indexFive], 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
                    graphics.setClip(0, 0, 240, 320);
                }
            }

            if (state == 3) {
                switch (this.selectedIndex) {
                    case 0:
                        this.drawBackground(graphics);
                        // Page 0: slider panel, portrait and chips, the stat panel, seven stat
                        // rows, then the label frames, numbers and the right button. Each stat row
                        // is the left half drawn plain plus the right half with transform 2.
                        graphics.setClip(this.sliderX, this.sliderY, this.sliderW << 1, this.sliderH << 1);
                        SpriteEffect.draw(graphics, this.optionImages, this.idxSlider, this.sliderX, this.sliderY);
                        SpriteEffect.drawRegion(graphics, this.optionImages, this.idxSlider, 0, 0, this.sliderW, this.sliderH, 1, this.sliderX, this.sliderY + this.sliderH);
                        SpriteEffect.drawRegion(graphics, this.optionImages, this.idxSlider, 0, 0, this.sliderW, this.sliderH, 2, this.sliderX + this.sliderW, this.sliderY);
                        SpriteEffect.drawRegion(graphics, this.optionImages, this.idxSlider, 0, 0, this.sliderW, this.sliderH, 3, this.sliderX + this.sliderW, this.sliderY + this.sliderH);
                        this.drawPortrait(graphics);
                        this.drawValueSlots(graphics);
                        graphics.setClip(this.slotX, this.slotY, this.slotW << 1, this.slotH << 1);
                        SpriteEffect.draw(graphics, this.optionImages, this.idxSlot, this.slotX, this.slotY);
                        SpriteEffect.drawRegion(graphics, this.optionImages, this.idxSlot, 0, 0, this.slotW, this.slotH, 1, this.slotX, this.slotY + this.slotH);
                        SpriteEffect.drawRegion(graphics, this.optionImages, this.idxSlot, 0, 0, this.slotW, this.slotH, 2, this.slotX + this.slotW, this.slotY);
                        SpriteEffect.drawRegion(graphics, this.optionImages, this.idxSlot, 0, 0, this.slotW, this.slotH, 3, this.slotX + this.slotW, this.slotY + this.slotH);
                        for (byte i = 0; i < this.statRowCount; ++i) {
                            graphics.setClip(this.smallX, this.smallY + (this.smallH + this.rowGap) * i, this.smallW << 1, this.smallH);
                            SpriteEffect.draw(graphics, this.optionImages, this.idxSlotBar, this.smallX, this.smallY + (this.smallH + this.rowGap) * i);
                            SpriteEffect.drawRegion(graphics, this.optionImages, this.idxSlotBar, 0, 0, this.smallW, this.smallH, 2, this.smallX + this.smallW, this.smallY + (this.smallH + this.rowGap) * i);
                        }
                        // Frames 0 to 2 of the label strip are stacked beside the chips, and the
                        // last frame goes beside the extra chip.
                        for (int i = 0; i < this.labelFrames - 1; ++i) {
                            graphics.setClip(this.labelX, this.labelY + (this.labelH + this.labelGap) * i, this.labelW, this.labelH);
                            SpriteEffect.draw(graphics, this.optionImages, this.idxSmall, this.labelX, this.labelY + (this.labelH + this.labelGap) * i - this.labelH * i);
                        }
                        graphics.setClip(this.labelAltX, this.labelAltY, this.labelW, this.labelH);
                        SpriteEffect.draw(graphics, this.optionImages, this.idxSmall, this.labelAltX, this.labelAltY - this.labelH * (this.labelFrames - 1));
                        for (byte i = 0; i < this.statLabelFrames; ++i) {
                            graphics.setClip(this.statLabelX, this.statLabelY + (this.statLabelH + this.rowGap) * i, this.statLabelW, this.statLabelH);
                            SpriteEffect.draw(graphics, this.optionImages, this.idxBar, this.statLabelX, this.statLabelY + (this.statLabelH + this.rowGap) * i - this.statLabelH * i);
                        }
                        for (byte i = 0; i < this.extraLabelFrames; ++i) {
                            graphics.setClip(this.extraLabelX, this.extraLabelY + (this.extraLabelH + this.rowGap) * i, this.extraLabelW, this.extraLabelH);
                            SpriteEffect.draw(graphics, this.optionImages, this.idxBarB, this.extraLabelX, this.extraLabelY + (this.extraLabelH + this.rowGap) * i - this.extraLabelH * i);
                        }
                        this.drawNumbers(graphics);
                        this.drawRightButton(graphics);
                        break;
                    case 1: {
                        this.drawBackground(graphics);
                        this.drawPortrait(graphics);
                        // Page 1: the six equip cells, chips, bag grid, cursor and scroll bar,
                        // attribute labels, numbers, bag items, equipped items, item name,
                        // comparison arrows, then popup layers and buttons.
                        graphics.setClip(equipCellX, equipCellY, (equipCellW + this.equipGapX) * this.equipCols, (equipCellH + this.equipGapY) * this.equipRows);
                        for (int i = 0; i < this.equipCols; ++i) {
                            for (int j = 0; j < this.equipRows; ++j) {
                                SpriteEffect.draw(graphics, this.optionImages, this.idxSlotSel, equipCellX + (equipCellW + this.equipGapX) * i, equipCellY + (equipCellH + this.equipGapY) * j);
                            }
                        }
                        this.drawValueSlots(graphics);
                        this.drawGridPanel(graphics);
                        this.drawSlotCells(graphics);
                        this.drawCursor(graphics);
                        this.drawScrollBar(graphics);
                        for (byte i = 0; i < this.attrLabelFrames; ++i) {
                            graphics.setClip(this.attrLabelX, this.attrLabelY + (this.attrLabelH + this.attrLabelGap) * i, this.attrLabelW, this.attrLabelH);
                            SpriteEffect.draw(graphics, this.optionImages, this.idxArrow, this.attrLabelX, this.attrLabelY + (this.attrLabelH + this.attrLabelGap) * i - this.attrLabelH * i);
                        }
                        this.drawNumbers(graphics);
                        graphics.setClip(0, 0, 240, 320);
                        // Bag items are placed exactly like drawInventoryItems places
                        // getEquipSlots items: eight cells from slot bagPage * 4.
                        int base = this.bagPage << 2;
                        for (int i = 0; i < 8; i++) {
                            if (this.session.hero.getBagSlots()[i + base] != null) {
                                this.session.hero.getBagSlots()[i + base].draw(graphics,
                                        i % 4 * (slotCellW + this.gridGap) + slotCellX + (slotCellW >> 1),
                                        i / 4 * (slotCellH + this.gridGap) + slotCellY + (slotCellH >> 1));
                            }
                        }
                        // Equipped items use two per row: slot 5 is column 1 of row 2.
                        for (int i = 0; i < 6; i++) {
                            if (this.session.hero.getEquippedItems()[i] != null) {
                                this.session.hero.getEquippedItems()[i].draw(graphics,
                                        i % 2 * (equipCellW + this.equipGapX) + equipCellX + (equipCellW >> 1),
                                        i / 2 * (equipCellH + this.equipGapY) + equipCellY + (equipCellH >> 1));
                            }
                        }
                        // Shows the name of the item under the cursor centred at y 240. The
                        // default branch draws the empty string.
                        String itemName = "";
                        switch (this.subState) {
                            case 0:
                                if (this.session.hero.getBagSlots()[this.selectedSlot] != null) {
                                    itemName = Item.getName(this.session.hero.getBagSlots()[this.selectedSlot].getType());
                                    graphics.setColor(15641292);
                                    graphics.setFont(TextStyle.font);
                                    graphics.drawString(itemName, 120, 240, Graphics.TOP | Graphics.HCENTER);
                                }
                                break;
                            case 1:
                                if (this.session.hero.getEquippedItems()[this.selectedSlot] != null) {
                                    itemName = Item.getName(this.session.hero.getEquippedItems()[this.selectedSlot].getType());
                                    graphics.setColor(15641292);
                                    graphics.setFont(TextStyle.font);
                                    graphics.drawString(itemName, 120, 240, Graphics.TOP | Graphics.HCENTER);
                                }
                                break;
                            default:
                                graphics.setColor(15641292);
                                graphics.setFont(TextStyle.font);
                                graphics.drawString(itemName, 120, 240, Graphics.TOP | Graphics.HCENTER);
                                break;
                        }
                        // For a bag item, getSlot gives the equip slot it would fill. Each of the
                        // four totals that differs from the equipped item's draws an arrow in its
                        // row: image 38 when the bag item is higher, 39 when lower, and nothing
                        // when equal.
                        if (this.subState == 0 && this.session.hero.getBagSlots()[this.selectedSlot] != null) {
                            byte currentItem = this.session.hero.getBagSlots()[this.selectedSlot].getSlot();
                            if (this.session.hero.getEquippedItems()[currentItem] != null) {
                                int attackValue = this.session.hero.getEquippedItems()[currentItem].totalPrice();
                                int defenseValue = this.session.hero.getEquippedItems()[currentItem].totalCrit();
                                int speedValue = this.session.hero.getEquippedItems()[currentItem].totalSpeed();
                                byte requiredValue = this.session.hero.getEquippedItems()[currentItem].totalBonus();
                                if (this.session.hero.getBagSlots()[this.selectedSlot].totalPrice() != attackValue) {
                                    if (this.session.hero.getBagSlots()[this.selectedSlot].totalPrice() > attackValue) {
                                        drawCompareArrow(graphics, 0, true);
                                    } else {
                                        drawCompareArrow(graphics, 0, false);
                                    }
                                }
                                if (this.session.hero.getBagSlots()[this.selectedSlot].totalCrit() != defenseValue) {
                                    if (this.session.hero.getBagSlots()[this.selectedSlot].totalCrit() > defenseValue) {
                                        drawCompareArrow(graphics, 1, true);
                                    } else {
                                        drawCompareArrow(graphics, 1, false);
                                    }
                                }
                                if (this.session.hero.getBagSlots()[this.selectedSlot].totalSpeed() != speedValue) {
                                    if (this.session.hero.getBagSlots()[this.selectedSlot].totalSpeed() > speedValue) {
                                        drawCompareArrow(graphics, 2, true);
                                    } else {
                                        drawCompareArrow(graphics, 2, false);
                                    }
                                }
                                if (this.session.hero.getBagSlots()[this.selectedSlot].totalBonus() != requiredValue) {
                                    if (this.session.hero.getBagSlots()[this.selectedSlot].totalBonus() > requiredValue) {
                                        drawCompareArrow(graphics, 3, true);
                                    } else {
                                        drawCompareArrow(graphics, 3, false);
                                    }
                                }
                            } 
                            else {
                                // With nothing equipped in that slot, every total above 0 counts
                                // as higher.
                                if (this.session.hero.getBagSlots()[this.selectedSlot].totalPrice() > 0) {
                                    drawCompareArrow(graphics, 0, true);
                                }
                                if (this.session.hero.getBagSlots()[this.selectedSlot].totalCrit() > 0) {
                                    drawCompareArrow(graphics, 1, true);
                                }
                                if (this.session.hero.getBagSlots()[this.selectedSlot].totalSpeed() > 0) {
                                    drawCompareArrow(graphics, 2, true);
                                }
                                if (this.session.hero.getBagSlots()[this.selectedSlot].totalBonus() > 0) {
                                    drawCompareArrow(graphics, 3, true);
                                }
                            }
                        }
                        // Popup layers are drawn after the page so they cover it;
                        // drawOptionHighlight and drawOptions only draw while panelOpen is 1.
                        if (this.panelOpen == 1) {
                            this.drawPopup(graphics);
                            this.drawOptionHighlight(graphics);
                            this.drawOptions(graphics);
                        }
                        if (this.confirmOpen == 1) {
                            this.drawPopup(graphics);
                            if (this.mode == 1) {
                                // The inlay confirmation centres one slot cell in the popup, with
                                // arrows left and right of it drawn with transforms 4 and 5. The
                                // icon of the getEquipSlots entry at gemIndex is drawn on top, so
                                // the choice changes as left and right move gemIndex.
                                int gemX = this.popupX + ((this.popupW << 1) - slotCellW) / 2;
                                int gemY = this.popupY + (this.popupH - slotCellH);
                                graphics.setClip(gemX, gemY, slotCellW, slotCellH);
                                SpriteEffect.draw(graphics, this.optionImages, this.idxBig, gemX, gemY);
                                int leftX = gemX - (this.arrowW << 1);
                                int rightX = gemX + slotCellW + this.arrowW;
                                int arrowY = gemY + (slotCellH - this.arrowH) / 2;
                                graphics.setClip(leftX, arrowY, this.arrowW, this.arrowH << 1);
                                SpriteEffect.drawRegion(graphics, this.optionImages, this.idxRowB, 0, 0, this.arrowW, this.arrowH, 4, leftX, arrowY);
                                graphics.setClip(rightX, arrowY, this.arrowW, this.arrowH << 1);
                                SpriteEffect.drawRegion(graphics, this.optionImages, this.idxRowB, 0, 0, this.arrowW, this.arrowH, 5, rightX, arrowY);
                                graphics.setClip(0, 0, 240, 320);
                                graphics.drawImage(Item.getIcon(this.session.hero.getEquipSlots()[this.gemIndex].getType()),
                                        120, 147, Graphics.VCENTER | Graphics.HCENTER);
                            } 
                            else if (this.mode == 2) {
                                byte item = 0;
                                switch (this.subState) {
                                    case 0:
                                        // The item shown depends on subState; both arrays hold an
                                        // item here because the popup opened only on an occupied
                                        // slot.
                                        item = this.session.hero.getBagSlots()[this.selectedSlot].getType();
                                        break;
                                    case 1:
                                        item = this.session.hero.getEquippedItems()[this.selectedSlot].getType();
                                        break;
                                    default:
                                        break;
                                }
                                // 物品属性显示 
                                if (item < 40) {
                                    byte count = 0;
                                    // Values start three padded characters right of the labels,
                                    // after the two-character label and its colon. count advances
                                    // only for stats above 0, so missing stats leave no blank
                                    // line. With no first stat and a second of 5, the second line
                                    // is drawn at 110.
                                    short offsetX = (short) (77 + 3 * TextStyle.paddedCharWidth);
                                    if (ItemStats.priceOf(item) > 0) {
                                        graphics.drawString("攻击：", 77, 110 + 0 * TextStyle.lineHeight, 0);
                                        SpriteEffect.drawDigits(graphics, ImageManager.getInstance().getImage((byte) 41), ItemStats.priceOf(item), offsetX, 113 + 0 * TextStyle.lineHeight);
                                        count = 1;
                                    }
                                    if (ItemStats.critOf(item) > 0) {
                                        graphics.drawString("防御：", 77, 110 + (count * TextStyle.lineHeight), 0);
                                        SpriteEffect.drawDigits(graphics, ImageManager.getInstance().getImage((byte) 41), ItemStats.critOf(item), offsetX, 113 + (count * TextStyle.lineHeight));
                                        count = (byte) (count + 1);
                                    }
                                    if (ItemStats.weightOf(item) > 0) {
                                        graphics.drawString("力量：", 77, 110 + (count * TextStyle.lineHeight), 0);
                                        SpriteEffect.drawDigits(graphics, ImageManager.getInstance().getImage((byte) 42), ItemStats.weightOf(item), offsetX, 113 + (count * TextStyle.lineHeight));
                                        count = (byte) (count + 1);
                                    }
                                    if (ItemStats.powerOf(item) > 0) {
                                        graphics.drawString("耐力：", 77, 110 + (count * TextStyle.lineHeight), 0);
                                        SpriteEffect.drawDigits(graphics, ImageManager.getInstance().getImage((byte) 42), ItemStats.powerOf(item), offsetX, 113 + (count * TextStyle.lineHeight));
                                        count = (byte) (count + 1);
                                    }
                                    if (ItemStats.hpOf(item) > 0) {
                                        graphics.drawString("智力：", 77, 110 + (count * TextStyle.lineHeight), 0);
                                        SpriteEffect.drawDigits(graphics, ImageManager.getInstance().getImage((byte) 42), ItemStats.hpOf(item), offsetX, 113 + (count * TextStyle.lineHeight));
                                        count = (byte) (count + 1);
                                    }
                                    if (ItemStats.defenseOf(item) > 0) {
                                        graphics.drawString("精神：", 77, 110 + (count * TextStyle.lineHeight), 0);
                                        SpriteEffect.drawDigits(graphics, ImageManager.getInstance().getImage((byte) 42), ItemStats.defenseOf(item), offsetX, 113 + (count * TextStyle.lineHeight));
                                        count = (byte) (count + 1);
                                    }
                                    if (ItemStats.speedOf(item) > 0) {
                                        graphics.drawString("速度：", 77, 110 + (count * TextStyle.lineHeight), 0);
                                        SpriteEffect.drawDigits(graphics, ImageManager.getInstance().getImage((byte) 42), ItemStats.speedOf(item), offsetX, 113 + (count * TextStyle.lineHeight));
                                    }
                                }
                            } 
                            else if (this.mode == 3) {
                                // Row 3 of the equipment popup asks whether to discard the item.
                                graphics.setColor(15641292);
                                graphics.drawString("是否丢弃？！", 120, 150, (Graphics.TOP | Graphics.HCENTER));
                            }
                        }
                        this.drawLeftButton(graphics);
                        this.drawRightButton(graphics);
                        break;
                    }
                    case 2:
                        this.drawBackground(graphics);
                        // Page 2: info panel with the scrolling description, gold icon, grid,
                        // cursor, scroll bar, gold number, items, then popup layers and buttons.
                        graphics.setClip(this.infoX, this.infoY, this.infoW << 1, this.infoH << 1);
                        SpriteEffect.draw(graphics, this.optionImages, this.idxPanelC, this.infoX, this.infoY);
                        SpriteEffect.drawRegion(graphics, this.optionImages, this.idxPanelC, 0, 0, this.infoW, this.infoH, 1, this.infoX, this.infoY + this.infoH);
                        SpriteEffect.drawRegion(graphics, this.optionImages, this.idxPanelC, 0, 0, this.infoW, this.infoH, 2, this.infoX + this.infoW, this.infoY);
                        SpriteEffect.drawRegion(graphics, this.optionImages, this.idxPanelC, 0, 0, this.infoW, this.infoH, 3, this.infoX + this.infoW, this.infoY + this.infoH);
                        if (this.session.hero.getEquipSlots()[this.selectedSlot] != null) {
                            String text = new StringBuffer(String.valueOf(
                                    Item.getName(
                                            this.session.hero.getEquipSlots()[this.selectedSlot].getType())))
                                    .append(": ")
                                    .append(Item.getDescription(
                                            this.session.hero.getEquipSlots()[this.selectedSlot].getType())).toString();
                            // The description scrolls inside a 140 by 47 window from x 50 to 190
                            // at y 75.
                            graphics.setClip(50, 75, 140, 47);
                            graphics.setColor(15641292);
                            // scroll the text leftwards and wrap it around
                            this.marqueeX -= 2;
                            // The text restarts at the right edge once it has fully passed the
                            // left edge. A 20-character text with 12-pixel characters restarts
                            // after marqueeX drops below 50 - 240 = -190.
                            if (this.marqueeX < 50 - text.length() * TextStyle.wideCharWidth) {
                                this.marqueeX = 190;
                            }
                            graphics.drawString(text, this.marqueeX, 95, Graphics.TOP | Graphics.LEFT);
                            graphics.setClip(0, 0, 240, 320);
                        }
                        graphics.setClip(this.countIconX, this.countIconY, this.countIconW, this.countIconH);
                        SpriteEffect.draw(graphics, this.optionImages, this.idxChip2, this.countIconX, this.countIconY);
                        this.drawGridPanel(graphics);
                        this.drawSlotCells(graphics);
                        this.drawCursor(graphics);
                        this.drawScrollBar(graphics);
                        this.drawNumbers(graphics);
                        this.drawInventoryItems(this.session, graphics);
                        if (this.panelOpen == 1) {
                            this.drawPopup(graphics);
                        }
                        this.drawOptionHighlight(graphics);
                        this.drawOptions(graphics);
                        if (this.confirmOpen == 1) {
                            this.drawPopup(graphics);
                            // Row 2 of the items popup asks about discarding; any other
                            // confirmation shows the general confirm prompt.
                            if (this.mode != 2) {
                                graphics.setColor(15641292);
                                graphics.drawString("是否确定", 94, 150, 0);
                            } 
                            else if (this.mode == 2) {
                                graphics.setColor(15641292);
                                graphics.drawString("是否丢弃？！", 120, 150, (Graphics.TOP | Graphics.HCENTER));
                            }
                        }
                        this.drawLeftButton(graphics);
                        this.drawRightButton(graphics);
                        break;
                    case 3:
                        this.drawSkillPage(graphics);
                        break;
                    case 4: {
                        this.drawBackground(graphics);
                        this.drawTitle(graphics);
                        // Without a task stage, the fallback text is centred in a block seven wide
                        // characters wide, four title heights below the title.
                        int width = TextStyle.wideCharWidth * 7;
                        int x = this.optX + ((this.optW << 1) - width) / 2;
                        int y = this.titleY + (this.dotHeight << 2) + 5;
                        int height = this.optH << 1;
                        int lineHeight = TextStyle.lineHeight;
                        if (this.session.controller.stage > -1) {
                            short pos = this.session.controller.stage;
                            // With a stage, the text is clipped to a window of visibleLines lines
                            // starting at textClipY, and drawn from textScrollY, so scrolling
                            // moves the lines under a fixed window.
                            graphics.setClip(this.textX, this.textClipY, this.textW, this.lineStep * this.visibleLines);
                            SpriteEffect.drawLines(graphics, DialogueText.descriptions[pos], 16777215, this.textX, this.textScrollY, this.lineStep);
                        } 
                        else {
                            graphics.setClip(x, y, width, height);
                            // The fallback text is drawn in black one pixel down and right, then
                            // in white on top, which gives it a shadow.
                            SpriteEffect.drawLines(graphics, DialogueText.noTaskText, 0, x + 1, y + 1, lineHeight);
                            SpriteEffect.drawLines(graphics, DialogueText.noTaskText, 16777215, x, y, lineHeight);
                        }
                        int leftArrowX = this.titleX + this.arrowW;
                        int rightArrowX = leftArrowX + (this.arrowW << 1);
                        int singleArrowX = this.titleX + (this.arrowW << 1);
                        int arrowY = this.optY + (this.optH << 1) - this.arrowH * 3;
                        // At the top position only the transform-1 arrow is drawn, and only when
                        // there is more text below. At the bottom position only the transform-2
                        // arrow is drawn. In between both are shown side by side.
                        if (this.textScrollY == this.textClipY) {
                            if (this.session.controller.stage > -1 && DialogueText.descriptions[this.session.controller.stage].length > this.visibleLines) {
                                graphics.setClip(singleArrowX, arrowY, this.arrowW, this.arrowH << 1);
                                SpriteEffect.drawRegion(graphics, this.optionImages, this.idxRowB, 0, 0, this.arrowW, this.arrowH, 1, singleArrowX, arrowY);
                            }
                            this.drawRightButton(graphics);
                            break;
                        } 
                        // getMaxScroll reads the descriptions of the current stage; it is reached
                        // only when the text has scrolled, which keyPressed allows only while
                        // stage is above -1.
                        if (this.textScrollY == this.getMaxScroll()) {
                            graphics.setClip(singleArrowX, arrowY, this.arrowW, this.arrowH << 1);
                            SpriteEffect.drawRegion(graphics, this.optionImages, this.idxRowB, 0, 0, this.arrowW, this.arrowH, 2, singleArrowX, arrowY);
                            this.drawRightButton(graphics);
                            break;
                        } 
                        graphics.setClip(leftArrowX, arrowY, this.arrowW, this.arrowH << 1);
                        SpriteEffect.drawRegion(graphics, this.optionImages, this.idxRowB, 0, 0, this.arrowW, this.arrowH, 2, leftArrowX, arrowY);
                        graphics.setClip(rightArrowX, arrowY, this.arrowW, this.arrowH << 1);
                        SpriteEffect.drawRegion(graphics, this.optionImages, this.idxRowB, 0, 0, this.arrowW, this.arrowH, 1, rightArrowX, arrowY);
                        this.drawRightButton(graphics);
                        break;
                    }
                    default:
                        break;
                }
            }
            // The toast box is centred and sized from the text length. Its border is drawn one
            // pixel outside the fill, with an inner frame 4 pixels inside.
            if (this.message != null) {
                graphics.setClip(0, 0, 240, 320);
                // The subtraction binds before the shift: 4 characters with paddedCharWidth 14
                // give x = (240 - 48) / 2 - 8 = 88 and width = 240 - 176 = 64.
                int x = (240 - this.message.length() * (TextStyle.paddedCharWidth - 2) >> 1) - 8;
                int width = 240 - (x << 1);
                int height = TextStyle.lineHeight + 22;
                graphics.setColor(6119777);
                graphics.fillRect(x, 106, width, height);
                graphics.setColor(0);
                graphics.drawRect(x - 1, 105, width + 1, height + 1);
                graphics.drawRect(x + 4, 110, width - 8, height - 8);
                graphics.setColor(16777215);
                graphics.drawString(this.message, 120, 118, Graphics.TOP | Graphics.HCENTER);
                // One frame is used per render call, and the toast goes away once the timer drops
                // below 0.
                if (--this.messageTimer < 0) {
                    this.message = null;
                }
            }
        }
    }

    // lowest scroll position of the task text
    private int getMaxScroll() {
        // With textTop 60, lineStep 14 and 10 lines, this is 60 + 98 - 140 = 18, which puts the
        // last line at the bottom of the seven-line window. The byte cast keeps the result correct
        // only within -128..127.
        byte sum = (byte)(textTop + (visibleLines * lineStep - DialogueText.descriptions[this.session.controller.stage].length * lineStep));
        return sum;
    }
}
