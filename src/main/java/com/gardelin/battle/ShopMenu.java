/*
 * Runs a shop screen as a small state machine: open picks an item or equipment shop from the
 * current menu type, loads the panel images and starts at the welcome screen. handleKey then moves
 * through these screens in order: welcome, buy/sell buttons, item list, item info, quantity,
 * confirm. The confirm step applies the trade to game.hero. paint draws whichever screen the same
 * fields describe. getItemIds caches the tradeable ids, and getItemCount gives the row count that
 * the cursor limits and the list drawing rely on. open and each completed sale clear that cache so
 * it is rebuilt.
 */
package com.gardelin.battle;

import com.gardelin.config.Constants;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ShopMenu {
    /**
     * Y of the first list row's centre; with rowHeight 37 the four visible rows sit at 110, 147,
     * 184 and 221.
     */
    private short listTop;
    /**
     * Pixel spacing between list rows, also used to place the cursor arrow on its row.
     */
    private byte rowHeight;
    // 界面状态：0 欢迎，1 买卖选择，2 物品列表，3 确认，4 选择数量，5 物品信息
    private byte state;
    private byte cursor;			// 按钮、物品光标
    private byte shopKind;		// 商店类型：0 物品商店，1 装备商店
    private byte tradeMode;		// 交易模式：0 购买，1 出售
    /**
     * Units for the pending trade; set to 1 when leaving the info screen and kept between 1 and 9
     * by the quantity screen, with a lower cap when selling.
     */
    private byte quantity;
    /**
     * Index of the item shown in the first visible row; handleKey keeps cursor within scrollOffset
     * to scrollOffset + 3 so the arrow always lands on one of the four drawn rows.
     */
    private byte scrollOffset;
    /**
     * Filled lazily by getItemIds; null means the next call rebuilds it, which open and a
     * completed sale force.
     */
    private byte itemIds[];			// 当前可交易的物品
    /**
     * Set by open; 6 and 7 choose the name and portrait in paintBackdrop and give two buy/sell
     * buttons, while any other value gives none.
     */
    private int npcType;
    private Game game;
    /**
     * Created on the first open and kept for later opens; slots 0 to 5 are the panel, row, arrow
     * and button pieces, slot 6 the quantity arrows.
     */
    private Image[] images;

    /**
     * Only sets list geometry and the welcome state; images stays null until open loads it, so the
     * list and dialog screens need open to have run first.
     */
    public ShopMenu(Game game) {
        listTop = 110;
        rowHeight = (byte) 37;
        state = 0;
        this.game = game;
    }

    /**
     * Type 3 opens the equipment shop and type 4 the item shop; any other type returns with every
     * field untouched. Cursor, scroll and the cached list are reset so the list is rebuilt for the
     * new shop kind and level.
     */
    public final void open(int npcType) {
        this.npcType = npcType;
        switch (game.menus.getMenuType()) {
            case 3:
                shopKind = 1;
                break;
            case 4:
                shopKind = 0;
                break;
            default:
                return;
        }
        cursor = 0;
        scrollOffset = 0;
        itemIds = null;
        // Images are created only once; if one fails to load the stack trace is printed and the
        // slots after it stay null.
        if (images == null) {
            try {
                switch (shopKind) {
                    case 0:
                        images = new Image[6];
                    case 1:
                        images = new Image[7];
                        images[6] = Image.createImage("/z_TT_Option_11.png"); // 数量箭头
                        break;
                }
                //图片初始化
                images[0] = Image.createImage("/z_TT_Option_0.png");
                images[1] = Image.createImage("/z_TT_Option_9.png");
                images[2] = Image.createImage("/z_TT_Option_10.png");
                images[3] = Image.createImage("/z_TT_Option_18.png");
                images[4] = Image.createImage("/z_TT_Option_19.png");
                images[5] = Image.createImage("/z_TT_Option_6.png");
            } catch (Exception e) {
                System.out.println("商店创建图片错误");
                e.printStackTrace();
            }

        }
        // Each successful open restarts at the welcome screen, whatever screen the previous visit
        // ended on.
        state = 0;
    }

    /**
     * Returns the cached list or builds it: when buying, a fixed id list chosen by shop kind and
     * level; when selling, one entry per hero slot holding that item's id, or -1 for an empty
     * slot. The buy list lengths must equal what getItemCount returns, because the cursor limits
     * use the count while drawing indexes this array.
     */
    private byte[] getItemIds() {
        if (itemIds != null) {
            return itemIds;
        }
        switch (tradeMode) {
            case 0:
                switch (shopKind) {
                    case 0:
                        // The item list grows with level: levels 2 to 5 each keep the previous ids
                        // and add more, and any other level gets only 40, 43 and 48.
                        switch (game.menus.getLevel()) { // 不同区域可购买物品
                            case 2:
                                itemIds = new byte[]{(byte) 40, (byte) 41, (byte) 43, (byte) 48};
                                break;
                            case 3:
                                itemIds = new byte[]{(byte) 40, (byte) 41, (byte) 42, (byte) 43, (byte) 44, (byte) 45, (byte) 48, (byte) 55, (byte) 58, (byte) 61, (byte) 64};
                                break;
                            case 4:
                                itemIds = new byte[]{(byte) 40, (byte) 41, (byte) 42, (byte) 43, (byte) 44, (byte) 45, (byte) 46, (byte) 48, (byte) 55, (byte) 56, (byte) 58, (byte) 59, (byte) 61, (byte) 62, (byte) 64, (byte) 65};
                                break;
                            case 5:
                                itemIds = new byte[]{(byte) 40, (byte) 41, (byte) 42, (byte) 43, (byte) 44, (byte) 45, (byte) 46, (byte) 48, (byte) 55, (byte) 56, (byte) 58, (byte) 59, (byte) 61, (byte) 62, (byte) 64, (byte) 65, (byte) 67, (byte) 68, (byte) 69};
                                break;
                            default:
                                itemIds = new byte[]{(byte) 40, (byte) 43, (byte) 48};
                                break;
                        }
                        break;
                    case 1:
                        // Equipment lists differ by level; level 5 is not an extension of level 4,
                        // since it drops the low ids such as 0 and 1 and adds ones like 4 and 8.
                        switch (game.menus.getLevel()) {
                            case 2:
                                itemIds = new byte[]{(byte) 0, (byte) 1, (byte) 2, (byte) 6, (byte) 10, (byte) 11, (byte) 12, (byte) 16, (byte) 17, (byte) 18, (byte) 22, (byte) 23, (byte) 24, (byte) 28, (byte) 29, (byte) 34, (byte) 35};
                                break;
                            case 3:
                                itemIds = new byte[]{(byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 6, (byte) 10, (byte) 11, (byte) 12, (byte) 16, (byte) 17, (byte) 18, (byte) 22, (byte) 23, (byte) 24, (byte) 28, (byte) 29, (byte) 30, (byte) 34, (byte) 35, (byte) 36};
                                break;
                            case 4:
                                itemIds = new byte[]{(byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 6, (byte) 7, (byte) 10, (byte) 11, (byte) 12, (byte) 13, (byte) 16, (byte) 17, (byte) 18, (byte) 19, (byte) 22, (byte) 23, (byte) 24, (byte) 25, (byte) 28, (byte) 29, (byte) 30, (byte) 34, (byte) 35, (byte) 36};
                                break;
                            case 5:
                                itemIds = new byte[]{(byte) 3, (byte) 4, (byte) 7, (byte) 8, (byte) 13, (byte) 14, (byte) 19, (byte) 20, (byte) 25, (byte) 26, (byte) 31, (byte) 32, (byte) 37, (byte) 38};
                                break;
                            default:
                                itemIds = new byte[]{(byte) 0, (byte) 1, (byte) 10, (byte) 11, (byte) 16, (byte) 17, (byte) 22, (byte) 23, (byte) 28, (byte) 34};
                                break;
                        }
                        break;
                }
                break;
            case 1:
                // The array is stored before the loops, so the getItemIds() calls inside them
                // return it at once instead of starting another build.
                itemIds = new byte[getItemCount()];
                switch (shopKind) {
                    case 0:
                        // Position i mirrors bag slot i, which is why a sale can pass cursor
                        // straight to removeBagItem.
                        for (byte i = (byte) 0; i < getItemIds().length; i++) {
                            if (game.hero.getBagItems()[i] != null) {
                                getItemIds()[i] = game.hero.getBagItems()[i].getId();
                            } else {
                                getItemIds()[i] = (byte) -1;
                            }
                        }
                        break;
                    case 1:
                        for (byte i = (byte) 0; i < getItemIds().length; i++) {
                            if (game.hero.getEquipItems()[i] != null) {
                                getItemIds()[i] = game.hero.getEquipItems()[i].getId();
                            } else {
                                getItemIds()[i] = (byte) -1;
                            }
                        }
                        break;
                }
                break;
        }
        return itemIds;
    }

    /**
     * Number of buy/sell buttons on screen 1: two for npcType 6 or 7, none otherwise.
     */
    private byte getButtonCount() {
        switch (npcType) {
            case 6:
                return 2;
            case 7:
                return 2;
            default:
                return (byte) 0;
        }
    }

    /* 不同区域可交易物品数目 */
    private byte getItemCount() {
        switch (tradeMode) {
            case 0:
                switch (shopKind) {
                    case 0:
                        switch (game.menus.getLevel()) {
                            case 2:
                                return 4;
                            case 3:
                                return 11;
                            case 4:
                                return 16;
                            case 5:
                                return 19;
                            default:
                                return 3;
                        }
                    case 1:
                        switch (game.menus.getLevel()) {
                            case 2:
                                return 17;
                            case 3:
                                return 20;
                            case 4:
                                return 24;
                            case 5:
                                return 14;
                            default:
                                return 10;
                        }
                }
                break;
            case 1:
                byte itemCount = 0;
                switch (shopKind) {
                    case 0:
                        for (int i = 0; i < 16; i++) {
                            if (game.hero.getBagItems()[i] != null) {
                                itemCount++;
                            }
                        }
                        return itemCount;
                    case 1:
                        for (int i = 0; i < 16; i++) {
                            if (game.hero.getEquipItems()[i] != null) {
                                itemCount++;
                            }
                        }
                        return itemCount;
                }
                break;
        }
        // Reached only when tradeMode or shopKind is neither 0 nor 1.
        return 0;
    }

    /**
     * Advances the screen state by one key press. 50 and 56 (the MIDP codes for keys 2 and 8) move
     * up and down together with -1 and -2; 52 and 54 with -3 and -4 move left and right; 53, -5
     * and -6 confirm; -7 backs out of a dialog or closes the shop.
     */
    public final void handleKey(int keyPressed) {
        switch (state) {
            case 0:
                // Any confirm or soft key leaves the welcome text for the buy/sell buttons.
                if (keyPressed == -5 || keyPressed == 53 || keyPressed == -6 || keyPressed == -7) {
                    state = 1; //购买<->出售界面
                }
                break;
            case 1:
                switch (keyPressed) {
                    case -1:
                    case 50:
                        cursor--;
                        cursor = cursor < 0 ? (byte) 0 : cursor;
                        break;
                    case -2:
                    case 56:
                        cursor++;
                        // Clamps at the last button, which for npcType 6 or 7 is index 1.
                        cursor = cursor >= getButtonCount() ? (byte) (getButtonCount() - 1) : cursor;
                        break;
                    case -5:
                    case 53:
                    case -6:
                        // Button 0 selects buying and button 1 selling; tradeMode then steers
                        // getItemIds, getItemCount, the prices shown and the trade applied.
                        if (cursor < 2) {
                            tradeMode = cursor;
                        }
                        state = 2;
                        cursor = 0;
                        scrollOffset = 0;
                        break;
                    case -7:
                        game.menus.setMenu(false, 0);
                        break;
                }
                break;
            case 2:
                switch (keyPressed) {
                    case -1:
                    case 50:
                        cursor--;
                        cursor = cursor < 0 ? (byte) 0 : cursor;
                        // Moving above the visible window scrolls it so the cursor row becomes the
                        // top row.
                        scrollOffset = scrollOffset > cursor ? cursor : scrollOffset;
                        break;
                    case -2:
                    case 56:
                        cursor++;
                        // With an empty list getItemCount is 0, so this clamp gives -1 and the
                        // next line lifts it back to 0.
                        cursor = cursor >= getItemCount() ? (byte) (getItemCount() - 1) : cursor;
                        cursor = cursor < 0 ? (byte) 0 : cursor;
                        // Keeps the cursor at most three rows below the window top: cursor 4 with
                        // scrollOffset 0 gives 4 - 0 > 3, so scrollOffset becomes 1.
                        scrollOffset = cursor - scrollOffset > 3 ? (byte) (cursor - 3) : scrollOffset;
                        break;
                    case -5:
                    case 53:
                    case -6:
                        // The info screen needs an item under the cursor, so confirm does nothing
                        // on an empty list.
                        if (getItemCount() > 0) {
                            state = 5;
                        }
                        break;
                    case -7:
                        game.menus.setMenu(false, 0);
                        break;
                }
                break;
            case 3:
                switch (keyPressed) {
                    case -7:
                        state = 2;
                        break;
                    case -5:
                    case 53:
                    case -6:
                        switch (tradeMode) {
                            case 0:
                                // Items are granted only when spend accepts the quantity times the
                                // unit price, e.g. 3 units at 50 ask for 150.
                                if (game.hero.spend(quantity * ImageUtil.getPrice(this.getItemIds()[cursor]))) {
                                    for (int i = 0; i < quantity; i++) {
                                        game.hero.addItem(this.getItemIds()[cursor]);
                                    }
                                    game.hero.addEnergy(-(quantity * ImageUtil.getPrice(this.getItemIds()[cursor])));
                                }
                                break;
                            case 1:
                                // A negative price marks an item the shop will not take; the
                                // player gets a message and nothing is changed.
                                if (ImageUtil.getPrice(this.getItemIds()[cursor]) >= 0) {
                                    // Each unit pays half its price, rounded down by the shift:
                                    // price 75 sold twice gives 2 * 37 = 74.
                                    game.hero.addEnergy(quantity * (ImageUtil.getPrice(this.getItemIds()[cursor]) >> 1));
                                    switch (shopKind) {
                                        case 0:
                                            for (int i = 0; i < quantity; i++) {
                                                game.hero.removeBagItem(cursor);
                                            }
                                            break;
                                        case 1:
                                            game.hero.removeEquipItem(cursor);
                                            break;
                                    }
                                    // The hero's slots just changed, so the cursor goes back to
                                    // the top and the cache is dropped and rebuilt at once.
                                    cursor = 0;
                                    scrollOffset = 0;
                                    itemIds = null;
                                    this.getItemIds();
                                } else {
                                    game.menus.showMessage(" 物品不可卖出 ");
                                }
                                break;
                        }
                        // Pulls the cursor back inside a list that may have shrunk; an empty list
                        // puts it at 0.
                        if (cursor >= this.getItemIds().length) {
                            cursor = (byte) (this.getItemIds().length - 1 < 0 ? 0 : this.getItemIds().length - 1);
                        }
                        // Every confirm, whether the trade went through or not, returns to the
                        // list.
                        state = 2;
                        break;
                }
                break;
            case 4:
                switch (keyPressed) {
                    case -7:
                        state = 2;
                        break;
                    case -5:
                    case 53:
                    case -6:
                        state = 3;
                        break;
                    case -4:
                    case 54:
                        // Buying allows up to 9 units per trade.
                        if (tradeMode == 0) {
                            quantity++;
                            quantity = quantity >= 9 ? 9 : quantity;
                        } else {
                            // Only the item shop reaches this screen, so the bag entry under the
                            // cursor is read; selling is also capped by its count: with count 4,
                            // pressing right at 4 gives 5 and clamps back to 4.
                            InventoryItem item = game.hero.getBagItems()[cursor];
                            byte maxQuantity = (byte) Math.min(9, item.count);
                            quantity++;
                            quantity = quantity >= maxQuantity ? maxQuantity : quantity;
                        }
                        break;
                    case -3:
                    case 52:
                        quantity--;
                        // Never below one unit.
                        quantity = quantity <= 0 ? 1 : quantity;
                        break;
                }
                break;
            case 5:
                switch (keyPressed) {
                    case -7:
                        state = 2;
                        break;
                    case -5:
                    case 53:
                    case -6:
                        if (getItemCount() > 0) {
                            // The equipment shop skips the quantity screen and trades a single
                            // unit; the item shop asks for a quantity first.
                            if (shopKind == 1) {
                                state = 3;
                            } else {
                                state = 4;
                            }
                            quantity = 1;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Draws the screen for the current state from the fields handleKey changes; states 2 to 5 draw
     * the item list first, and states 3 to 5 lay their dialog over it.
     */
    public final void paint(Graphics g) {
        switch (state) {
            case 0:
                paintBackdrop(g);
                g.setColor(0xeeaacc);
                g.drawString("欢迎光临！", 120, 196, Graphics.TOP | Graphics.HCENTER);
                break;
            case 1:
                paintBackdrop(g);
                g.setColor(0xeeffaa);
                for (int i = 0; i < getButtonCount(); i++) {
                    if (i == cursor) {
                        switch (i) {
                            case 0:
                                // Buttons stack one font height apart: i = 0 at 240 - 3 *
                                // fontHeight + 8 and i = 1 one fontHeight lower; the selected one
                                // is outlined, the others are drawn in plain black.
                                Effect.drawOutlinedText(g, Constants.font, "买", 40, 240 - Constants.fontHeight * (3 - i) + 8, 0, 0xffffff, 0);
                                break;
                            case 1:
                                Effect.drawOutlinedText(g, Constants.font, "卖", 40, 240 - Constants.fontHeight * (3 - i) + 8, 0, 0xffffff, 0);
                                break;
                        }
                    } else {
                        g.setColor(0x000000);
                        switch (i) {
                            case 0:
                                g.drawString("买", 40, 240 - Constants.fontHeight * (3 - i) + 8, 0);
                                break;
                            case 1:
                                g.drawString("卖", 40, 240 - Constants.fontHeight * (3 - i) + 8, 0);
                                break;
                        }
                    }
                }
                break;
            case 2:
                paintList(g);
                break;
            case 3:
                paintList(g);
                // Builds a dialog panel from one 54x55 corner image around (160,120): as-is
                // above-left, flipped vertically below-left, mirrored above-right and turned 180
                // degrees below-right, giving a 108x110 panel.
                g.drawImage(images[5], 160, 120, Graphics.BOTTOM | Graphics.RIGHT);
                g.drawRegion(images[5], 0, 0, 54, 55, Sprite.TRANS_MIRROR_ROT180, 160, 120, Graphics.TOP | Graphics.RIGHT);
                g.drawRegion(images[5], 0, 0, 54, 55, Sprite.TRANS_MIRROR, 160, 120, Graphics.BOTTOM | Graphics.LEFT);
                g.drawRegion(images[5], 0, 0, 54, 55, Sprite.TRANS_ROT180, 160, 120, Graphics.TOP | Graphics.LEFT);
                // Images 3 and 4 are the two button images, placed symmetrically about x 160.
                g.drawImage(images[3], 85, 200, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(images[4], 235, 200, Graphics.VCENTER | Graphics.HCENTER);
                g.drawString(tradeMode == 0 ? "是否购买" : "是否卖出", 160, 100, Graphics.TOP | Graphics.HCENTER);
                break;
            case 4:
                paintList(g);
                g.drawImage(images[5], 160, 120, Graphics.BOTTOM | Graphics.RIGHT);
                g.drawRegion(images[5], 0, 0, 54, 55, Sprite.TRANS_MIRROR_ROT180, 160, 120, Graphics.TOP | Graphics.RIGHT);
                g.drawRegion(images[5], 0, 0, 54, 55, Sprite.TRANS_MIRROR, 160, 120, Graphics.BOTTOM | Graphics.LEFT);
                g.drawRegion(images[5], 0, 0, 54, 55, Sprite.TRANS_ROT180, 160, 120, Graphics.TOP | Graphics.LEFT);
                g.drawImage(images[3], 85, 200, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(images[4], 235, 200, Graphics.VCENTER | Graphics.HCENTER);
                // The quantity screen adds a box at the centre with arrows at x 130 and 190 on
                // either side of the number.
                g.drawImage(images[1], 160, 120, Graphics.VCENTER | Graphics.HCENTER);
                //箭头图片
                g.drawRegion(images[6], 0, 0, 11, 6, Sprite.TRANS_MIRROR_ROT90, 190, 120, Graphics.VCENTER | Graphics.HCENTER);
                g.drawRegion(images[6], 0, 0, 11, 6, Sprite.TRANS_MIRROR_ROT270, 130, 120, Graphics.VCENTER | Graphics.HCENTER);
                g.drawString("" + quantity, 160, 110, Graphics.TOP | Graphics.HCENTER);
                break;
            case 5:
                paintItemInfo(g);
                break;
        }
    }

    /**
     * Info dialog over the list for the item under the cursor. Ids below 40 get one row per
     * positive attribute, stacking in order so skipped attributes leave no gap. Other ids get
     * their description laid out character by character.
     */
    private void paintItemInfo(Graphics g) {
        paintList(g);
        g.drawImage(images[5], 160, 120, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawRegion(images[5], 0, 0, 54, 55, Sprite.TRANS_MIRROR_ROT180, 160, 120, Graphics.TOP | Graphics.RIGHT);
        g.drawRegion(images[5], 0, 0, 54, 55, Sprite.TRANS_MIRROR, 160, 120, Graphics.BOTTOM | Graphics.LEFT);
        g.drawRegion(images[5], 0, 0, 54, 55, Sprite.TRANS_ROT180, 160, 120, Graphics.TOP | Graphics.LEFT);
        g.drawImage(images[3], 85, 200, Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(images[4], 235, 200, Graphics.VCENTER | Graphics.HCENTER);
        // 编号小于 40 的是装备，显示属性；其余显示说明文字
        if (this.getItemIds()[cursor] < 40) {
            // Values start three full-width characters right of the label's x 77, past a
            // two-character label and its colon.
            short attrX = (short) (77 + 3 * Constants.hanWidth);
            byte infoCount = 0;
            if (Equipment.attackOf(this.getItemIds()[cursor]) > 0) {
                g.drawString("攻击：", 77, 110 + infoCount * Constants.fontHeight, 0);
                Effect.drawNumberVertical(g, ImageCache.getInstance().getImage((byte) 41), Equipment.attackOf(this.getItemIds()[cursor]), attrX,
                        113 + infoCount * Constants.fontHeight);
                infoCount++;
            }
            if (Equipment.weightOf(this.getItemIds()[cursor]) > 0) {
                g.drawString("防御：", 77, 110 + infoCount * Constants.fontHeight, 0);
                Effect.drawNumberVertical(g, ImageCache.getInstance().getImage((byte) 41), Equipment.weightOf(this.getItemIds()[cursor]), attrX,
                        113 + infoCount * Constants.fontHeight);
                infoCount++;
            }
            if (Equipment.defenseOf(this.getItemIds()[cursor]) > 0) {
                g.drawString("力量：", 77, 110 + infoCount * Constants.fontHeight, 0);
                Effect.drawNumberVertical(g, ImageCache.getInstance().getImage((byte) 42), Equipment.defenseOf(this.getItemIds()[cursor]), attrX,
                        113 + infoCount * Constants.fontHeight);
                infoCount++;
            }

            if (Equipment.speedOf(this.getItemIds()[cursor]) > 0) {
                g.drawString("耐力：", 77, 110 + infoCount * Constants.fontHeight, 0);
                Effect.drawNumberVertical(g, ImageCache.getInstance().getImage((byte) 42), Equipment.speedOf(this.getItemIds()[cursor]), attrX,
                        113 + infoCount * Constants.fontHeight);
                infoCount++;
            }
            if (Equipment.hpOf(this.getItemIds()[cursor]) > 0) {
                g.drawString("智力：", 77, 110 + infoCount * Constants.fontHeight, 0);
                Effect.drawNumberVertical(g, ImageCache.getInstance().getImage((byte) 42), Equipment.hpOf(this.getItemIds()[cursor]), attrX,
                        113 + infoCount * Constants.fontHeight);
                infoCount++;
            }

            if (Equipment.mpOf(this.getItemIds()[cursor]) > 0) {
                g.drawString("精神：", 77, 110 + infoCount * Constants.fontHeight, 0);
                Effect.drawNumberVertical(g, ImageCache.getInstance().getImage((byte) 42), Equipment.mpOf(this.getItemIds()[cursor]), attrX,
                        113 + infoCount * Constants.fontHeight);
                infoCount++;
            }

            if (Equipment.critOf(this.getItemIds()[cursor]) > 0) {
                g.drawString("速度：", 77, 110 + infoCount * Constants.fontHeight, 0);
                Effect.drawNumberVertical(g, ImageCache.getInstance().getImage((byte) 42), Equipment.critOf(this.getItemIds()[cursor]), attrX,
                        113 + infoCount * Constants.fontHeight);
            }

        } else {
            String description = ImageUtil.getItemDescription(this.getItemIds()[cursor]);
            int len = description.length();
            // 每行可容纳的字数
            int lineOffset = 86 / (Constants.hanWidth - 2);
            for (int i = 0; i < len; i++) {
                g.drawString("" + description.charAt(i), 77 + i % lineOffset * (Constants.hanWidth - 2), 120 + i / lineOffset * Constants.fontHeight, 0);
            }
        }
    }

    /**
     * Backdrop for the welcome and buy/sell screens: a 240x68 text box built from four 120x34
     * flips of one image at the bottom-left, two images at the right, and the name and portrait
     * chosen by npcType.
     */
    private void paintBackdrop(Graphics g) {
        g.drawImage(ImageCache.getInstance().getImage((byte) 5), 0, 206, Graphics.BOTTOM | Graphics.LEFT);
        g.drawRegion(ImageCache.getInstance().getImage((byte) 5), 0, 0, 120, 34, Sprite.TRANS_MIRROR_ROT180, 0, 240, Graphics.BOTTOM | Graphics.LEFT);
        g.drawRegion(ImageCache.getInstance().getImage((byte) 5), 0, 0, 120, 34, Sprite.TRANS_MIRROR, 120, 206, Graphics.BOTTOM | Graphics.LEFT);
        g.drawRegion(ImageCache.getInstance().getImage((byte) 5), 0, 0, 120, 34, Sprite.TRANS_ROT180, 120, 240, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(ImageCache.getInstance().getImage((byte) 19), 320, 172, Graphics.BOTTOM | Graphics.RIGHT);
        // The y of this image moves with game.sound.animFrame, which the end of this method steps.
        g.drawImage(ImageCache.getInstance().getImage((byte) 20), 310, 230 + game.sound.animFrame, Graphics.BOTTOM | Graphics.RIGHT);
        switch (npcType) {
            case 6:
                Effect.drawOutlinedText(g, Constants.font, "玛姬", 284, 174, 0, 0xffffff, 33);
                g.drawImage(ImageCache.getInstance().getImage((byte) 22), 0, 172, Graphics.BOTTOM | Graphics.LEFT);
                break;
            case 7:
                Effect.drawOutlinedText(g, Constants.font, "弗兰齐", 284, 174, 0, 0xffffff, 33);
                g.drawImage(ImageCache.getInstance().getImage((byte) 21), 0, 172, Graphics.BOTTOM | Graphics.LEFT);
                break;
        }
        // Steps the shared frame counter on each paint and wraps 5 back to 0, so the y offset
        // above cycles through 0 to 4 pixels.
        game.sound.animFrame++;
        game.sound.animFrame = game.sound.animFrame > 4 ? (byte) 0 : game.sound.animFrame;
    }

    /**
     * Draws the list panel, title, cursor arrow, up to four rows starting at scrollOffset, and the
     * hero's money. Each row shows icon, name and price; selling shows half price, matching what a
     * sale pays.
     */
    private void paintList(Graphics g) {
        // A 170x204 panel made from four flips of one 85x102 corner image around (160,120).
        g.drawImage(images[0], 160, 120, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawRegion(images[0], 0, 0, 85, 102, Sprite.TRANS_MIRROR_ROT180, 160, 120, Graphics.TOP | Graphics.RIGHT);
        g.drawRegion(images[0], 0, 0, 85, 102, Sprite.TRANS_MIRROR, 160, 120, Graphics.BOTTOM | Graphics.LEFT);
        g.drawRegion(images[0], 0, 0, 85, 102, Sprite.TRANS_ROT180, 160, 120, Graphics.TOP | Graphics.LEFT);

        //绘制文本框背景
        for (int i = 0; i < 4; i++) {
            // Anchor 3 is HCENTER | VCENTER, so each row box is centred at x 62 on its row line.
            g.drawImage(images[1], 62, listTop + i * rowHeight, 3);
        }
        //开始
        g.drawImage(images[3], 53, 250, 3);
        //取消
        g.drawImage(images[4], 267, 250, 3);
        // The title follows shopKind.
        Effect.drawOutlinedText(g, Constants.font, shopKind == 1 ? "装备商店" : "物品商店", 160, 65, 0xffffff, 0, 17);

        //绘制箭头
        g.drawImage(images[2], 62, (cursor - scrollOffset) * rowHeight + listTop, 3);

        // At most four rows fit on screen, fewer when the list is shorter.
        int min = Math.min(4, getItemCount());
        //绘制物品名和其价格
        for (int i = 0; i < min; i++) {
            // Rows past the end of the array, or holding -1 for an empty slot, are left blank.
            if (getItemIds().length != 0 && scrollOffset + i < getItemIds().length && getItemIds()[scrollOffset + i] != -1) {
                g.drawImage(ImageUtil.getItemImage(getItemIds()[scrollOffset + i]), 62, i * rowHeight + listTop, Graphics.VCENTER | Graphics.HCENTER);
                g.drawString(ImageUtil.getItemName(getItemIds()[scrollOffset + i]), 62 + 16, i * rowHeight + listTop - 8, Graphics.TOP | Graphics.LEFT);
                //绘制价格
                Effect.drawScore(g, game.getHud().hudImages, game.getHud().hudSpacing, 160, i * rowHeight + listTop - 3, tradeMode == 0 ? ImageUtil.getPrice(this.getItemIds()[scrollOffset + i]) : ImageUtil.getPrice(this.getItemIds()[scrollOffset + i]) >> 1);
            }
        }
        //绘制金币背景
        g.drawImage(game.getHud().hudImages[game.getHud().hudIndex], 90, 238, 20);
        //绘制金币分数
        Effect.drawScore(g, game.getHud().hudImages, game.getHud().hudSpacing, 110, 245, game.hero.getEnergy());
    }
}
