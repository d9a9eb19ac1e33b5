/*
 * Runs a shop screen as a small state machine. open() picks a category from the host menu and
 * loads panel images; handleKey() moves through the states; paint() draws whichever state is
 * current. The states are: 0 welcome, 1 the two-option choice, 2 the scrolling list, 5 item
 * details, 4 the quantity picker, and 3 the confirm step. buildItems() caches the list in items
 * until the field is nulled, and countItems() and drawing all read that cache. The static helpers
 * below draw outlined text, digit sprites and image arrays for other screens too.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShopView {
    private GameWorld host;
    /**
     * Current screen state, 0 to 5. It is reset to 0 only by open(); handleKey() moves it and
     * paint() dispatches on it.
     */
    private byte state;        
    /**
     * 1 when the host menu selection was 3, 0 when it was 4. It chooses the catalogue or inventory
     * source, the title, and whether a quantity picker is shown.
     */
    private byte category;     
    /**
     * 0 lists the fixed catalogue at full price; 1 lists the hero's own slots at half price. It is
     * copied from the cursor when leaving state 1.
     */
    private byte tradeMode;    
    private Image[] images;
    private byte cursor;       
    /**
     * Index of the first of the four visible rows. handleKey keeps cursor - scrollOffset within
     * 0..3.
     */
    private byte scrollOffset; 
    /**
     * Units chosen in state 4, kept between 1 and 9. State 5 resets it to 1 before a trade.
     */
    private byte quantity;     
    /**
     * Only values 4 and 5 give the two-option page and a header name. Any other value gives a page
     * size of 0.
     */
    private int shopType;      
    /**
     * Cached list of item ids, with -1 for empty inventory slots. It must be set to null whenever
     * tradeMode, category or the inventory changes so that buildItems() rebuilds it.
     */
    private byte[] items;   
    
    /**
     * Vertical spacing of list rows in pixels. Row i is centred at y = 50 + i * 37, so rows sit at
     * 50, 87, 124 and 161.
     */
    private byte rowHeight; 

    public ShopView(GameWorld world) {
        rowHeight = 37;
        host = world;
    }

    /**
     * Returns without changing anything when the menu selection is neither 3 nor 4. Otherwise it
     * resets the cursor and the cached list, loads the images on first use only, and shows the
     * welcome state.
     */
    public final void open(int type) {
        shopType = type;
        switch (host.menu.getSelection()) {
            case 3: category = 1; break;
            case 4: category = 0; break;
            default: return;
        }
        cursor = 0;
        scrollOffset = 0;
        items = null;
        if (images == null) {
            try {
                // Case 0 has no break and falls into case 1. Both categories therefore end with a
                // seven-slot array, and slot 6 is loaded either way.
                switch (category) {
                    case 0:
                        images = new Image[6]; 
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
            } catch (Exception e) {
                System.out.println("\u5546\u5e97\u521b\u5efa\u56fe\u7247\u9519\u8bef");
                e.printStackTrace();
            }
        }
        state = 0;
    }

    /**
     * Returns the cached array and builds it only while items is null. In buy mode the category
     * and the hero's battle level choose a fixed id table; level 10 or more switches to the second
     * table.
     */
    private byte[] buildItems() {
        if (items == null) {
            switch (tradeMode) {
                case 0: 
                    switch (category) {
                        case 0: 
                            if (host.battle.level < 10) {
                                items = new byte[]{40, 41, 42, 43, 44, 48, 55, 56, 58, 59, 61, 62, 64, 65};
                            } else {
                                items = new byte[]{40, 41, 42, 43, 44, 48, 55, 56, 58, 59, 61, 62, 64, 65, 67, 68, 69};
                            }
                            break;
                        case 1: 
                            if (host.battle.level < 10) {
                                items = new byte[]{0, 1, 2, 3, 6, 7, 10, 11, 12, 13, 16, 17, 18, 19, 22, 23, 24, 25, 28, 29, 30, 34, 35, 36};
                            } else {
                                items = new byte[]{3, 4, 7, 8, 13, 14, 19, 20, 25, 26, 31, 32, 37, 38};
                            }
                            break;
                    }
                    break;
                case 1: 
                    // The array is assigned before the loops, so the buildItems() calls inside
                    // them return this same array and do not rebuild. Its length is the non-null
                    // count, but ids are copied from the first that-many slots. For example, slots
                    // [A, null, B] give count 2 and the list [A, -1].
                    items = new byte[countItems()];
                    switch (category) {
                        case 0: 
                            for (byte i = 0; i < buildItems().length; i = (byte)(i + 1)) {
                                if (host.hero.getItems()[i] != null) {
                                    buildItems()[i] = host.hero.getItems()[i].getId();
                                } else {
                                    buildItems()[i] = -1;
                                }
                            }
                            break;
                        case 1: 
                            for (byte i = 0; i < buildItems().length; i = (byte)(i + 1)) {
                                if (host.hero.getBag()[i] != null) {
                                    buildItems()[i] = host.hero.getBag()[i].getId();
                                } else {
                                    buildItems()[i] = -1;
                                }
                            }
                            break;
                    }
                    break;
            }
        }
        return items;
    }

    /** \u83dc\u5355\u9009\u9879\u6570\u91cf (\u4e70/\u5356) */
    private byte getPageSize() {
        switch (shopType) {
            case 4: 
            case 5: 
                return 2;
            default:
                return 0;
        }
    }

    /** \u83b7\u53d6\u5f53\u524d\u6a21\u5f0f\u7269\u54c1\u6570\u91cf */
    private byte countItems() {
        switch (tradeMode) {
            case 0: 
                return (byte) buildItems().length;
            case 1: 
                byte count = 0;
                switch (category) {
                    case 0: 
                        for (int i = 0; i < 16; i++) {
                            if (host.hero.getItems()[i] != null) count++;
                        }
                        return count;
                    case 1: 
                        for (int i = 0; i < 16; i++) {
                            if (host.hero.getBag()[i] != null) count++;
                        }
                        return count;
                    default:
                        return 0;
                }
        }
        return 0;
    }

    /**
     * Key codes 50, 52, 54, 56 and 53 are the Canvas keypad codes for 2, 4, 6, 8 and 5. They are
     * handled together with the negative device codes for up, down, left, right, fire and the soft
     * keys.
     */
    public final void handleKey(int key) {
    	switch (state) {
    		case 0:
    			switch (key) {
    				case -5:
    				case -6:
    				case -7:
    				case 53:
    					state = 1;
    					return;
    			}
    			return;
    		case 1:
    			switch (key) {
    				case -1:
    				case 50:
    					cursor--;
    					// Clamps at 0. The down branch clamps to getPageSize() - 1, so the cursor
    					// stays at 0 or 1 on the two-option page.
    					cursor = cursor >= 0 ? cursor : 0;
    					return;

    				case -2:
    				case 56:
    					cursor++;
    					cursor = cursor >= getPageSize() ? (byte)(getPageSize() - 1) : cursor;
    					return;

    				case -7:
    					host.menu.setActive(false, 0);
    					return;

    				case -6:
    				case -5:
    				case 53:
    					// The option index becomes the trade mode: 0 buys from the catalogue and 1
    					// sells from the inventory. The list then starts at its top.
    					if (cursor < 2)
    						tradeMode = cursor;
    					state = 2;
    					cursor = 0;
    					scrollOffset = 0;
    					return;
    			}
    			return;
    		case 2:
    			switch (key) {
    				case -1:
    				case 50:
    					cursor--;
    					cursor = cursor >= 0 ? cursor : 0;
    					// Moving above the visible window pulls its top up to the cursor.
    					scrollOffset = scrollOffset <= cursor ? scrollOffset : cursor;
    					return;

    				case -2:
    				case 56:
    					cursor++;
    					// Clamps to the last entry, then to 0, so an empty list leaves the cursor
    					// at 0 instead of -1.
    					cursor = cursor >= countItems() ? (byte)(countItems() - 1) : cursor;
    					cursor = cursor >= 0 ? cursor : 0;
    					// Keeps the cursor within four visible rows. For example, with offset 0,
    					// moving the cursor to 4 gives 4 - 0 > 3, so the offset becomes 1.
    					scrollOffset = cursor - scrollOffset > 3 ? (byte)(cursor - 3) : scrollOffset;
    					return;

    				case -7:
    					host.menu.setActive(false, 0);
    					return;

    				case -6:
    				case -5:
    				case 53:
    					// The details view is entered only when there is something to show.
    					if (countItems() > 0)
    						state = 5;
    					return;
    			}
    			return;

    		case 3:
    			switch (key) {
    				case -6:
    				case -5:
    				case 53:
    					switch (tradeMode) {
    						case 0: {
    							// Total cost is the quantity times the unit price. For example, 3
    							// units at 20 cost 60, and the purchase goes ahead only when money
    							// is at least 60.
    							int cost = quantity * Item.getPrice(buildItems()[cursor]);
    							boolean affordable;
    							if (host.hero.getMoney() >= cost) {
    								affordable = true;
    							} else {
    								host.hero.game.menu.showMessage("\u91d1\u94b1\u4e0d\u591f");
    								affordable = false;
    							}
    							if (affordable) {
    								// Items are added one at a time so that each addition goes
    								// through the hero's own message path; money is then deducted
    								// once.
    								for (int i = 0; i < quantity; i++)
    									host.hero.addItemWithMessage(buildItems()[cursor]);

    								host.hero.addMoney(-(quantity * Item.getPrice(buildItems()[cursor])));
    							}
    							break;
    						}

    						case 1:
    							// A negative price marks an item that cannot be sold. Such an item
    							// is refused with a message.
    							if (Item.getPrice(buildItems()[cursor]) < 0) {
    								host.menu.showMessage(" \u7269\u54c1\u4e0d\u53ef\u5356\u51fa ");
    							} else {
    								// Selling pays half the price per unit, rounded down by the
    								// shift. For example, a price of 75 gives 37 each, so 2 units
    								// pay 74.
    								host.hero.addMoney(quantity * (Item.getPrice(buildItems()[cursor]) >> 1));
    								switch (category) {
    									case 0:
    										for (int i = 0; i < quantity; i++)
    											host.hero.reduceItemCount(cursor);

    										break;

    									case 1:
    										// Category 1 never passes through the quantity state,
    										// so quantity is 1 here and one bag slot is discarded.
    										host.hero.discardFromBag(cursor);
    										break;
    								}
    								cursor = 0;
    								scrollOffset = 0;
    								// The inventory has changed, so the cache is dropped and
    								// rebuilt at once from the new slots.
    								items = null;
    								buildItems();
    							}
    							break;
    					}
    					// Pulls the cursor back inside a list that may have shrunk, and uses 0
    					// when the list is empty. The view then returns to the list.
    					if (cursor >= buildItems().length)
    						cursor = (byte)((buildItems().length - 1) - 0 >= 0 ? buildItems().length - 1 : 0);
    					state = 2;
    					return;

    				case -7:
    					state = 2;
    					return;
    			}
    			return;

    		case 4:
    			switch (key) {
    				case -6:
    				case -5:
    				case 53:
    					state = 3;
    					return;

    				case -7:
    					state = 2;
    					return;

    				case -3:
    				case 52:
    					quantity--;
    					// Quantity never drops below 1.
    					quantity = quantity >= 1 ? quantity : 1;
    					return;

    				case -4:
    				case 54:
    					if (tradeMode == 0) {
    						quantity++;
    						quantity = quantity >= 9 ? 9 : quantity;
    					} else {
    						// The sell limit is the smaller of 9 and the stack count in the hero's
    						// item slot at the cursor index.
    						MenuItem selected = host.hero.getItems()[cursor];
    						byte maxCount = (byte)Math.min(9, selected.count);
    						quantity++;
    						quantity = quantity >= maxCount ? maxCount : quantity;
    					}
    					return;

    				default:
    					return;
    			}

    		case 5:
    			switch (key) {
    				case -6:
    				case -5:
    				case 53:
    					if (countItems() > 0) {
    						// Category 0 goes to the quantity picker and category 1 goes straight
    						// to confirmation. Both start at quantity 1.
    						state = category != 1 ? (byte)4 : (byte)3;
    						quantity = 1;
    					}
    					return;

    				case -7:
    					state = 2;
    					return;
    			}
    			return;

    		default:
    			return;
    	}
    }

    /**
     * States 2 to 5 all draw the list first and overlay a dialog on it. States 0 and 1 draw the
     * header strip instead.
     */
    public final void paint(Graphics g) {
        switch (state) {
            case 0:
                drawHeader(g);
                g.setColor(0xeeaacc);
                // Anchor 17 is HCENTER|TOP, so the text is centred on x = 88, half of the
                // 176-pixel-wide area used elsewhere.
                g.drawString("\u6b22\u8fce\u5149\u4e34\uff01", 88, 186, 17);
                return;
            case 1:
                drawHeader(g);
                g.setColor(0xeeffaa);
                byte b;
                // Options stack upward from the bottom. For example, with a line height of 16,
                // option 0 sits at y = 220 - 48 + 14 = 186 and option 1 at y = 202.
                for (b = 0; b < getPageSize(); b++)
                {
                	if (b == cursor)
                	{
                		// highlighted option, drawn with an outline
                		drawOutlinedText(g, Fonts.font, b == 0
                				? "\u4e70" : "\u5356", 40,
                				(220 - Fonts.lineHeight * (3 - b)) + 14, 0, 0xffffff, 0);
                	}
                	else
                	{
                		// Options that are not selected are drawn in plain black with anchor 0,
                		// which MIDP treats as TOP|LEFT.
                		g.setColor(0);
                		g.drawString(b == 0 ? "\u4e70" : "\u5356", 40, (220 - Fonts.lineHeight * (3 - b)) + 14, 0);
                	}
                }

                return;
            case 2:
                drawList(g);
                return;

            case 4:
                drawList(g);
                // One quarter image is drawn four times around the point (88, 110): plain at the
                // bottom-right anchor, TRANS_MIRROR_ROT180 at top-right, TRANS_MIRROR at
                // bottom-left, and TRANS_ROT180 at top-left. Together they form a symmetric 108 by
                // 110 dialog.
                g.drawImage(images[5], 88, 110, 40);
                g.drawRegion(images[5], 0, 0, 54, 55, 1, 88, 110, 24);
                g.drawRegion(images[5], 0, 0, 54, 55, 2, 88, 110, 36);
                g.drawRegion(images[5], 0, 0, 54, 55, 3, 88, 110, 20);
                g.drawImage(images[3], 52, 145, 3);
                g.drawImage(images[4], 124, 145, 3);
                g.drawImage(images[1], 88, 110, 3);
                // Slot 6 is drawn in two transformed orientations on either side of the quantity
                // number, at x = 118 and x = 58.
                g.drawRegion(images[6], 0, 0, 11, 6, 7, 118, 110, 3);
                g.drawRegion(images[6], 0, 0, 11, 6, 4, 58, 110, 3);
                // The quantity is written just above the centre of the dialog.
                g.drawString((new StringBuffer()).append(quantity).toString(), 88, 100, 17);
                return;
            case 3:
                drawList(g);
                g.drawImage(images[5], 88, 110, 40);
                g.drawRegion(images[5], 0, 0, 54, 55, 1, 88, 110, 24);
                g.drawRegion(images[5], 0, 0, 54, 55, 2, 88, 110, 36);
                g.drawRegion(images[5], 0, 0, 54, 55, 3, 88, 110, 20);
                g.drawImage(images[3], 52, 145, 3);
                g.drawImage(images[4], 124, 145, 3);
            	// The prompt text depends on the trade mode.
            	g.drawString(tradeMode == 0
            			? "\u662f\u5426\u8d2d\u4e70" : "\u662f\u5426\u5356\u51fa", 88, 90, 17);
                return;

            case 5:
                drawItemDetails(g);
                return;
        }
    }

    /**
     * Ids of 40 and above show a wrapped text description. Lower ids show a list of labelled
     * stats, one row for each stat that is positive.
     */
    private void drawItemDetails(Graphics g) {
        drawList(g);
        g.drawImage(images[5], 88, 110, 40);
        g.drawRegion(images[5], 0, 0, 54, 55, 1, 88, 110, 24);
        g.drawRegion(images[5], 0, 0, 54, 55, 2, 88, 110, 36);
        g.drawRegion(images[5], 0, 0, 54, 55, 3, 88, 110, 20);
        g.drawImage(images[3], 52, 145, 3);
        g.drawImage(images[4], 124, 145, 3);
        if (buildItems()[cursor] >= 40) {
            String desc = Item.getDescription(buildItems()[cursor]);
            int len = desc.length();

            // Characters are laid out one by one in a grid 86 pixels wide. For example, with a
            // spaceWidth of 12, 86 / 10 gives 8 characters per row, so character 9 lands in row 1,
            // column 1.
            for (int i = 0; i < len; i++)
                g.drawString((new StringBuffer()).append(desc.charAt(i)).toString(), 45 + (i % (86 / (Fonts.spaceWidth - 2))) * (Fonts.spaceWidth - 2), 88 + (i / (86 / (Fonts.spaceWidth - 2))) * Fonts.lineHeight, 0);

            return;
        }
        // b counts the stat rows drawn so far, so each later stat moves down one line height and
        // absent stats leave no gap.
        byte b = 0;
        // Values are aligned in a column three character widths to the right of the labels at x =
        // 45.
        short num = (short)(45 + (int)(Fonts.spaceWidth * 3));
        if (Equipment.getPrice2(buildItems()[cursor]) > 0) {
            g.drawString("\u653b\u51fb\uff1a", 45, 58 + 0 * Fonts.lineHeight, 0);
            // Values are 3 pixels lower than their labels so the digit sprites line up with the
            // text baseline.
            drawNumberSprite(g, Resources.getInstance().getImage((byte) 11), Equipment.getPrice2(buildItems()[cursor]), num, 61 + 0 * Fonts.lineHeight);
            b = 1;
        }

        if (Equipment.getDefense(buildItems()[cursor]) > 0) {
            g.drawString("\u9632\u5fa1\uff1a", 45, 58 + b * Fonts.lineHeight, 0);
            drawNumberSprite(g, Resources.getInstance().getImage((byte) 11), Equipment.getDefense(buildItems()[cursor]), num, 61 + b * Fonts.lineHeight);
            b++;
        }
        if (Equipment.getWeight(buildItems()[cursor]) > 0) {
            g.drawString("\u529b\u91cf\uff1a", 45, 58 + b * Fonts.lineHeight, 0);
            drawNumberSprite(g, Resources.getInstance().getImage((byte) 11), Equipment.getWeight(buildItems()[cursor]), num, 61 + b * Fonts.lineHeight);
            b++;
        }
        if (Equipment.getDurability(buildItems()[cursor]) > 0) {
            g.drawString("\u8010\u529b\uff1a", 45, 58 + b * Fonts.lineHeight, 0);
            drawNumberSprite(g, Resources.getInstance().getImage((byte) 11), Equipment.getDurability(buildItems()[cursor]), num, 61 + b * Fonts.lineHeight);
            b++;
        }

        if (Equipment.getAttack(buildItems()[cursor]) > 0) {
            g.drawString("\u667a\u529b\uff1a", 45, 58 + b * Fonts.lineHeight, 0);
            drawNumberSprite(g, Resources.getInstance().getImage((byte) 11), Equipment.getAttack(buildItems()[cursor]), num, 61 + b * Fonts.lineHeight);
            b++;
        }

        if (Equipment.getTier(buildItems()[cursor]) > 0) {
            g.drawString("\u7cbe\u795e\uff1a", 45, 58 + b * Fonts.lineHeight, 0);
            drawNumberSprite(g, Resources.getInstance().getImage((byte) 11), Equipment.getTier(buildItems()[cursor]), num, 61 + b * Fonts.lineHeight);
            b++;
        }
        if (Equipment.getCritChance(buildItems()[cursor]) > 0) {
            g.drawString("\u901f\u5ea6\uff1a", 45, 58 + b * Fonts.lineHeight, 0);
            drawNumberSprite(g, Resources.getInstance().getImage((byte) 11), Equipment.getCritChance(buildItems()[cursor]), num, 61 + b * Fonts.lineHeight);
        }
    }

    /**
     * Builds a 176 by 46 strip at the bottom of the screen from four oriented copies of image 3,
     * all with anchor 36 (LEFT|BOTTOM), meeting at (88, 197). The name drawn over it depends on
     * the shop type.
     */
    private void drawHeader(Graphics g) {
        g.drawImage(Resources.getInstance().getImage((byte) 3), 0, 197, 36);
        g.drawRegion(Resources.getInstance().getImage((byte) 3), 0, 0, 88, 23, 1, 0, 220, 36);
        g.drawRegion(Resources.getInstance().getImage((byte) 3), 0, 0, 88, 23, 2, 88, 197, 36);
        g.drawRegion(Resources.getInstance().getImage((byte) 3), 0, 0, 88, 23, 3, 88, 220, 36);
        g.drawImage(Resources.getInstance().getImage((byte) 12), 176, 174, 40);
        g.setColor(0xffffff);
        g.setFont(Fonts.font);
        switch (shopType) {
        	case 4:
        		g.drawString("\u739b\u59ec", 140, 174, 33);
        		break;
        	case 5:
        		g.drawString("\u5f17\u5170\u9f50", 140, 174, 33);
        		break;
        }
        // Side effect of every header paint: the battle frame counter steps 0, 1, 2, 3, 4 and then
        // wraps to 0.
        host.battle.frame = (++host.battle.frame <= 4 ? host.battle.frame : 0);
    }
    
    /**
     * draw the selection or the entire list of items to buy/sell
     */
    private void drawList(Graphics g) {
    	// draw the background window image
        g.drawImage(images[0], 88, 110, 40);
        // The same four-quadrant build as the dialog, using an 85 by 102 quarter around (88, 110),
        // covers most of the screen.
        g.drawRegion(images[0], 0, 0, 85, 102, 1, 88, 110, 24);
        g.drawRegion(images[0], 0, 0, 85, 102, 2, 88, 110, 36);
        g.drawRegion(images[0], 0, 0, 85, 102, 3, 88, 110, 20);
        int style;
        // The four row backgrounds are drawn whether or not the rows have items.
        for (style = 0; style < 4; style++)
        {
        	g.drawImage(images[1], 44, 50 + style * rowHeight, 3);
        }
        g.drawImage(images[3], 25, 192, 3);
        g.drawImage(images[4], 151, 192, 3);
        // draw the shop title
        if (category == 1)
        {
        	drawOutlinedText(g, Fonts.font, "\u88c5\u5907\u5546\u5e97", 88, 15, 0xffffff, 0, 17);
        }
        else
        {
        	drawOutlinedText(g, Fonts.font, "\u7269\u54c1\u5546\u5e97", 88, 15, 0xffffff, 0, 17);
        }
        // The highlight goes on the visible row, so the cursor index is offset by the window top.
        g.drawImage(images[2], 44, (cursor - scrollOffset) * rowHeight + 50, 3);
        style = Math.min(4, countItems());
        for (int i = 0; i < style; i++)
        {
            // Rows past the end of the list, and -1 entries from empty inventory slots, are left
            // blank.
            if (buildItems().length == 0 || scrollOffset + i >= buildItems().length || buildItems()[scrollOffset + i] == -1)
            {
            	continue;
            }
            g.drawImage(Item.getIcon(buildItems()[scrollOffset + i]), 44, i * rowHeight + 50, 3);
            g.drawString(Item.getName(buildItems()[scrollOffset + i]), 60, i * rowHeight + 50 - 8, 20);
            // The price shown matches what a trade would charge: the full price in buy mode, half
            // in sell mode.
            drawNumberSprite(g, Resources.getInstance().getImage((byte) 1), tradeMode == 0 ? Item.getPrice(buildItems()[scrollOffset + i]) : Item.getPrice(buildItems()[scrollOffset + i]) >> 1, 138, i * rowHeight + 50 - 3);
        }

        g.drawImage(host.getStage().icons[host.getStage().moneyIconIndex], 70, 182, 20);
        // The hero's money is drawn with the stage's digit strip after the coin icon.
        drawCount(g, host.getStage().icons, host.getStage().digitImageIndex, 90, 188, host.hero.getMoney());
    }
    
    
    /**
     * Draws text with a one-pixel outline.
     * @param font
     * @param text
     * @param x
     * @param y
     * @param midColor	middle color
     * @param outColor	outline color
     * @param anchor
     */
	public static void drawOutlinedText(Graphics g, Font font, String text, int x, int y, int midColor, int outColor,
		      int anchor)
	{
		// Draws the text in the outline colour at all eight one-pixel offsets, then draws the fill
		// colour on top at the exact position.
		g.setFont(font);
		g.setColor(outColor);
		g.drawString(text,x-1,y-1,anchor);
		g.drawString(text,x+1,y+1,anchor);
		
		g.drawString(text,x-1,y+1,anchor);
		g.drawString(text,x+1,y-1,anchor);
		
		g.drawString(text,x-1,y,anchor);
		g.drawString(text,x+1,y,anchor);
		g.drawString(text,x,y+1,anchor);
		g.drawString(text,x,y-1,anchor);
		g.setColor(midColor);
		g.drawString(text,x,y,anchor);
	}

	/**
	 * Each line is drawn at y + lineHeight * i with anchor 0, which is TOP|LEFT. An empty array
	 * draws nothing.
	 */
	public static void drawLines(Graphics g, String[] lines, int color, int x, int y, int lineHeight)
	{
		for (int i = 0; i < lines.length; i++)
		{
			g.setColor(color);
			g.setFont(Fonts.font);
			g.drawString(lines[i], x, y + lineHeight * i, 0);
		}
	}
    
	/**
	 * Applies the same eight-offset outline as drawOutlinedText to each line, at a fixed TOP|LEFT
	 * anchor.
	 */
	public static void drawOutlinedLines(Graphics g, String[] lines, int outlineColor, int fillColor, int x, int y, int lineHeight)
	{
		for (int i = 0; i < lines.length; i++)
		{
			g.setColor(outlineColor);
			g.setFont(Fonts.font);
			g.drawString(lines[i], x + 1, y + lineHeight * i + 1, 0);
			g.drawString(lines[i], x - 1, y + lineHeight * i - 1, 0);
			g.drawString(lines[i], x + 1, y + lineHeight * i - 1, 0);
			g.drawString(lines[i], x - 1, y + lineHeight * i + 1, 0);

			g.drawString(lines[i], x + 1, y + lineHeight * i, 0);
			g.drawString(lines[i], x - 1, y + lineHeight * i, 0);
			g.drawString(lines[i], x, y + lineHeight * i + 1, 0);
			g.drawString(lines[i], x, y + lineHeight * i - 1, 0);
			g.setColor(fillColor);
			g.drawString(lines[i], x, y + lineHeight * i, 0);
		}
	}

	/**
	 * Loads files named "/" + path + index + ".png". For example, path "p" with size 2 loads
	 * /p0.png and /p1.png. A failed load prints a trace, leaves that slot unchanged and continues
	 * with the next.
	 */
	public static void loadImages(Image images[], int size, String path)
	{
		for (int i = 0; i < size; i++)
		{
			try
			{
				images[i] = Image.createImage((new StringBuffer("/")).append(path).append(i).append(".png").toString());
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}

	}

	/**
	 * Clears the first size slots and then asks the VM to collect garbage.
	 */
	public static void releaseImages(Image images[], int size)
	{
		for (int i = 0; i < size; i++)
		{
			images[i] = null;
		}

		System.gc();
	}

	// digits are 8x11 cells stacked vertically in the strip image
	public static int drawCount(Graphics graphics, Image images[], int i, int x, int y, int count)
	{
		// Digits are drawn right to left. x first moves to the last digit's cell. For example, 305
		// at x = 90 puts the 5 at x = 106, the 0 at 98 and the 3 at 90.
		int size = String.valueOf(count).length();
		x += (size - 1) * 8;
		for (int j = 0; j < size; j++)
		{
			graphics.setClip(x - j * 8, y, 8, 11);
			// Shifting the strip up by digit * 11 brings that digit's cell into the 8 by 11 clip.
			graphics.drawImage(images[i], x - j * 8, y - count % 10 * 11, 20);
			count /= 10;
		}

		graphics.setClip(0, 0, 176, 220);
		// Returns the x just past the rightmost digit. The clip is reset to the full 176 by 220
		// area first.
		return x + 8;
	}
	
	public static void drawImageAt(Graphics g, Image images[], int imgId, int x, int y)
	{
		// Null slots are skipped, so images that are missing or released draw nothing.
		if (images[imgId] != null)
		{
			g.drawImage(images[imgId], x, y, 0);
		}
	}

	public static void drawFrame(Graphics g, Image images[], int imgIndex, int clipX, int clipY, int clipW, int clipH,
			int transform, int x, int y)
	{
		g.drawRegion(images[imgIndex], clipX, clipY, clipW, clipH, transform, x, y, 0);
	}
	
	public static short getImageWidth(Image images[], int imgId)
	{
		// A null slot reports a size of 0. Otherwise the dimension is narrowed to short.
		return images[imgId] == null ? 0 : (short)images[imgId].getWidth();
	}

	public static short getImageHeight(Image images[], int imgId)
	{
		return images[imgId] == null ? 0 : (short)images[imgId].getHeight();
	}



	/**
	 * Returns the digit's value, 0 to 9, or -1 for any other character such as '-'.
	 */
	public static int indexOfDigit(char ch)
	{
		for (int i = 0; i < "0123456789".length(); i++)
		{
			char digit = "0123456789".charAt(i);
			if (digit == ch)
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * The strip image holds ten equal digit cells stacked vertically, so each cell is the image
	 * height divided by 10. For numbers of more than one digit, the start moves one cell left.
	 */
	public static void drawNumberSprite(Graphics g, Image image, int value, int x, int y)
	{
		String valueStr = String.valueOf(value);
		int length = valueStr.length();
		int digitWidth = image.getWidth();
		int digitHeight = image.getHeight() / 10;
		
		if (length > 1)
		{
			x -= digitWidth;
		}
		for (int i = 0; i < length; i++)
		{
			// Characters that are not digits leave their cell empty but still take up width.
			int digitIndex = indexOfDigit(valueStr.charAt(i));
			if (digitIndex != -1)
			{
				if (image != null)
				{
					g.setClip(x + i * digitWidth, y, digitWidth, digitHeight);
					g.drawImage(image, x + i * digitWidth, y - digitIndex * digitHeight, 20);
					g.setClip(0, 0, 240, 320);
				}
			}
		}

	}

	/**
	 * This constructor leaves host null and rowHeight at 0.
	 */
	public ShopView(){}
}
