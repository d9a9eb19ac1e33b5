/*
 * Runs the in-game pause menu on top of the running game session. It turns key presses into menu
 * moves and hero item actions, and paints the menu over the session's own frame. The static mode
 * field is the state machine: 0 closed, 1 first button page, 2 second button page, 3 a detail
 * screen picked by menuColumn. On a detail screen, detailMode adds an option popup and inputMode
 * adds a confirm box over it. keyPressed and keyReleased only change these fields and call the
 * hero, paint reads them every frame, and keys the menu does not claim are passed to the session.
 * layoutMenu must run before layoutOptions, because the detail layout reuses the action-sprite
 * size measured for the main menu; each layout method loads its image strip the first time it
 * runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏菜单场景：主菜单、二级菜单以及各详细界面的按键处理和绘制
 */
public final class GameMenu extends Screen
{
    // ==================== 游戏会话引用 ====================
    GameSession session;

    // ==================== 状态字段 ====================
    public static byte mode = 0;          // 0=关闭 1=主菜单 2=二级菜单 3=详细界面
    /**
     * Selected row on the active button page: 0..5 on page one and 0..4 on page two. In mode 3 the
     * same value picks which detail screen layoutOptions, keyPressed and paint handle, so it stays
     * fixed while a detail screen is open.
     */
    public byte menuColumn = 0;           // 当前选中的菜单项
    /**
     * Highlighted row of the option popup. keyPressed wraps it inside the row count of the current
     * screen, and the action run on confirm is chosen from it.
     */
    private byte menuItem = 0;            // 弹出选项的当前项
    /**
     * While this is 1, keys in mode 3 drive the option popup instead of the grid cursor. paint
     * draws the dialog, the green bar and the option rows only in that state.
     */
    private byte detailMode = 0;          // 1=显示弹出选项
    /**
     * Only read on the equipment screen (menuColumn 1). It decides whether menuPos indexes
     * getBag() or getEquipment() for drawing, actions and the empty-slot check.
     */
    private byte cursorTarget = 0;        // 0=背包格子 1=装备格子
    /**
     * While this is 1, keys reach only the confirm or detail box and the popup below it is frozen.
     * Confirm or the back key sets it to 0 again.
     */
    private byte inputMode = 0;           // 1=显示确认/详情框

    // ==================== 主菜单图像 ====================
    private byte buttonImageCount = 6;
    /**
     * Filled by layoutMenu on first use. A null first entry is the sign that the strip has not
     * been loaded yet.
     */
    private Image[] buttonImages = new Image[buttonImageCount];
    private String buttonPrefix = "z_TT_GameMenu_";
    private byte idxMenuBg = 0;
    /**
     * buttonImages positions: 0 is the row background, 1 the highlight tab, 2 and 3 are the
     * page-one label and action strips, and 4 and 5 are the page-two strips.
     */
    private byte buttonSprite = 1;
    private byte cursorSprite = 2;
    private byte actionSprite = 3;
    private byte labelSpritePage2 = 4;
    private byte actionSpritePage2 = 5;
    /**
     * Row counts of the two button pages. Page one's count is also the divisor that splits the
     * label and action strips into equal frames stacked vertically.
     */
    private byte buttonCount = 6;
    private byte buttonCountPage2 = 5;
    private byte menuSpacing = 10;
    /**
     * Gap between highlight-tab rows, 6 px with the default spacing of 10. The background rows use
     * menuSpacing instead.
     */
    private byte menuSpacing2 = (byte) (menuSpacing - 4);

    // ==================== 主菜单布局 ====================
    private int bgWidth;
    private int bgHeight;
    private int bgX;
    private int bgY;
    private int buttonWidth;
    private int buttonHeight;
    private int tabX;
    private int tabY;
    private int cursorWidth;
    private int cursorHeight;
    private int cursorX;
    private int cursorY;
    private int actionWidth;
    private int actionHeight;
    private int cursorStartX;
    private int cursorStartY;
    private int bgY2;
    private int tabY2;
    private int cursorY2;
    private int cursorStartY2;

    // ==================== 详细界面图像 ====================
    private byte optionImageCount = 30;
    /**
     * Public and filled by layoutOptions on first use. The exit dialog in mode 2 also draws from
     * it, so it must be loaded before that dialog shows.
     */
    public Image[] optionImages = new Image[optionImageCount];
    private String imagePrefix = "z_TT_Option_";

    private byte idxBG = 0;
    private byte idxTeamStatus = 1;
    private byte idxTeamOthers = 2;
    private byte idxHighlight = 3;
    private byte idxRemoteEdge = 4;
    private byte idxThrow = 5;
    private byte idxGet = 6;
    private byte idxSave = 7;
    private byte idxTop = 8;
    private byte idxLevel = 9;
    private byte idxFront = 10;
    private byte idxBack = 11;
    private byte idxLeft = 12;
    private byte idxRight = 13;
    private byte idxInput = 14;
    private byte idxCursor = 15;
    private byte idxBlue = 16;
    private byte idxOrange = 17;
    private byte idxConfirm = 18;
    private byte idxCancel = 19;
    private byte idxYes = 20;
    private byte idxNo = 21;
    private byte idxRemove = 22;
    private byte idxSell = 23;
    private byte idxUse = 24;
    public byte idxButtonPack = 25;
    private byte idxWeapon = 26;
    private byte idxHuman = 27;
    private byte idxDaozei = 28;
    public byte idxIndicator = 29;

    // ==================== 详细界面布局 ====================
    private int frameWidth;
    private int frameHeight;
    private int frameX;
    private int frameY;
    private int statusWidth;
    private int statusHeight;
    private int statusX;
    private int statusY;
    private int slotWidth;
    private int slotHeight;
    private int slotX;
    private int slotY;
    private int singleSlotX;
    private int singleSlotY;
    /**
     * Stored as a byte, so twice the slot height must stay within 127 to keep its value.
     */
    private byte slotGap;
    private byte slotCount;
    private int attrFrameWidth;
    private int attrFrameHeight;
    private int attrFrameX;
    private int attrFrameY;
    private int attrRowWidth;
    private int attrRowHeight;
    private int attrRowX;
    private int attrRowY;
    private byte rowGap = 2;
    private byte attrRowCount = 7;
    private static int equipSlotWidth;
    private static int equipSlotHeight;
    private static int equipSlotX;
    private static int equipSlotY;
    private int equipSlotGapX;
    private byte equipSlotGapY = 3;
    /**
     * Equipment slots form a 2-column by 3-row grid, and menuPos for them is row * 2 + column, so
     * the indexes run 0..5.
     */
    private byte equipSlotCols = 2;
    private byte equipSlotRows = 3;
    private int dialogWidth;
    private int dialogHeight;
    private int dialogX;
    private int dialogY;
    private int infoWidth;
    private int infoHeight;
    private int infoX;
    private int infoY;
    private int gridFrameWidth;
    private int gridFrameHeight;
    private int gridFrameX;
    private int gridFrameY;
    private static int cellWidth;
    private static int cellHeight;
    private static int cellX;
    private static int cellY;
    /**
     * The bag view shows 4 columns by 2 rows, 8 cells per page. That is why the paint loops run i
     * from 0 to 7, with column i % 4 and row i / 4.
     */
    private byte gridCols = 4;
    private byte gridRows = 2;
    private byte cellGap = 5;
    private int gridCursorWidth;
    private int gridCursorHeight;
    private int gridCursorX;
    private int gridCursorY;
    private byte gridColumn = 0;
    private byte gridRow = 0;
    private int equipCursorX;
    private int equipCursorY;
    private byte equipColumn = 0;
    /**
     * Starts on the bottom row. Moving up from the top of the bag lands here with menuPos 4, which
     * is row 2, column 0.
     */
    private byte equipRow = 2;
    private int arrowWidth;
    private int arrowHeight;
    private int arrowX;
    private int arrowUpY;
    private int arrowDownY;
    private int thumbWidth;
    private int thumbHeight;
    private int thumbX;
    private int thumbY;
    /**
     * Ranges 0..2, and each page moves the view by one row of four. Page 0 shows slots 0..7, page
     * 1 shows 4..11 and page 2 shows 8..15, so slots up to index 15 are read.
     */
    private int gridPage = 0;
    private boolean pageFlag = false;
    /**
     * When false, the up and down keys stop at the grid edge without paging, and the scroll thumb
     * is drawn in one fixed spot.
     */
    private boolean showGrid = true;
    private int labelWidth;
    private int labelHeight;
    private int labelX;
    private int labelY;
    private int lastLabelY;
    private byte labelCount = 4;
    private byte labelGap = 3;
    private int attrLabelWidth;
    private int attrLabelHeight;
    private int attrLabelX;
    private int attrLabelY;
    private byte attrLabelCount = 5;
    private int extraLabelWidth;
    private int extraLabelHeight;
    private int extraLabelX;
    private int extraLabelY;
    private byte extraLabelCount = 2;
    private int equipLabelWidth;
    private int equipLabelHeight;
    private int equipLabelY;
    private int equipLabelCount = 4;
    private byte equipLabelGap = 2;
    private int optionWidth;
    private int optionHeight;
    private int optionX;
    private int optionY;
    private byte optionFrames = 2;
    private byte optionGap;
    private int confirmWidth;
    private int confirmHeight;
    private int confirmX;
    private int confirmY;
    private int cancelWidth;
    private int cancelHeight;
    private int cancelX;
    private int cancelY;
    private int packWidth;
    private int packHeight;
    private int packX;
    private int packY;
    private int weaponWidth;
    private int weaponHeight;
    private int weaponX;
    private int humanHeight;
    private int magicIconWidth;
    private int magicIconHeight;
    private int magicIconX;
    private int magicIconY;
    private int digitWidth;
    private int digitHeight;
    private int numberX;
    private int numberY;
    private int titleX;
    private int titleY;
    /**
     * The list screen (menuColumn 3) moves listIndex over listRows rows. Rows are spaced
     * cellHeight + listGap apart.
     */
    private byte listRows = 4;
    private byte listGap = 10;
    private byte listIndex = 0;

    // ==================== 提示文本 ====================
    public String toastText;
    public byte popupTimer;

    // ==================== 选择与滚动 ====================
    private byte menuPos;
    /**
     * Index into getItems() of the item chosen for inlaying. findFirstSlot returning -1 means
     * nothing can be chosen, and the left and right keys step it with findPrevSlot and
     * findNextSlot.
     */
    private byte gemSlot;
    /**
     * X position of the scrolling item description on the item screen. It moves 2 px left on each
     * paint and wraps back to 160.
     */
    private int scrollTextX = 0;
    /**
     * When set on page two, keys only confirm or cancel leaving the game, and paint draws the exit
     * dialog.
     */
    private boolean exitConfirm = false;
    private byte visibleLines = 7;
    private int textTop;
    private int textX;
    /**
     * Y of the first banner text line on menuColumn 4. Up raises it toward scrollBottom (the top
     * position) and down lowers it toward getMaxScroll().
     */
    private int scrollOffset;
    private int lineStep = GameConfig.lineHeight;
    /**
     * A byte copy of textTop that marks the unscrolled position. paint tests scrollOffset ==
     * scrollBottom, so the two only match when textTop fits in a byte.
     */
    private byte scrollBottom;

    /**
     * 计算主菜单布局
     */
    public final void layoutMenu()
    {
        // Loads the six button images the first time only. Every later call just re-measures them.
        if (buttonImages[0] == null)
        {
            ImageUtil.loadImages(buttonImages, buttonImageCount, buttonPrefix);
        }
        bgWidth = ImageUtil.getImageWidth(buttonImages, 0);
        bgHeight = ImageUtil.getImageHeight(buttonImages, 0);
        bgX = 0;
        // Stacks six rows so the last one ends at y 220, the bottom of the screen. For example,
        // with bgHeight 20: 220 - (6*20 + 10*5) = 50.
        bgY = 220 - (bgHeight * buttonCount + menuSpacing * (buttonCount - 1));
        buttonWidth = ImageUtil.getImageWidth(buttonImages, buttonSprite);
        buttonHeight = ImageUtil.getImageHeight(buttonImages, buttonSprite);
        tabX = 0;
        // Same bottom alignment for the highlight tabs, using the tighter 6 px gap between rows.
        tabY = 220 - (buttonHeight * buttonCount + menuSpacing2 * (buttonCount - 1));
        cursorWidth = ImageUtil.getImageWidth(buttonImages, cursorSprite);
        // The label strip holds one frame per button, stacked vertically, so one frame is the
        // strip height divided by 6.
        cursorHeight = ImageUtil.getImageHeight(buttonImages, cursorSprite) / buttonCount;
        // Centres a label frame inside a background row, both across and down.
        cursorX = 0 + (bgWidth - cursorWidth) / 2;
        cursorY = bgY + (bgHeight - cursorHeight) / 2;
        actionWidth = ImageUtil.getImageWidth(buttonImages, actionSprite);
        // Per-frame height of the action strip. layoutOptions later reads actionHeight and
        // actionWidth to place the detail-screen title and text, so this method must run first.
        actionHeight = ImageUtil.getImageHeight(buttonImages, actionSprite) / buttonCount;
        cursorStartX = tabX + (buttonWidth - actionWidth) / 2;
        cursorStartY = tabY + (buttonHeight - actionHeight) / 2;
        // Page two reuses the bottom alignment with 5 rows. It keeps the page-one cursorHeight and
        // actionHeight, so its strips are expected to use the same frame heights.
        bgY2 = 220 - (bgHeight * buttonCountPage2 + menuSpacing * (buttonCountPage2 - 1));
        tabY2 = 220 - (buttonHeight * buttonCountPage2 + menuSpacing2 * (buttonCountPage2 - 1));
        ImageUtil.getImageHeight(buttonImages, labelSpritePage2);
        cursorY2 = bgY2 + (bgHeight - cursorHeight) / 2;
        ImageUtil.getImageHeight(buttonImages, actionSpritePage2);
        cursorStartY2 = tabY2 + (buttonHeight - actionHeight) / 2;
    }

    /**
     * 计算详细界面布局
     */
    public final void layoutOptions()
    {
        // Loads all 30 detail images on first use. The rest of the method recomputes positions on
        // every call, because several of them depend on menuColumn.
        if (optionImages[0] == null)
        {
            ImageUtil.loadImages(optionImages, optionImageCount, imagePrefix);
        }
        frameWidth = ImageUtil.getImageWidth(optionImages, 0);
        frameHeight = ImageUtil.getImageHeight(optionImages, 0);
        // The outer frame is drawn from one quarter image at twice its size, so this centres a box
        // of 2*frameWidth by 2*frameHeight on the 176 by 220 screen. With frameWidth 80 this gives
        // frameX (176-160)/2 = 8.
        frameX = (176 - (frameWidth << 1)) / 2;
        frameY = (220 - (frameHeight << 1)) / 2;
        statusWidth = ImageUtil.getImageWidth(optionImages, idxTeamStatus);
        statusHeight = ImageUtil.getImageHeight(optionImages, idxTeamStatus);
        // The shift binds after the division: this is (statusWidth / 3) * 2, two thirds of the
        // status image width to the right of the frame.
        statusX = frameX + (statusWidth / 3 << 1);
        statusY = frameY + statusHeight / 2;
        slotWidth = ImageUtil.getImageWidth(optionImages, idxTeamOthers);
        slotHeight = ImageUtil.getImageHeight(optionImages, idxTeamOthers);
        equipSlotWidth = ImageUtil.getImageWidth(optionImages, idxThrow);
        equipSlotHeight = ImageUtil.getImageHeight(optionImages, idxThrow);
        equipSlotX = frameX + equipSlotWidth / 2;
        equipSlotY = frameY + equipSlotHeight / 2;
        equipSlotGapX = equipSlotWidth;
        // Only the stats screen (0) and the equipment screen (1) place the value column. On other
        // screens slotX, slotY, slotGap and slotCount keep the values from an earlier call.
        switch (menuColumn)
        {
            case 0:
                // Stats screen: three value slots spaced two slot heights apart, starting four
                // status widths right of the frame.
                slotX = frameX + (statusWidth << 2);
                slotY = frameY + statusHeight;
                slotGap = (byte) (slotHeight << 1);
                slotCount = 3;
                break;
            case 1:
                // Equipment screen: four value slots placed to the right of the two-column
                // equipment grid, one per stat drawn by drawItemIcons.
                slotX = equipSlotX + (equipSlotWidth << 1) + equipSlotGapX + slotWidth / 2;
                slotY = equipSlotY + equipSlotHeight - slotHeight / 2;
                slotGap = (byte) (slotHeight << 1);
                slotCount = 4;
                break;
            default:
                break;
        }
        // The extra stats slot sits at a fixed x of 43, two status heights below statusY.
        singleSlotX = 43;
        singleSlotY = statusY + (statusHeight << 1);
        attrFrameWidth = ImageUtil.getImageWidth(optionImages, idxHighlight);
        attrFrameHeight = ImageUtil.getImageHeight(optionImages, idxHighlight);
        attrFrameX = statusX;
        // The attribute panel starts two slot heights below the single slot.
        attrFrameY = singleSlotY + (slotHeight << 1);
        attrRowWidth = ImageUtil.getImageWidth(optionImages, idxRemoteEdge);
        attrRowHeight = ImageUtil.getImageHeight(optionImages, idxRemoteEdge);
        attrRowX = attrFrameX + (attrRowWidth << 1);
        attrRowY = attrFrameY + (attrRowHeight / 3 << 1);
        dialogWidth = ImageUtil.getImageWidth(optionImages, idxGet);
        dialogHeight = ImageUtil.getImageHeight(optionImages, idxGet);
        // Centres the double-size popup dialog inside the double-size outer frame.
        dialogX = frameX + ((frameWidth << 1) - (dialogWidth << 1)) / 2;
        dialogY = frameY + ((frameHeight << 1) - (dialogHeight << 1)) / 2;
        infoWidth = ImageUtil.getImageWidth(optionImages, idxSave);
        infoHeight = ImageUtil.getImageHeight(optionImages, idxSave);
        infoX = frameX + ((frameWidth << 1) - (infoWidth << 1)) / 2;
        infoY = frameY + infoHeight / 2;
        gridFrameWidth = ImageUtil.getImageWidth(optionImages, idxTop);
        gridFrameHeight = ImageUtil.getImageHeight(optionImages, idxTop);
        gridFrameX = frameX + ((frameWidth << 1) - (gridFrameWidth << 1)) / 2;
        // The bag grid frame starts just below the three equipment rows. Each row takes
        // equipSlotHeight + equipSlotGapY.
        gridFrameY = equipSlotY + (equipSlotHeight + equipSlotGapY) * equipSlotRows;
        cellWidth = ImageUtil.getImageWidth(optionImages, idxLevel);
        cellHeight = ImageUtil.getImageHeight(optionImages, idxLevel);
        // Cells start 10 px inside the grid frame. cellX, cellY and the cell size are static, so
        // they are shared by every instance.
        cellX = gridFrameX + 10;
        // Depends on actionHeight from layoutMenu. The title of the list and text screens is drawn
        // one action-frame height below the frame top.
        titleY = frameY + actionHeight;
        // Only the grid screens (1, 2) and the list screen (3) place cellY. Screens 0 and 4 keep
        // the previous value, and the grid cursor below is derived from it.
        switch (menuColumn)
        {
            case 1:
            case 2:
                // Centres one row of cells in the grid frame, nudged down by one cellGap, since
                // (gridFrameHeight - cellHeight + 2*cellGap)/2 = centre offset + cellGap.
                cellY = gridFrameY + (gridFrameHeight - cellHeight + (cellGap << 1)) / 2;
                break;
            case 3:
                // The list screen starts its single column one cell height below the title.
                cellY = titleY + cellHeight;
                break;
            default:
                break;
        }
        gridCursorWidth = ImageUtil.getImageWidth(optionImages, idxFront);
        gridCursorHeight = ImageUtil.getImageHeight(optionImages, idxFront);
        // The cursor image is drawn 3 px up and left of a cell so it frames it. The same offset is
        // used for the equipment cursor.
        gridCursorX = cellX - 3;
        gridCursorY = cellY - 3;
        equipCursorX = equipSlotX - 3;
        equipCursorY = equipSlotY - 3;
        arrowWidth = ImageUtil.getImageWidth(optionImages, idxBack);
        arrowHeight = ImageUtil.getImageHeight(optionImages, idxBack);
        // Puts the page arrows one and a half arrow widths inside the right edge of the
        // double-width grid frame.
        arrowX = gridFrameX + (gridFrameWidth << 1) - arrowWidth - arrowWidth / 2;
        arrowUpY = gridFrameY + arrowHeight;
        // The down arrow sits two arrow heights above the bottom of the double-height grid frame,
        // and the up arrow one arrow height below its top.
        arrowDownY = gridFrameY + (gridFrameHeight << 1) - (arrowHeight << 1);
        thumbWidth = ImageUtil.getImageWidth(optionImages, idxLeft);
        thumbHeight = ImageUtil.getImageHeight(optionImages, idxLeft);
        thumbX = arrowX;
        // Centres a double-height scroll thumb track vertically in the grid frame.
        thumbY = gridFrameY + ((gridFrameHeight << 1) - (thumbHeight << 1)) / 2;
        labelWidth = ImageUtil.getImageWidth(optionImages, idxRight);
        // The side-label image holds four frames stacked vertically. This is the height of one
        // frame.
        labelHeight = ImageUtil.getImageHeight(optionImages, idxRight) / labelCount;
        // Labels end one pixel into the value slots so each label touches its slot.
        labelX = slotX - labelWidth + 1;
        labelY = frameY + labelHeight * 3 / 2;
        // The fourth label sits beside the single slot: two status heights below statusY, lifted
        // by half a label height.
        lastLabelY = statusY + (statusHeight << 1) - labelHeight / 2;
        attrLabelWidth = ImageUtil.getImageWidth(optionImages, idxInput);
        attrLabelHeight = ImageUtil.getImageHeight(optionImages, idxInput) / attrLabelCount;
        attrLabelX = attrFrameX + ((attrFrameWidth << 1) - attrLabelWidth) / 2;
        attrLabelY = attrRowY;
        extraLabelWidth = ImageUtil.getImageWidth(optionImages, idxCursor);
        extraLabelHeight = ImageUtil.getImageHeight(optionImages, idxCursor) / extraLabelCount;
        extraLabelX = attrFrameX + ((attrFrameWidth << 1) - extraLabelWidth) / 2;
        // The two extra labels continue right after the five attribute labels. That makes seven
        // label rows, matching attrRowCount and the seven stats that drawItemIcons writes.
        extraLabelY = attrLabelY + (attrLabelHeight + rowGap) * attrLabelCount;
        equipLabelWidth = ImageUtil.getImageWidth(optionImages, idxBlue);
        equipLabelHeight = ImageUtil.getImageHeight(optionImages, idxBlue) / equipLabelCount;
        equipLabelY = slotY - equipLabelHeight / 2;
        optionWidth = ImageUtil.getImageWidth(optionImages, idxOrange);
        // The option image holds optionFrames (2) frames stacked vertically, and drawDimFrame
        // picks between them.
        optionHeight = ImageUtil.getImageHeight(optionImages, idxOrange) / optionFrames;
        optionX = dialogX + ((dialogWidth << 1) - optionWidth) / 2;
        optionY = dialogY + optionHeight;
        // Half an option height, used as the gap between popup rows. With optionHeight 16, each
        // row is 16 + 8 = 24 px below the last.
        optionGap = (byte) ((byte) optionHeight / 2);
        confirmWidth = ImageUtil.getImageWidth(optionImages, idxConfirm);
        confirmHeight = ImageUtil.getImageHeight(optionImages, idxConfirm);
        confirmX = frameX + confirmWidth / 3;
        // Places the confirm button one and a half button heights above the bottom of the outer
        // frame, a third of its width in from the left edge.
        confirmY = frameY + (frameHeight << 1) - confirmHeight - confirmHeight / 2;
        cancelWidth = ImageUtil.getImageWidth(optionImages, idxCancel);
        cancelHeight = ImageUtil.getImageHeight(optionImages, idxCancel);
        // Mirrors the confirm placement: a third of the cancel width in from the right edge of the
        // frame.
        cancelX = frameX + (frameWidth << 1) - cancelWidth - cancelWidth / 3;
        cancelY = frameY + (frameHeight << 1) - cancelHeight - cancelHeight / 2;
        packWidth = ImageUtil.getImageWidth(optionImages, idxButtonPack);
        packHeight = ImageUtil.getImageHeight(optionImages, idxButtonPack);
        // The gold icon on the item screen sits one cell step to the right of the first cell.
        packX = cellX + (cellWidth + cellGap);
        // Places the icon halfway down the gap between the info box bottom and the grid frame top,
        // then 5 px lower.
        packY = gridFrameY - (gridFrameY - (infoY + infoHeight)) / 2 + 5;
        weaponWidth = ImageUtil.getImageWidth(optionImages, idxWeapon);
        weaponHeight = ImageUtil.getImageHeight(optionImages, idxWeapon);
        weaponX = cellX + cellWidth + weaponWidth / 4;
        ImageUtil.getImageWidth(optionImages, idxHuman);
        humanHeight = ImageUtil.getImageHeight(optionImages, idxHuman);
        magicIconWidth = ImageUtil.getImageWidth(optionImages, idxDaozei);
        magicIconHeight = ImageUtil.getImageHeight(optionImages, idxDaozei);
        // Centres the list-screen icon inside the first list cell.
        magicIconX = cellX + (cellWidth - magicIconWidth) / 2;
        int iconY = cellY + (cellHeight - magicIconHeight) / 2;
        int rowStep = cellHeight + listGap;
        magicIconY = iconY + 0;
        digitWidth = ImageUtil.getImageWidth(optionImages, idxIndicator);
        // 数字图片纵向排列 11 帧
        digitHeight = ImageUtil.getImageHeight(optionImages, idxIndicator) / 11;
        // Centres the title frame, one action-strip frame wide, across the double-width outer
        // frame.
        titleX = frameX + ((frameWidth << 1) - actionWidth) / 2;
        // The scrolling text starts 5 px below the title.
        textTop = titleY + actionHeight + 5;
        textX = frameX + 10;
        // Every layout resets the scroll, so each time a detail screen opens its text starts at
        // the top.
        scrollOffset = textTop;
        scrollBottom = (byte) textTop;
    }

    /**
     * 绘制界面外框（一张图镜像拼成四块）
     */
    private void drawMenuFrame(Graphics g)
    {
        // Clips to the whole double-size frame, then draws the quarter image four times at the
        // four quadrant corners. The drawFrame argument 1, 2 or 3 gives each quarter its own
        // orientation.
        g.setClip(frameX, frameY, frameWidth << 1, frameHeight << 1);
        ImageUtil.drawImageAt(g, optionImages, 0, frameX, frameY);
        ImageUtil.drawFrame(g, optionImages, 0, 0, 0, frameWidth, frameHeight, 1, frameX, frameY + frameHeight);
        ImageUtil.drawFrame(g, optionImages, 0, 0, 0, frameWidth, frameHeight, 2, frameX + frameWidth, frameY);
        ImageUtil.drawFrame(g, optionImages, 0, 0, 0, frameWidth, frameHeight, 3, frameX + frameWidth, frameY + frameHeight);
    }

    /**
     * 绘制数值栏
     */
    private void drawSlots(Graphics g)
    {
        // One clip covers the whole column of slots. Slot i is drawn slotHeight + slotGap below
        // slot i-1.
        g.setClip(slotX, slotY, slotWidth, (slotHeight + slotGap) * slotCount);
        for (byte i = 0; i < slotCount; i++)
        {
            ImageUtil.drawImageAt(g, optionImages, idxTeamOthers, slotX, slotY + (slotHeight + slotGap) * i);
        }
        // Only the stats screen has the extra slot next to the side label.
        if (menuColumn == 0)
        {
            g.setClip(singleSlotX, singleSlotY, slotWidth, slotHeight);
            ImageUtil.drawImageAt(g, optionImages, idxTeamOthers, singleSlotX, singleSlotY);
        }
    }

    /**
     * 绘制弹出框
     */
    private void drawDialogFrame(Graphics g)
    {
        // Same four-quadrant drawing as the outer frame, using the popup dialog image.
        g.setClip(dialogX, dialogY, dialogWidth << 1, dialogHeight << 1);
        ImageUtil.drawImageAt(g, optionImages, idxGet, dialogX, dialogY);
        ImageUtil.drawFrame(g, optionImages, idxGet, 0, 0, dialogWidth, dialogHeight, 1, dialogX, dialogY + dialogHeight);
        ImageUtil.drawFrame(g, optionImages, idxGet, 0, 0, dialogWidth, dialogHeight, 2, dialogX + dialogWidth, dialogY);
        ImageUtil.drawFrame(g, optionImages, idxGet, 0, 0, dialogWidth, dialogHeight, 3, dialogX + dialogWidth, dialogY + dialogHeight);
    }

    /**
     * 绘制格子区域外框
     */
    private void drawGridFrame(Graphics g)
    {
        // Four-quadrant drawing of the grid frame at twice the quarter image size.
        g.setClip(gridFrameX, gridFrameY, gridFrameWidth << 1, gridFrameHeight << 1);
        ImageUtil.drawImageAt(g, optionImages, idxTop, gridFrameX, gridFrameY);
        ImageUtil.drawFrame(g, optionImages, idxTop, 0, 0, gridFrameWidth, gridFrameHeight, 1, gridFrameX, gridFrameY + gridFrameHeight);
        ImageUtil.drawFrame(g, optionImages, idxTop, 0, 0, gridFrameWidth, gridFrameHeight, 2, gridFrameX + gridFrameWidth, gridFrameY);
        ImageUtil.drawFrame(g, optionImages, idxTop, 0, 0, gridFrameWidth, gridFrameHeight, 3, gridFrameX + gridFrameWidth, gridFrameY + gridFrameHeight);
    }

    /**
     * 绘制格子
     */
    private void drawGridCells(Graphics g)
    {
        switch (menuColumn)
        {
            case 1:
            case 2:
                // Grid screens draw all 4 by 2 cells. Columns step cellWidth + cellGap and rows
                // step cellHeight + cellGap.
                g.setClip(cellX, cellY, (cellWidth + cellGap) * gridCols, (cellHeight + cellGap) * gridRows);
                for (int i = 0; i < gridCols; i++)
                {
                    for (int j = 0; j < gridRows; j++)
                    {
                        ImageUtil.drawImageAt(g, optionImages, idxLevel, cellX + (cellWidth + cellGap) * i, cellY + (cellHeight + cellGap) * j);
                    }
                }
                return;
            case 3:
                // The list screen clips to a column of listRows rows but draws one cell image, at
                // the top.
                g.setClip(cellX, cellY, cellWidth, (cellHeight + listGap) * listRows);
                ImageUtil.drawImageAt(g, optionImages, idxLevel, cellX, cellY);
                break;
            default:
                break;
        }
    }

    /**
     * 绘制格子选择光标
     */
    private void drawGridCursor(Graphics g)
    {
        switch (menuColumn)
        {
            case 1:
            case 2:
                switch (cursorTarget)
                {
                    case 0:
                        // Cursor steps are one pixel less than the cursor size, so neighbouring
                        // cursor positions share a border line. For example, with a 26 px cursor,
                        // column 2 sits 50 px right of column 0.
                        g.setClip(gridCursorX + (gridCursorWidth - 1) * gridColumn, gridCursorY + (gridCursorHeight - 1) * gridRow, gridCursorWidth, gridCursorHeight);
                        ImageUtil.drawImageAt(g, optionImages, idxFront, gridCursorX + (gridCursorWidth - 1) * gridColumn, gridCursorY + (gridCursorHeight - 1) * gridRow);
                        return;
                    case 1:
                        // The equipment cursor moves by whole slot steps, including the horizontal
                        // gap, from the top-left equipment slot.
                        g.setClip(equipCursorX + (equipSlotWidth + equipSlotGapX) * equipColumn, equipCursorY + (equipSlotHeight + equipSlotGapY) * equipRow, gridCursorWidth, gridCursorHeight);
                        ImageUtil.drawImageAt(g, optionImages, idxFront, equipCursorX + (equipSlotWidth + equipSlotGapX) * equipColumn, equipCursorY + (equipSlotHeight + equipSlotGapY) * equipRow);
                        break;
                    default:
                        break;
                }
                return;
            case 3:
                // On the list screen the cursor stays in the first column and moves by listIndex
                // rows.
                g.setClip(gridCursorX, gridCursorY + (cellHeight + listGap) * listIndex, gridCursorWidth, gridCursorHeight);
                ImageUtil.drawImageAt(g, optionImages, idxFront, gridCursorX, gridCursorY + (cellHeight + listGap) * listIndex);
                break;
            default:
                break;
        }
    }

    /**
     * 绘制当前页的物品图标及数量
     */
    private void drawSessionSlots(GameSession owner, Graphics g)
    {
        g.setClip(0, 0, 176, 220);
        // The first visible slot is page * 4, because each page moves the view by one row of four.
        int start = gridPage << 2;
        g.setColor(0xEEAACC);
        for (int i = 0; i < 8; i++)
        {
            // Reads getItems() at indexes up to start + 7 = 15 on page 2, so the hero's item array
            // must hold at least 16 entries.
            if (owner.hero.getItems()[i + start] != null)
            {
                owner.hero.getItems()[i + start].draw(g, i % 4 * (cellWidth + cellGap) + cellX + (cellWidth >> 1), i / 4 * (cellHeight + cellGap) + cellY + (cellHeight >> 1));
                Item item = owner.hero.getItems()[i + start];
                // Draws the stack count at 13 px right and 15 px below the icon centre. Anchor 40
                // is Graphics.BOTTOM | Graphics.RIGHT, so the count's bottom-right corner sits at
                // that point.
                g.drawString(new StringBuffer().append(item.count).toString(),
                        i % 4 * (cellWidth + cellGap) + cellX + (cellWidth >> 1) + 13, i / 4 * (cellHeight + cellGap) + cellY + (cellHeight >> 1) + 15, 40);
            }
        }
    }

    /**
     * 绘制翻页箭头和滚动条
     */
    private void drawListFrame(Graphics g)
    {
        // The up arrow is drawn as stored and the down arrow is the same image drawn with
        // orientation 1.
        g.setClip(arrowX, arrowUpY, arrowWidth, arrowHeight);
        ImageUtil.drawImageAt(g, optionImages, idxBack, arrowX, arrowUpY);
        g.setClip(arrowX, arrowDownY, arrowWidth, arrowHeight);
        ImageUtil.drawFrame(g, optionImages, idxBack, 0, 0, arrowWidth, arrowHeight, 1, arrowX, arrowDownY);
        if (showGrid)
        {
            // 滑块位置随页码变化
            switch (gridPage)
            {
                // Pages 0, 1 and 2 move the thumb down by 0, about half and about one thumb
                // height. Each time the thumb is drawn as a top part plus an orientation-1 copy
                // below it, inside a track two thumbs tall.
                case 0:
                    g.setClip(thumbX, thumbY, thumbWidth, thumbHeight << 1);
                    ImageUtil.drawImageAt(g, optionImages, idxLeft, thumbX, thumbY);
                    ImageUtil.drawFrame(g, optionImages, idxLeft, 0, 0, thumbWidth, thumbHeight, 1, thumbX, thumbY + 2);
                    return;
                case 1:
                    g.setClip(thumbX, thumbY, thumbWidth, thumbHeight << 1);
                    ImageUtil.drawImageAt(g, optionImages, idxLeft, thumbX, thumbY + (thumbHeight / 2 - 2));
                    ImageUtil.drawFrame(g, optionImages, idxLeft, 0, 0, thumbWidth, thumbHeight, 1, thumbX, thumbY + thumbHeight / 2);
                    return;
                case 2:
                    g.setClip(thumbX, thumbY, thumbWidth, thumbHeight << 1);
                    ImageUtil.drawImageAt(g, optionImages, idxLeft, thumbX, thumbY + thumbHeight - 2);
                    ImageUtil.drawFrame(g, optionImages, idxLeft, 0, 0, thumbWidth, thumbHeight, 1, thumbX, thumbY + thumbHeight);
                    break;
                default:
                    break;
            }
            return;
        }
        // With paging off, the thumb is drawn as one fixed block at the top of the track.
        g.setClip(thumbX, thumbY, thumbWidth, thumbHeight << 1);
        ImageUtil.drawImageAt(g, optionImages, idxLeft, thumbX, thumbY);
        ImageUtil.drawFrame(g, optionImages, idxLeft, 0, 0, thumbWidth, thumbHeight, 1, thumbX, thumbY + thumbHeight);
    }

    /**
     * 绘制第二个弹出选项
     */
    private void drawOrangeOption(Graphics g, int row, int frame)
    {
        // Draws the orange option picture at the second popup row, one row step below optionY.
        g.setClip(optionX, optionY + (optionHeight + optionGap), optionWidth, optionHeight);
        ImageUtil.drawImageAt(g, optionImages, idxOrange, optionX, optionY + (optionHeight + optionGap) - 0);
    }

    /**
     * 绘制确认按钮，弹出框显示时移到框下方
     */
    private void drawActionButton(Graphics g)
    {
        // Simplifies to dialogY + 2*dialogHeight - confirmHeight - 4. While the popup or confirm
        // box is open, the button's bottom is therefore 4 px above the dialog's lower edge, at a
        // fixed x of 40.
        int y = confirmY - (confirmY - dialogY - (dialogHeight << 1)) - confirmHeight - 4;
        // With no popup and no confirm box, the button stays at its normal place on the outer
        // frame.
        if (detailMode != 1 && inputMode != 1)
        {
            g.setClip(confirmX, confirmY, confirmWidth, confirmHeight);
            ImageUtil.drawImageAt(g, optionImages, idxConfirm, confirmX, confirmY);
            return;
        }
        g.setClip(40, y, confirmWidth, confirmHeight);
        ImageUtil.drawImageAt(g, optionImages, idxConfirm, 40, y);
    }

    /**
     * 绘制返回按钮，弹出框显示时移到框下方
     */
    private void drawBackButton(Graphics g)
    {
        // In the popup position, the back button sits one button width plus 6 px left of its
        // normal x, on the same line as the confirm button.
        int x = cancelX - cancelWidth - 6;
        int y = cancelY - (cancelY - dialogY - (dialogHeight << 1)) - cancelHeight - 4;
        if (detailMode != 1 && inputMode != 1)
        {
            g.setClip(cancelX, cancelY, cancelWidth, cancelHeight);
            ImageUtil.drawImageAt(g, optionImages, idxCancel, cancelX, cancelY);
            return;
        }
        g.setClip(x, y, cancelWidth, cancelHeight);
        ImageUtil.drawImageAt(g, optionImages, idxCancel, x, y);
    }

    /**
     * Draws the remove picture at popup row 'row'. Rows are optionHeight + optionGap apart,
     * starting at optionY.
     */
    private void drawRemoveOption(Graphics g, int row)
    {
        g.setClip(optionX, optionY + (optionHeight + optionGap) * row, optionWidth, optionHeight);
        ImageUtil.drawImageAt(g, optionImages, idxRemove, optionX, optionY + (optionHeight + optionGap) * row);
    }

    /**
     * The clip shows one row, and the image is shifted up by optionHeight * frame, so frame 0
     * shows the top half of the two-frame picture and frame 1 the bottom half.
     */
    private void drawDimFrame(Graphics g, int row, int frame)
    {
        g.setClip(optionX, optionY + (optionHeight + optionGap) * row, optionWidth, optionHeight);
        ImageUtil.drawImageAt(g, optionImages, idxSell, optionX, optionY + (optionHeight + optionGap) * row - optionHeight * frame);
    }

    /**
     * Draws the use picture at popup row 'row', in the same row layout as the other option
     * pictures.
     */
    private void drawMarkFrame(Graphics g, int row)
    {
        g.setClip(optionX, optionY + (optionHeight + optionGap) * row, optionWidth, optionHeight);
        ImageUtil.drawImageAt(g, optionImages, idxUse, optionX, optionY + (optionHeight + optionGap) * row);
    }

    /**
     * 绘制主角形象
     */
    private void drawHeroActor(Graphics g)
    {
        // Forces the idle action and direction 1 before drawing, so the hero always shows the same
        // pose in the menu whatever it was doing on the map.
        session.hero.getActor().setAction(Actor.IDLE);
        session.hero.getActor().setDirection(1);
        // The portrait is drawn at a fixed point per screen: (45, 53) on the stats screen and (58,
        // 70) on the equipment screen.
        switch (menuColumn)
        {
            case 0:
                session.hero.getActor().draw(g, 45, 53);
                return;
            case 1:
                session.hero.getActor().draw(g, 58, 70);
                break;
            default:
                break;
        }
    }

    /**
     * 绘制弹出选项的绿色选中条
     */
    private void drawHighlight(Graphics g)
    {
        if (detailMode == 1)
        {
            g.setClip(0, 0, 176, 176);
            // The bar is three option widths wide and a quarter of an option height tall, centred
            // across the double-width dialog.
            int width = optionWidth * 3;
            int height = optionHeight / 4;
            int x = dialogX + ((dialogWidth << 1) - width) / 2;
            int y = optionY + (optionHeight + height) / 3;
            // Moves the bar down one popup row step per menuItem, so it lines up with the option
            // pictures drawn by drawSubMenus.
            g.setClip(x, y + (optionHeight + optionGap) * menuItem, width, height);
            g.setColor(0xFF00);
            g.fillRect(x, y + (optionHeight + optionGap) * menuItem, width, height);
        }
    }

    /**
     * 绘制界面标题
     */
    private void drawPortraits(Graphics g)
    {
        switch (menuColumn)
        {
            case 3:
                g.setClip(titleX, titleY, actionWidth, actionHeight);
                // The title reuses the main menu's action strip and shows frame menuColumn by
                // shifting the strip up by menuColumn frame heights, so screen 3 shows the fourth
                // button's label.
                ImageUtil.drawImageAt(g, buttonImages, actionSprite, titleX, titleY - actionHeight * menuColumn);
                return;
            case 4:
                g.setClip(titleX, titleY, actionWidth, actionHeight);
                ImageUtil.drawImageAt(g, buttonImages, actionSprite, titleX, titleY - actionHeight * menuColumn);
                break;
            default:
                break;
        }
    }

    /**
     * 绘制弹出选项
     */
    private void drawSubMenus(Graphics g)
    {
        // The rows drawn here must match optionCount in keyPressed: 4 for a bag slot, 3 for an
        // equipment slot, 3 on the item screen and 2 on the list screen. Otherwise the highlight
        // can land on a blank row.
        if (detailMode == 1)
        {
            switch (menuColumn)
            {
                // A bag item gets four rows, the first being the yes picture. An equipped item
                // gets three, the first being the no picture, and has no use row.
                case 1:
                    switch (cursorTarget)
                    {
                        case 0:
                            g.setClip(optionX, optionY, optionWidth, optionHeight);
                            ImageUtil.drawImageAt(g, optionImages, idxYes, optionX, optionY);
                            drawOrangeOption(g, 1, 0);
                            drawRemoveOption(g, 2);
                            drawMarkFrame(g, 3);
                            return;
                        case 1:
                            g.setClip(optionX, optionY, optionWidth, optionHeight);
                            ImageUtil.drawImageAt(g, optionImages, idxNo, optionX, optionY);
                            drawOrangeOption(g, 1, 0);
                            drawRemoveOption(g, 2);
                            break;
                        default:
                            break;
                    }
                    return;
                // Item screen: both frames of the sell picture on rows 0 and 1, then the use
                // picture on row 2.
                case 2:
                    drawDimFrame(g, 0, 0);
                    drawDimFrame(g, 1, 1);
                    drawMarkFrame(g, 2);
                    return;
                // List screen: the second frame of the sell picture, then the remove picture.
                case 3:
                    drawDimFrame(g, 0, 1);
                    drawRemoveOption(g, 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 绘制各界面的数值
     */
    private void drawItemIcons(Graphics g)
    {
        switch (menuColumn)
        {
            case 0:
                {
                    // Level, HP and MP go down the three value slots, 15 px apart, and experience
                    // goes in the single slot.
                    numberX = slotX + labelWidth / 3;
                    numberY = slotY - digitHeight / 2;
                    int sideX = singleSlotX + labelWidth / 2;
                    int sideY = singleSlotY - digitHeight / 2;
                    int listX = attrRowX + ((attrRowWidth << 1) - (digitWidth << 1)) / 2;
                    int listY = attrRowY + (attrRowHeight - digitHeight) / 2;
                    ImageUtil.drawNumber(g, optionImages, idxIndicator, numberX, numberY, session.hero.getLevel());
                    ImageUtil.drawNumber(g, optionImages, idxIndicator, numberX, numberY + 15, session.hero.getHp());
                    ImageUtil.drawNumber(g, optionImages, idxIndicator, numberX, numberY + 30, session.hero.getMp());
                    ImageUtil.drawNumber(g, optionImages, idxIndicator, sideX, sideY, session.hero.getExp());
                    ImageUtil.drawNumber(g, optionImages, idxIndicator, listX, listY, session.hero.getStrength());
                    ImageUtil.drawNumber(g, optionImages, idxIndicator, listX, listY + (attrRowHeight + rowGap), session.hero.getStamina());
                    // The shift binds after the addition, so (attrRowHeight + rowGap) << 1 is two
                    // row steps and << 2 is four. The seven attributes fill rows 0 to 6.
                    ImageUtil.drawNumber(g, optionImages, idxIndicator, listX, listY + (attrRowHeight + rowGap << 1), session.hero.getIntellect());
                    ImageUtil.drawNumber(g, optionImages, idxIndicator, listX, listY + (attrRowHeight + rowGap) * 3, session.hero.getSpirit());
                    ImageUtil.drawNumber(g, optionImages, idxIndicator, listX, listY + (attrRowHeight + rowGap << 2), session.hero.getSpeed());
                    ImageUtil.drawNumber(g, optionImages, idxIndicator, listX, listY + (attrRowHeight + rowGap) * 5, session.hero.getAttack());
                    ImageUtil.drawNumber(g, optionImages, idxIndicator, listX, listY + (attrRowHeight + rowGap) * 6, session.hero.getDefense());
                    return;
                }
            case 1:
                {
                    // The four combat stats go in a column at the fixed x 131, 15 px apart, beside
                    // the four labels of the equipment screen.
                    numberX = 131;
                    numberY = slotY - digitHeight / 2;
                    ImageUtil.drawNumber(g, optionImages, idxIndicator, numberX, numberY, session.hero.getAttack());
                    ImageUtil.drawNumber(g, optionImages, idxIndicator, numberX, numberY + 15, session.hero.getDefense());
                    ImageUtil.drawNumber(g, optionImages, idxIndicator, numberX, numberY + 30, session.hero.getMagicAttack());
                    ImageUtil.drawNumber(g, optionImages, idxIndicator, numberX, numberY + 45, session.hero.getMagicDefense());
                    return;
                }
            case 2:
                {
                    // Gold is drawn 5 px right of the pack icon and centred on its height.
                    numberX = packX + packWidth + 5;
                    numberY = packY + (packHeight - digitHeight) / 2;
                    ImageUtil.drawNumber(g, optionImages, idxIndicator, numberX, numberY, session.hero.getGold());
                    break;
                }
            default:
                break;
        }
    }

    /**
     * 构造游戏菜单场景
     *
     * @param canvas 游戏画布
     */
    public GameMenu(GameCanvas canvas)
    {
        super(canvas);
        canvas.screenManager.getScene((byte) 5);
        // Every other method reads the session from this scene-8 lookup. The cast assumes scene 8
        // is a GameSession.
        session = (GameSession) context.screenManager.getScene((byte) 8);
    }

    /**
     * Drops the session reference when the menu is hidden. update fetches it again from scene 8
     * before it is used.
     */
    public final void hide()
    {
        session = null;
    }

    /**
     * Runs the session's own update every frame, so the game keeps updating while the menu is
     * shown.
     */
    public final void update()
    {
        // Gets the session again after hide() or after leaving to the title, when it was set to
        // null.
        if (session == null)
        {
            session = (GameSession) context.screenManager.getScene((byte) 8);
        }
        session.update();
    }

    /**
     * 按键按下事件处理，菜单未处理的按键交给游戏会话
     *
     * @param keyCode 按键编码
     */
    public final void keyPressed(int keyCode)
    {
        boolean forwardToGame;
        // While the map is not running, keys are neither handled nor forwarded.
        if (!session.map.isRunning())
        {
            forwardToGame = false;
        }
        else if (!session.battle.isActive() && !session.map.isHudShown())
        {
            if (exitConfirm)
            {
                // 退出确认框
                switch (keyCode)
                {
                    // The back key only closes the exit dialog.
                    case -7:
                        exitConfirm = false;
                        break;
                    // Confirm leaves for screen 2. The map is unlocked and the menu state reset
                    // first, then the session is hidden, set to null and its scene released.
                    // forwardToGame is false, so the null session is never called in this method.
                    case -6:
                    case -5:
                    case 53:
                        context.setScreen((byte) 2);
                        session.map.setLocked(false);
                        menuColumn = 0;
                        mode = 0;
                        GameConfig.sceneState = 0;
                        session.hide();
                        session = null;
                        context.screenManager.releaseScene((byte) 8);
                        break;
                    default:
                        break;
                }
                forwardToGame = false;
            }
            else
            {
                switch (mode)
                {
                    case 0:
                        // The open key prepares the main menu and locks the map, and the key is
                        // still forwarded. The menu itself becomes visible only when keyReleased
                        // sees the same key go up.
                        if (keyCode == -6)
                        {
                            layoutMenu();
                            session.map.setLocked(true);
                        }
                        forwardToGame = true;
                        break;
                    case 1:
                        // -1 and the numeric key 2 (Canvas KEY_NUM2 = 50) move up. -2 and 8 (56)
                        // move down. Both wrap around the six rows.
                        if (keyCode == -1 || keyCode == 50)
                        {
                            menuColumn--;
                            if (menuColumn < 0)
                            {
                                menuColumn = (byte) (buttonCount - 1);
                            }
                        }
                        if (keyCode == -2 || keyCode == 56)
                        {
                            menuColumn++;
                            if (menuColumn > buttonCount - 1)
                            {
                                menuColumn = 0;
                            }
                        }
                        // The back key closes the menu, resets the row and lets the map run again.
                        if (keyCode == -7)
                        {
                            mode = 0;
                            menuColumn = 0;
                            session.map.setLocked(false);
                        }
                        if (keyCode == -5 || keyCode == -6 || keyCode == 53)
                        {
                            // The detail layout is computed for the chosen column before
                            // switching. The sixth row (5) also loads the detail images, which the
                            // exit dialog on page two draws, and then opens page two at row 0.
                            layoutOptions();
                            if (menuColumn != 5)
                            {
                                menuPos = 0;
                                mode = 3;
                            }
                            else
                            {
                                mode = 2;
                                menuColumn = 0;
                            }
                        }
                        forwardToGame = false;
                        break;
                    case 2:
                        if (keyCode == -1 || keyCode == 50)
                        {
                            menuColumn--;
                            if (menuColumn < 0)
                            {
                                menuColumn = (byte) (buttonCountPage2 - 1);
                            }
                        }
                        if (keyCode == -2 || keyCode == 56)
                        {
                            menuColumn++;
                            if (menuColumn > buttonCountPage2 - 1)
                            {
                                menuColumn = 0;
                            }
                        }
                        if (keyCode == -5 || keyCode == -6 || keyCode == 53)
                        {
                            // Page-two rows 0 to 2 switch to other screens by number. Row 3 opens
                            // the exit dialog, and row 4 goes back to page one.
                            switch (menuColumn)
                            {
                                case 0:
                                    context.setScreen((byte) 13);
                                    break;
                                case 1:
                                    context.setScreen((byte) 6);
                                    break;
                                case 2:
                                    context.setScreen((byte) 3);
                                    break;
                                case 3:
                                    exitConfirm = true;
                                    break;
                                case 4:
                                    mode = 1;
                                    // Going back selects the last page-one row, the one that
                                    // opened page two.
                                    menuColumn = (byte) (buttonCount - 1);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (keyCode == -7)
                        {
                            mode = 1;
                            menuColumn = (byte) (buttonCount - 1);
                        }
                        forwardToGame = false;
                        break;
                    case 3:
                        switch (inputMode)
                        {
                            case 0:
                                switch (detailMode)
                                {
                                    case 0:
                                        // menuPos is reset on every key, and only the grid screens
                                        // rebuild it, so it holds the slot under the cursor when
                                        // confirm is checked below.
                                        menuPos = 0;
                                        select:
                                        switch (menuColumn)
                                        {
                                            case 1:
                                                {
                                                    switch (cursorTarget)
                                                    {
                                                        case 0:
                                                            // 背包格子
                                                            if (keyCode == -1 || keyCode == 50)
                                                            {
                                                                // Moving up past the top row scrolls one page back.
                                                                // Past page 0 the cursor jumps to the equipment
                                                                // grid.
                                                                gridRow--;
                                                                if (gridRow < 0)
                                                                {
                                                                    gridRow = 0;
                                                                    if (showGrid)
                                                                    {
                                                                        gridPage--;
                                                                        if (gridPage < 0)
                                                                        {
                                                                            // 到顶后移到装备格子
                                                                            gridPage = 0;
                                                                            gridColumn = 0;
                                                                            cursorTarget = 1;
                                                                            menuPos = 4;
                                                                            // This break leaves the cursor switch early, so
                                                                            // menuPos keeps 4 (equipment row 2, column 0)
                                                                            // instead of being rebuilt from the grid fields.
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            if (keyCode == -2 || keyCode == 56)
                                                            {
                                                                // Moving down past the bottom row scrolls one page
                                                                // on, stopping at page 2, whose view ends at slot
                                                                // 15.
                                                                gridRow++;
                                                                if (gridRow > 1)
                                                                {
                                                                    gridRow = 1;
                                                                    if (showGrid)
                                                                    {
                                                                        gridPage++;
                                                                        if (gridPage > 2)
                                                                        {
                                                                            gridPage = 2;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            if (keyCode == -3 || keyCode == 52)
                                                            {
                                                                gridColumn--;
                                                                if (gridColumn < 0)
                                                                {
                                                                    gridColumn = 0;
                                                                }
                                                            }
                                                            if (keyCode == -4 || keyCode == 54)
                                                            {
                                                                gridColumn++;
                                                                if (gridColumn > 3)
                                                                {
                                                                    gridColumn = 3;
                                                                }
                                                            }
                                                            // The shift binds after the addition: (page + row) *
                                                            // 4 + column. For example, page 1, row 1, column 2
                                                            // gives (2 << 2) + 2 = 10, the same slot paint draws
                                                            // at i = 6 of page 1.
                                                            menuPos = (byte) ((gridPage + gridRow << 2) + gridColumn);
                                                            break;
                                                        case 1:
                                                            // 装备格子
                                                            if (keyCode == -1 || keyCode == 50)
                                                            {
                                                                // Up stops at the top equipment row. Only moving
                                                                // down past the last row leaves the equipment grid.
                                                                equipRow--;
                                                                if (equipRow < 0)
                                                                {
                                                                    equipRow = 0;
                                                                }
                                                            }
                                                            if (keyCode == -2 || keyCode == 56)
                                                            {
                                                                equipRow++;
                                                                if (equipRow > equipSlotRows - 1)
                                                                {
                                                                    // 到底后移回背包格子
                                                                    equipRow = (byte) (equipSlotRows - 1);
                                                                    equipColumn = 0;
                                                                    cursorTarget = 0;
                                                                    menuPos = 0;
                                                                    // Back on the bag grid, menuPos is set to 0, the
                                                                    // first cell. The break again skips the rebuild
                                                                    // below.
                                                                    break;
                                                                }
                                                            }
                                                            if (keyCode == -3 || keyCode == 52)
                                                            {
                                                                equipColumn--;
                                                                if (equipColumn < 0)
                                                                {
                                                                    equipColumn = 0;
                                                                }
                                                            }
                                                            if (keyCode == -4 || keyCode == 54)
                                                            {
                                                                equipColumn++;
                                                                if (equipColumn > equipSlotCols - 1)
                                                                {
                                                                    equipColumn = (byte) (equipSlotCols - 1);
                                                                }
                                                            }
                                                            // Equipment slots are numbered row-major in twos, so
                                                            // row 1, column 1 is slot 3, the order paint uses
                                                            // with i % 2 and i / 2.
                                                            menuPos = (byte) ((equipRow << 1) + equipColumn);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    // Any key other than confirm (-5, -6 or 5) ends
                                                    // handling here, after moving the cursor.
                                                    if (keyCode != -5 && keyCode != -6 && keyCode != 53)
                                                    {
                                                        break;
                                                    }
                                                    switch (cursorTarget)
                                                    {
                                                        case 0:
                                                            // An empty slot shows a message, and break select
                                                            // skips opening the popup.
                                                            if (session.hero.getBag()[menuPos] == null)
                                                            {
                                                                session.map.setMessage("选择为空");
                                                                break select;
                                                            }
                                                            break;
                                                        case 1:
                                                            if (session.hero.getEquipment()[menuPos] == null)
                                                            {
                                                                session.map.setMessage("选择为空");
                                                                break select;
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    detailMode = 1;
                                                    break;
                                                }
                                            case 2:
                                                {
                                                    // Same paging and menuPos rules as the bag grid,
                                                    // except that moving up past page 0 just stops.
                                                    if (keyCode == -1 || keyCode == 50)
                                                    {
                                                        gridRow--;
                                                        if (gridRow < 0)
                                                        {
                                                            gridRow = 0;
                                                            if (showGrid)
                                                            {
                                                                gridPage--;
                                                                if (gridPage < 0)
                                                                {
                                                                    gridPage = 0;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (keyCode == -2 || keyCode == 56)
                                                    {
                                                        gridRow++;
                                                        if (gridRow > 1)
                                                        {
                                                            gridRow = 1;
                                                            if (showGrid)
                                                            {
                                                                gridPage++;
                                                                if (gridPage > 2)
                                                                {
                                                                    gridPage = 2;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (keyCode == -3 || keyCode == 52)
                                                    {
                                                        gridColumn--;
                                                        if (gridColumn < 0)
                                                        {
                                                            gridColumn = 0;
                                                        }
                                                    }
                                                    if (keyCode == -4 || keyCode == 54)
                                                    {
                                                        gridColumn++;
                                                        if (gridColumn > 3)
                                                        {
                                                            gridColumn = 3;
                                                        }
                                                    }
                                                    menuPos = (byte) ((gridPage + gridRow << 2) + gridColumn);
                                                    if (keyCode != -5 && keyCode != -6 && keyCode != 53)
                                                    {
                                                        break;
                                                    }
                                                    // Only a filled item slot opens the popup. An empty
                                                    // one shows a message instead.
                                                    if (session.hero.getItems()[menuPos] != null)
                                                    {
                                                        detailMode = 1;
                                                        break;
                                                    }
                                                    session.map.setMessage("物品为空");
                                                    break;
                                                }
                                            case 3:
                                                {
                                                    // The list screen only moves listIndex between 0 and
                                                    // listRows - 1. It has no confirm action here.
                                                    if (keyCode == -1 || keyCode == 50)
                                                    {
                                                        listIndex--;
                                                        if (listIndex < 0)
                                                        {
                                                            listIndex = 0;
                                                        }
                                                    }
                                                    if (keyCode != -2 && keyCode != 56)
                                                    {
                                                        break;
                                                    }
                                                    listIndex++;
                                                    if (listIndex > listRows - 1)
                                                    {
                                                        listIndex = (byte) (listRows - 1);
                                                    }
                                                    break;
                                                }
                                            case 4:
                                                {
                                                    // 上下滚动说明文字
                                                    if (keyCode == -1 || keyCode == 50)
                                                    {
                                                        // Up adds one line step, moving the text down, and
                                                        // stops at scrollBottom, the unscrolled position.
                                                        scrollOffset += lineStep;
                                                        if (scrollOffset > scrollBottom)
                                                        {
                                                            scrollOffset = scrollBottom;
                                                        }
                                                    }
                                                    // Down scrolls only when a banner is selected and it
                                                    // has more than visibleLines lines. getMaxScroll
                                                    // reads the banner at targetIndex, so it needs that
                                                    // index to be valid.
                                                    if (session.battle.targetIndex > -1 && ResourceBank.bannerImages[session.battle.targetIndex].length > visibleLines
                                                            && (keyCode == -2 || keyCode == 56))
                                                    {
                                                        scrollOffset -= lineStep;
                                                        if (scrollOffset < getMaxScroll())
                                                        {
                                                            scrollOffset = getMaxScroll();
                                                        }
                                                    }
                                                    break;
                                                }
                                            default:
                                                break;
                                        }
                                        // The back key returns to the main menu on the same row
                                        // and puts the grid cursor back at the first bag cell.
                                        if (keyCode == -7)
                                        {
                                            mode = 1;
                                            gridColumn = 0;
                                            gridRow = 0;
                                            gridPage = 0;
                                            cursorTarget = 0;
                                        }
                                        break;
                                    case 1:
                                        {
                                            // 弹出选项
                                            int optionCount = 0;
                                            // The number of popup rows per screen. It must match
                                            // the rows drawn by drawSubMenus.
                                            switch (menuColumn)
                                            {
                                                case 1:
                                                    switch (cursorTarget)
                                                    {
                                                        case 0:
                                                            optionCount = 4;
                                                            break;
                                                        case 1:
                                                            optionCount = 3;
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    break;
                                                case 2:
                                                    optionCount = 3;
                                                    break;
                                                case 3:
                                                    optionCount = 2;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // Up and down wrap: with 4 rows, moving up from row 0
                                            // goes to row 3.
                                            if (keyCode == -1 || keyCode == 50)
                                            {
                                                menuItem--;
                                                if (menuItem < 0)
                                                {
                                                    menuItem = (byte) (optionCount - 1);
                                                }
                                            }
                                            if (keyCode == -2 || keyCode == 56)
                                            {
                                                menuItem++;
                                                if (menuItem > (byte) (optionCount - 1))
                                                {
                                                    menuItem = 0;
                                                }
                                            }
                                            actions:
                                            if (keyCode == -5 || keyCode == -6 || keyCode == 53)
                                            {
                                                enter:
                                                switch (menuColumn)
                                                {
                                                    case 1:
                                                        switch (menuItem)
                                                        {
                                                            case 0:
                                                                switch (cursorTarget)
                                                                {
                                                                    case 0:
                                                                        // Row 0 acts at once, equipping from the bag or
                                                                        // taking the item off, and then closes the popup.
                                                                        session.hero.equipFromBag(menuPos);
                                                                        detailMode = 0;
                                                                        menuItem = 0;
                                                                        break;
                                                                    case 1:
                                                                        session.hero.unequip(menuPos);
                                                                        detailMode = 0;
                                                                        menuItem = 0;
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 1:
                                                                // 镶嵌：有可用镶嵌物品时进入选择
                                                                switch (cursorTarget)
                                                                {
                                                                    case 0:
                                                                        // Inlaying needs an item whose isUsable() is true, a
                                                                        // first candidate from findFirstSlot that is not -1,
                                                                        // and findFreeItemSlot() above 0. Only then does
                                                                        // break enter reach the line that opens the picker.
                                                                        if (session.hero.getBag()[menuPos].isUsable())
                                                                        {
                                                                            gemSlot = session.hero.findFirstSlot(session.hero.getBag()[menuPos]);
                                                                            if (session.hero.findFreeItemSlot() > 0 && gemSlot != -1)
                                                                            {
                                                                                break enter;
                                                                            }
                                                                            session.map.setMessage("背包无镶嵌物品");
                                                                            break;
                                                                        }
                                                                        session.map.setMessage("此装备无法镶嵌");
                                                                        break;
                                                                    case 1:
                                                                        if (session.hero.getEquipment()[menuPos].isUsable())
                                                                        {
                                                                            gemSlot = session.hero.findFirstSlot(session.hero.getEquipment()[menuPos]);
                                                                            if (session.hero.findFreeItemSlot() > 0 && gemSlot != -1)
                                                                            {
                                                                                break enter;
                                                                            }
                                                                            session.map.setMessage("背包无镶嵌物品");
                                                                            break;
                                                                        }
                                                                        session.map.setMessage("此装备无法镶嵌");
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 2:
                                                            case 3:
                                                                // Rows 2 and 3 open the confirm box. For a bag item,
                                                                // row 2 shows the item's stats and row 3 asks about
                                                                // discarding.
                                                                inputMode = 1;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        // Leaving through actions skips opening the box
                                                        // below. Only the list screen and a successful inlay
                                                        // check reach it.
                                                        break actions;
                                                    case 2:
                                                        switch (menuItem)
                                                        {
                                                            case 0:
                                                                // On the item screen, row 0 uses the item at once.
                                                                // Rows 1 and 2 ask for confirmation first.
                                                                session.hero.useItem(menuPos);
                                                                inputMode = 0;
                                                                detailMode = 0;
                                                                menuItem = 0;
                                                                break;
                                                            case 1:
                                                                inputMode = 1;
                                                                break;
                                                            case 2:
                                                                inputMode = 1;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        break actions;
                                                    case 3:
                                                        break;
                                                    default:
                                                        break actions;
                                                }
                                                // Reached after break enter or from the list screen.
                                                // It opens the confirm box without closing the
                                                // popup.
                                                inputMode = 1;
                                            }
                                            // The back key closes only the popup, keeping the
                                            // cursor where it was.
                                            if (keyCode == -7)
                                            {
                                                detailMode = 0;
                                                menuItem = 0;
                                            }
                                            break;
                                        }
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                                {
                                    // 确认/详情框
                                    if (keyCode == -3 && menuColumn == 1 && inputMode == 1 && menuItem == 1)
                                    {
                                        switch (cursorTarget)
                                        {
                                            case 0:
                                                gemSlot = session.hero.findPrevSlot(gemSlot, session.hero.getBag()[menuPos]);
                                                break;
                                            case 1:
                                                gemSlot = session.hero.findPrevSlot(gemSlot, session.hero.getEquipment()[menuPos]);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    else if (keyCode == -4 && menuColumn == 1 && inputMode == 1 && menuItem == 1)
                                    {
                                        switch (cursorTarget)
                                        {
                                            case 0:
                                                gemSlot = session.hero.findNextSlot(gemSlot, session.hero.getBag()[menuPos]);
                                                break;
                                            case 1:
                                                gemSlot = session.hero.findNextSlot(gemSlot, session.hero.getEquipment()[menuPos]);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    else if (keyCode == -5 || keyCode == -6 || keyCode == 53)
                                    {
                                        switch (menuColumn)
                                        {
                                            case 1:
                                                switch (menuItem)
                                                {
                                                    case 1:
                                                        switch (cursorTarget)
                                                        {
                                                            case 0:
                                                                // The inlay uses the candidate currently shown, then
                                                                // closes both the box and the popup.
                                                                session.hero.inlayGemToBag(menuPos, gemSlot);
                                                                break;
                                                            case 1:
                                                                session.hero.inlayGemToEquipment(menuPos, gemSlot);
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        inputMode = 0;
                                                        detailMode = 0;
                                                        menuItem = 0;
                                                        break;
                                                    // Row 2 only shows stats, so confirm just closes the
                                                    // box and leaves the popup open.
                                                    case 2:
                                                        inputMode = 0;
                                                        break;
                                                    case 3:
                                                        session.hero.discardFromBag(menuPos);
                                                        inputMode = 0;
                                                        detailMode = 0;
                                                        menuItem = 0;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            case 2:
                                                switch (menuItem)
                                                {
                                                    case 1:
                                                        // Row 1 of the item screen equips the item only if
                                                        // isEquipable() is true, and otherwise shows a
                                                        // message. Either way both layers close.
                                                        if (session.hero.getItems()[menuPos].isEquipable())
                                                        {
                                                            session.hero.equipAt(menuPos);
                                                        }
                                                        else
                                                        {
                                                            session.map.setMessage("物品不能设置");
                                                        }
                                                        inputMode = 0;
                                                        detailMode = 0;
                                                        menuItem = 0;
                                                        break;
                                                    case 2:
                                                        // Row 2 lowers the stack count of the selected item
                                                        // after confirmation.
                                                        session.hero.reduceItemCount(menuPos);
                                                        inputMode = 0;
                                                        detailMode = 0;
                                                        menuItem = 0;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            case 3:
                                                switch (menuItem)
                                                {
                                                    // On the list screen, row 0 closes everything and
                                                    // row 1 closes only the box.
                                                    case 0:
                                                        inputMode = 0;
                                                        detailMode = 0;
                                                        menuItem = 0;
                                                        break;
                                                    case 1:
                                                        inputMode = 0;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // The back key closes only the box. An open popup stays open.
                                    if (keyCode == -7)
                                    {
                                        inputMode = 0;
                                    }
                                    break;
                                }
                            default:
                                break;
                        }
                        forwardToGame = false;
                        break;
                    default:
                        forwardToGame = true;
                        break;
                }
            }
        }
        else
        {
            forwardToGame = true;
        }
        if (forwardToGame)
        {
            session.keyPressed(keyCode);
        }
    }

    /**
     * 按键释放事件处理
     *
     * @param keyCode 按键编码
     */
    public final void keyReleased(int keyCode)
    {
        // Key releases are dropped while there is no session, the HUD is up or the map is stopped.
        // The map is tested for null before either call.
        if (session == null || (session.map != null && (session.map.isHudShown() || !session.map.isRunning())))
        {
            return;
        }
        // During a battle the release is not forwarded, and the menu state is not changed.
        if (session.battle.isActive())
        {
            return;
        }
        // The release goes to scene 8, the same session keyPressed forwards to.
        context.screenManager.getScene((byte) 8).keyReleased(keyCode);
        // The open key's press (in keyPressed) lays out the menu and locks the map, and its
        // release here shows the menu.
        if (mode == 0 && keyCode == -6)
        {
            mode = 1;
        }
        if (mode == 4)
        {
            mode = 0;
        }
    }

    /**
     * 绘制游戏会话及当前菜单界面
     *
     * @param g 图形上下文
     */
    public final void paint(Graphics g)
    {
        if (session != null)
        {
            // The session is painted first, so the menu draws over the game view.
            session.paint(g);
            if (GameMenu.mode == 1)
            {
                // Each row draws its background and then label frame i. Drawing the strip
                // cursorHeight * i higher leaves only frame i inside the clip.
                for (int i = 0; i < buttonCount; i++)
                {
                    g.setClip(0, bgY + (bgHeight + menuSpacing) * i, bgWidth, bgHeight);
                    ImageUtil.drawImageAt(g, buttonImages, 0, 0, bgY + (bgHeight + menuSpacing) * i);
                    g.setClip(cursorX, cursorY + (bgHeight + menuSpacing) * i, cursorWidth, cursorHeight);
                    ImageUtil.drawImageAt(g, buttonImages, cursorSprite, cursorX, cursorY + (bgHeight + menuSpacing) * i - cursorHeight * i);
                }
                // Draws the highlight tab at the selected row, 2 px lower. It uses the tab row
                // step, buttonHeight + menuSpacing2.
                g.setClip(tabX, tabY + (buttonHeight + menuSpacing2) * menuColumn + 2, buttonWidth, buttonHeight);
                ImageUtil.drawImageAt(g, buttonImages, buttonSprite, tabX, tabY + (buttonHeight + menuSpacing2) * menuColumn + 2);
                g.setClip(cursorStartX, cursorStartY + (buttonHeight + menuSpacing2) * menuColumn + 2, actionWidth, actionHeight);
                // Shows action frame menuColumn by shifting the strip up menuColumn frame heights
                // inside the clip.
                ImageUtil.drawImageAt(g, buttonImages, actionSprite, cursorStartX, cursorStartY + (buttonHeight + menuSpacing2) * menuColumn - actionHeight * menuColumn + 2);
            }
            else if (GameMenu.mode == 2)
            {
                // Page two draws five rows with its own label and action strips, bottom-aligned
                // through bgY2 and tabY2.
                for (int i = 0; i < buttonCountPage2; i++)
                {
                    g.setClip(0, bgY2 + (bgHeight + menuSpacing) * i, bgWidth, bgHeight);
                    ImageUtil.drawImageAt(g, buttonImages, 0, 0, bgY2 + (bgHeight + menuSpacing) * i);
                    g.setClip(cursorX, cursorY2 + (bgHeight + menuSpacing) * i, cursorWidth, cursorHeight);
                    ImageUtil.drawImageAt(g, buttonImages, labelSpritePage2, cursorX, cursorY2 + (bgHeight + menuSpacing) * i - cursorHeight * i);
                }
                g.setClip(tabX, tabY2 + (buttonHeight + menuSpacing2) * menuColumn + 2, buttonWidth, buttonHeight);
                ImageUtil.drawImageAt(g, buttonImages, buttonSprite, tabX, tabY2 + (buttonHeight + menuSpacing2) * menuColumn + 2);
                g.setClip(cursorStartX, cursorStartY2 + (buttonHeight + menuSpacing2) * menuColumn + 2, actionWidth, actionHeight);
                ImageUtil.drawImageAt(g, buttonImages, actionSpritePage2, cursorStartX, cursorStartY2 + (buttonHeight + menuSpacing2) * menuColumn - actionHeight * menuColumn + 2);
                if (exitConfirm)
                {
                    // 退出确认框
                    drawDialogFrame(g);
                    g.setClip(0, 0, 176, 220);
                    // Anchor 40 is Graphics.BOTTOM | Graphics.RIGHT and 36 is BOTTOM | LEFT. The
                    // two buttons therefore meet the baseline y 150 at 25 px on either side of the
                    // screen centre, 88.
                    g.drawImage(optionImages[idxConfirm], 63, 150, 40);
                    g.drawImage(optionImages[idxCancel], 113, 150, 36);
                    // The 16 px clip band at y 79 shows only that strip of the bottom-centred
                    // page-two action image (anchor 33 is BOTTOM | HCENTER).
                    g.setClip(0, 79, 176, 16);
                    g.drawImage(buttonImages[actionSpritePage2], 88, 110, 33);
                    g.setClip(0, 0, 176, 220);
                }
            }
            if (GameMenu.mode == 3)
            {
                switch (menuColumn)
                {
                    case 0:
                        {
                            drawMenuFrame(g);
                            // The status panel is one image drawn into four quadrants, the same
                            // way as the outer frame.
                            g.setClip(statusX, statusY, statusWidth << 1, statusHeight << 1);
                            ImageUtil.drawImageAt(g, optionImages, idxTeamStatus, statusX, statusY);
                            ImageUtil.drawFrame(g, optionImages, idxTeamStatus, 0, 0, statusWidth, statusHeight, 1, statusX, statusY + statusHeight);
                            ImageUtil.drawFrame(g, optionImages, idxTeamStatus, 0, 0, statusWidth, statusHeight, 2, statusX + statusWidth, statusY);
                            ImageUtil.drawFrame(g, optionImages, idxTeamStatus, 0, 0, statusWidth, statusHeight, 3, statusX + statusWidth, statusY + statusHeight);
                            drawHeroActor(g);
                            drawSlots(g);
                            g.setClip(attrFrameX, attrFrameY, attrFrameWidth << 1, attrFrameHeight << 1);
                            ImageUtil.drawImageAt(g, optionImages, idxHighlight, attrFrameX, attrFrameY);
                            ImageUtil.drawFrame(g, optionImages, idxHighlight, 0, 0, attrFrameWidth, attrFrameHeight, 1, attrFrameX, attrFrameY + attrFrameHeight);
                            ImageUtil.drawFrame(g, optionImages, idxHighlight, 0, 0, attrFrameWidth, attrFrameHeight, 2, attrFrameX + attrFrameWidth, attrFrameY);
                            ImageUtil.drawFrame(g, optionImages, idxHighlight, 0, 0, attrFrameWidth, attrFrameHeight, 3, attrFrameX + attrFrameWidth, attrFrameY + attrFrameHeight);
                            // Each attribute row is the left half as stored plus an orientation-2
                            // copy to its right, making a bar twice the image width.
                            for (byte row = 0; row < attrRowCount; row++)
                            {
                                g.setClip(attrRowX, attrRowY + (attrRowHeight + rowGap) * row, attrRowWidth << 1, attrRowHeight);
                                ImageUtil.drawImageAt(g, optionImages, idxRemoteEdge, attrRowX, attrRowY + (attrRowHeight + rowGap) * row);
                                ImageUtil.drawFrame(g, optionImages, idxRemoteEdge, 0, 0, attrRowWidth, attrRowHeight, 2, attrRowX + attrRowWidth,
                                        attrRowY + (attrRowHeight + rowGap) * row);
                            }
                            // Label frames 0 to 2 are stacked beside the three value slots. The
                            // fourth frame goes to the single slot at the fixed x 19.
                            for (int i = 0; i < labelCount - 1; i++)
                            {
                                g.setClip(labelX, labelY + (labelHeight + labelGap) * i, labelWidth, labelHeight);
                                ImageUtil.drawImageAt(g, optionImages, idxRight, labelX, labelY + (labelHeight + labelGap) * i - labelHeight * i);
                            }
                            g.setClip(19, lastLabelY, labelWidth, labelHeight);
                            ImageUtil.drawImageAt(g, optionImages, idxRight, 19, lastLabelY - labelHeight * (labelCount - 1));
                            g.setClip(0, 0, 176, 220);
                            // Five attribute labels, each showing frame 'row' of its strip, one
                            // per attribute row.
                            for (byte row = 0; row < attrLabelCount; row++)
                            {
                                g.setClip(attrLabelX, attrLabelY + (attrLabelHeight + rowGap) * row, attrLabelWidth, attrLabelHeight);
                                ImageUtil.drawImageAt(g, optionImages, idxInput, attrLabelX, attrLabelY + (attrLabelHeight + rowGap) * row - attrLabelHeight * row);
                            }
                            for (byte row = 0; row < extraLabelCount; row++)
                            {
                                g.setClip(extraLabelX, extraLabelY + (extraLabelHeight + rowGap) * row, extraLabelWidth, extraLabelHeight);
                                ImageUtil.drawImageAt(g, optionImages, idxCursor, extraLabelX, extraLabelY + (extraLabelHeight + rowGap) * row - extraLabelHeight * row);
                            }
                            drawItemIcons(g);
                            drawBackButton(g);
                            break;
                        }
                    case 1:
                        {
                            drawMenuFrame(g);
                            drawHeroActor(g);
                            // One clip covers the whole 2 by 3 equipment grid. Slot (i, j) steps
                            // by slot size plus gap in each direction.
                            g.setClip(equipSlotX, equipSlotY, (equipSlotWidth + equipSlotGapX) * equipSlotCols, (equipSlotHeight + equipSlotGapY) * equipSlotRows);
                            for (int i = 0; i < equipSlotCols; i++)
                            {
                                for (int j = 0; j < equipSlotRows; j++)
                                {
                                    ImageUtil.drawImageAt(g, optionImages, idxThrow, equipSlotX + (equipSlotWidth + equipSlotGapX) * i, equipSlotY + (equipSlotHeight + equipSlotGapY) * j);
                                }
                            }
                            drawSlots(g);
                            drawGridFrame(g);
                            drawGridCells(g);
                            drawGridCursor(g);
                            drawListFrame(g);
                            for (byte row = 0; row < equipLabelCount; row++)
                            {
                                // Four label frames at the fixed x 104, one per combat stat that
                                // drawItemIcons writes at x 131.
                                g.setClip(104, equipLabelY + (equipLabelHeight + equipLabelGap) * row, equipLabelWidth, equipLabelHeight);
                                ImageUtil.drawImageAt(g, optionImages, idxBlue, 104, equipLabelY + (equipLabelHeight + equipLabelGap) * row - equipLabelHeight * row);
                            }
                            drawItemIcons(g);
                            g.setClip(0, 0, 176, 220);
                            // 背包当前页和装备栏的物品图标
                            int start = gridPage << 2;
                            for (int i = 0; i < 8; i++)
                            {
                                if (session.hero.getBag()[i + start] != null)
                                {
                                    session.hero.getBag()[i + start]
                                            .draw(g, i % 4 * (cellWidth + cellGap) + cellX + (cellWidth >> 1),
                                            i / 4 * (cellHeight + cellGap) + cellY + (cellHeight >> 1));
                                }
                            }
                            // The six equipment slots are drawn row-major, two per row, matching
                            // menuPos = row * 2 + column.
                            for (int i = 0; i < 6; i++)
                            {
                                if (session.hero.getEquipment()[i] != null)
                                {
                                    session.hero.getEquipment()[i]
                                            .draw(g, i % 2 * (equipSlotWidth + equipSlotGapX) + equipSlotX + (equipSlotWidth >> 1),
                                            i / 2 * (equipSlotHeight + equipSlotGapY) + equipSlotY + (equipSlotHeight >> 1));
                                }
                            }
                            String equipName = "";
                            switch (cursorTarget)
                            {
                                // The selected slot's item name is shown centred at (88, 190).
                                // Nothing is drawn for an empty slot.
                                case 0:
                                    if (session.hero.getBag()[menuPos] != null)
                                    {
                                        equipName = TextUtil.getItemName(session.hero.getBag()[menuPos].getType());
                                        g.setColor(0xEEAACC);
                                        g.setFont(GameConfig.font);
                                        g.drawString(equipName, 88, 190, Graphics.TOP | Graphics.HCENTER);
                                    }
                                    break;
                                case 1:
                                    if (session.hero.getEquipment()[menuPos] != null)
                                    {
                                        equipName = TextUtil.getItemName(session.hero.getEquipment()[menuPos].getType());
                                        g.setColor(0xEEAACC);
                                        g.setFont(GameConfig.font);
                                        g.drawString(equipName, 88, 190, Graphics.TOP | Graphics.HCENTER);
                                    }
                                    break;
                                default:
                                    g.setColor(0xEEAACC);
                                    g.setFont(GameConfig.font);
                                    g.drawString(equipName, 88, 190, Graphics.TOP | Graphics.HCENTER);
                                    break;
                            }
                            if (detailMode == 1)
                            {
                                drawDialogFrame(g);
                                drawHighlight(g);
                                drawSubMenus(g);
                            }
                            if (inputMode == 1)
                            {
                                drawDialogFrame(g);
                                if (menuItem == 1)
                                {
                                    // 镶嵌物品选择，左右箭头切换
                                    int frameLeft = dialogX + ((dialogWidth << 1) - cellWidth) / 2;
                                    int frameTop = dialogY + (dialogHeight - cellHeight);
                                    g.setClip(frameLeft, frameTop, cellWidth, cellHeight);
                                    ImageUtil.drawImageAt(g, optionImages, idxLevel, frameLeft, frameTop);
                                    int leftArrowX = frameLeft - (arrowWidth << 1);
                                    int rightArrowX = frameLeft + cellWidth + arrowWidth;
                                    int arrowY = frameTop + (cellHeight - arrowHeight) / 2;
                                    g.setClip(leftArrowX, arrowY, arrowWidth, arrowHeight << 1);
                                    ImageUtil.drawFrame(g, optionImages, idxBack, 0, 0, arrowWidth, arrowHeight, 4, leftArrowX, arrowY);
                                    g.setClip(rightArrowX, arrowY, arrowWidth, arrowHeight << 1);
                                    ImageUtil.drawFrame(g, optionImages, idxBack, 0, 0, arrowWidth, arrowHeight, 5, rightArrowX, arrowY);
                                    g.setClip(0, 0, 176, 220);
                                    // Shows the candidate at getItems()[gemSlot], centred at (88,
                                    // 98). The picker is only opened when gemSlot is not -1.
                                    g.drawImage(TextUtil.getItemIcon(session.hero.getItems()[gemSlot].getType()), 88, 98, Graphics.HCENTER | Graphics.VCENTER);
                                }
                                else if (menuItem == 2)
                                {
                                    // 装备属性
                                    byte itemType = 0;
                                    switch (cursorTarget)
                                    {
                                        case 0:
                                            itemType = session.hero.getBag()[menuPos].getType();
                                            break;
                                        case 1:
                                            itemType = session.hero.getEquipment()[menuPos].getType();
                                            break;
                                        default:
                                            break;
                                    }
                                    // Only item types below 40 list stats. Each stat is printed
                                    // only when above 0, and row counts the printed lines so they
                                    // stack without gaps.
                                    if (itemType < 40)
                                    {
                                        byte row = 0;
                                        // Values start three character widths right of x 45, past
                                        // each three-character label such as "攻击：".
                                        short x = (short) (45 + 3 * GameConfig.spaceWidth);
                                        if (StatCalculator.getAttack(itemType) > 0)
                                        {
                                            g.drawString("攻击：", 45, 58 + row * GameConfig.lineHeight, 0);
                                            // Numbers sit 3 px lower than their label. For
                                            // example, with lineHeight 16, the second printed line
                                            // has its label at y 74 and its number at y 77.
                                            ImageUtil.drawNumberSprite(g, IconBank.getInstance().getIcon((byte) 11), StatCalculator.getAttack(itemType), x, 61 + row * GameConfig.lineHeight);
                                            row = 1;
                                        }
                                        if (StatCalculator.getDefense(itemType) > 0)
                                        {
                                            g.drawString("防御：", 45, 58 + row * GameConfig.lineHeight, 0);
                                            ImageUtil.drawNumberSprite(g, IconBank.getInstance().getIcon((byte) 11), StatCalculator.getDefense(itemType), x, 61 + row * GameConfig.lineHeight);
                                            row++;
                                        }
                                        if (StatCalculator.getStrength(itemType) > 0)
                                        {
                                            g.drawString("力量：", 45, 58 + row * GameConfig.lineHeight, 0);
                                            ImageUtil.drawNumberSprite(g, IconBank.getInstance().getIcon((byte) 11), StatCalculator.getStrength(itemType), x, 61 + row * GameConfig.lineHeight);
                                            row++;
                                        }
                                        if (StatCalculator.getEndurance(itemType) > 0)
                                        {
                                            g.drawString("耐力：", 45, 58 + row * GameConfig.lineHeight, 0);
                                            ImageUtil.drawNumberSprite(g, IconBank.getInstance().getIcon((byte) 11), StatCalculator.getEndurance(itemType), x, 61 + row * GameConfig.lineHeight);
                                            row++;
                                        }
                                        if (StatCalculator.getIntellect(itemType) > 0)
                                        {
                                            g.drawString("智力：", 45, 58 + row * GameConfig.lineHeight, 0);
                                            ImageUtil.drawNumberSprite(g, IconBank.getInstance().getIcon((byte) 11), StatCalculator.getIntellect(itemType), x, 61 + row * GameConfig.lineHeight);
                                            row++;
                                        }
                                        if (StatCalculator.getSpirit(itemType) > 0)
                                        {
                                            g.drawString("精神：", 45, 58 + row * GameConfig.lineHeight, 0);
                                            ImageUtil.drawNumberSprite(g, IconBank.getInstance().getIcon((byte) 11), StatCalculator.getSpirit(itemType), x, 61 + row * GameConfig.lineHeight);
                                            row++;
                                        }
                                        if (StatCalculator.getSpeed(itemType) > 0)
                                        {
                                            g.drawString("速度：", 45, 58 + row * GameConfig.lineHeight, 0);
                                            ImageUtil.drawNumberSprite(g, IconBank.getInstance().getIcon((byte) 11), StatCalculator.getSpeed(itemType), x, 61 + row * GameConfig.lineHeight);
                                        }
                                    }
                                }
                                else if (menuItem == 3)
                                {
                                    g.setColor(0xEEAACC);
                                    g.drawString("是否丢弃", 88, 73, Graphics.TOP | Graphics.HCENTER);
                                }
                            }
                            drawActionButton(g);
                            drawBackButton(g);
                            break;
                        }
                    case 2:
                        {
                            drawMenuFrame(g);
                            g.setClip(infoX, infoY, infoWidth << 1, infoHeight << 1);
                            ImageUtil.drawImageAt(g, optionImages, idxSave, infoX, infoY);
                            ImageUtil.drawFrame(g, optionImages, idxSave, 0, 0, infoWidth, infoHeight, 1, infoX, infoY + infoHeight);
                            ImageUtil.drawFrame(g, optionImages, idxSave, 0, 0, infoWidth, infoHeight, 2, infoX + infoWidth, infoY);
                            ImageUtil.drawFrame(g, optionImages, idxSave, 0, 0, infoWidth, infoHeight, 3, infoX + infoWidth, infoY + infoHeight);
                            // The selected item's name and description are joined into one line
                            // and scrolled across a clip from x 25 to 151.
                            if (session.hero.getItems()[menuPos] != null)
                            {
                                // 物品名称和说明横向滚动
                                String fullText = new StringBuffer(String.valueOf(TextUtil.getItemName(session.hero.getItems()[menuPos].getType()))).append(": ")
                                        .append(TextUtil.getItemDescription(session.hero.getItems()[menuPos].getType())).toString();
                                g.setClip(25, 0, 126, 197);
                                g.setColor(0xFFFFFF);
                                scrollTextX -= 2;
                                // When the text has moved far enough left it restarts at x 160.
                                // For example, with 20 characters and charGap 12, the threshold is
                                // 100 - 240 = -140, so one pass takes about 150 paints.
                                if (scrollTextX < 100 - fullText.length() * GameConfig.charGap)
                                {
                                    scrollTextX = 160;
                                }
                                g.drawString(fullText, scrollTextX, 40, Graphics.TOP | Graphics.LEFT);
                                g.setClip(0, 0, 176, 220);
                            }
                            // The pack icon is drawn next to the gold amount that drawItemIcons
                            // writes.
                            g.setClip(packX, packY, packWidth, packHeight);
                            ImageUtil.drawImageAt(g, optionImages, idxButtonPack, packX, packY);
                            drawGridFrame(g);
                            drawGridCells(g);
                            drawGridCursor(g);
                            drawListFrame(g);
                            drawItemIcons(g);
                            drawSessionSlots(session, g);
                            if (detailMode == 1)
                            {
                                drawDialogFrame(g);
                            }
                            // These two check detailMode themselves, so they draw nothing while
                            // the popup is closed.
                            drawHighlight(g);
                            drawSubMenus(g);
                            if (inputMode == 1)
                            {
                                drawDialogFrame(g);
                                // Row 2 of the item popup asks about discarding, and row 1 asks
                                // for a plain confirmation.
                                if (menuItem != 2)
                                {
                                    g.setColor(0xEEAACC);
                                    g.drawString("是否确定", 88, 73, Graphics.TOP | Graphics.HCENTER);
                                }
                                else if (menuItem == 2)
                                {
                                    g.setColor(0xEEAACC);
                                    g.drawString("是否丢弃", 88, 73, Graphics.TOP | Graphics.HCENTER);
                                }
                            }
                            drawActionButton(g);
                            drawBackButton(g);
                            break;
                        }
                    case 3:
                        {
                            drawMenuFrame(g);
                            drawPortraits(g);
                            drawGridCells(g);
                            // The icon and its two text lines are shown only when the hero's mode
                            // is above 0.
                            if (session.hero.mode > 0)
                            {
                                g.setClip(magicIconX, magicIconY, magicIconWidth, magicIconHeight);
                                ImageUtil.drawImageAt(g, optionImages, idxDaozei, magicIconX, magicIconY);
                                g.setClip(0, 0, 176, 220);
                                g.setColor(0xEEAACC);
                                g.setFont(GameConfig.font);
                                g.drawString("水系魔法", 60, 46, 0);
                                g.drawString("回复【1/4】血值", 88, 110, Graphics.BOTTOM | Graphics.HCENTER);
                            }
                            drawBackButton(g);
                            break;
                        }
                    case 4:
                        {
                            drawMenuFrame(g);
                            drawPortraits(g);
                            // The fallback text box is seven characters wide, centred in the frame
                            // and placed four title heights below the title.
                            int textWidth = GameConfig.charGap * 7;
                            int textLeft = frameX + ((frameWidth << 1) - textWidth) / 2;
                            int textTopY = titleY + (actionHeight << 2) + 5;
                            int textHeight = frameHeight << 1;
                            int lineHeight = GameConfig.lineHeight;
                            if (session.battle.targetIndex > -1)
                            {
                                short targetIdx = session.battle.targetIndex;
                                g.setClip(0, 0, 176, 220);
                                // A selected banner is drawn from scrollOffset, one line per
                                // lineStep + 4 px, under a full-screen clip.
                                ImageUtil.drawBarImage(g, ResourceBank.bannerImages[targetIdx], 0xFFFFFF, textX, scrollOffset, lineStep + 4);
                            }
                            else
                            {
                                g.setClip(textLeft, textTopY, textWidth, textHeight);
                                // Without a banner, the bar text is drawn twice: first in color 0,
                                // one pixel right and down, then in white at the base position, so
                                // the first pass shows as an offset edge.
                                ImageUtil.drawBarImage(g, ResourceBank.barImage, 0, textLeft + 1, textTopY + 1, lineHeight);
                                ImageUtil.drawBarImage(g, ResourceBank.barImage, 0xFFFFFF, textLeft, textTopY, lineHeight);
                            }
                            // 滚动箭头
                            int arrowLeftX = titleX + arrowWidth;
                            int arrowRightX = arrowLeftX + (arrowWidth << 1);
                            int arrowMidX = titleX + (arrowWidth << 1);
                            int arrowY = frameY + (frameHeight << 1) - arrowHeight * 3;
                            // At the top position, an arrow is drawn only if the banner can
                            // scroll. It is a single orientation-1 arrow in the middle. The top
                            // test comes first, so text that cannot scroll never shows the bottom
                            // arrow.
                            if (scrollOffset == scrollBottom)
                            {
                                if (session.battle.targetIndex > -1 && ResourceBank.bannerImages[session.battle.targetIndex].length > visibleLines)
                                {
                                    g.setClip(arrowMidX, arrowY, arrowWidth, arrowHeight << 1);
                                    ImageUtil.drawFrame(g, optionImages, idxBack, 0, 0, arrowWidth, arrowHeight, 1, arrowMidX, arrowY);
                                }
                                drawBackButton(g);
                                break;
                            }
                            // At the lowest scroll position only the orientation-2 arrow is shown
                            // in the middle. Between the two limits, both arrows are drawn side by
                            // side.
                            if (scrollOffset == getMaxScroll())
                            {
                                g.setClip(arrowMidX, arrowY, arrowWidth, arrowHeight << 1);
                                ImageUtil.drawFrame(g, optionImages, idxBack, 0, 0, arrowWidth, arrowHeight, 2, arrowMidX, arrowY);
                                drawBackButton(g);
                                break;
                            }
                            g.setClip(arrowLeftX, arrowY, arrowWidth, arrowHeight << 1);
                            ImageUtil.drawFrame(g, optionImages, idxBack, 0, 0, arrowWidth, arrowHeight, 2, arrowLeftX, arrowY);
                            g.setClip(arrowRightX, arrowY, arrowWidth, arrowHeight << 1);
                            ImageUtil.drawFrame(g, optionImages, idxBack, 0, 0, arrowWidth, arrowHeight, 1, arrowRightX, arrowY);
                            drawBackButton(g);
                            break;
                        }
                    default:
                        break;
                }
            }
            // 提示文本
            if (toastText != null)
            {
                g.setClip(0, 0, 176, 220);
                // Subtraction binds before the shift, so this is (176 - width) / 2 - 8, centring
                // the text with an 8 px margin. For example, 4 characters with spaceWidth 12 give
                // (176 - 48) / 2 - 8 = 56 and a box width of 176 - 112 = 64.
                int boxX = (176 - toastText.length() * GameConfig.spaceWidth >> 1) - 8;
                int boxWidth = 176 - (boxX << 1);
                int boxHeight = GameConfig.lineHeight + 22;
                g.setColor(0x5D6161);
                g.fillRect(boxX, 73, boxWidth, boxHeight);
                g.setColor(0x0);
                // A black outline just outside the grey box, and a second one 4 px inside it.
                g.drawRect(boxX - 1, 72, boxWidth + 1, boxHeight + 1);
                g.drawRect(boxX + 4, 77, boxWidth - 8, boxHeight - 8);
                g.setColor(0xFFFFFF);
                g.drawString(toastText, 88, 85, Graphics.TOP | Graphics.HCENTER);
                // Counted down once per paint, so the toast stays for popupTimer + 1 frames after
                // it is set.
                if (--popupTimer < 0)
                {
                    toastText = null;
                }
            }
        }
    }

    /**
     * 说明文字向下滚动的极限位置
     */
    private int getMaxScroll()
    {
        byte limit;
        // Lowest allowed scrollOffset: the top position moved up by the lines that do not fit. For
        // example, textTop 60, 7 visible lines, lineStep 14 and 10 banner lines give 60 + (98 -
        // 140) = 18. The result is cast to a byte, so it must stay within -128..127 to keep its
        // value.
        return limit = (byte) (textTop + (visibleLines * lineStep - ResourceBank.bannerImages[session.battle.targetIndex].length * lineStep));
    }
}
