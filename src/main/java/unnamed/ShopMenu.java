/*
 * Runs a merchant's shop as a small state machine, with onKey advancing it and paint drawing it.
 * open picks a shop type from the scene's shop mode and resets the state. onKey then steps from a
 * greeting through a buy/sell choice, the item list, the item detail and a quantity picker to a
 * confirmation that changes the hero's gold and items. buildItemIds keeps the list in _itemIds
 * until something sets that to null. getItemCount must agree with that list, because navigation
 * and row drawing use the count while lookups index the array. init loads images once, and every
 * later open reuses them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopMenu {
    /** 游戏画布引用 */
    private GameCanvas game;
    /**
     * Loaded once by init. From where paint uses them: slot 0 is the list panel corner, 1 the row
     * background, 2 the row highlight, 3 and 4 the two buttons, 5 the dialog corner and 6 the
     * quantity arrow.
     */
    private Image images[];
    /**
     * The list being shown; null means buildItemIds must rebuild it. In sell lists, -1 marks an
     * empty slot.
     */
    private byte _itemIds[];
    /**
     * Merchant number passed to open; 6 and 7 are the only values that give a name, a portrait and
     * the two-option menu.
     */
    private int openNpc;
    /**
     * Rows start at y 110 and step by rowHeight 37, so the four visible rows sit at 110, 147, 184
     * and 221.
     */
    private short listTop = 110;
    private byte rowHeight = 37;
    /**
     * 1 when the scene's shop mode was 3 and 0 when it was 4; it picks the buy lists and which
     * hero slots are sold from.
     */
    private byte shopType;
    /**
     * 0 buys, charging full price; 1 sells, paying half price. It is copied from the option chosen
     * in phase 1.
     */
    private byte tradeType;
    /**
     * 0 greeting, 1 buy/sell choice, 2 item list, 5 item detail, 4 quantity picker, 3
     * confirmation.
     */
    private byte phase;
    /**
     * In phase 1 this is the option index; from phase 2 on it indexes buildItemIds.
     */
    private byte selected;
    private byte quantity;
    /**
     * List index shown in the top row; it is kept so that selected - scrollOffset stays in 0..3.
     */
    private byte scrollOffset;

    public ShopMenu(GameCanvas gamecanvas) {
        game = gamecanvas;
    }

    /** 
     * @param i 商人编号*/
    public final void open(int i) {
        openNpc = i;
        // Any shop mode other than 3 or 4 returns at once, leaving phase, selection and the cached
        // list untouched.
        switch (game.scene.getShopMode()) {
        case 3:
            shopType = 1;
            break;

        case 4:
            shopType = 0;
            break;

        default:
            return;
        }
        selected = 0;
        scrollOffset = 0;
        // Dropping the cache makes the next buildItemIds call choose the list for the new shop
        // type and stage.
        _itemIds = null;
        init();
        phase = 0;
    }

    /**
     * Loads only on the first call, and later opens reuse the images even if shopType changed. A
     * failed load is printed, and the images after it stay unloaded.
     */
    private void init() {
        if (images != null)
            return;
        try {
            switch (shopType) {
            default:
                break;

            // Type 0 falls through, so both shop types end with the seven-slot array and slot 6
            // filled.
            case 0:
                images = new Image[6];
                // fall through

            case 1:
                images = new Image[7];
                images[6] = Image.createImage("/z_TT_Option_11.png");
                break;
            }
            images[0] = Image.createImage("/z_TT_Option_0.png");
            images[1] = Image.createImage("/z_TT_Option_9.png");
            images[2] = Image.createImage("/z_TT_Option_10.png");
            images[3] = Image.createImage("/z_TT_Option_18.png");
            images[4] = Image.createImage("/z_TT_Option_19.png");
            images[5] = Image.createImage("/z_TT_Option_6.png");
        } catch (Exception exception) {
            System.out.println("\u5546\u5E97\u521B\u5EFA\u56FE\u7247\u9519\u8BEF");
            exception.printStackTrace();
        }
    }

    /**
     * Returns the cached list if there is one. For selling, each entry i is the type in hero slot
     * i, or -1 if that slot is empty. For buying, it picks a fixed list by shop type and scene
     * stage.
     */
    private byte[] buildItemIds() {
        if (_itemIds != null)
            return _itemIds;
        switch (tradeType) {
        case 1: // '\001'
            // _itemIds is assigned before the loop, so the buildItemIds() calls inside the loop
            // return this same array instead of rebuilding. Its length is the count of occupied
            // slots among the first 16.
            _itemIds = new byte[getItemCount()];
            switch (shopType) {
            case 0: // '\0'
                for (int i = 0; i < buildItemIds().length; i++)
                    if (game.hero.getEquipSlots()[i] != null)
                        buildItemIds()[i] = game.hero.getEquipSlots()[i].getType();
                    else
                        buildItemIds()[i] = -1;

                break;

            case 1: // '\001'
                for (int i = 0; i < buildItemIds().length; i++)
                    if (game.hero.getBagSlots()[i] != null)
                        buildItemIds()[i] = game.hero.getBagSlots()[i].getType();
                    else
                        buildItemIds()[i] = -1;

                break;
            }
            break;

        // Buy lists grow with the stage. Shop type 1 lists types below 40 and type 0 lists types
        // from 40 up, and paintDetail uses that split to choose between stats and description.
        case 0: // '\0'
            switch (shopType) {
            case 1: // '\001'
                switch (game.scene.getStage()) {
                case 2: // '\002'
                    _itemIds = (new byte[] { 0, 1, 2, 6, 10, 11, 12,
                            16, 17, 18, 22, 23, 24,
                            28, 29, 34, 35 });
                    break;
                case 3: // '\003'
                    _itemIds = (new byte[] { 0, 1, 2, 3, 6, 10, 11, 12,
                            16, 17, 18, 22, 23, 24,
                            28, 29, 30, 34, 35, 36 });
                    break;
                case 4: // '\004'
                    _itemIds = (new byte[] { 0, 1, 2, 3, 6, 7, 10, 11, 12, 
                            13, 16, 17, 18, 19, 22, 23, 24, 
                            25, 28, 29, 30, 34, 35, 36 });
                    break;
                case 5: // '\005'
                    _itemIds = (new byte[] { 3, 4, 7, 8, 13, 14, 19, 20, 
                            25, 26, 31, 32, 37, 38 });
                    break;
                default:
                    _itemIds = (new byte[] { 0, 1, 10, 11, 16, 17, 22, 
                            23, 28, 34 });
                    break;
                }
                break;

            case 0: // '\0'
                switch (game.scene.getStage()) {
                case 2: // '\002'
                    _itemIds = (new byte[] { 40, 41, 43, 48 });
                    break;
                case 3: // '\003'
                    _itemIds = (new byte[] { 40, 41, 42, 43, 44, 45, 48, 
                            55, 58, 61, 64 });
                    break;
                case 4: // '\004'
                    _itemIds = (new byte[] { 40, 41, 42, 43, 44, 45, 46, 48, 
                            55, 56, 58, 59, 61, 62, 64, 65 });
                    break;
                case 5: // '\005'
                    _itemIds = (new byte[] {40, 41, 42, 43, 44, 45, 46, 48, 
                            55, 56, 58, 59, 61, 62, 64, 65,
                            67, 68, 69 });
                    break;
                default:
                    _itemIds = (new byte[] {  40, 43, 48 });
                    break;
                }
                break;
            }
            break;
        }
        return _itemIds;
    }

    /**
     * For buying, the counts are written out by hand and must equal the lengths of the matching
     * lists in buildItemIds; for example, shop type 1 at stage 3 returns 20 for its 20-entry list.
     * For selling, it counts non-null entries in the first 16 hero slots, so those arrays need at
     * least 16 elements.
     */
    private byte getItemCount() {
        switch (tradeType) {
        case 1: // '\001'
            byte count = 0;
            switch (shopType) {
            case 0: // '\0'
                for (int i = 0; i < 16; i++)
                    if (game.hero.getEquipSlots()[i] != null)
                        count++;

                return count;

            case 1: // '\001'
                for (int j = 0; j < 16; j++)
                    if (game.hero.getBagSlots()[j] != null)
                        count++;

                return count;
            }
            break;

        case 0: // '\0'
            switch (shopType) {
            case 1: // '\001'
                switch (game.scene.getStage()) {
                case 2: // '\002'
                    return 17;
                case 3: // '\003'
                    return 20;
                case 4: // '\004'
                    return 24;
                case 5: // '\005'
                    return 14;
                default:
                    return 10;
                }

            case 0: // '\0'
                switch (game.scene.getStage()) {
                case 2: // '\002'
                    return 4;
                case 3: // '\003'
                    return 11;
                case 4: // '\004'
                    return 16;
                case 5: // '\005'
                    return 19;
                default:
                    return 3;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Only merchants 6 and 7 offer the two options; any other number gives 0.
     */
    private byte getOptionCount() {
        switch (openNpc) {
        case 6: // '\006'
        case 7: // '\007'
            return 2;
        }
        return 0;
    }

    /**
     * Handles one key for the current phase. Codes -6, -5 and 53 confirm, and -7 backs out or
     * closes. -1/50 and -2/56 move up and down, and -3/52 and -4/54 change the quantity.
     */
    public final void onKey(int i) {
        switch (phase) {
        case 0: // '\0'
            switch (i) {
            // In the greeting, any of these keys, -7 included, moves on to the option menu.
            case -7:
            case -6:
            case -5:
            case 53: // '5'
                phase = 1;
                break;
            }
            break;

        case 1: // '\001'
            switch (i) {
            case -7:
                // Closing goes through the scene; this menu's state is left for the next open to
                // reset.
                game.scene.setShopVisible(false, 0);
                break;
            case -6:
            case -5:
            case 53: // '5'
                // Only options 0 and 1 map to trade types; the list then starts at its top row.
                if (selected < 2)
                    tradeType = selected;
                phase = 2;
                selected = 0;
                scrollOffset = 0;
                break;
            case -1:
            case 50: // '2'
                selected--;
                selected = selected >= 0 ? selected : 0;
                break;
            case -2:
            case 56: // '8'
                selected++;
                // With 2 options, pressing down on option 1 gives 2, which is clamped back to 1.
                selected = selected < getOptionCount() ? selected : (byte)(getOptionCount() - 1);
                break;
            }
            break;

        case 2: // '\002'
            switch (i) {
            case -7:
                game.scene.setShopVisible(false, 0);
                break;
            case -2:
            case 56: // '8'
                selected++;
                // Clamps to the last item. With an empty list that is -1, which the next line
                // raises to 0.
                selected = selected < getItemCount() ? selected : (byte)(getItemCount() - 1);
                selected = selected >= 0 ? selected : 0;
                // Scrolls once the highlight would leave the four visible rows: selected 4 with
                // offset 0 gives 4 - 0 > 3, so the offset becomes 1.
                scrollOffset = (byte)((selected - scrollOffset) > 3 ? selected - 3 : scrollOffset);
                break;

            case -1:
            case 50: // '2'
                selected--;
                selected = selected >= 0 ? selected : 0;
                // Moving above the top visible row pulls the window up so that the top row is the
                // selection.
                scrollOffset = (scrollOffset > selected) ? selected : scrollOffset;
                break;

            case -6:
            case -5:
            case 53: // '5'
                // An empty list has no item to show, so confirm does nothing.
                if (getItemCount() > 0) {
                    phase = 5;
                }
                break;
            }
            break;

        case 3: // '\003'
            switch (i) {
            case -6:
            case -5:
            case 53: // '5'
                switch (tradeType) {
                case 0: // '\0'
                    // Buying costs quantity times the unit price; for example, 3 at 50 costs 150.
                    // Items are added one call per unit, and gold drops by the total, but only
                    // when the hero can afford it.
                    if (game.hero.canAfford(quantity * Item.getPrice(buildItemIds()[selected]))) {
                        for (int l = 0; l < quantity; l++)
                            game.hero.takeItem(buildItemIds()[selected]);

                        game.hero.addGold(-(quantity * Item.getPrice(buildItemIds()[selected])));
                    }
                    break;

                case 1: // '\001'
                    // Selling needs a non-negative price and pays half of it per unit, rounded
                    // down by the shift: a price of 75 pays 37 each, so 2 units pay 74.
                    if (Item.getPrice(buildItemIds()[selected]) >= 0) {
                        game.hero.addGold(quantity * (Item.getPrice(buildItemIds()[selected])>>1));
                        switch (shopType) {
                        case 0: // '\0'
                            // Type 0 removes by slot index once per unit. Type 1 removes the bag
                            // slot once, since its quantity is always 1.
                            for (int i1 = 0; i1 < quantity; i1++)
                                game.hero.decreaseItem(selected);

                            break;

                        case 1: // '\001'
                            game.hero.removeFromBag(selected);
                            break;
                        }
                        // The hero's slots have changed, so the list restarts at the top and the
                        // cache is rebuilt from them.
                        selected = 0;
                        scrollOffset = 0;
                        _itemIds = null;
                        buildItemIds();
                    } else {
                        game.scene.showMessage(" \u7269\u54C1\u4E0D\u53EF\u5356\u51FA ");
                    }
                    break;
                }
                // Keeps selected inside a list that may have shrunk; an empty list leaves it at 0.
                if (selected >= buildItemIds().length)
                    selected = (byte)(buildItemIds().length - 1 >= 0 ? buildItemIds().length - 1 : 0);
                phase = 2;
                break;
                
            case -7:
                phase = 2;
                break;
            }
            break;

        case 5: // '\005'
            switch (i) {
            case -7:
                phase = 2;
                break;
            case -6:
            case -5:
            case 53: // '5'
                if (getItemCount() > 0) {
                    // Type 1 skips the quantity picker and goes straight to confirmation, with the
                    // quantity set to 1 below.
                    if (shopType == 1) {
                        phase = 3;
                    } else {
                        phase = 4;
                    }
                    quantity = 1;
                }
                break;
            }
            break;

        case 4: // '\004'
            switch (i) {
            case -7:
                phase = 2;
                break;
            case -6:
            case -5:
            case 53: // '5'
                phase = 3;
                break;

            case -3:
            case 52: // '4'
                quantity--;
                // The quantity never drops below 1.
                quantity = quantity >= 1 ? quantity : 1;
                break;
            case -4:
            case 54: // '6'
                if (tradeType == 0) {
                        quantity++;
                    // Buying allows up to 9 units.
                    quantity = quantity < 9 ? quantity : 9;
                } else {
                    // Selling caps the quantity at the level of the selected equip slot, and never
                    // above 9.
                    byte byte1 = (byte)Math.min(9, game.hero.getEquipSlots()[selected].level);
                    quantity++;
                    quantity = quantity < byte1 ? quantity :byte1;
                }
                break;
            }
            break;
        }
    }

    /**
     * Draws the current phase. Phases 3, 4 and 5 draw the list first and then a dialog over it.
     */
    public final void paint(Graphics graphics) {
        switch (phase) {
        case 0: // '\0'
            paintHeader(graphics);
            graphics.setColor(0xeeaacc);
            graphics.drawString("\u6B22\u8FCE\u5149\u4E34\uFF01", 120, 276, 17);
            break;

        case 1: // '\001'
            paintHeader(graphics);
            graphics.setColor(0xeeffaa);
            for (int i = 0; i < getOptionCount(); i++)
                if (i == selected) {
                    // The selected option gets outlined white text and the other gets plain black.
                    // Option i sits at y 320 - lineHeight * (3 - i) + 8; with lineHeight 16, that
                    // is 280 for option 0 and 296 for option 1.
                    SpriteEffect.drawOutlinedText(graphics, TextStyle.font, i == 0 ? "\u4e70" : "\u5356", 40, (320 - TextStyle.lineHeight * (3 - i)) + 8, 0, 0xffffff, 0);
                } else {
                    graphics.setColor(0);
                    graphics.drawString(i != 0 ? "\u5356" : "\u4e70", 40, (320 - TextStyle.lineHeight * (3 - i)) + 8, 0);
                }
            break;

        case 2: // '\002'
            paintList(graphics);
            break;

        case 3: // '\003'
            paintList(graphics);
            // One 54x55 corner is drawn four ways around (120,160): as is, flipped vertically,
            // mirrored, and rotated 180 degrees. Their anchors are bottom-right, top-right,
            // bottom-left and top-left, which gives a 108x110 dialog.
            graphics.drawImage(images[5], 120, 160, 40);
            graphics.drawRegion(images[5], 0, 0, 54, 55, 1, 120, 160, 24);
            graphics.drawRegion(images[5], 0, 0, 54, 55, 2, 120, 160, 36);
            graphics.drawRegion(images[5], 0, 0, 54, 55, 3, 120, 160, 20);
            graphics.drawImage(images[3], 85, 200, 3);
            graphics.drawImage(images[4], 155, 200, 3);
            // The prompt text depends on tradeType.
            graphics.drawString(tradeType != 0 ? "\u662F\u5426\u5356\u51FA" : "\u662F\u5426\u8D2D\u4E70", 120, 140, 17);
            break;

        case 4: // '\004'
            paintList(graphics);
            graphics.drawImage(images[5], 120, 160, 40);
            graphics.drawRegion(images[5], 0, 0, 54, 55, 1, 120, 160, 24);
            graphics.drawRegion(images[5], 0, 0, 54, 55, 2, 120, 160, 36);
            graphics.drawRegion(images[5], 0, 0, 54, 55, 3, 120, 160, 20);
            graphics.drawImage(images[3], 85, 200, 3);
            graphics.drawImage(images[4], 155, 200, 3);
            graphics.drawImage(images[1], 120, 160, 3);
            // The same 11x6 arrow is drawn with two different transforms, at 30 px on either side
            // of the centre.
            graphics.drawRegion(images[6], 0, 0, 11, 6, 7, 150, 160, 3);
            graphics.drawRegion(images[6], 0, 0, 11, 6, 4, 90, 160, 3);
            graphics.drawString((new StringBuffer()).append(quantity).toString(), 120, 150, 17);
            break;

        case 5: // '\005'
            paintDetail(graphics);
            break;
        }
    }

    
    /**
     * Detail view for phase 5: the list and dialog, then either a description or stat rows for the
     * selected item.
     */
    private void paintDetail(Graphics graphics) {
        paintList(graphics);
        graphics.drawImage(images[5], 120, 160, 40);
        graphics.drawRegion(images[5], 0, 0, 54, 55, 1, 120, 160, 24);
        graphics.drawRegion(images[5], 0, 0, 54, 55, 2, 120, 160, 36);
        graphics.drawRegion(images[5], 0, 0, 54, 55, 3, 120, 160, 20);
        graphics.drawImage(images[3], 85, 200, 3);
        graphics.drawImage(images[4], 155, 200, 3);
        // Types 40 and up show a wrapped description. Each row holds 86 / (paddedCharWidth - 2)
        // characters; with paddedCharWidth 14 that is 7, so character 9 lands in column 2 of row
        // 1, at x 77 + 2 * 12 = 101.
        if (buildItemIds()[selected] >= 40) {
            String desc = Item.getDescription(buildItemIds()[selected]);
            int l = desc.length();
            for (int i = 0; i < l; i++)
                graphics.drawString((new StringBuffer()).append(desc.charAt(i)).toString(),
                        77 + (i % (86 / (TextStyle.paddedCharWidth-2))) * (TextStyle.paddedCharWidth-2),
                        120 + (i / (86 / (TextStyle.paddedCharWidth-2))) * TextStyle.lineHeight,
                        0);
            return;
        }
        // l counts the stat rows drawn so far. Each positive stat takes the next row, with its
        // label at y 110 + row * lineHeight and its number 3 px lower at x 77 + 3 *
        // paddedCharWidth. Zero stats therefore leave no gaps.
        byte l = 0;
        short dx = (short) (77 + (3 * TextStyle.paddedCharWidth));
        if (ItemStats.priceOf(buildItemIds()[selected]) > 0)
            {
            graphics.drawString("\u653B\u51FB\uFF1A", 77, 110 + (l++) * TextStyle.lineHeight, 0);
            // The first two stats use digit image 41, and the remaining five use image 42.
            SpriteEffect.drawNumberVertical(graphics, ImageManager.getInstance().getImage((byte) 41), ItemStats.priceOf(buildItemIds()[selected]), dx, 113 + (l-1) * TextStyle.lineHeight);
        }
        if (ItemStats.critOf(buildItemIds()[selected]) > 0)
            {
            graphics.drawString("\u9632\u5FA1\uFF1A", 77, 110 + (l++) * TextStyle.lineHeight, 0);
            SpriteEffect.drawNumberVertical(graphics, ImageManager.getInstance().getImage((byte) 41), ItemStats.critOf(buildItemIds()[selected]), dx, 113 + (l-1) * TextStyle.lineHeight);
        }
        if (ItemStats.weightOf(buildItemIds()[selected]) > 0)
            {
            graphics.drawString("\u529B\u91CF\uFF1A", 77, 110 + (l++) * TextStyle.lineHeight, 0);
            SpriteEffect.drawNumberVertical(graphics, ImageManager.getInstance().getImage((byte) 42), ItemStats.weightOf(buildItemIds()[selected]), dx, 113 + (l-1) * TextStyle.lineHeight);
        }
        if (ItemStats.powerOf(buildItemIds()[selected]) > 0)
            {
            graphics.drawString("\u8010\u529B\uFF1A", 77, 110 + (l++) * TextStyle.lineHeight, 0);
            SpriteEffect.drawNumberVertical(graphics, ImageManager.getInstance().getImage((byte) 42), ItemStats.powerOf(buildItemIds()[selected]), dx, 113 + (l-1) * TextStyle.lineHeight);
        }
        if (ItemStats.hpOf(buildItemIds()[selected]) > 0)
            {
            graphics.drawString("\u667A\u529B\uFF1A", 77, 110 + (l++) * TextStyle.lineHeight, 0);
            SpriteEffect.drawNumberVertical(graphics, ImageManager.getInstance().getImage((byte) 42), ItemStats.hpOf(buildItemIds()[selected]), dx, 113 + (l-1) * TextStyle.lineHeight);
        }
        if (ItemStats.defenseOf(buildItemIds()[selected]) > 0)
            {
            graphics.drawString("\u7CBE\u795E\uFF1A", 77, 110 + (l++) * TextStyle.lineHeight, 0);
            SpriteEffect.drawNumberVertical(graphics, ImageManager.getInstance().getImage((byte) 42), ItemStats.defenseOf(buildItemIds()[selected]), dx, 113 + (l-1) * TextStyle.lineHeight);
        }
        if (ItemStats.speedOf(buildItemIds()[selected]) > 0)
            {
            graphics.drawString("\u901F\u5EA6\uFF1A", 77, 110 + (l++) * TextStyle.lineHeight, 0);
            SpriteEffect.drawNumberVertical(graphics, ImageManager.getInstance().getImage((byte) 42), ItemStats.speedOf(buildItemIds()[selected]), dx, 113 + (l-1) * TextStyle.lineHeight);
        }
        return;
    }

    /**
     * One 120x34 piece of image 5, placed four ways, fills a 240x68 bar from y 252 to 320. The
     * name and portrait that follow are drawn only for merchants 6 and 7.
     */
    private void paintHeader(Graphics graphics) {
        graphics.drawImage(ImageManager.getInstance().getImage((byte) 5), 0, 286, 36);
        graphics.drawRegion(ImageManager.getInstance().getImage((byte) 5), 0, 0, 120, 34, 1, 0, 320, 36);
        graphics.drawRegion(ImageManager.getInstance().getImage((byte) 5), 0, 0, 120, 34, 2, 120, 286, 36);
        graphics.drawRegion(ImageManager.getInstance().getImage((byte) 5), 0, 0, 120, 34, 3, 120, 320, 36);
        graphics.drawImage(ImageManager.getInstance().getImage((byte) 19), 240, 252, 40);
        // bobFrame moves this image down by 0 to 4 px.
        graphics.drawImage(ImageManager.getInstance().getImage((byte) 20), 230, 310 + game.controller.bobFrame, 40);
        switch (openNpc) {
        case 6: // '\006'
            SpriteEffect.drawOutlinedText(graphics, TextStyle.font, "\u739B\u59EC", 204, 254, 0, 0xffffff, 33);
            graphics.drawImage(ImageManager.getInstance().getImage((byte) 22), 0, 252, 36);
            break;

        case 7: // '\007'
            SpriteEffect.drawOutlinedText(graphics, TextStyle.font, "\u5F17\u5170\u9F50", 204, 254, 0, 0xffffff, 33);
            graphics.drawImage(ImageManager.getInstance().getImage((byte) 21), 0, 252, 36);
            break;
        }
        // The counter advances once per paint and wraps after 4, so it cycles 0 to 4. It lives on
        // game.controller, not in this menu.
        game.controller.bobFrame++;
        game.controller.bobFrame = game.controller.bobFrame <= 4 ? game.controller.bobFrame : 0;
    }

    /**
     * The list panel is an 85x102 corner placed four ways around (120,160). On it go four row
     * backgrounds, two buttons, a title chosen by shopType, the highlight at row selected -
     * scrollOffset, up to four items and the hero's gold.
     */
    private void paintList(Graphics graphics) {
        graphics.drawImage(images[0], 120, 160, 40);
        graphics.drawRegion(images[0], 0, 0, 85, 102, 1, 120, 160, 24);
        graphics.drawRegion(images[0], 0, 0, 85, 102, 2, 120, 160, 36);
        graphics.drawRegion(images[0], 0, 0, 85, 102, 3, 120, 160, 20);
        for (int i = 0; i < 4; i++)
            graphics.drawImage(images[1], 62, listTop + i * rowHeight, 3);

        graphics.drawImage(images[3], 53, 250, 3);
        graphics.drawImage(images[4], 187, 250, 3);
        SpriteEffect.drawOutlinedText(graphics, TextStyle.font, shopType != 1 ? "\u7269\u54C1\u5546\u5E97" : "\u88C5\u5907\u5546\u5E97", 120, 65, 0xffffff, 0, 17);
        graphics.drawImage(images[2], 62, (selected - scrollOffset) * rowHeight + listTop, 3);
        // Rows are capped by getItemCount, and each index is also checked against the array. A -1
        // entry, an empty sell slot, leaves its row blank.
        byte l = (byte)Math.min(4, getItemCount());
        for (int i = 0; i < l; i++)
            if (buildItemIds().length != 0 && scrollOffset + i < buildItemIds().length && buildItemIds()[scrollOffset + i] != -1) {
                graphics.drawImage(Item.getIcon(buildItemIds()[scrollOffset + i]), 62, i * rowHeight + listTop,3);
                graphics.drawString(Item.getName(buildItemIds()[scrollOffset + i]), 78, (i * rowHeight + listTop) - 8, 20);
                // The price shown matches what onKey charges or pays: the full price when buying,
                // and half of it, shifted right by 1, when selling.
                SpriteEffect.drawScore(graphics, game.getPlayer().optionImages, game.getPlayer().avatarIndex, 160, (i * rowHeight + listTop) - 3, tradeType != 0 ? Item.getPrice(buildItemIds()[scrollOffset + i]) >> 1 :Item.getPrice(buildItemIds()[scrollOffset + i]));
            }

        graphics.drawImage(game.getPlayer().optionImages[game.getPlayer().idxChip2], 90, 238, 20);
        SpriteEffect.drawScore(graphics, game.getPlayer().optionImages, game.getPlayer().avatarIndex, 110, 245, game.hero.getGold());
    }
}
