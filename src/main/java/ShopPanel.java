/*
 * A modal shop screen driven by handleKey and render from its GameScreen owner. enter picks the
 * shop type from the map id and loads frame images once. state runs from welcome (0) to the
 * buy/sell choice (1), item list (2), detail (5), quantity (4, item shop only) and confirmation
 * (3). Key -7 closes the shop or returns to the list. getItems builds the entries lazily, from a
 * catalogue chosen by quest rank or from the inventory, and caches them until a sale; cursor and
 * scrollOffset index that array through a four-row window.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopPanel {

    public ShopPanel(GameScreen owner) {
        // The 37-pixel row pitch matches the literal 37 that drawItemList uses for slot boxes and
        // the highlight.
        rowSpacing = 37;
        this.owner = owner;
    }

    public final void enter(int mode) {
        // mode picks the shopkeeper name in drawHeader and, through getMaxQuantity, the option
        // count; it is stored before the map check, so it changes even when the map id is neither
        // 3 nor 4.
        this.mode = mode;
        // Map 3 opens the equipment shop (shopType 1) and map 4 the item shop (shopType 0); any
        // other map returns here, leaving state, cursor and the cached entries as they were.
        switch(owner.map.getMapId()) {
        case 3: // '\003'
            shopType = 1;
            break;

        case 4: // '\004'
            shopType = 0;
            break;

        default:
            return;
        }
        cursor = 0;
        scrollOffset = 0;
        // Clearing the cache makes getItems rebuild the entries for the new shop type and action.
        itemCodes = null;
        // Images are loaded only on the first entry and kept for later visits.
        if(images == null)
            try {
                switch(shopType) {
                
                case 0: // '\0'
                    images = new Image[6];
                    // 继续执行下一分支，最终总是创建 7 张图片

                case 1: // '\001'
                    images = new Image[7];
                    images[6] = Image.createImage("/z_TT_Option_11.png");
                    break;
                }
                // Slots 0 to 5 are filled after the switch has sized the array and loaded slot 6.
                images[0] = Image.createImage("/z_TT_Option_0.png");
                images[1] = Image.createImage("/z_TT_Option_9.png");
                images[2] = Image.createImage("/z_TT_Option_10.png");
                images[3] = Image.createImage("/z_TT_Option_18.png");
                images[4] = Image.createImage("/z_TT_Option_19.png");
                images[5] = Image.createImage("/z_TT_Option_6.png");
            }
            catch(Exception e) {
                System.out.println("\u5546\u5E97\u521B\u5EFA\u56FE\u7247\u9519\u8BEF");
                e.printStackTrace();
            }
        // Every entry that reaches this point starts at the welcome state.
        state = 0;
    }

    /**
     * Returns the cached itemCodes, building them on first use. Buying (action 0) uses a fixed
     * catalogue per shop type, extended once quests.rank reaches 10. Selling (action 1) mirrors
     * the inventory. Every equipment catalogue code is below 40 and every item-shop code is 40 or
     * above, which is the split drawItemDetail uses to choose between stats and a description.
     */
    private byte[] getItems() {
        if(itemCodes == null)
            switch(action) {
            case 0: // '\0'
                switch(shopType) {
                
                case 0: // '\0'
                    if(owner.quests.rank < 10)
                        itemCodes = (new byte[] {
                            40, 41, 42, 43, 44, 48, 55, 56, 58, 59, 
                            61, 62, 64, 65
                        });
                    else
                        itemCodes = (new byte[] {
                            40, 41, 42, 43, 44, 48, 55, 56, 58, 59, 
                            61, 62, 64, 65, 67, 68, 69
                        });
                    break;

                case 1: // '\001'
                    if(owner.quests.rank < 10)
                        itemCodes = (new byte[] {
                            0, 1, 2, 3, 6, 7, 10, 11, 12, 13, 
                            16, 17, 18, 19, 22, 23, 24, 25, 28, 29, 
                            30, 34, 35, 36
                        });
                    else
                        itemCodes = (new byte[] {
                            3, 4, 7, 8, 13, 14, 19, 20, 25, 26, 
                            31, 32, 37, 38
                        });
                    break;
                }
                break;

            case 1: // '\001'
                // itemCodes is assigned before the loops, so the nested getItems() calls below
                // return this same array instead of rebuilding it. Its length is the count of
                // occupied slots, and entry i copies the type in slot i, or -1 for an empty slot,
                // which drawItemList skips.
                itemCodes = new byte[getItemCount()];
                
                switch(shopType) {
                
                case 1: // '\001'
                    // The equipment shop reads the bag, the item shop reads player.getItems().
                    for(byte i = 0; i < getItems().length; i++)
                        if(owner.player.getBag()[i] != null)
                            getItems()[i] = owner.player.getBag()[i].getType();
                        else
                            getItems()[i] = -1;

                    break;

                case 0: // '\0'
                    for(byte i = 0; i < getItems().length; i++)
                        if(owner.player.getItems()[i] != null)
                            getItems()[i] = owner.player.getItems()[i].getType();
                        else
                            getItems()[i] = -1;

                    break;
                }
                break;
            }
        return itemCodes;
    }

    /**
     * Returns 2 for modes 4 and 5 and 0 otherwise; state 1 of handleKey and render uses it as the
     * number of buy/sell options, so the cursor there stays at 0 or 1.
     */
    private byte getMaxQuantity() {
        switch(mode) {
        case 4: // '\004'
            return 2;

        case 5: // '\005'
            return 2;
        }
        return 0;
    }

    /**
     * Buying counts catalogue entries. Selling counts the non-null entries among the first 16
     * slots of the bag or item array, so both must hold at least 16 slots.
     */
    private byte getItemCount() {
        switch(action) {
        default:
            break;

        case 0: // '\0'
            return (byte)getItems().length;

        case 1: // '\001'
            byte count = 0;
            switch(shopType) {
            case 1: // '\001'
                for(int i = 0; i < 16; i++)
                    if(owner.player.getBag()[i] != null)
                        count++;

                return count;

            case 0: // '\0'
                for(int i = 0; i < 16; i++)
                    if(owner.player.getItems()[i] != null)
                        count++;

                return count;
            }
            break;
        }
        return 0;
    }

    /**
     * Dispatches a key on state. In state 0 any of the four listed keys opens the buy/sell choice;
     * elsewhere -6, -5 and 53 ('5') confirm and -7 closes the shop (states 1 and 2) or returns to
     * the list (states 3 to 5).
     */
    public final void handleKey(int keyCode) {
        switch(state) {
        case 0: // '\0'
            switch(keyCode) {
            case -7: 
            case -6: 
            case -5: 
            case 53: // '5'
                state = 1;
                break;
            }
            break;

        case 1: // '\001'
            switch(keyCode) {
            case -7: 
                owner.map.showDialog(false, 0);
                break;

            case -6: 
            case -5: 
            case 53: // '5'
                // The chosen option becomes the action, 0 to buy and 1 to sell, and the list opens
                // at its top.
                if(cursor < 2)
                    action = cursor;
                state = 2;
                cursor = 0;
                scrollOffset = 0;
                break;

            case -1: 
            case 50: // '2'
                cursor--;
                cursor = cursor >= 0 ? cursor : 0;
                break;

            case -2: 
            case 56: // '8'
                cursor++;
                cursor = cursor >= getMaxQuantity() ? (byte)(getMaxQuantity() - 1) : cursor;
                break;
            }
            break;

        case 2: // '\002'
            switch(keyCode) {
            case -7: 
                owner.map.showDialog(false, 0);
                break;

            case -6: 
            case -5: 
            case 53: // '5'
                // Only a non-empty list moves on to the detail view, which indexes the entry under
                // the cursor.
                if(getItemCount() > 0)
                    state = 5;
                break;

            case -1: 
            case 50: // '2'
                cursor--;
                cursor = cursor >= 0 ? cursor : 0;
                // Keeps the top of the window at or above the cursor: cursor 2 with scrollOffset 3
                // pulls scrollOffset down to 2.
                scrollOffset = scrollOffset > cursor ? cursor : scrollOffset;
                break;

            case -2: 
            case 56: // '8'
                cursor++;
                // Clamped to the last index, then to 0 when the list is empty (a count of 0 first
                // gives -1).
                cursor = cursor >= getItemCount() ? (byte)(getItemCount() - 1) : cursor;
                cursor = cursor < 0 ? 0 : cursor;
                // Scrolls once the cursor passes the fourth visible row: cursor 4 with
                // scrollOffset 0 gives 4 - 0 > 3, so scrollOffset becomes 1 and rows 1 to 4 show.
                scrollOffset = cursor - scrollOffset > 3 ? (byte)(cursor - 3) : scrollOffset;
                break;
            }
            break;

        case 3: // '\003'
            switch(keyCode) {
             
            case -7: 
                state = 2;
                break;

            case -6: 
            case -5: 
            case 53: // '5'
                switch(action) {
                default:
                    break;

                case 0: // '\0'
                    // The total is quantity times unit price, e.g. 3 units at 25 cost 75; when
                    // gold is short nothing is added or charged.
                    int price = quantity * Item.getPrice(getItems()[cursor]);
                    boolean canPay;
                    if(owner.player.getGold() >= price)
                        canPay = true;
                    else
                    {
                    	canPay = false;
                    	owner.player.world.map.showMessage("\u91D1\u94B1\u4E0D\u591F");
                    }
                    
                    if(canPay) { //经过判断后，金钱足够，可以购买
                        for(int i = 0; i < quantity; i++)
                            owner.player.addItem(getItems()[cursor]);

                        owner.player.addGold(-(quantity * Item.getPrice(getItems()[cursor]))); //扣除购买金额
                    }
                    break;

                case 1: // '\001'
                    // A negative price marks an item that cannot be sold; the player goes back to
                    // the list with nothing changed.
                    if(Item.getPrice(getItems()[cursor]) < 0)
                    {
                        owner.map.showMessage(" \u7269\u54C1\u4E0D\u53EF\u5356\u51FA ");
                        if(cursor >= getItems().length)
                            cursor = (byte)(getItems().length - 1 >= 0 ? getItems().length - 1 : 0);
                        state = 2;
                        break;
                    }
                    // Each unit pays half its price, rounded down by the shift: 2 units at 25 give
                    // 2 × 12 = 24 gold.
                    owner.player.addGold(quantity * (Item.getPrice(getItems()[cursor]) >> 1));
                    switch(shopType) {
                    case 1: // '\001'
                        
                        // Equipment leaves one piece at a time, since the equipment shop skips the
                        // quantity state and quantity stays 1.
                        owner.player.removeFromBag(cursor);
                        break;

                    case 0: 
                        // In the item shop the stack count drops once for each unit sold.
                        for(int i = 0; i < quantity; i++)
                            owner.player.reduceCount(cursor);

                        break;
                    }
                    cursor = 0;
                    scrollOffset = 0;
                    // Dropping the cache and calling getItems rebuilds the list from the updated
                    // inventory; the buying path keeps its fixed catalogue.
                    itemCodes = null;
                    getItems();
                    break;
                }
                // Keeps the cursor inside a list that may have shrunk, falling back to 0 when it
                // is empty.
                if(cursor >= getItems().length)
                    cursor = (byte)(getItems().length - 1 >= 0 ? getItems().length - 1 : 0);
                state = 2;
                break;
            }
            break;

        case 4: // '\004'
            switch(keyCode) {
            
            case -7: 
                state = 2;
                break;

            case -6: 
            case -5: 
            case 53: // '5'
                state = 3;
                break;

            case -4: 
            case 54: // '6'
                if(action == 0) {
                    quantity++;
                    // Buying allows 1 to 9 units.
                    quantity = quantity >= 9 ? (byte)9 : quantity;
                } else {
                    // Selling caps quantity at min(9, item.level) of the selected entry, e.g.
                    // level 3 allows at most 3.
                    final Stats item = owner.player.getItems()[cursor];
                    byte maxQuantity = (byte)Math.min(9, item.level);
                    quantity++;
                    quantity = quantity >= maxQuantity ? maxQuantity : quantity;
                }
                break;

            case -3: 
            case 52: // '4'
                quantity--;
                // Quantity never drops below 1.
                quantity = quantity <= 0 ? (byte)1 : quantity;
                break;
            }
            break;

        case 5: // '\005'
            switch(keyCode) {
            
            case -7: 
                state = 2;
                break;

            case -6: 
            case -5: 
            case 53: // '5'
                if(getItemCount() > 0) {
                    // Equipment goes straight to the confirmation; the item shop asks for a
                    // quantity first. Either way quantity restarts at 1.
                    if(shopType == 1)
                        state = 3;
                    else
                        state = 4;
                    quantity = 1;
                }
                break;
            }
            break;
        }
    }

    public final void render(Graphics graphics) {
        switch(state) {
        case 0: // '\0'
            drawHeader(graphics);
            graphics.setColor(0xeeaacc);
            graphics.drawString("\u6B22\u8FCE\u5149\u4E34\uFF01", 120, 286, 17);
            break;

        case 1: // '\001'
            drawHeader(graphics);
            graphics.setColor(0xeeffaa);

            // One row per option, the selected one outlined in white; row i sits 3 - i line
            // heights above the bottom edge, plus 8, so option 0 is drawn one line above option 1.
            for(int i = 0; i < getMaxQuantity(); i++) {
                String text = i != 0 ? "\u5356" : "\u4E70";
                if(i == cursor) {
                    Renderer.drawOutlinedText(graphics, TextMetrics.font, text, 40, 320 - TextMetrics.lineHeight * (3 - i) + 8, 0, 0xffffff, 0);
                    continue;
                }
                graphics.setColor(0);
                graphics.drawString(text, 40, 320 - TextMetrics.lineHeight * (3 - i) + 8, 0);
            }

            break;

        case 2: // '\002'
            drawItemList(graphics);
            break;

        case 3: // '\003'
            drawItemList(graphics);
            // Builds a dialog frame around (120, 160) from one quarter image: drawn with its
            // bottom-right corner at the centre, then flipped vertically (transform 1) into the
            // lower left, mirrored (2) into the upper right and rotated 180 degrees (3) into the
            // lower right.
            graphics.drawImage(images[5], 120, 160, 40);
            graphics.drawRegion(images[5], 0, 0, 54, 55, 1, 120, 160, 24);
            graphics.drawRegion(images[5], 0, 0, 54, 55, 2, 120, 160, 36);
            graphics.drawRegion(images[5], 0, 0, 54, 55, 3, 120, 160, 20);
            graphics.drawImage(images[3], 85, 200, 3);
            graphics.drawImage(images[4], 155, 200, 3);
            graphics.drawString(action != 0 ? "\u662F\u5426\u5356\u51FA" : "\u662F\u5426\u8D2D\u4E70", 120, 140, 17);
            break;

        case 4: // '\004'
            drawItemList(graphics);
            graphics.drawImage(images[5], 120, 160, 40);
            graphics.drawRegion(images[5], 0, 0, 54, 55, 1, 120, 160, 24);
            graphics.drawRegion(images[5], 0, 0, 54, 55, 2, 120, 160, 36);
            graphics.drawRegion(images[5], 0, 0, 54, 55, 3, 120, 160, 20);
            graphics.drawImage(images[3], 85, 200, 3);
            graphics.drawImage(images[4], 155, 200, 3);
            // The quantity dialog adds a slot box in the middle and two copies of slot 6, with
            // transforms 7 and 4, at x 150 and 90 on either side of the number.
            graphics.drawImage(images[1], 120, 160, 3);
            graphics.drawRegion(images[6], 0, 0, 11, 6, 7, 150, 160, 3);
            graphics.drawRegion(images[6], 0, 0, 11, 6, 4, 90, 160, 3);
            graphics.drawString((new StringBuffer()).append("").append(quantity).toString(), 120, 150, 17);
            break;

        case 5: // '\005'
            drawItemDetail(graphics);
            break;
        }
    }

    /**
     * Draws the list, a dialog frame and the details of the entry under the cursor: codes below 40
     * list each positive stat from CharacterTier, and other codes print their description one
     * character at a time.
     */
    private void drawItemDetail(Graphics g)
    {
        drawItemList(g);
        g.drawImage(images[5], 120, 160, 40);
        g.drawRegion(images[5], 0, 0, 54, 55, 1, 120, 160, 24);
        g.drawRegion(images[5], 0, 0, 54, 55, 2, 120, 160, 36);
        g.drawRegion(images[5], 0, 0, 54, 55, 3, 120, 160, 20);
        g.drawImage(images[3], 85, 200, 3);
        g.drawImage(images[4], 155, 200, 3);
        if(getItems()[cursor] < 40)
        {
            // row advances only for a positive stat, so the shown rows pack together; each number
            // goes on the row just used, 3 pixels below its label.
            byte row = 0;
            // Numbers start three character widths to the right of the labels at x 77.
            short dx = (short)(77 + 3 * TextMetrics.charSpacing);
            if(CharacterTier.priceOf(getItems()[cursor]) > 0)
            {
                g.drawString("\u653b\u51fb\uFF1A", 77, 110 + row++ * TextMetrics.lineHeight, 0);
                Renderer.drawDigitsVertical(g, ImageManager.getInstance().getImage((byte)24), CharacterTier.priceOf(getItems()[cursor]), dx, 113 + (row - 1) * TextMetrics.lineHeight);
            }
            if(CharacterTier.speedBonusOf(getItems()[cursor]) > 0)
            {
                g.drawString("\u9632\u5FA1\uFF1A", 77, 110 + row++ * TextMetrics.lineHeight, 0);
                Renderer.drawDigitsVertical(g, ImageManager.getInstance().getImage((byte)24), CharacterTier.speedBonusOf(getItems()[cursor]), dx, 113 + (row - 1) * TextMetrics.lineHeight);
            }
            if(CharacterTier.armorBonusOf(getItems()[cursor]) > 0)
            {
                g.drawString("\u529B\u91CF\uFF1A", 77, 110 + row++ * TextMetrics.lineHeight, 0);
                Renderer.drawDigitsVertical(g, ImageManager.getInstance().getImage((byte)24), CharacterTier.armorBonusOf(getItems()[cursor]), dx, 113 + (row - 1) * TextMetrics.lineHeight);
            }
            if(CharacterTier.accuracyBonusOf(getItems()[cursor]) > 0)
            {
                g.drawString("\u8010\u529B\uFF1A", 77, 110 + row++ * TextMetrics.lineHeight, 0);
                Renderer.drawDigitsVertical(g, ImageManager.getInstance().getImage((byte)24), CharacterTier.accuracyBonusOf(getItems()[cursor]), dx, 113 + (row - 1) * TextMetrics.lineHeight);
            }
            if(CharacterTier.attackBonusOf(getItems()[cursor]) > 0)
            {
                g.drawString("\u667A\u529B\uFF1A", 77, 110 + row++ * TextMetrics.lineHeight, 0);
                Renderer.drawDigitsVertical(g, ImageManager.getInstance().getImage((byte)24), CharacterTier.attackBonusOf(getItems()[cursor]), dx, 113 + (row - 1) * TextMetrics.lineHeight);
            }
            if(CharacterTier.critBonusOf(getItems()[cursor]) > 0)
            {
                g.drawString("\u7CBE\u795E\uFF1A", 77, 110 + row++ * TextMetrics.lineHeight, 0);
                Renderer.drawDigitsVertical(g, ImageManager.getInstance().getImage((byte)24), CharacterTier.critBonusOf(getItems()[cursor]), dx, 113 + (row - 1) * TextMetrics.lineHeight);
            }
            if(CharacterTier.dodgeBonusOf(getItems()[cursor]) > 0)
            {
                g.drawString("\u901F\u5EA6\uFF1A", 77, 110 + row++ * TextMetrics.lineHeight, 0);
                Renderer.drawDigitsVertical(g, ImageManager.getInstance().getImage((byte)24), CharacterTier.dodgeBonusOf(getItems()[cursor]), dx, 113 + (row - 1) * TextMetrics.lineHeight);
            }
        } else
        {
            String desc = Item.getDescription(getItems()[cursor]);
            int len = desc.length();
            for(int i = 0; i < len; i++)
                g.drawString((new StringBuffer()).append("").append(desc.charAt(i)).toString(), 77 + i % (86 / (TextMetrics.charSpacing - 2)) * (TextMetrics.charSpacing - 2), 120 + (i / (86 / (TextMetrics.charSpacing - 2))) * TextMetrics.lineHeight, 0);

        }
    }

    /**
     * Draws the bottom band and shopkeeper name used by states 0 and 1. Image 3 and its 120 x 34
     * region are drawn four times, with bottom-left corners at (0, 286), (0, 320), (120, 286) and
     * (120, 320), flipping the copies so one quarter tiles the band.
     */
    private void drawHeader(Graphics graphics) {
        graphics.drawImage(ImageManager.getInstance().getImage((byte)3), 0, 286, 36);
        graphics.drawRegion(ImageManager.getInstance().getImage((byte)3), 0, 0, 120, 34, 1, 0, 320, 36);
        graphics.drawRegion(ImageManager.getInstance().getImage((byte)3), 0, 0, 120, 34, 2, 120, 286, 36);
        graphics.drawRegion(ImageManager.getInstance().getImage((byte)3), 0, 0, 120, 34, 3, 120, 320, 36);
        graphics.drawImage(ImageManager.getInstance().getImage((byte)25), 240, 252, 40);
        // Image 10 is shifted down by owner.quests.animFrame pixels, which cycles through 0 to 4:
        // each call increments it and wraps to 0 once it passes 4.
        graphics.drawImage(ImageManager.getInstance().getImage((byte)10), 234, 310 + owner.quests.animFrame, 40);
        graphics.setColor(0xffffff);
        graphics.setFont(TextMetrics.font);
        switch(mode) {
        case 4: // '\004'
            graphics.drawString("\u739B\u59EC", 204, 252, 33);
            break;

        case 5: // '\005'
            graphics.drawString("\u5F17\u5170\u9F50", 204, 252, 33);
            break;
        }
        owner.quests.animFrame = ++owner.quests.animFrame > 4 ? (byte)0 : owner.quests.animFrame;
    }

    
    /**
     * Draws the frame, four slot boxes 37 pixels apart from y 110, the highlight on the cursor's
     * visible row, up to four entries from scrollOffset on, and the player's gold at the bottom.
     */
    private void drawItemList(Graphics g) {
    	//背景
    	g.drawImage(images[0], 120, 160, 40);
    	//其余三个角
    	g.drawRegion(images[0], 0, 0, 85, 102, 1, 120, 160, 24);
    	g.drawRegion(images[0], 0, 0, 85, 102, 2, 120, 160, 36);
    	g.drawRegion(images[0], 0, 0, 85, 102, 3, 120, 160, 20);
    	//货物格子
    	for (int i = 0; i < 4; i++)
    	{
    		g.drawImage(images[1], 62, 110 + i * 37, 3);
    	}
    	g.drawImage(images[3], 43, 242, 0);
    	g.drawImage(images[4], 172, 242, 0);
    	//写字装黑边
    	String text = shopType == 1 ? "装备商店" : "物品商店";
    	Renderer.drawOutlinedText(g, TextMetrics.font, text, 120, 70, 0xffffff, 0, 17);
    	// The highlight row is the cursor's offset within the window: cursor 5 with scrollOffset 2
    	// draws at 3 × 37 + 110 = 221.
    	g.drawImage(images[2], 62, (cursor - scrollOffset) * 37 + 110, 3);
    	int len = Math.min(4, getItemCount());
    	//绘制各个商品
    	for (int i = 0; i < len; i++)
    	{
    		// Skips positions past the end of the array and empty inventory slots marked -1.
    		if (getItems().length == 0
                    || scrollOffset + i >= getItems().length)
    			continue;
    		if(getItems()[scrollOffset + i] == -1)
                continue;
    		g.drawImage(Item.getImage(getItems()[scrollOffset + i]), 62, i * 37 + 110, 3);
    		g.drawString(Item.getName(getItems()[scrollOffset + i]), 78, i * 37 + 110 - 8, 20);
    		// While selling, list prices are halved to match what a sale pays per unit.
    		Renderer.drawDigitImages(g, owner.getScene().dialog, owner.getScene().digitSpacing, 160, i * rowSpacing + 110 - 3, action != 0 ? Item.getPrice(getItems()[scrollOffset + i]) >> 1 : Item.getPrice(getItems()[scrollOffset + i]));
    	}
    	//绘制金钱
    	g.drawImage(owner.getScene().dialog[owner.getScene().sprites], 90, 238, 20);
    	Renderer.drawDigitImages(g, owner.getScene().dialog, owner.getScene().digitSpacing, 110, 245, owner.player.getGold());
        
    }

    private GameScreen owner;

    /**
     * Seven images loaded by enter; slot 6 is drawn only by the quantity dialog.
     */
    private Image images[];

    /**
     * Cached entries; null makes getItems rebuild them.
     */
    private byte itemCodes[];

    private int mode; // 商店老板：4 玛姬，5 弗兰齐

    private byte rowSpacing;

    private byte shopType; // ==1 装备商店 ==0 物品商店

    private byte action; //买卖 ==1 卖出 ==0 买入

    private byte state; //各种选择状态 ==0 欢迎 ==1 买卖？ ==2 道具选择 ==3 最终确认 ==4 选择数量 ==5 道具详情

    private byte cursor; //光标位置

    private byte quantity; //买卖多少件

    private byte scrollOffset; //滚动偏移
}
