/*
 * Draws the in-game pause menu over the running game and turns key presses into menu navigation
 * and player actions. keyPressed passes each key to handleKeyState, which steps through the state
 * held in menuMode, cursorIndex, tabIndex, detailOpen, confirmOpen and subCursor, and returns true
 * only when the key should go on to the game screen. paint reads only coordinates cached by
 * layoutMenu and layoutOption, so layoutMenu must run before a menu is painted, and layoutOption
 * must run with cursorIndex already set to the chosen page. paint draws the game first, then the
 * menu layer for the current state, then any toast message.
 */
package com.gardelin.screen;

import com.gardelin.battle.Effect;
import com.gardelin.battle.Game;
import com.gardelin.battle.ImageCache;
import com.gardelin.battle.InventoryItem;
import com.gardelin.battle.ItemData;
import com.gardelin.battle.ItemStats;
import com.gardelin.battle.MagicSpell;
import com.gardelin.battle.Texts;
import com.gardelin.config.Constants;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen is looked up in the screen manager rather than owned here; release drops the
 * reference and update looks it up again when it is null.
 */
public final class GameMenuScreen extends BaseScreen {

	/**
	 * Game screen whose player, hud and story the menu reads and changes; set to null when the
	 * player quits from the system menu.
	 */
	Game gameState;
	/**
	 * Screen 5 from the manager, used here only to restart music after quitting.
	 */
	public SplashScreen sceneListener;
	// ============================================================
	//  状态常量
	// ============================================================

	/** 菜单模式: 0=关闭,1=主菜单,2=系统菜单,3=子界面,4=松键后关闭 */
	public static byte menuMode = 0;

	/**
	 * Row selected in the main menu (0 to 5) or in the system menu (0 to 4). In menuMode 3 it
	 * keeps the main-menu row and so names the open page, which layoutOption, paint and
	 * handleKeyState all switch on.
	 */
	public byte cursorIndex = 0;
	/**
	 * Row of the action menu or, while the confirm box is open, the action being confirmed; it
	 * wraps within the row count worked out in handleKeyState.
	 */
	private byte subCursor = 0;
	/**
	 * 1 while the action menu for the selected slot is open, else 0.
	 */
	private byte detailOpen = 0;
	/**
	 * On the equipment page, 0 means the cursor is in the bag grid and 1 means it is in the
	 * equipped grid; it also picks which array pendingAction indexes.
	 */
	private byte tabIndex = 0;
	/**
	 * 1 while the confirm box is open; handleKeyState tests it before detailOpen, so the confirm
	 * box gets the keys first.
	 */
	private byte confirmOpen = 0;

	// ============================================================
	//  主菜单图片缓存
	// ============================================================
	private byte imageCount = 6;
	/**
	 * Filled lazily by layoutMenu on first use; a null menuImages[0] marks that nothing is loaded
	 * yet.
	 */
	private Image[] menuImages = new Image[imageCount];
	private String menuImagePrefix = "z_TT_GameMenu_";

	/**
	 * Positions inside menuImages. zeroIndex is the row background and arrowLeftIndex the cursor
	 * marker. gaugeIndex and sliderIndex are vertical strips with one frame per main-menu row,
	 * drawn as the normal and the selected label; arrowUpIndex and arrowDownIndex play the same
	 * two roles in the system menu.
	 */
	private byte zeroIndex = 0;
	private byte arrowLeftIndex = 1;
	private byte gaugeIndex = 2;
	private byte sliderIndex = 3;
	private byte arrowUpIndex = 4;
	private byte arrowDownIndex = 5;

	/**
	 * Row counts of the main menu and the system menu; the up and down wrap in handleKeyState and
	 * the paint loops both use them.
	 */
	private byte menuRowCount = 6;
	private byte optionRowCount = 5;
	/**
	 * Spacing between row backgrounds; the cursor column uses menuGapSmall, four pixels less.
	 */
	private byte menuGap = 10;
	private byte menuGapSmall = (byte) (menuGap - 4);

	/**
	 * Cached by layoutMenu. The ...Up fields serve the main menu and the down... fields the system
	 * menu, both stacked up from the bottom of a 240-pixel-tall screen.
	 */
	private int menuItemWidth;
	private int menuItemHeight;
	private int menuStartX;
	private int menuFirstY;
	private int arrowWidth;
	private int arrowHeight;
	private int arrowX;
	private int arrowYUp;
	private int gaugeWidth;
	private int gaugeHeight;
	private int gaugeX;
	private int gaugeYUp;
	private int sliderWidth;
	private int sliderHeight;
	private int sliderX;
	private int sliderYUp;
	private int downRowY;
	private int downArrowY;
	private int downGaugeY;
	private int downSliderY;

	// ============================================================
	//  子菜单图片缓存
	// ============================================================
	private byte optionCount = 34;
	/**
	 * Filled lazily by layoutOption the first time any page is opened; the index fields below name
	 * entries of this array.
	 */
	public Image[] optionImages = new Image[optionCount];
	private String optionImagePrefix = "z_TT_Option_";

	// 子菜单图片下标
	private byte baseIdx = 0;
	private byte panelIdx = 1;
	private byte listIdx = 2;
	private byte headerIdx = 3;
	private byte sideIdx = 4;
	private byte gridIdx = 5;
	private byte equipFrameIdx = 6;
	private byte detailFrameIdx = 7;
	private byte bagFrameIdx = 8;
	private byte slotIdx = 9;
	private byte cursorHighlightIdx = 10;
	private byte listFrameIdx = 11;
	private byte hintBarIdx = 12;
	/**
	 * slotListIdx, sideAIdx, sideBIdx, sideCIdx and statFrameIdx are vertical strips; layoutOption
	 * divides their heights by barFrames, barCount, barCount2, sideCFrames and cursorIconFrames to
	 * get the height of one frame.
	 */
	private byte slotListIdx = 13;
	private byte sideAIdx = 14;
	private byte sideBIdx = 15;
	private byte sideCIdx = 16;
	private byte statFrameIdx = 17;
	private byte statLabelIdx = 18;
	private byte statLabelIdx2 = 19;
	private byte statIconIdx = 20;
	private byte statIconIdx2 = 21;
	private byte selectHighlightIdx = 22;
	private byte selectSubIdx = 23;
	private byte subHighlightIdx = 24;
	public byte portraitIdx = 25;
	private byte itemMarkIdx = 26;
	private byte bigMarkIdx = 27;
	private byte lineHintIdx = 28;
	private byte sideRowIdx1 = 29;
	private byte sideRowIdx2 = 30;
	private byte sideRowIdx3 = 31;
	public byte statValueIdx = 32;
	private byte footerIdx = 33;

	// --- Panel ---
	private int panelWidth;
	/**
	 * Panel images are quarter frames, so the panel as drawn is panelWidth * 2 by panelHeight * 2.
	 */
	private int panelHeight;
	private int panelX;
	private int panelY;

	// --- Tab region ---
	private int tabW;
	private int tabH;
	private int tabX;
	private int tabY;

	// --- List region ---
	private int listW;
	private int listH;
	private int listColX;
	private int listColY;
	private int listSubX;
	private int listSubY;
	/**
	 * Vertical step between list rows on pages 0 and 1, twice listH; it is stored as a byte, so a
	 * value above 127 wraps negative.
	 */
	private byte listRowGap;
	/**
	 * Number of list rows drawn by drawOptionList: 3 on page 0, 4 on page 1.
	 */
	private byte rowCount;

	private int headerW;
	private int headerH;
	private int headerX;
	private int headerY;
	private int statBarW;
	private int statBarH;
	private int statBarX;
	private int statBarY;
	/**
	 * Gap between the stat bars on page 0, also used between the sideA and sideB label rows.
	 */
	private byte rowSpacing = 2;
	/**
	 * Seven stat bars on page 0, one for each value from getStrength to getDefense in
	 * drawStatLabels.
	 */
	private byte statRowCount = 7;

	// --- 已装备栏 ---
	private static int gridItemW;
	private static int gridItemH;
	private static int gridX;
	private static int gridY;
	private int gridCellW;
	/**
	 * Gap between rows of the equipped grid; bagY adds it three times so the bag frame sits below
	 * those rows.
	 */
	private byte rowGap = 3;
	/**
	 * The equipped grid is 2 columns by 3 rows, six slots read from getEquipped() row by row.
	 */
	private byte equippedCols = 2;
	private byte equippedRows = 3;

	private int equipWidth;
	private int equipHeight;
	private int equipX;
	private int equipY;
	private int detailW;
	private int detailH;
	private int detailX;
	private int detailY;
	private int bagW;
	private int bagH;
	private int bagX;
	private int bagY;

	// --- 背包格子 ---
	private static int itemW;
	private static int itemH;
	private static int itemX;
	private static int itemY;
	/**
	 * The bag and item grids show 4 columns by 2 rows, eight cells cellPad pixels apart.
	 */
	private byte itemCols = 4;
	private byte itemRows = 2;
	private byte cellPad = 5;
	private int maxW;
	private int maxH;
	private int maxX;
	private int maxY;
	/**
	 * Column (0 to 3) and visible row (0 or 1) of the bag or item cursor.
	 */
	private byte markStepX = 0;
	private byte markStepY = 0;
	/**
	 * Top-left of the highlight frame on the equipped grid, three pixels outside the first cell.
	 */
	private int equipCursorX;
	private int equipCursorY;
	/**
	 * Column (0 to 1) and row (0 to 2) of the equipped-grid cursor; the row starts at the bottom,
	 * 2.
	 */
	private byte equipStepX = 0;
	private byte equipStepY = 2;
	private int slotWidth;
	private int slotHeight;
	private int listX;
	private int listY;
	private int listBottomY;
	private int cornerIconW;
	private int cornerIconH;
	private int cornerIconX;
	private int cornerIconY;
	/**
	 * First visible row of the 4-wide bag or item array, 0 to 2; with two rows visible this
	 * reaches rows 0 to 3, which is 16 slots.
	 */
	private int tabPage = 0;
	private boolean hasScrolled = false;
	/**
	 * When true, moving past the top or bottom visible row scrolls tabPage by one row instead of
	 * stopping.
	 */
	private boolean stackedMode = true;

	private int barW;
	private int barH;
	private int barX;
	private int barY;
	private int barX2;
	private int barY2;
	private byte barFrames = 4;
	private byte barGap = 3;
	private int sideAW;
	private int sideAH;
	private int sideAX;
	private int sideAY;
	private byte barCount = 5;
	private int sideBW;
	private int sideBH;
	private int sideBX;
	private int sideBY;
	private byte barCount2 = 2;
	private int sideCW;
	private int sideCH;
	private int sideCX;
	private int sideCY;
	private int sideCFrames = 4;
	private byte sideCGap = 2;

	// --- 操作菜单 ---
	private int cursorIconW;
	private int cursorIconH;
	private int cursorIconX;
	private int cursorIconY;
	private byte cursorIconFrames = 2;
	/**
	 * Extra spacing between action-menu rows: half a frame height.
	 */
	private byte cursorIconGap;
	private int skillLabelW;
	private int skillLabelH;
	private int iconX;
	private int iconY;
	private int lineHintW;
	private int lineHintH;
	private int icon2X;
	private int icon2Y;
	private int portraitW;
	private int portraitH;
	private int portraitX;
	private int portraitY;
	private int itemMarkW;
	private int itemMarkH;
	private int itemMarkX;
	private int itemMarkY;
	private int bigMarkH;
	private int lineHintW2;
	private int lineHintH2;
	private int lineHintX2;
	private int lineHintY2;
	private int sideRowW1;
	private int sideRowH1;
	private int sideRowX1;
	private int sideRowY1;
	private int sideRowW2;
	private int sideRowH2;
	private int sideRowX2;
	private int sideRowY2;
	private int sideRowW3;
	private int sideRowH3;
	private int sideRowX3;
	private int sideRowY3;
	private int valueW;
	private int valueH;
	private int valueX;
	private int valueY;
	private int footerW;
	private int footerH;
	private int footerX;
	private int footerY;
	private int titleX;
	private int titleY;
	/**
	 * Four skill rows on page 3; skillGap separates them and skillIndex is the selected one.
	 */
	private byte skillCount = 4;
	private byte skillGap = 10;
	private byte skillIndex = 0;

	// --- Toast ---
	public String toastText;
	/**
	 * toastText is drawn by paint over everything else; toastTimer counts the remaining paints,
	 * and the text is cleared once the timer goes below zero.
	 */
	public byte toastTimer;

	/**
	 * Index of the selected slot in the array the current page or tab uses: getEquipmentBag() for
	 * bag cells, getEquipped() for equipped cells and getItems() on page 2.
	 */
	private byte pendingAction;
	/**
	 * Index in getItems() of the gem chosen for inlaying; findGem sets it, previousGem and nextGem
	 * move it, and -1 means none was found.
	 */
	private byte pendingIndex;
	/**
	 * Horizontal position of the scrolling item description on page 2; paint moves it two pixels
	 * left on each frame.
	 */
	private int bodyScrollX = 0;

	// --- Detail panel ---
	private byte detailSlot = 7;
	/**
	 * detailSlot is the seven visible text lines of page 4. detailBaseY is the top of that window;
	 * detailScrollY, where the first text line is drawn, moves between getDetailScrollMin() and
	 * detailScrollMax.
	 */
	private int detailBaseY;
	private int detailTextX;
	private int detailTextW;
	private int detailScrollY;
	/**
	 * Line pitch of the page-4 text and the size of one scroll step.
	 */
	private int lineHeight = Constants.fontHeight;
	/**
	 * Upper scroll limit, with the first line at the top of the window; set from detailBaseY in
	 * layoutOption.
	 */
	private byte detailScrollMax;

	// ============================================================
	//  layoutMenu() -- 主菜单与系统菜单坐标
	// ============================================================
	public final void layoutMenu() {
		// Images load only once; later calls only recompute the coordinates.
		if (menuImages[0] == null) {
			Effect.loadImages(menuImages, imageCount, menuImagePrefix);
		}
		menuItemWidth = Effect.imageWidth(menuImages, zeroIndex);
		menuItemHeight = Effect.imageHeight(menuImages, zeroIndex);
		// menuFirstY below stacks six rows and five gaps up from y 240; with menuItemHeight 20 it
		// is 240 - (120 + 50) = 70.
		menuStartX = 0;
		// 菜单项贴住屏幕底部
		menuFirstY = 240 - (menuItemHeight * menuRowCount + menuGap * (menuRowCount - 1));

		// The cursor column uses the same bottom alignment with the smaller gap; with arrowHeight
		// 20, arrowYUp = 240 - (120 + 30) = 90.
		arrowWidth = Effect.imageWidth(menuImages, arrowLeftIndex);
		arrowHeight = Effect.imageHeight(menuImages, arrowLeftIndex);
		arrowX = 0;
		arrowYUp = 240 - (arrowHeight * menuRowCount + menuGapSmall * (menuRowCount - 1));

		// 多行图，每行一项
		gaugeWidth = Effect.imageWidth(menuImages, gaugeIndex);
		gaugeHeight = Effect.imageHeight(menuImages, gaugeIndex) / menuRowCount;
		// The gauge frame is centred horizontally and vertically inside the first row background;
		// paint adds the offset of each later row.
		gaugeX = 0 + (menuItemWidth - gaugeWidth) / 2;
		gaugeYUp = menuFirstY + (menuItemHeight - gaugeHeight) / 2;

		// The slider frame is centred on the cursor marker in the same way; paint adds the offset
		// of the cursor row.
		sliderWidth = Effect.imageWidth(menuImages, sliderIndex);
		sliderHeight = Effect.imageHeight(menuImages, sliderIndex) / menuRowCount;
		sliderX = arrowX + (arrowWidth - sliderWidth) / 2;
		sliderYUp = arrowYUp + (arrowHeight - sliderHeight) / 2;

		// System-menu counterparts of menuFirstY and arrowYUp for five rows, so that menu also
		// ends at y 240.
		downRowY = 240 - (menuItemHeight * optionRowCount + menuGap * (optionRowCount - 1));
		downArrowY = 240 - (arrowHeight * optionRowCount + menuGapSmall * (optionRowCount - 1));
		Effect.imageHeight(menuImages, arrowUpIndex);
		// The system menu reuses gaugeHeight and sliderHeight as the frame heights of its own
		// label strips.
		downGaugeY = downRowY + (menuItemHeight - gaugeHeight) / 2;
		Effect.imageHeight(menuImages, arrowDownIndex);
		downSliderY = downArrowY + (arrowHeight - sliderHeight) / 2;
	}

	// ============================================================
	//  layoutOption() -- 子界面坐标, 依赖当前 cursorIndex
	// ============================================================
	public final void layoutOption() {
		// Images load only once. Everything after this depends on cursorIndex, so the method must
		// run again whenever a different page is opened, as handleKeyState does before entering
		// one.
		if (optionImages[0] == null) {
			Effect.loadImages(optionImages, optionCount, optionImagePrefix);
		}
		panelWidth = Effect.imageWidth(optionImages, baseIdx);
		panelHeight = Effect.imageHeight(optionImages, baseIdx);
		// The panel is built from four copies of a quarter image, so its full size is twice the
		// image size. Centred on 320 by 240, a 140 by 100 quarter gives panelX 20 and panelY 20.
		panelX = (320 - (panelWidth << 1)) / 2;
		panelY = (240 - (panelHeight << 1)) / 2;

		tabW = Effect.imageWidth(optionImages, panelIdx);
		tabH = Effect.imageHeight(optionImages, panelIdx);
		// Division binds tighter than the shift, so this is (tabW / 3) * 2; a 30-pixel-wide tab
		// image puts tabX 20 pixels into the panel.
		tabX = panelX + (tabW / 3 << 1);
		tabY = panelY + tabH / 2;

		listW = Effect.imageWidth(optionImages, listIdx);
		listH = Effect.imageHeight(optionImages, listIdx);
		// Only pages 0 and 1 have a value list; on other pages listColX, listColY, listRowGap and
		// rowCount keep whatever an earlier call left.
		switch (cursorIndex) {
		case 0:
			listColX = panelX + (tabW << 2);
			listColY = panelY + tabH;
			listRowGap = (byte) (listH << 1);
			rowCount = 3;
			break;
		case 1:
			// gridX, gridY, gridItemW, gridItemH and gridCellW are assigned further down in this
			// method. This branch therefore sets them here first, with the same values.
			gridItemW = Effect.imageWidth(optionImages, gridIdx);
			gridItemH = Effect.imageHeight(optionImages, gridIdx);
			gridX = panelX + gridItemW / 2;
			gridY = panelY + gridItemH / 2;
			gridCellW = gridItemW;
			// Puts the value column right of the two-column equipped grid: two cell widths plus
			// the gap cell, then half a list width and one list height further.
			listColX = gridX + (gridItemW << 1) + gridCellW + listW / 2 + listH;
			listColY = gridY + gridItemH - listH / 2;
			listRowGap = (byte) (listH << 1);
			rowCount = 4;
			break;
		default:
			break;
		}
		// The single list box under the tab, which drawOptionList draws only on page 0; the header
		// frame and stat bars stack below it.
		listSubX = tabX + listW / 2;
		listSubY = tabY + (tabH << 1);

		headerW = Effect.imageWidth(optionImages, headerIdx);
		headerH = Effect.imageHeight(optionImages, headerIdx);
		headerX = tabX;
		headerY = listSubY + (listH << 1);

		statBarW = Effect.imageWidth(optionImages, sideIdx);
		statBarH = Effect.imageHeight(optionImages, sideIdx);
		statBarX = headerX + (statBarW << 1);
		statBarY = headerY + (statBarH / 3 << 1);

		// Equipped grid in the panel's top-left corner, half a cell in from each edge.
		gridItemW = Effect.imageWidth(optionImages, gridIdx);
		gridItemH = Effect.imageHeight(optionImages, gridIdx);
		gridX = panelX + gridItemW / 2;
		gridY = panelY + gridItemH / 2;
		gridCellW = gridItemW;

		equipWidth = Effect.imageWidth(optionImages, equipFrameIdx);
		equipHeight = Effect.imageHeight(optionImages, equipFrameIdx);
		// The equip frame, used for the action menu and the confirm box, is centred in the panel
		// and doubled from a quarter image like the panel.
		equipX = panelX + ((panelWidth << 1) - (equipWidth << 1)) / 2;
		equipY = panelY + ((panelHeight << 1) - (equipHeight << 1)) / 2;

		detailW = Effect.imageWidth(optionImages, detailFrameIdx);
		detailH = Effect.imageHeight(optionImages, detailFrameIdx);
		detailX = panelX + ((panelWidth << 1) - (detailW << 1)) / 2;
		// The page-2 detail frame is centred horizontally and starts half its height below the
		// panel top.
		detailY = panelY + detailH / 2;

		bagW = Effect.imageWidth(optionImages, bagFrameIdx);
		bagH = Effect.imageHeight(optionImages, bagFrameIdx);
		bagX = panelX + ((panelWidth << 1) - (bagW << 1)) / 2;
		// The bag frame starts just below the three equipped rows, each gridItemH + rowGap tall.
		bagY = gridY + (gridItemH + rowGap) * equippedRows;

		itemW = Effect.imageWidth(optionImages, slotIdx);
		itemH = Effect.imageHeight(optionImages, slotIdx);
		// On pages 1 and 2 the cells are centred in the bag frame with the padding added; on page
		// 3 the skill list starts one cell below the title; page 0 keeps the previous itemY.
		itemX = bagX + 10;
		switch (cursorIndex) {
		case 1:
		case 2:
			itemY = bagY + (bagH - itemH + (cellPad << 1)) / 2;
			break;
		case 3:
			// titleY is assigned at the end of this method, so it is set here first with the same
			// value.
			titleY = panelY + sliderHeight;
			itemY = titleY + itemH;
			break;
		default:
			break;
		}

		maxW = Effect.imageWidth(optionImages, cursorHighlightIdx);
		maxH = Effect.imageHeight(optionImages, cursorHighlightIdx);
		// The highlight frame sits three pixels outside the cell it marks.
		maxX = itemX - 3;
		maxY = itemY - 3;
		equipCursorX = gridX - 3;
		equipCursorY = gridY - 3;

		slotWidth = Effect.imageWidth(optionImages, listFrameIdx);
		slotHeight = Effect.imageHeight(optionImages, listFrameIdx);
		// Scroll bar near the right edge of the bag frame; listY is its top arrow and listBottomY
		// its bottom arrow, one or two slot heights in from the ends.
		listX = bagX + (bagW << 1) - slotWidth - slotWidth / 2;
		listY = bagY + slotHeight;
		listBottomY = bagY + (bagH << 1) - (slotHeight << 1);

		cornerIconW = Effect.imageWidth(optionImages, hintBarIdx);
		cornerIconH = Effect.imageHeight(optionImages, hintBarIdx);
		cornerIconX = listX;
		// Scroll thumb, at the scroll bar's x and centred vertically in the doubled bag frame.
		cornerIconY = bagY + ((bagH << 1) - (cornerIconH << 1)) / 2;

		barW = Effect.imageWidth(optionImages, slotListIdx);
		// slotListIdx is a four-frame strip; barY starts one and a half frames below the panel
		// top.
		barH = Effect.imageHeight(optionImages, slotListIdx) / barFrames;
		barX = listColX - barW + 1;
		barY = panelY + barH * 3 / 2;
		barX2 = listSubX - barW + 1;
		barY2 = tabY + (tabH << 1) - barH / 2;

		sideAW = Effect.imageWidth(optionImages, sideAIdx);
		// Label strips beside the stat bars: sideA has five frames and sideB two, stacked with
		// rowSpacing so the sideB rows continue directly below the five sideA rows.
		sideAH = Effect.imageHeight(optionImages, sideAIdx) / barCount;
		sideAX = headerX + ((headerW << 1) - sideAW) / 2;
		sideAY = statBarY;

		sideBW = Effect.imageWidth(optionImages, sideBIdx);
		sideBH = Effect.imageHeight(optionImages, sideBIdx) / barCount2;
		sideBX = headerX + ((headerW << 1) - sideBW) / 2;
		sideBY = sideAY + (sideAH + rowSpacing) * barCount;

		sideCW = Effect.imageWidth(optionImages, sideCIdx);
		// Four-frame strip placed along the page-1 value column.
		sideCH = Effect.imageHeight(optionImages, sideCIdx) / sideCFrames;
		sideCX = listColX - sideCW + 1;
		sideCY = listColY - sideCH / 2;

		cursorIconW = Effect.imageWidth(optionImages, statFrameIdx);
		// Action-menu rows: statFrameIdx has two frames, and the rows start one frame below the
		// equip frame's top, centred in its doubled width.
		cursorIconH = Effect.imageHeight(optionImages, statFrameIdx) / cursorIconFrames;
		cursorIconX = equipX + ((equipWidth << 1) - cursorIconW) / 2;
		cursorIconY = equipY + cursorIconH;
		cursorIconGap = (byte) ((byte) cursorIconH / 2);

		skillLabelW = Effect.imageWidth(optionImages, statLabelIdx);
		skillLabelH = Effect.imageHeight(optionImages, statLabelIdx);
		// Corner labels at the bottom-left and bottom-right of the panel, half a label height
		// above its bottom edge.
		iconX = panelX + skillLabelW / 3;
		iconY = panelY + (panelHeight << 1) - skillLabelH - skillLabelH / 2;

		lineHintW = Effect.imageWidth(optionImages, statLabelIdx2);
		lineHintH = Effect.imageHeight(optionImages, statLabelIdx2);
		icon2X = panelX + (panelWidth << 1) - lineHintW - lineHintW / 3;
		icon2Y = panelY + (panelHeight << 1) - lineHintH - lineHintH / 2;

		portraitW = Effect.imageWidth(optionImages, portraitIdx);
		portraitH = Effect.imageHeight(optionImages, portraitIdx);
		// Image beside which page 2 draws the money value; vertically it sits midway between
		// detailY + detailH and bagY, moved down 5.
		portraitX = itemX + (itemW + cellPad);
		portraitY = bagY - (bagY - (detailY + detailH)) / 2 + 5;

		itemMarkW = Effect.imageWidth(optionImages, itemMarkIdx);
		itemMarkH = Effect.imageHeight(optionImages, itemMarkIdx);
		itemMarkX = itemX + itemW + itemMarkW / 4;
		// Mark right of each skill cell, centred on the cell's height.
		itemMarkY = itemY + (itemH - itemMarkH) / 2;

		Effect.imageWidth(optionImages, bigMarkIdx);
		bigMarkH = Effect.imageHeight(optionImages, bigMarkIdx);

		lineHintW2 = Effect.imageWidth(optionImages, lineHintIdx);
		lineHintH2 = Effect.imageHeight(optionImages, lineHintIdx);
		// lineHint2 and the three sideRow images are drawn in skill rows 0 to 3, each centred on
		// its cell; row n adds n * (itemH + skillGap).
		lineHintX2 = itemX + (itemW - lineHintW2) / 2;
		lineHintY2 = itemY + (itemH - lineHintH2) / 2;

		sideRowW1 = Effect.imageWidth(optionImages, sideRowIdx1);
		sideRowH1 = Effect.imageHeight(optionImages, sideRowIdx1);
		sideRowX1 = itemX + (itemW - sideRowW1) / 2;
		sideRowY1 = itemY + (itemH - sideRowH1) / 2 + (itemH + skillGap);

		sideRowW2 = Effect.imageWidth(optionImages, sideRowIdx2);
		sideRowH2 = Effect.imageHeight(optionImages, sideRowIdx2);
		sideRowX2 = itemX + (itemW - sideRowW2) / 2;
		sideRowY2 = itemY + (itemH - sideRowH2) / 2 + (itemH + skillGap << 1);

		sideRowW3 = Effect.imageWidth(optionImages, sideRowIdx3);
		sideRowH3 = Effect.imageHeight(optionImages, sideRowIdx3);
		sideRowX3 = itemX + (itemW - sideRowW3) / 2;
		sideRowY3 = itemY + (itemH - sideRowH3) / 2 + (itemH + skillGap) * 3;

		// 数字图: 11 格
		valueW = Effect.imageWidth(optionImages, statValueIdx);
		valueH = Effect.imageHeight(optionImages, statValueIdx) / 11;

		// The position depends on the page; pages 2 to 4 keep the previous footer coordinates, and
		// drawScrollIcon is used only on pages 0 and 1.
		footerW = Effect.imageWidth(optionImages, footerIdx);
		footerH = Effect.imageHeight(optionImages, footerIdx);
		switch (cursorIndex) {
		case 0:
			footerX = tabX + ((tabW << 1) - footerW) / 2;
			footerY = tabY + (tabH << 1) - footerH;
			break;
		case 1:
			footerX = panelX + footerW - 5;
			footerY = panelY + (bagY - panelY - footerW) / 2;
			break;
		default:
			break;
		}

		// Page title frame centred in the panel. The page-4 text starts five pixels below it, and
		// resetting detailScrollY here puts the text back at its start each time a page is opened.
		titleX = panelX + ((panelWidth << 1) - sliderWidth) / 2;
		titleY = panelY + sliderHeight;
		detailBaseY = titleY + sliderHeight + 5;
		detailTextX = panelX + 10;
		detailScrollY = detailBaseY;
		detailTextW = panelWidth << 1;
		detailScrollMax = (byte) detailBaseY;
	}

	/**
	 * Clips to the doubled panel, then fills its four quadrants from one quarter image; the
	 * argument 1, 2 or 3 selects how the copies for the other three quadrants are drawn.
	 */
	private void drawPanelFrame(Graphics g) {
		g.setClip(panelX, panelY, panelWidth << 1, panelHeight << 1);
		Effect.drawImageAt(g, optionImages, baseIdx, panelX, panelY);
		Effect.drawRegion(g, optionImages, baseIdx, 0, 0, panelWidth, panelHeight, 1, panelX, panelY + panelHeight);
		Effect.drawRegion(g, optionImages, baseIdx, 0, 0, panelWidth, panelHeight, 2, panelX + panelWidth, panelY);
		Effect.drawRegion(g, optionImages, baseIdx, 0, 0, panelWidth, panelHeight, 3, panelX + panelWidth, panelY + panelHeight);
	}

	/**
	 * Draws rowCount list boxes down the value column, each listH + listRowGap below the last, and
	 * on page 0 also the separate level box.
	 */
	private void drawOptionList(Graphics g) {
		g.setClip(listColX, listColY, listW, (listH + listRowGap) * rowCount);
		for (byte i = 0; i < rowCount; i++) {
			Effect.drawImageAt(g, optionImages, listIdx, listColX, listColY + (listH + listRowGap) * i);
		}
		if (cursorIndex == 0) {
			g.setClip(listSubX, listSubY, listW, listH);
			Effect.drawImageAt(g, optionImages, listIdx, listSubX, listSubY);
		}
	}

	/**
	 * Same four-quadrant build as drawPanelFrame, for the frame behind the action menu and the
	 * confirm box.
	 */
	private void drawEquipFrame(Graphics g) {
		g.setClip(equipX, equipY, equipWidth << 1, equipHeight << 1);
		Effect.drawImageAt(g, optionImages, equipFrameIdx, equipX, equipY);
		Effect.drawRegion(g, optionImages, equipFrameIdx, 0, 0, equipWidth, equipHeight, 1, equipX, equipY + equipHeight);
		Effect.drawRegion(g, optionImages, equipFrameIdx, 0, 0, equipWidth, equipHeight, 2, equipX + equipWidth, equipY);
		Effect.drawRegion(g, optionImages, equipFrameIdx, 0, 0, equipWidth, equipHeight, 3, equipX + equipWidth, equipY + equipHeight);
	}

	/**
	 * Same four-quadrant build for the bag frame.
	 */
	private void drawBagFrame(Graphics g) {
		g.setClip(bagX, bagY, bagW << 1, bagH << 1);
		Effect.drawImageAt(g, optionImages, bagFrameIdx, bagX, bagY);
		Effect.drawRegion(g, optionImages, bagFrameIdx, 0, 0, bagW, bagH, 1, bagX, bagY + bagH);
		Effect.drawRegion(g, optionImages, bagFrameIdx, 0, 0, bagW, bagH, 2, bagX + bagW, bagY);
		Effect.drawRegion(g, optionImages, bagFrameIdx, 0, 0, bagW, bagH, 3, bagX + bagW, bagY + bagH);
	}

	/**
	 * Draws empty cell backgrounds only: the 4 by 2 grid on pages 1 and 2, or a column of four
	 * cells on page 3. The contents are drawn later on top of them.
	 */
	private void drawSlotGrid(Graphics g) {
		switch (cursorIndex) {
		case 1:
		case 2:
			g.setClip(itemX, itemY, (itemW + cellPad) * itemCols, (itemH + cellPad) * itemRows);
			for (int i = 0; i < itemCols; i++) {
				for (int j = 0; j < itemRows; j++) {
					Effect.drawImageAt(g, optionImages, slotIdx, itemX + (itemW + cellPad) * i, itemY + (itemH + cellPad) * j);
				}
			}
			return;
		case 3:
			g.setClip(itemX, itemY, itemW, (itemH + skillGap) * skillCount);
			for (int i = 0; i < skillCount; i++) {
				Effect.drawImageAt(g, optionImages, slotIdx, itemX, itemY + (itemH + skillGap) * i);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the highlight over the selected cell. In the bag grid each step moves maxW - 1 pixels;
	 * in the equipped grid a column step is gridItemW + gridCellW and a row step gridItemH +
	 * rowGap; on page 3 each step is one skill row.
	 */
	private void drawCursorHighlight(Graphics g) {
		switch (cursorIndex) {
		case 1:
		case 2:
			switch (tabIndex) {
			case 0:
				g.setClip(maxX + (maxW - 1) * markStepX, maxY + (maxH - 1) * markStepY, maxW, maxH);
				Effect.drawImageAt(g, optionImages, cursorHighlightIdx, maxX + (maxW - 1) * markStepX, maxY + (maxH - 1) * markStepY);
				return;
			case 1:
				g.setClip(equipCursorX + (gridItemW + gridCellW) * equipStepX, equipCursorY + (gridItemH + rowGap) * equipStepY, maxW, maxH);
				Effect.drawImageAt(g, optionImages, cursorHighlightIdx, equipCursorX + (gridItemW + gridCellW) * equipStepX,
						equipCursorY + (gridItemH + rowGap) * equipStepY);
				break;
			default:
				break;
			}
			return;
		case 3:
			g.setClip(maxX, maxY + (itemH + skillGap) * skillIndex, maxW, maxH);
			Effect.drawImageAt(g, optionImages, cursorHighlightIdx, maxX, maxY + (itemH + skillGap) * skillIndex);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the eight visible entries of getItems(), starting at row tabPage of the 4-wide array,
	 * each centred in its cell with its count at the lower right. With tabPage 1 the offset is 4,
	 * so i = 5 draws item 9 in column 1, row 1.
	 */
	private void drawItemGrid(Game game, Graphics g) {
		g.setClip(0, 0, 320, 240);
		int offset = tabPage << 2;
		g.setColor(15641292);
		for (int i = 0; i < 8; i++) {
			if (game.player.getItems()[i + offset] != null) {
				game.player.getItems()[i + offset].draw(g, i % 4 * (itemW + cellPad) + itemX + (itemW >> 1),
						i / 4 * (itemH + cellPad) + itemY + (itemH >> 1));
				InventoryItem item = game.player.getItems()[i + offset];
				g.drawString("" + item.count, i % 4 * (itemW + cellPad) + itemX + (itemW >> 1) + 13,
						i / 4 * (itemH + cellPad) + itemY + (itemH >> 1) + 15, Graphics.RIGHT | Graphics.BOTTOM);
			}
		}
	}

	/**
	 * Draws the scroll bar's top and bottom arrows, then the thumb. In stacked mode the thumb
	 * moves down about half a thumb height for each tabPage step; otherwise it is drawn at full
	 * length.
	 */
	private void drawItemList(Graphics g) {
		g.setClip(listX, listY, slotWidth, slotHeight);
		Effect.drawImageAt(g, optionImages, listFrameIdx, listX, listY);
		g.setClip(listX, listBottomY, slotWidth, slotHeight);
		Effect.drawRegion(g, optionImages, listFrameIdx, 0, 0, slotWidth, slotHeight, 1, listX, listBottomY);

		if (stackedMode) {
			// 滚动条位置随页码变化
			switch (tabPage) {
			case 0:
				g.setClip(cornerIconX, cornerIconY, cornerIconW, cornerIconH << 1);
				Effect.drawImageAt(g, optionImages, hintBarIdx, cornerIconX, cornerIconY);
				Effect.drawRegion(g, optionImages, hintBarIdx, 0, 0, cornerIconW, cornerIconH, 1, cornerIconX, cornerIconY + 2);
				return;
			case 1:
				g.setClip(cornerIconX, cornerIconY, cornerIconW, cornerIconH << 1);
				Effect.drawImageAt(g, optionImages, hintBarIdx, cornerIconX, cornerIconY + (cornerIconH / 2 - 2));
				Effect.drawRegion(g, optionImages, hintBarIdx, 0, 0, cornerIconW, cornerIconH, 1, cornerIconX, cornerIconY + cornerIconH / 2);
				return;
			case 2:
				g.setClip(cornerIconX, cornerIconY, cornerIconW, cornerIconH << 1);
				Effect.drawImageAt(g, optionImages, hintBarIdx, cornerIconX, cornerIconY + cornerIconH - 2);
				Effect.drawRegion(g, optionImages, hintBarIdx, 0, 0, cornerIconW, cornerIconH, 1, cornerIconX, cornerIconY + cornerIconH);
				break;
			default:
				break;
			}
			return;
		}
		g.setClip(cornerIconX, cornerIconY, cornerIconW, cornerIconH << 1);
		Effect.drawImageAt(g, optionImages, hintBarIdx, cornerIconX, cornerIconY);
		Effect.drawRegion(g, optionImages, hintBarIdx, 0, 0, cornerIconW, cornerIconH, 1, cornerIconX, cornerIconY + cornerIconH);
	}

	/**
	 * Draws frame 'frame' of the two-frame statFrameIdx strip in action-menu row 'row'; rows are
	 * cursorIconH + cursorIconGap apart.
	 */
	private void drawSideBox(Graphics g, int row, int frame) {
		g.setClip(cursorIconX, cursorIconY + (cursorIconH + cursorIconGap) * row, cursorIconW, cursorIconH);
		Effect.drawImageAt(g, optionImages, statFrameIdx, cursorIconX,
				cursorIconY + (cursorIconH + cursorIconGap) * row - cursorIconH * frame);
	}

	/**
	 * Corner label of the page. While the action menu or confirm box is open, x is iconX + equipX
	 * - 1.5 * skillLabelW and y works out to equipY + 2 * equipHeight - skillLabelH - 4, so its
	 * bottom is four pixels above the frame's lower edge.
	 */
	private void drawHintBar(Graphics g) {
		int x = iconX + equipX - skillLabelW - skillLabelW / 2;
		int y = iconY - (iconY - equipY - (equipHeight << 1)) - skillLabelH - 4;
		if (detailOpen != 1 && confirmOpen != 1) {
			g.setClip(iconX, iconY, skillLabelW, skillLabelH);
			Effect.drawImageAt(g, optionImages, statLabelIdx, iconX, iconY);
			return;
		}
		// 操作菜单打开时贴在菜单框下方
		g.setClip(x, y, skillLabelW, skillLabelH);
		Effect.drawImageAt(g, optionImages, statLabelIdx, x, y);
	}

	/**
	 * Same move as drawHintBar for the right-hand label, using lineHintW and lineHintH.
	 */
	private void drawFooter(Graphics g) {
		int x = icon2X - lineHintW - 6;
		int y = icon2Y - (icon2Y - equipY - (equipHeight << 1)) - lineHintH - 4;
		if (detailOpen != 1 && confirmOpen != 1) {
			g.setClip(icon2X, icon2Y, lineHintW, lineHintH);
			Effect.drawImageAt(g, optionImages, statLabelIdx2, icon2X, icon2Y);
			return;
		}
		g.setClip(x, y, lineHintW, lineHintH);
		Effect.drawImageAt(g, optionImages, statLabelIdx2, x, y);
	}

	/**
	 * Action-menu row images: selectHighlightIdx here and subHighlightIdx in drawSubHighlight are
	 * single images, while drawSubRow picks a frame of the selectSubIdx strip.
	 */
	private void drawSelectRow(Graphics g, int row) {
		g.setClip(cursorIconX, cursorIconY + (cursorIconH + cursorIconGap) * row, cursorIconW, cursorIconH);
		Effect.drawImageAt(g, optionImages, selectHighlightIdx, cursorIconX, cursorIconY + (cursorIconH + cursorIconGap) * row);
	}

	private void drawSubRow(Graphics g, int row, int frame) {
		g.setClip(cursorIconX, cursorIconY + (cursorIconH + cursorIconGap) * row, cursorIconW, cursorIconH);
		Effect.drawImageAt(g, optionImages, selectSubIdx, cursorIconX,
				cursorIconY + (cursorIconH + cursorIconGap) * row - cursorIconH * frame);
	}

	private void drawSubHighlight(Graphics g, int row) {
		g.setClip(cursorIconX, cursorIconY + (cursorIconH + cursorIconGap) * row, cursorIconW, cursorIconH);
		Effect.drawImageAt(g, optionImages, subHighlightIdx, cursorIconX, cursorIconY + (cursorIconH + cursorIconGap) * row);
	}

	/**
	 * Mark beside skill row 'row'.
	 */
	private void drawItemMark(Graphics g, int row) {
		g.setClip(itemMarkX, itemMarkY + (itemH + skillGap) * row, itemMarkW, itemMarkH);
		Effect.drawImageAt(g, optionImages, itemMarkIdx, itemMarkX, itemMarkY + (itemH + skillGap) * row);
	}

	/**
	 * Draws the count of skill 'row' with the digit strip at a fixed x of 112, rows 36 pixels
	 * apart starting at y 104.
	 */
	private void drawCountRow(Graphics g, int row) {
		g.setClip(0, 0, 240, 320);
		Effect.drawScore(g, optionImages, statValueIdx, 112, 104 + row * 36, gameState.player.getSkillCounts()[row]);
	}

	/**
	 * Page footer at the position layoutOption chose for pages 0 and 1.
	 */
	private void drawScrollIcon(Graphics g) {
		g.setClip(footerX, footerY, footerW, footerH);
		Effect.drawImageAt(g, optionImages, footerIdx, footerX, footerY);
	}

	/**
	 * Filled bar under the selected action-menu row, drawn only while the action menu is open. It
	 * is three statFrame widths wide and a quarter frame tall, and moves one row pitch per
	 * subCursor step.
	 */
	private void drawSelectBar(Graphics g) {
		if (detailOpen == 1) {
			g.setClip(0, 0, 320, 320);
			int w = cursorIconW * 3;
			int h = cursorIconH / 4;
			int x = equipX + ((equipWidth << 1) - w) / 2;
			int y = cursorIconY + (cursorIconH + h) / 3;
			g.setClip(x, y + (cursorIconH + cursorIconGap) * subCursor, w, h);
			g.setColor(65280);
			g.fillRect(x, y + (cursorIconH + cursorIconGap) * subCursor, w, h);
		}
	}

	/**
	 * Page title for pages 3 and 4: frame cursorIndex of the main menu's selected-label strip, so
	 * the page shows the label that was highlighted in the main menu.
	 */
	private void drawSideImage(Graphics g) {
		switch (cursorIndex) {
		case 3:
			g.setClip(titleX, titleY, sliderWidth, sliderHeight);
			Effect.drawImageAt(g, menuImages, sliderIndex, titleX, titleY - sliderHeight * cursorIndex);
			return;
		case 4:
			g.setClip(titleX, titleY, sliderWidth, sliderHeight);
			Effect.drawImageAt(g, menuImages, sliderIndex, titleX, titleY - sliderHeight * cursorIndex);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the action-menu rows for the open page. Its row counts (4 for a bag item, 3 for a worn
	 * item, 3 on page 2, 2 on page 3) must match actionCount in handleKeyState, which bounds
	 * subCursor.
	 */
	private void drawActionMenu(Graphics g) {
		if (detailOpen == 1) {
			switch (cursorIndex) {
			case 1:
				switch (tabIndex) {
				case 0:
					g.setClip(cursorIconX, cursorIconY, cursorIconW, cursorIconH);
					Effect.drawImageAt(g, optionImages, statIconIdx, cursorIconX, cursorIconY);
					drawSideBox(g, 1, 0);
					drawSelectRow(g, 2);
					drawSubHighlight(g, 3);
					break;
				case 1:
					g.setClip(cursorIconX, cursorIconY, cursorIconW, cursorIconH);
					Effect.drawImageAt(g, optionImages, statIconIdx2, cursorIconX, cursorIconY);
					drawSideBox(g, 1, 0);
					drawSelectRow(g, 2);
					break;
				default:
					break;
				}
				return;
			case 2:
				drawSubRow(g, 0, 0);
				drawSubRow(g, 1, 1);
				drawSubHighlight(g, 2);
				return;
			case 3:
				drawSubRow(g, 0, 1);
				drawSelectRow(g, 1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Draws the numbers for pages 0 to 2 and stores the first value position in valueX and valueY.
	 * Page 0 fills three list rows with getHp, getMp and getExp, the level box and the seven stat
	 * bars; page 1 fills four list rows; page 2 draws the money beside the portrait.
	 */
	private void drawStatLabels(Graphics g) {
		switch (cursorIndex) {
		case 0: {
			valueX = listColX + barW / 3;
			valueY = listColY - valueW / 2;
			int levelX = listSubX + barW / 2;
			int levelY = listSubY - valueH / 2;
			// Values are centred in the doubled stat bar; each further row is statBarH +
			// rowSpacing lower.
			int statX = statBarX + ((statBarW << 1) - (valueW << 1)) / 2;
			int statY = statBarY + (statBarH - valueH) / 2;
			Effect.drawScore(g, optionImages, statValueIdx, valueX, valueY, gameState.player.getHp());
			Effect.drawScore(g, optionImages, statValueIdx, valueX, valueY + (listH + listRowGap), gameState.player.getMp());
			Effect.drawScore(g, optionImages, statValueIdx, valueX, valueY + (listH + listRowGap << 1), gameState.player.getExp());
			Effect.drawScore(g, optionImages, statValueIdx, levelX, levelY, gameState.player.getLevel());
			Effect.drawScore(g, optionImages, statValueIdx, statX, statY, gameState.player.getStrength());
			Effect.drawScore(g, optionImages, statValueIdx, statX, statY + (statBarH + rowSpacing), gameState.player.getStamina());
			Effect.drawScore(g, optionImages, statValueIdx, statX, statY + (statBarH + rowSpacing << 1), gameState.player.getIntelligence());
			Effect.drawScore(g, optionImages, statValueIdx, statX, statY + (statBarH + rowSpacing) * 3, gameState.player.getSpirit());
			Effect.drawScore(g, optionImages, statValueIdx, statX, statY + (statBarH + rowSpacing << 2), gameState.player.getSpeed());
			Effect.drawScore(g, optionImages, statValueIdx, statX, statY + (statBarH + rowSpacing) * 5, gameState.player.getAttack());
			Effect.drawScore(g, optionImages, statValueIdx, statX, statY + (statBarH + rowSpacing) * 6, gameState.player.getDefense());
			return;
		}
		case 1: {
			valueX = listColX + barW / 3;
			valueY = listColY - valueW / 2;
			Effect.drawScore(g, optionImages, statValueIdx, valueX, valueY, gameState.player.getAttack());
			Effect.drawScore(g, optionImages, statValueIdx, valueX, valueY + (listH + listRowGap), gameState.player.getDefense());
			Effect.drawScore(g, optionImages, statValueIdx, valueX, valueY + (listH + listRowGap << 1), gameState.player.getHitRate());
			Effect.drawScore(g, optionImages, statValueIdx, valueX, valueY + (listH + listRowGap) * 3, gameState.player.getDodgeRate());
			return;
		}
		case 2: {
			valueX = portraitX + portraitW + 5;
			valueY = portraitY + (portraitH - valueH) / 2;
			Effect.drawScore(g, optionImages, statValueIdx, valueX, valueY, gameState.player.getMoney());
			break;
		}
		default:
			break;
		}
	}

	// 属性比较箭头: up 为真时表示数值提高
	private static void drawArrowIcon(Graphics g, int row, boolean up) {
		// Image 38 or 39 from ImageCache at a fixed column, rows 15 pixels apart starting at y 90.
		g.drawImage(ImageCache.getInstance().getImage(up ? (byte) 38 : (byte) 39), 161, 90 + row * 15, 0);
	}

	/**
	 * Page 3: draws the four skill cells, then the image, mark and count of each skill whose count
	 * is above zero; a skill at zero leaves only its cell. The action menu and confirm box come
	 * next, and the corner labels last so they stay on top.
	 */
	private void drawStatusPage(Graphics g) {
		drawPanelFrame(g);
		drawSideImage(g);
		drawSlotGrid(g);
		drawCursorHighlight(g);

		if (gameState.player.getSkillCounts()[0] > 0) {
			g.setClip(lineHintX2, lineHintY2, lineHintW2, lineHintH2);
			Effect.drawImageAt(g, optionImages, lineHintIdx, lineHintX2, lineHintY2);
			drawItemMark(g, 0);
			drawCountRow(g, 0);
		}
		if (gameState.player.getSkillCounts()[1] > 0) {
			g.setClip(sideRowX1, sideRowY1, sideRowW1, sideRowH1);
			Effect.drawImageAt(g, optionImages, sideRowIdx1, sideRowX1, sideRowY1);
			drawItemMark(g, 1);
			drawCountRow(g, 1);
		}
		if (gameState.player.getSkillCounts()[2] > 0) {
			g.setClip(sideRowX2, sideRowY2, sideRowW2, sideRowH2);
			Effect.drawImageAt(g, optionImages, sideRowIdx2, sideRowX2, sideRowY2);
			drawItemMark(g, 2);
			drawCountRow(g, 2);
		}
		if (gameState.player.getSkillCounts()[3] > 0) {
			g.setClip(sideRowX3, sideRowY3, sideRowW3, sideRowH3);
			Effect.drawImageAt(g, optionImages, sideRowIdx3, sideRowX3, sideRowY3);
			drawItemMark(g, 3);
			drawCountRow(g, 3);
		}

		if (detailOpen == 1) {
			drawEquipFrame(g);
			drawSelectBar(g);
			drawActionMenu(g);
		}

		if (confirmOpen == 1) {
			drawEquipFrame(g);
			// subCursor 0 shows a fixed prompt. Otherwise the description lines of the selected
			// skill are centred and end at y 180: with three lines and fontHeight 16 they start at
			// 132, 148 and 164.
			if (subCursor == 0) {
				g.setColor(15641292);
				g.drawString("\u662f\u5426\u9009\u62e9", 94, 150, 0);
			} else {
				g.setColor(15641292);
				for (int i = 0; i < MagicSpell.getDescription(skillIndex).length; i++) {
					g.drawString(MagicSpell.getDescription(skillIndex)[i], 160,
							180 - MagicSpell.getDescription(skillIndex).length * Constants.fontHeight + i * Constants.fontHeight,
							Graphics.HCENTER | Graphics.TOP);
				}
			}
		}
		drawFooter(g);
		drawHintBar(g);
	}

	/**
	 * Page 4: the story text for story.textIndex inside a window of detailSlot lines, or
	 * Texts.emptyPage drawn with a one-pixel shadow when the index is negative, followed by the
	 * scroll arrows.
	 */
	private void drawDetailPage(Graphics g) {
		drawPanelFrame(g);
		drawSideImage(g);

		int w = Constants.hanWidthPadded * 7;
		int x = panelX + ((panelWidth << 1) - w) / 2;
		int y = titleY + (sliderHeight << 2) + 5;
		int h = panelHeight << 1;
		int realH = Constants.fontHeight;

		if (gameState.story.textIndex >= 0) {
			short index = gameState.story.textIndex;
			// The clip starts at detailScrollMax, the top of the window, while the text starts at
			// detailScrollY, so lines scrolled above the window are cut off.
			g.setClip(detailTextX, detailScrollMax, detailTextW, lineHeight * detailSlot);
			Effect.drawTextLines(g, Texts.pages[index], 16777215, detailTextX, detailScrollY, lineHeight);
		} else {
			// 带阴影的默认文字
			g.setClip(x, y, w, h);
			Effect.drawTextLines(g, Texts.emptyPage, 0, x + 1, y + 1, realH);
			Effect.drawTextLines(g, Texts.emptyPage, 16777215, x, y, realH);
		}

		int leftX = titleX + slotWidth;
		int rightX = leftX + (slotWidth << 1);
		int midX = titleX + (slotWidth << 1);
		int arrowY = panelY + (panelHeight << 1) - slotHeight * 3;
		// At detailScrollMax, the start of the text, a single centred transform-1 arrow shows, and
		// only when the text is longer than the window. At the other limit a single transform-2
		// arrow shows; in between both show, one on each side.
		if (detailScrollY == detailScrollMax) {
			if (gameState.story.textIndex >= 0 && Texts.pages[gameState.story.textIndex].length > detailSlot) {
				g.setClip(midX, arrowY, slotWidth, slotHeight << 1);
				Effect.drawRegion(g, optionImages, listFrameIdx, 0, 0, slotWidth, slotHeight, 1, midX, arrowY);
			}
		} else if (detailScrollY == getDetailScrollMin()) {
			g.setClip(midX, arrowY, slotWidth, slotHeight << 1);
			Effect.drawRegion(g, optionImages, listFrameIdx, 0, 0, slotWidth, slotHeight, 2, midX, arrowY);
		} else {
			g.setClip(leftX, arrowY, slotWidth, slotHeight << 1);
			Effect.drawRegion(g, optionImages, listFrameIdx, 0, 0, slotWidth, slotHeight, 2, leftX, arrowY);
			g.setClip(rightX, arrowY, slotWidth, slotHeight << 1);
			Effect.drawRegion(g, optionImages, listFrameIdx, 0, 0, slotWidth, slotHeight, 1, rightX, arrowY);
		}
		drawFooter(g);
	}

	// ========================================================================================
	//  按键处理, 返回 true 时按键交给游戏本身
	// ========================================================================================
	private boolean handleKeyState(int keyCode) {
		// Keys are swallowed while the hud is not ready, and passed to the game while story text
		// runs, the hud is busy or hud.isShowing(7) is true, whatever the menu state.
		if (!gameState.hud.isReady()) {
			return false;
		}
		if (gameState.story.isRunning()) {
			return true;
		}
		if (gameState.hud.isBusy()) {
			return true;
		}
		if (gameState.hud.isShowing((byte) 7)) {
			return true;
		}

		switch (menuMode) {
		// With the menu closed only key -6 acts here, marking the hud menu open; menuMode becomes
		// 1 when it is released, in keyReleased. This case returns true, so the key still reaches
		// the game.
		case 0:
			if (keyCode == -6) {
				gameState.hud.setMenuOpen(true);
			}
			break;
		case 1:
			// ================= 主菜单 =================
			if (keyCode == -1 || keyCode == 50) {
				cursorIndex--;
				if (cursorIndex < 0) {
					cursorIndex = (byte) (menuRowCount - 1);
				}
			}
			if (keyCode == -2 || keyCode == 56) {
				cursorIndex++;
				if (cursorIndex > menuRowCount - 1) {
					cursorIndex = 0;
				}
			}
			// -7 closes the menu and resets the row for next time.
			if (keyCode == -7) {
				menuMode = 0;
				cursorIndex = 0;
				gameState.hud.setMenuOpen(false);
			}
			// Selecting with -5, -6 or 53 lays out the page for the current row first, because
			// layoutOption reads cursorIndex. Rows 0 to 4 open page cursorIndex; row 5 opens the
			// system menu with its cursor on the first row.
			if (keyCode == -5 || keyCode == -6 || keyCode == 53) {
				layoutOption();
				if (cursorIndex != 5) {
					pendingAction = 0;
					menuMode = 3;
				} else {
					menuMode = 2;
					cursorIndex = 0;
				}
			}
			return false;
		case 2:
			// ================= 系统菜单 =================
			if (keyCode == -1 || keyCode == 50) {
				cursorIndex--;
				if (cursorIndex < 0) {
					cursorIndex = (byte) (optionRowCount - 1);
				}
			}
			if (keyCode == -2 || keyCode == 56) {
				cursorIndex++;
				if (cursorIndex > optionRowCount - 1) {
					cursorIndex = 0;
				}
			}
			// Rows 0 to 2 each switch to another screen. Row 3 quits: after changing screen it
			// closes the menu, resets the state fields, releases and drops the game screen and
			// removes it from the manager, so update looks it up again later.
			if (keyCode == -5 || keyCode == -6 || keyCode == 53) {
				switch (cursorIndex) {
				case 0:
					game.changeScreen((byte) 13);
					break;
				case 1:
					game.changeScreen((byte) 6);
					break;
				case 2:
					game.changeScreen((byte) 3);
					break;
				case 3:
					// 退出当前游戏
					game.changeScreen((byte) 2);
					gameState.hud.setMenuOpen(false);
					cursorIndex = 0;
					menuMode = 0;
					Constants.state = 0;
					gameState.release();
					gameState = null;
					game.manager.removeScreen((byte) 8);
					if (SplashScreen.musicEnabled) {
						sceneListener.playMusic(0);
					}
					break;
				// Row 4 and -7 both return to the main menu with its cursor on row 5, the row that
				// opened the system menu.
				case 4:
					menuMode = 1;
					cursorIndex = (byte) (menuRowCount - 1);
					break;
				default:
					break;
				}
			}
			if (keyCode == -7) {
				menuMode = 1;
				cursorIndex = (byte) (menuRowCount - 1);
			}
			return false;
		case 3:
			// ================= 子界面 =================
			switch (confirmOpen) {
			case 0:
				switch (detailOpen) {
				case 0:
					pendingAction = 0;
					// The label lets the empty-slot checks below leave the whole page switch
					// without opening the action menu.
					pages: switch (cursorIndex) {
					case 1:
						switch (tabIndex) {
						case 0:
							// Bag grid: up and down move within the two visible rows and, past
							// either one, scroll tabPage by one row in stacked mode.
							if (keyCode == -1 || keyCode == 50) {
								markStepY--;
								if (markStepY < 0) {
									markStepY = 0;
									if (stackedMode) {
										tabPage--;
										if (tabPage < 0) {
											// 翻到顶后切到已装备栏
											tabPage = 0;
											// Leaving the top of the bag moves to the equipped
											// grid. pendingAction 4 is (2 << 1) + 0, the equipped
											// formula for row 2, column 0, and the break skips the
											// bag formula below.
											markStepX = 0;
											tabIndex = 1;
											pendingAction = 4;
											break;
										}
									}
								}
							}
							if (keyCode == -2 || keyCode == 56) {
								markStepY++;
								if (markStepY > 1) {
									markStepY = 1;
									if (stackedMode) {
										tabPage++;
										if (tabPage > 2) {
											tabPage = 2;
										}
									}
								}
							}
							if (keyCode == -3 || keyCode == 52) {
								markStepX--;
								if (markStepX < 0) {
									markStepX = 0;
								}
							}
							if (keyCode == -4 || keyCode == 54) {
								markStepX++;
								if (markStepX > 3) {
									markStepX = 3;
								}
							}
							// The shift binds looser than +, so this is ((tabPage + markStepY) <<
							// 2) + markStepX, four slots per row. With tabPage 1, row 1 and column
							// 2 it is (2 << 2) + 2 = 10; the largest value is 15.
							pendingAction = (byte) ((tabPage + markStepY << 2) + markStepX);
							break;
						case 1:
							if (keyCode == -1 || keyCode == 50) {
								equipStepY--;
								if (equipStepY < 0) {
									equipStepY = 0;
								}
							}
							if (keyCode == -2 || keyCode == 56) {
								equipStepY++;
								if (equipStepY > equippedRows - 1) {
									// 翻到底后切回背包
									equipStepY = (byte) (equippedRows - 1);
									equipStepX = 0;
									tabIndex = 0;
									pendingAction = 0;
									break;
								}
							}
							if (keyCode == -3 || keyCode == 52) {
								equipStepX--;
								if (equipStepX < 0) {
									equipStepX = 0;
								}
							}
							if (keyCode == -4 || keyCode == 54) {
								equipStepX++;
								if (equipStepX > equippedCols - 1) {
									equipStepX = (byte) (equippedCols - 1);
								}
							}
							// Equipped index is row * 2 + column, 0 to 5; row 1, column 1 gives 3.
							// Moving past the bottom row instead returns to the bag with
							// pendingAction 0, its first cell, and skips this line.
							pendingAction = (byte) ((equipStepY << 1) + equipStepX);
							break;
						default:
							break;
						}
						// Any key other than a select key (-5, -6, 53) stops here, after moving
						// the cursor.
						if (keyCode != -5 && keyCode != -6 && keyCode != 53) {
							break;
						}
						switch (tabIndex) {
						case 0:
							// Selecting an empty slot shows a message instead of opening the
							// action menu.
							if (gameState.player.getEquipmentBag()[pendingAction] == null) {
								gameState.hud.showMessage("\u9009\u62e9\u4e3a\u7a7a");
								break pages;
							}
							break;
						case 1:
							if (gameState.player.getEquipped()[pendingAction] == null) {
								gameState.hud.showMessage("\u9009\u62e9\u4e3a\u7a7a");
								break pages;
							}
							break;
						default:
							break;
						}
						detailOpen = 1;
						break;
					// Item page: the same grid movement as the bag, without the jump to another
					// grid; the index reads getItems().
					case 2:
						if (keyCode == -1 || keyCode == 50) {
							markStepY--;
							if (markStepY < 0) {
								markStepY = 0;
								if (stackedMode) {
									tabPage--;
									if (tabPage < 0) {
										tabPage = 0;
									}
								}
							}
						}
						if (keyCode == -2 || keyCode == 56) {
							markStepY++;
							if (markStepY > 1) {
								markStepY = 1;
								if (stackedMode) {
									tabPage++;
									if (tabPage > 2) {
										tabPage = 2;
									}
								}
							}
						}
						if (keyCode == -3 || keyCode == 52) {
							markStepX--;
							if (markStepX < 0) {
								markStepX = 0;
							}
						}
						if (keyCode == -4 || keyCode == 54) {
							markStepX++;
							if (markStepX > 3) {
								markStepX = 3;
							}
						}
						pendingAction = (byte) ((tabPage + markStepY << 2) + markStepX);
						if (keyCode != -5 && keyCode != -6 && keyCode != 53) {
							break;
						}
						if (gameState.player.getItems()[pendingAction] != null) {
							detailOpen = 1;
							break;
						}
						gameState.hud.showMessage("\u7269\u54c1\u4e3a\u7a7a");
						break;
					// Skill page: skillIndex stays within 0 to 3 without wrapping, and selecting
					// always opens the action menu, even for a skill with a zero count; the count
					// is checked on confirmation.
					case 3:
						if (keyCode == -1 || keyCode == 50) {
							skillIndex--;
							if (skillIndex < 0) {
								skillIndex = 0;
							}
						}
						if (keyCode == -2 || keyCode == 56) {
							skillIndex++;
							if (skillIndex > skillCount - 1) {
								skillIndex = (byte) (skillCount - 1);
							}
						}
						if (keyCode != -5 && keyCode != -6 && keyCode != 53) {
							break;
						}
						detailOpen = 1;
						break;
					// Text page: up raises detailScrollY one line toward detailScrollMax, showing
					// earlier lines; down lowers it toward getDetailScrollMin() and acts only when
					// the page is longer than the window. The textIndex test comes first because
					// getDetailScrollMin() indexes Texts.pages with it.
					case 4:
						if (keyCode == -1 || keyCode == 50) {
							detailScrollY += lineHeight;
							if (detailScrollY > detailScrollMax) {
								detailScrollY = detailScrollMax;
							}
						}
						if (gameState.story.textIndex >= 0 && Texts.pages[gameState.story.textIndex].length > detailSlot
								&& (keyCode == -2 || keyCode == 56)) {
							detailScrollY -= lineHeight;
							if (detailScrollY < getDetailScrollMin()) {
								detailScrollY = getDetailScrollMin();
							}
						}
						break;
					default:
						break;
					}
					// -7 on any page returns to the main menu with cursorIndex unchanged, so the
					// same row stays selected, and resets the bag cursor, page and tab.
					if (keyCode == -7) {
						menuMode = 1;
						markStepX = 0;
						markStepY = 0;
						tabPage = 0;
						tabIndex = 0;
					}
					return false;
				case 1: {
					// 操作菜单
					int actionCount = 0;
					switch (cursorIndex) {
					case 1:
						switch (tabIndex) {
						case 0:
							actionCount = 4;
							break;
						case 1:
							actionCount = 3;
							break;
						default:
							break;
						}
						break;
					case 2:
						actionCount = 3;
						break;
					case 3:
						actionCount = 2;
						break;
					default:
						break;
					}
					if (keyCode == -1 || keyCode == 50) {
						subCursor--;
						if (subCursor < 0) {
							subCursor = (byte) (actionCount - 1);
						}
					}
					if (keyCode == -2 || keyCode == 56) {
						subCursor++;
						if (subCursor > (byte) (actionCount - 1)) {
							subCursor = 0;
						}
					}
					// Equipment actions: row 0 equips a bag item or unequips a worn one at once.
					// Row 1 opens the inlay confirm only if the item canInlay and findGem finds a
					// gem with getGemCount() above zero, else shows a message. Rows 2 and 3 open
					// the confirm box, which paint shows as the item's values and as a prompt
					// before discarding.
					if (keyCode == -5 || keyCode == -6 || keyCode == 53) {
						switch (cursorIndex) {
						case 1:
							switch (subCursor) {
							case 0:
								switch (tabIndex) {
								case 0:
									gameState.player.equip(pendingAction);
									detailOpen = 0;
									subCursor = 0;
									break;
								case 1:
									gameState.player.unequip(pendingAction);
									detailOpen = 0;
									subCursor = 0;
									break;
								default:
									break;
								}
								break;
							case 1:
								switch (tabIndex) {
								case 0:
									if (gameState.player.getEquipmentBag()[pendingAction].canInlay()) {
										pendingIndex = gameState.player.findGem(gameState.player.getEquipmentBag()[pendingAction]);
										if (gameState.player.getGemCount() > 0 && pendingIndex != -1) {
											confirmOpen = 1;
											break;
										}
										gameState.hud.showMessage("\u80cc\u5305\u65e0\u9576\u5d4c\u7269\u54c1");
										break;
									}
									gameState.hud.showMessage("\u6b64\u88c5\u5907\u65e0\u6cd5\u9576\u5d4c");
									break;
								case 1:
									if (gameState.player.getEquipped()[pendingAction].canInlay()) {
										pendingIndex = gameState.player.findGem(gameState.player.getEquipped()[pendingAction]);
										if (gameState.player.getGemCount() > 0 && pendingIndex != -1) {
											confirmOpen = 1;
											break;
										}
										gameState.hud.showMessage("\u80cc\u5305\u65e0\u9576\u5d4c\u7269\u54c1");
										break;
									}
									gameState.hud.showMessage("\u6b64\u88c5\u5907\u65e0\u6cd5\u9576\u5d4c");
									break;
								default:
									break;
								}
								break;
							case 2:
							case 3:
								confirmOpen = 1;
								break;
							default:
								break;
							}
							break;
						// Item actions: row 0 uses the item at once and closes the menus; rows 1
						// and 2 need confirmation.
						case 2:
							switch (subCursor) {
							case 0:
								gameState.player.useItem(pendingAction);
								confirmOpen = 0;
								detailOpen = 0;
								subCursor = 0;
								break;
							case 1:
								confirmOpen = 1;
								break;
							case 2:
								confirmOpen = 1;
								break;
							default:
								break;
							}
							break;
						// Every skill action needs confirmation.
						case 3:
							confirmOpen = 1;
							break;
						default:
							break;
						}
					}
					// -7 leaves the action menu but stays on the page with the cursor where it
					// was.
					if (keyCode == -7) {
						detailOpen = 0;
						subCursor = 0;
					}
					return false;
				}
				default:
					return false;
				}
			case 1:
				// 确认框
				if (keyCode == -3 && keyCode == -3 && cursorIndex == 1 && confirmOpen == 1 && subCursor == 1) {
					switch (tabIndex) {
					case 0:
						pendingIndex = gameState.player.previousGem(pendingIndex, gameState.player.getEquipmentBag()[pendingAction]);
						break;
					case 1:
						pendingIndex = gameState.player.previousGem(pendingIndex, gameState.player.getEquipped()[pendingAction]);
						break;
					default:
						break;
					}
				} else if (keyCode == -4 && cursorIndex == 1 && confirmOpen == 1 && subCursor == 1) {
					switch (tabIndex) {
					case 0:
						pendingIndex = gameState.player.nextGem(pendingIndex, gameState.player.getEquipmentBag()[pendingAction]);
						break;
					case 1:
						pendingIndex = gameState.player.nextGem(pendingIndex, gameState.player.getEquipped()[pendingAction]);
						break;
					default:
						break;
					}
				} else if (keyCode == -5 || keyCode == -6 || keyCode == 53) {
					// Confirming equipment: row 1 inlays gem pendingIndex into the bag or worn
					// item and closes both menus; row 2, the values view, closes only the confirm
					// box; row 3 discards and closes both.
					switch (cursorIndex) {
					case 1:
						switch (subCursor) {
						case 1:
							switch (tabIndex) {
							case 0:
								gameState.player.inlayBagEquipment(pendingAction, pendingIndex);
								break;
							case 1:
								gameState.player.inlayWornEquipment(pendingAction, pendingIndex);
								break;
							default:
								break;
							}
							confirmOpen = 0;
							detailOpen = 0;
							subCursor = 0;
							break;
						case 2:
							confirmOpen = 0;
							break;
						case 3:
							gameState.player.discardEquipment(pendingAction);
							confirmOpen = 0;
							detailOpen = 0;
							subCursor = 0;
							break;
						default:
							break;
						}
						break;
					// Confirming items: row 1 sets a shortcut if canSetShortcut allows it, else
					// shows a message; row 2 discards. Both close both menus.
					case 2:
						switch (subCursor) {
						case 1:
							if (gameState.player.getItems()[pendingAction].canSetShortcut()) {
								gameState.player.setShortcut(pendingAction);
							} else {
								gameState.hud.showMessage("\u7269\u54c1\u4e0d\u80fd\u8bbe\u7f6e");
							}
							confirmOpen = 0;
							detailOpen = 0;
							subCursor = 0;
							break;
						case 2:
							gameState.player.discardItem(pendingAction);
							confirmOpen = 0;
							detailOpen = 0;
							subCursor = 0;
							break;
						default:
							break;
						}
						break;
					// Confirming skills: row 0 uses skillIndex only if its count is above zero;
					// row 1 just closes the confirm box.
					case 3:
						switch (subCursor) {
						case 0:
							if (gameState.player.getSkillCounts()[skillIndex] > 0) {
								gameState.player.useSkill(skillIndex);
							} else {
								gameState.hud.showMessage("\u9009\u62e9\u9519\u8bef");
							}
							confirmOpen = 0;
							detailOpen = 0;
							subCursor = 0;
							break;
						case 1:
							confirmOpen = 0;
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
				}
				// -7 closes only the confirm box, going back to the action menu.
				if (keyCode == -7) {
					confirmOpen = 0;
				}
				break;
			default:
				break;
			}
			return false;
		default:
			break;
		}
		// Reached for menuMode 0 and for any mode not handled above, so the key also goes to the
		// game.
		return true;
	}

	/**
	 * Looks up screen 5 as the splash screen and screen 8 as the game; 'game' is an inherited
	 * field.
	 */
	public GameMenuScreen(GameCanvas canvas) {
		super(canvas);
		sceneListener = (SplashScreen) canvas.manager.getScreen((byte) 5);
		gameState = (Game) game.manager.getScreen((byte) 8);
	}

	/**
	 * Drops the game reference; update looks it up again if this screen is updated later.
	 */
	@Override
	public final void release() {
		gameState = null;
	}

	/**
	 * Runs the game's update while this screen is active, first looking screen 8 up again if
	 * release or quitting dropped the reference.
	 */
	@Override
	public final void update() {
		if (gameState == null) {
			gameState = (Game) game.manager.getScreen((byte) 8);
		}
		gameState.update();
	}

	/**
	 * Forwards the key to the game only when handleKeyState returns true.
	 */
	@Override
	public final void keyPressed(int keyState) {
		if (handleKeyState(keyState)) {
			gameState.keyPressed(keyState);
		}
	}

	/**
	 * Returns early while the hud is busy or not ready, story text runs or hud.isShowing(7) is
	 * true; otherwise every release reaches screen 8. Releasing -6 with the menu closed shows the
	 * main menu, after the press marked the hud menu open, and any release ends mode 4.
	 */
	@Override
	public final void keyReleased(int keyState) {
		if (gameState != null && gameState.hud != null && (gameState.hud.isBusy() || !gameState.hud.isReady())) {
			return;
		}
		if (gameState.story.isRunning()) {
			return;
		}
		if (gameState.hud.isShowing((byte) 7)) {
			return;
		}
		game.manager.getScreen((byte) 8).keyReleased(keyState);
		if (menuMode == 0 && keyState == -6) {
			menuMode = 1;
		}
		if (menuMode == 4) {
			menuMode = 0;
		}
	}

	/**
	 * Draws the game first, then the main or system menu in menuMode 1 or 2, the open page in
	 * menuMode 3, and the toast last.
	 */
	@Override
	public final void paint(Graphics g) {
		if (gameState != null) {
			gameState.paint(g);

			// ================= 主菜单 =================
			if (menuMode == 1) {
				// Each of the six rows draws its background and then frame i of the label strip:
				// clipping to one frame and shifting the strip up by gaugeHeight * i leaves only
				// that frame visible.
				for (int i = 0; i < menuRowCount; i++) {
					g.setClip(0, menuFirstY + (menuItemHeight + menuGap) * i, menuItemWidth, menuItemHeight);
					Effect.drawImageAt(g, menuImages, zeroIndex, 0, menuFirstY + (menuItemHeight + menuGap) * i);
					g.setClip(gaugeX, gaugeYUp + (menuItemHeight + menuGap) * i, gaugeWidth, gaugeHeight);
					Effect.drawImageAt(g, menuImages, gaugeIndex, gaugeX, gaugeYUp + (menuItemHeight + menuGap) * i - gaugeHeight * i);
				}
				// Cursor marker and highlighted label at the selected row, using the cursor-column
				// pitch arrowHeight + menuGapSmall and a two-pixel drop; the label is frame
				// cursorIndex of sliderIndex.
				g.setClip(arrowX, arrowYUp + (arrowHeight + menuGapSmall) * cursorIndex + 2, arrowWidth, arrowHeight);
				Effect.drawImageAt(g, menuImages, arrowLeftIndex, arrowX, arrowYUp + (arrowHeight + menuGapSmall) * cursorIndex + 2);
				g.setClip(sliderX, sliderYUp + (arrowHeight + menuGapSmall) * cursorIndex + 2, sliderWidth, sliderHeight);
				Effect.drawImageAt(g, menuImages, sliderIndex, sliderX,
						sliderYUp + (arrowHeight + menuGapSmall) * cursorIndex - sliderHeight * cursorIndex + 2);
			} else if (menuMode == 2) {
				// ================= 系统菜单 =================
				for (int i = 0; i < optionRowCount; i++) {
					g.setClip(0, downRowY + (menuItemHeight + menuGap) * i, menuItemWidth, menuItemHeight);
					Effect.drawImageAt(g, menuImages, zeroIndex, 0, downRowY + (menuItemHeight + menuGap) * i);
					g.setClip(gaugeX, downGaugeY + (menuItemHeight + menuGap) * i, gaugeWidth, gaugeHeight);
					Effect.drawImageAt(g, menuImages, arrowUpIndex, gaugeX, downGaugeY + (menuItemHeight + menuGap) * i - gaugeHeight * i);
				}
				g.setClip(arrowX, downArrowY + (arrowHeight + menuGapSmall) * cursorIndex + 2, arrowWidth, arrowHeight);
				Effect.drawImageAt(g, menuImages, arrowLeftIndex, arrowX, downArrowY + (arrowHeight + menuGapSmall) * cursorIndex + 2);
				g.setClip(sliderX, downSliderY + (arrowHeight + menuGapSmall) * cursorIndex + 2, sliderWidth, sliderHeight);
				Effect.drawImageAt(g, menuImages, arrowDownIndex, sliderX,
						downSliderY + (arrowHeight + menuGapSmall) * cursorIndex - sliderHeight * cursorIndex + 2);
			}

			// ================= 子界面 =================
			if (menuMode == 3) {
				switch (cursorIndex) {
				case 0:
					// 人物状态
					drawPanelFrame(g);
					// Tab box from four quarters, then the footer, the value lists, the header
					// frame, seven stat bars each drawn as a left half plus its transformed right
					// half, and the label strips.
					g.setClip(tabX, tabY, tabW << 1, tabH << 1);
					Effect.drawImageAt(g, optionImages, panelIdx, tabX, tabY);
					Effect.drawRegion(g, optionImages, panelIdx, 0, 0, tabW, tabH, 1, tabX, tabY + tabH);
					Effect.drawRegion(g, optionImages, panelIdx, 0, 0, tabW, tabH, 2, tabX + tabW, tabY);
					Effect.drawRegion(g, optionImages, panelIdx, 0, 0, tabW, tabH, 3, tabX + tabW, tabY + tabH);
					drawScrollIcon(g);
					drawOptionList(g);
					g.setClip(headerX, headerY, headerW << 1, headerH << 1);
					Effect.drawImageAt(g, optionImages, headerIdx, headerX, headerY);
					Effect.drawRegion(g, optionImages, headerIdx, 0, 0, headerW, headerH, 1, headerX, headerY + headerH);
					Effect.drawRegion(g, optionImages, headerIdx, 0, 0, headerW, headerH, 2, headerX + headerW, headerY);
					Effect.drawRegion(g, optionImages, headerIdx, 0, 0, headerW, headerH, 3, headerX + headerW, headerY + headerH);
					for (byte i = 0; i < statRowCount; i++) {
						g.setClip(statBarX, statBarY + (statBarH + rowSpacing) * i, statBarW << 1, statBarH);
						Effect.drawImageAt(g, optionImages, sideIdx, statBarX, statBarY + (statBarH + rowSpacing) * i);
						Effect.drawRegion(g, optionImages, sideIdx, 0, 0, statBarW, statBarH, 2, statBarX + statBarW,
								statBarY + (statBarH + rowSpacing) * i);
					}
					// barFrames - 1 = 3 rows show frames 0 to 2 of the strip beside the list; the
					// level box gets the last frame, 3.
					for (int i = 0; i < barFrames - 1; i++) {
						g.setClip(barX, barY + (barH + barGap) * i, barW, barH);
						Effect.drawImageAt(g, optionImages, slotListIdx, barX, barY + (barH + barGap) * i - barH * i);
					}
					g.setClip(barX2, barY2, barW, barH);
					Effect.drawImageAt(g, optionImages, slotListIdx, barX2, barY2 - barH * (barFrames - 1));
					for (byte i = 0; i < barCount; i++) {
						g.setClip(sideAX, sideAY + (sideAH + rowSpacing) * i, sideAW, sideAH);
						Effect.drawImageAt(g, optionImages, sideAIdx, sideAX, sideAY + (sideAH + rowSpacing) * i - sideAH * i);
					}
					for (byte i = 0; i < barCount2; i++) {
						g.setClip(sideBX, sideBY + (sideBH + rowSpacing) * i, sideBW, sideBH);
						Effect.drawImageAt(g, optionImages, sideBIdx, sideBX, sideBY + (sideBH + rowSpacing) * i - sideBH * i);
					}
					drawStatLabels(g);
					drawFooter(g);
					break;
				case 1: {
					// 装备
					drawPanelFrame(g);
					drawScrollIcon(g);
					// Empty equipped grid of 2 by 3 cells.
					g.setClip(gridX, gridY, (gridItemW + gridCellW) * equippedCols, (gridItemH + rowGap) * equippedRows);
					for (int i = 0; i < equippedCols; i++) {
						for (int j = 0; j < equippedRows; j++) {
							Effect.drawImageAt(g, optionImages, gridIdx, gridX + (gridItemW + gridCellW) * i, gridY + (gridItemH + rowGap) * j);
						}
					}
					drawOptionList(g);
					drawBagFrame(g);
					drawSlotGrid(g);
					drawCursorHighlight(g);
					drawItemList(g);
					for (byte i = 0; i < sideCFrames; i++) {
						g.setClip(sideCX, sideCY + (sideCH + sideCGap) * i, sideCW, sideCH);
						Effect.drawImageAt(g, optionImages, sideCIdx, sideCX, sideCY + (sideCH + sideCGap) * i - sideCH * i);
					}
					drawStatLabels(g);

					// Bag items in the eight visible cells starting at row tabPage, then the six
					// worn items in the equipped grid, item i at column i % 2 and row i / 2.
					g.setClip(0, 0, 320, 240);
					int offset = tabPage << 2;
					for (int i = 0; i < 8; i++) {
						if (gameState.player.getEquipmentBag()[i + offset] != null) {
							gameState.player.getEquipmentBag()[i + offset].draw(g, i % 4 * (itemW + cellPad) + itemX + (itemW >> 1),
									i / 4 * (itemH + cellPad) + itemY + (itemH >> 1));
						}
					}
					for (int i = 0; i < 6; i++) {
						if (gameState.player.getEquipped()[i] != null) {
							gameState.player.getEquipped()[i].draw(g, i % 2 * (gridItemW + gridCellW) + gridX + (gridItemW >> 1),
									i / 2 * (gridItemH + rowGap) + gridY + (gridItemH >> 1));
						}
					}

					// 选中装备的名称
					String name = "";
					// The name of the item under the cursor is drawn at the bottom centre; the
					// default branch draws the empty string.
					switch (tabIndex) {
					case 0:
						if (gameState.player.getEquipmentBag()[pendingAction] != null) {
							name = ItemData.getName(gameState.player.getEquipmentBag()[pendingAction].getId());
							g.setColor(15641292);
							g.setFont(Constants.font);
							g.drawString(name, 160, 200, Graphics.HCENTER | Graphics.TOP);
						}
						break;
					case 1:
						if (gameState.player.getEquipped()[pendingAction] != null) {
							name = ItemData.getName(gameState.player.getEquipped()[pendingAction].getId());
							g.setColor(15641292);
							g.setFont(Constants.font);
							g.drawString(name, 160, 200, Graphics.HCENTER | Graphics.TOP);
						}
						break;
					default:
						g.setColor(15641292);
						g.setFont(Constants.font);
						g.drawString(name, 160, 200, Graphics.HCENTER | Graphics.TOP);
						break;
					}

					// 与同部位已装备物品比较属性
					if (tabIndex == 0 && gameState.player.getEquipmentBag()[pendingAction] != null) {
						// getSlot() of the bag item indexes getEquipped(), so the comparison is
						// against the worn item at that position. An arrow shows for each of the
						// four values that differs, pointing by whether the bag item's value is
						// larger; with nothing worn there, positive values get an up arrow.
						byte slot = gameState.player.getEquipmentBag()[pendingAction].getSlot();
						if (gameState.player.getEquipped()[slot] != null) {
							int attack = gameState.player.getEquipped()[slot].getAttack();
							int defense = gameState.player.getEquipped()[slot].getDefense();
							int hitRate = gameState.player.getEquipped()[slot].getHitRate();
							byte dodgeRate = gameState.player.getEquipped()[slot].getDodgeRate();
							if (gameState.player.getEquipmentBag()[pendingAction].getAttack() != attack) {
								if (gameState.player.getEquipmentBag()[pendingAction].getAttack() > attack) {
									drawArrowIcon(g, 0, true);
								} else {
									drawArrowIcon(g, 0, false);
								}
							}
							if (gameState.player.getEquipmentBag()[pendingAction].getDefense() != defense) {
								if (gameState.player.getEquipmentBag()[pendingAction].getDefense() > defense) {
									drawArrowIcon(g, 1, true);
								} else {
									drawArrowIcon(g, 1, false);
								}
							}
							if (gameState.player.getEquipmentBag()[pendingAction].getHitRate() != hitRate) {
								if (gameState.player.getEquipmentBag()[pendingAction].getHitRate() > hitRate) {
									drawArrowIcon(g, 2, true);
								} else {
									drawArrowIcon(g, 2, false);
								}
							}
							if (gameState.player.getEquipmentBag()[pendingAction].getDodgeRate() != dodgeRate) {
								if (gameState.player.getEquipmentBag()[pendingAction].getDodgeRate() > dodgeRate) {
									drawArrowIcon(g, 3, true);
								} else {
									drawArrowIcon(g, 3, false);
								}
							}
						} else {
							if (gameState.player.getEquipmentBag()[pendingAction].getAttack() > 0) {
								drawArrowIcon(g, 0, true);
							}
							if (gameState.player.getEquipmentBag()[pendingAction].getDefense() > 0) {
								drawArrowIcon(g, 1, true);
							}
							if (gameState.player.getEquipmentBag()[pendingAction].getHitRate() > 0) {
								drawArrowIcon(g, 2, true);
							}
							if (gameState.player.getEquipmentBag()[pendingAction].getDodgeRate() > 0) {
								drawArrowIcon(g, 3, true);
							}
						}
					}

					if (detailOpen == 1) {
						drawEquipFrame(g);
						drawSelectBar(g);
						drawActionMenu(g);
					}
					if (confirmOpen == 1) {
						drawEquipFrame(g);
						if (subCursor == 1) {
							// 镶嵌: 左右箭头选择宝石
							int x = equipX + ((equipWidth << 1) - itemW) / 2;
							int y = equipY + (equipHeight - itemH);
							g.setClip(x, y, itemW, itemH);
							Effect.drawImageAt(g, optionImages, slotIdx, x, y);
							int leftX = x - (slotWidth << 1);
							int rightX = x + itemW + slotWidth;
							int arrowY = y + (itemH - slotHeight) / 2;
							g.setClip(leftX, arrowY, slotWidth, slotHeight << 1);
							Effect.drawRegion(g, optionImages, listFrameIdx, 0, 0, slotWidth, slotHeight, 4, leftX, arrowY);
							g.setClip(rightX, arrowY, slotWidth, slotHeight << 1);
							Effect.drawRegion(g, optionImages, listFrameIdx, 0, 0, slotWidth, slotHeight, 5, rightX, arrowY);
							g.setClip(0, 0, 320, 240);
							g.drawImage(ItemData.getIcon(gameState.player.getItems()[pendingIndex].getId()), 160, 147,
									Graphics.HCENTER | Graphics.VCENTER);
						} else if (subCursor == 2) {
							// 详细属性
							byte itemId = 0;
							// Values view: for item ids below 40, each positive value from
							// ItemStats gets a labelled row, and rows close up so a zero value
							// leaves no gap. Attack and defense digits use image 41, the rest
							// image 42.
							switch (tabIndex) {
							case 0:
								itemId = gameState.player.getEquipmentBag()[pendingAction].getId();
								break;
							case 1:
								itemId = gameState.player.getEquipped()[pendingAction].getId();
								break;
							default:
								break;
							}
							if (itemId < 40) {
								byte row = 0;
								// The numbers start three characters to the right of the labels.
								short numberX = (short) (77 + 3 * Constants.charWidth);
								if (ItemStats.getAttack(itemId) > 0) {
									g.drawString("\u653b\u51fb\uff1a", 77, 110 + 0 * Constants.fontHeight, 0);
									Effect.drawDigits(g, ImageCache.getInstance().getImage((byte) 41), ItemStats.getAttack(itemId), numberX,
											113 + 0 * Constants.fontHeight);
									row = 1;
								}
								if (ItemStats.getDefense(itemId) > 0) {
									g.drawString("\u9632\u5fa1\uff1a", 77, 110 + row * Constants.fontHeight, 0);
									Effect.drawDigits(g, ImageCache.getInstance().getImage((byte) 41), ItemStats.getDefense(itemId), numberX,
											113 + row * Constants.fontHeight);
									row++;
								}
								if (ItemStats.getStrength(itemId) > 0) {
									g.drawString("\u529b\u91cf\uff1a", 77, 110 + row * Constants.fontHeight, 0);
									Effect.drawDigits(g, ImageCache.getInstance().getImage((byte) 42), ItemStats.getStrength(itemId), numberX,
											113 + row * Constants.fontHeight);
									row++;
								}
								if (ItemStats.getStamina(itemId) > 0) {
									g.drawString("\u8010\u529b\uff1a", 77, 110 + row * Constants.fontHeight, 0);
									Effect.drawDigits(g, ImageCache.getInstance().getImage((byte) 42), ItemStats.getStamina(itemId), numberX,
											113 + row * Constants.fontHeight);
									row++;
								}
								if (ItemStats.getIntelligence(itemId) > 0) {
									g.drawString("\u667a\u529b\uff1a", 77, 110 + row * Constants.fontHeight, 0);
									Effect.drawDigits(g, ImageCache.getInstance().getImage((byte) 42), ItemStats.getIntelligence(itemId), numberX,
											113 + row * Constants.fontHeight);
									row++;
								}
								if (ItemStats.getSpirit(itemId) > 0) {
									g.drawString("\u7cbe\u795e\uff1a", 77, 110 + row * Constants.fontHeight, 0);
									Effect.drawDigits(g, ImageCache.getInstance().getImage((byte) 42), ItemStats.getSpirit(itemId), numberX,
											113 + row * Constants.fontHeight);
									row++;
								}
								if (ItemStats.getSpeed(itemId) > 0) {
									g.drawString("\u901f\u5ea6\uff1a", 77, 110 + row * Constants.fontHeight, 0);
									Effect.drawDigits(g, ImageCache.getInstance().getImage((byte) 42), ItemStats.getSpeed(itemId), numberX,
											113 + row * Constants.fontHeight);
								}
							}
						} else if (subCursor == 3) {
							g.setColor(15641292);
							g.drawString("\u662f\u5426\u4e22\u5f03\uff1f\uff01", 160, 150, Graphics.HCENTER | Graphics.TOP);
						}
					}
					drawHintBar(g);
					drawFooter(g);
					break;
				}
				case 2: {
					// 物品
					drawPanelFrame(g);
					// Item page: the detail frame at the top, where the selected item's name and
					// description scroll.
					g.setClip(detailX, detailY, detailW << 1, detailH << 1);
					Effect.drawImageAt(g, optionImages, detailFrameIdx, detailX, detailY);
					Effect.drawRegion(g, optionImages, detailFrameIdx, 0, 0, detailW, detailH, 1, detailX, detailY + detailH);
					Effect.drawRegion(g, optionImages, detailFrameIdx, 0, 0, detailW, detailH, 2, detailX + detailW, detailY);
					Effect.drawRegion(g, optionImages, detailFrameIdx, 0, 0, detailW, detailH, 3, detailX + detailW, detailY + detailH);
					if (gameState.player.getItems()[pendingAction] != null) {
						// 滚动显示物品名称与说明
						String text = ItemData.getName(gameState.player.getItems()[pendingAction].getId()) + ": "
								+ ItemData.getDescription(gameState.player.getItems()[pendingAction].getId());
						g.setClip(50, 75, 140, 47);
						g.setColor(15641292);
						// The text moves left two pixels on each paint; once its right end,
						// estimated as text.length() * hanWidthPadded, passes x 50 it restarts at
						// 190, the right edge of the 140-pixel clip.
						bodyScrollX -= 2;
						if (bodyScrollX < 50 - text.length() * Constants.hanWidthPadded) {
							bodyScrollX = 190;
						}
						g.drawString(text, bodyScrollX, 95, Graphics.LEFT | Graphics.TOP);
						g.setClip(0, 0, 320, 240);
					}
					g.setClip(portraitX, portraitY, portraitW, portraitH);
					Effect.drawImageAt(g, optionImages, portraitIdx, portraitX, portraitY);
					drawBagFrame(g);
					drawSlotGrid(g);
					drawCursorHighlight(g);
					drawItemList(g);
					drawStatLabels(g);
					drawItemGrid(gameState, g);
					// drawSelectBar and drawActionMenu test detailOpen themselves, so they draw
					// nothing while it is 0.
					if (detailOpen == 1) {
						drawEquipFrame(g);
					}
					drawSelectBar(g);
					drawActionMenu(g);
					if (confirmOpen == 1) {
						drawEquipFrame(g);
						// Row 2 gets the discard prompt; any other row gets the other prompt.
						if (subCursor != 2) {
							g.setColor(15641292);
							g.drawString("\u662f\u5426\u786e\u5b9a", 94, 150, 0);
						} else if (subCursor == 2) {
							g.setColor(15641292);
							g.drawString("\u662f\u5426\u4e22\u5f03\uff1f\uff01", 160, 150, Graphics.HCENTER | Graphics.TOP);
						}
					}
					drawHintBar(g);
					drawFooter(g);
					break;
				}
				case 3:
					drawStatusPage(g);
					break;
				case 4:
					drawDetailPage(g);
					break;
				default:
					break;
				}
			}

			// 提示框
			if (toastText != null) {
				// The box width follows the text: with 6 characters and charWidth 14, x = ((320 -
				// 72) >> 1) - 8 = 116 and w = 320 - 232 = 88, centred on x 160.
				g.setClip(0, 0, 320, 240);
				int x = (320 - toastText.length() * (Constants.charWidth - 2) >> 1) - 8;
				int w = 320 - (x << 1);
				int h = Constants.fontHeight + 22;
				g.setColor(6119777);
				g.fillRect(x, 80, w, h);
				g.setColor(0);
				g.drawRect(x - 1, 79, w + 1, h + 1);
				g.drawRect(x + 4, 84, w - 8, h - 8);
				g.setColor(16777215);
				g.drawString(toastText, 160, 92, Graphics.HCENTER | Graphics.TOP);
				// The toast stays for toastTimer + 1 paints: a timer of 10 clears it on the
				// eleventh paint, after it has been drawn in that frame.
				if (--toastTimer < 0) {
					toastText = null;
				}
			}
		}
	}

	private int getDetailScrollMin() {
		// Scroll limit at which the last text line sits in the last of the detailSlot visible
		// rows. For example, with 10 lines, 7 slots and a line height of 16 it is detailBaseY -
		// 48. This requires story.textIndex >= 0, because it indexes Texts.pages. The value is
		// kept as a full int.
		return detailBaseY + (detailSlot * lineHeight - Texts.pages[gameState.story.textIndex].length * lineHeight);
	}
}
