/*
 * Save and load screen with two slots, each kept in its own record store, RMS0 or RMS1, holding
 * one record. Slot bytes are read lazily and cached, and paint shows the first byte of each as the
 * level. Confirm serializes the game state into the selected slot when the previous screen is the
 * game menu, and otherwise starts a restore from it. load counts down the success message.
 * currentSlot is static, so the selection outlives this screen until release or back resets it to
 * 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class SaveManager extends Screen {

    private static String recordNamePrefix = "RMS";
    private RecordStore recordStore;
    /**
     * Selected slot, 0 or 1; getSaveData returns null for any other value.
     */
    private static byte currentSlot = 0;
    private byte[] slot0Data;
    private byte[] slot1Data;
    private String message;
    private byte messageTimer;

    public SaveManager(GameCanvas mgr) {
        super(mgr);
    }
    
    private CarouselMenu getPanel() {
    	return (CarouselMenu) manager.panel.getScreen((byte) 2);
    }

    private byte[] getSlot0Data() {
        if (slot0Data == null) {
            readSlot((byte) 0);
        }
        return slot0Data;
    }

    private byte[] getSlot1Data() {
        if (slot1Data == null) {
            readSlot((byte) 1);
        }
        return slot1Data;
    }

    public final byte[] getSaveData() {
        switch(currentSlot) {
            case 0:
                return getSlot0Data();
            case 1:
                return getSlot1Data();
            default:
            	break;
        }
        return null;
    }

    /**
     * Opens the slot's store, creating it if absent, and caches record 1 when the store has any
     * record; an empty store leaves the cache null. Slots outside 0 and 1 are ignored.
     */
    private void readSlot(byte slotIndex) {
    	if(slotIndex < 0 || slotIndex >= 2) {
    		return;
    	}
        try {
            this.recordStore = RecordStore.openRecordStore(SaveManager.recordNamePrefix + slotIndex, true);
            if (this.recordStore.getNumRecords() > 0) {
                switch (slotIndex) {
                    case 0:
                        this.slot0Data = this.recordStore.getRecord(1);
                        break;
                    case 1:
                       this.slot1Data = this.recordStore.getRecord(1);
                }
            }
            this.recordStore.closeRecordStore();
            this.recordStore = null;
        } catch (Exception e) {
            System.out.println("RMS异常    -    readData(byte index)");
            e.printStackTrace();
        }
    }

    /**
     * With the caches cleared, the next read goes back to the record stores.
     */
    public final void release() {
        slot0Data = null;
        slot1Data = null;
        currentSlot = 0;
    }

    public final void load() {
        // With messageTimer at 15, the message lasts 16 calls: the 16th decrement reaches -1 and
        // clears it.
        if (message != null && --messageTimer < 0) {
        	message = null;
        }
    }

    public final void onKey(int key) {
    	switch (key) {
            // up / key 2
            case -1:
            case 50:
            	currentSlot = 0;
            	break;
            // down / key 8
            case -2:
            case 56:
            	currentSlot = 1;
            	break;
            // confirm: save when opened from the game menu, otherwise load
            case -6:
            case -5:
                if (previous instanceof GameMenuScreen) {
                    byte[] data = null;
                    boolean saved = false;
                    try {
                        // If serialization throws or returns null, the write is skipped and no
                        // success message appears.
                        data = ((GameMenuScreen) previous).state.serialize();
                        
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (data != null) {
                        try {
                            recordStore = RecordStore.openRecordStore(recordNamePrefix + currentSlot, true);
                            // The slot keeps its data in record 1: an existing record is
                            // overwritten, and a new empty store gets its first record, which RMS
                            // numbers 1.
                            if(recordStore.getNumRecords() > 0) {
                                recordStore.setRecord(1, data, 0, data.length);
                            }
                            else {
                                recordStore.addRecord(data, 0, data.length);
                            }
                            recordStore.closeRecordStore();
                            recordStore = null;
                            saved = true;
                        } 
                        catch (Exception e) {
                            System.out.println("RMS异常   ------   saveData(byte[] data)");
                            e.printStackTrace();
                        }
                        finally {
                            // The store is still open here only when the write threw before its
                            // own close.
                            if (recordStore != null) {
                                try {
                                    recordStore.closeRecordStore();
                                } catch (Exception e) {
                                }
                                recordStore = null;
                            }
                        }
                    }
                    // Clearing the caches makes paint read the slot again and show the level just
                    // written.
                    release();
                    
                    // The success message is set only when the write completed.
                    if (saved) {
                        message = "存储成功";
                        this.messageTimer = 15;
                    }
                    
                    return;
                }
                // Restoring needs data in the selected slot; confirm on an empty slot does
                // nothing.
                if (getSaveData() == null) {
                	return;
                }
                // Sets the restore flag, releases screen 12 and then gets and shows it, then frees
                // screen 13, the loaded images of panel 2 and the shared images, and screen 2,
                // before clearing pendingState.
                GameScreen.restoring = true;
                manager.panel.releaseScreen((byte) 12);
                
                manager.panel.getScreen((byte) 12).show();
                manager.panel.releaseScreen((byte) 13);
                
                if (getPanel().images[0] != null) {
                    Renderer.releaseImages(getPanel().images, getPanel().imageCount);
                }
                
                if(SharedImages.images[0] != null) {
                	Renderer.releaseImages(SharedImages.images, SharedImages.imageCount);
                }

                manager.panel.releaseScreen((byte) 2);
                TextMetrics.pendingState = 0;
                break;
            // back
            case -7:
            	message = null;
            	this.messageTimer = 0;
            	
            	// Back returns to panel 2 when this screen was opened from the carousel menu and
            	// to screen 12 otherwise, and resets the slot selection.
            	if (previous instanceof CarouselMenu) {
            		manager.showPanel((byte) 2);
            		TextMetrics.pendingState = 0;
            	} 
            	else {
            		manager.showPanel((byte) 12);
            	}
            	currentSlot = 0;
                manager.panel.releaseScreen((byte) 13);
                break;
        }
    }
    
    public final void onEvent(int event) {
    	
    }

    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        // Slot i is drawn as a double box at y = 30 + 90 * i, white when selected and grey
        // otherwise, with its text at y 44 or 132.
        for (int i = 0; i < 2; i++) {
            g.setColor(0x767676);

            if (currentSlot == i) {
                g.setColor(0xFFFFFF);
            }
            
            g.drawRect(80, 30 + i * 90, 80, 40);
            g.drawRect(80 + 3, 32 + 1 + i * 90, 80 - 6, 40 - 6);
            switch (i) {
                case 1:
                    // An empty slot keeps a null cache, so each paint opens its record store
                    // again.
                    if (getSlot1Data() != null) {
                        g.drawString("级别: " + getSlot1Data()[0], 120, 132, 17);
                        break;
                    }
                    g.drawString("存档为空", 120, 132, 17);
                    break;
                default:
                    if (getSlot0Data() != null) {
                        g.drawString("级别: " + getSlot0Data()[0], 120, 44, 17);
                        break;
                    }
                    g.drawString("存档为空", 120, 44, 17);
                    break;
            }
        }

        g.setColor(0xFFFFFF);
        // Anchors 36 and 40 are LEFT|BOTTOM and RIGHT|BOTTOM, which put the soft-key labels in the
        // bottom corners of a 240 by 320 screen.
        if (previous instanceof GameMenuScreen) {
            g.drawString("存储", 2, 318, 36);
        } 
        else {
            g.drawString("读取", 2, 318, 36);
        }
        g.drawString("返回", 238, 318, 40);
        
        if (message != null) {
        	g.setClip(0, 0, 240, 320);
        	// Centres a box on the 240 px width with 8 px padding. The shift binds after the
        	// subtraction, so 4 characters with a charSpacing of 14 give (240 - 56) >> 1 = 92,
        	// less 8 is 84, and the width is 240 - 168 = 72.
        	int frameX = (240 - message.length() * TextMetrics.charSpacing >> 1) - 8;
        	int frameWidth = 240 - (frameX << 1);
        	int frameHeight = TextMetrics.lineHeight + 8 * 2 + 6;
        	
        	g.setColor(0x5D6161);
        	g.fillRect(frameX, 105 + 1, frameWidth, frameHeight);
        	
        	g.setColor(0x000000);
        	g.drawRect(frameX - 1, 105, frameWidth + 1, frameHeight + 1);
        	g.drawRect(frameX + 8 - 4, 110, frameWidth - 8, frameHeight - 8);
            
            g.setColor(0xFFFFFF);
            g.drawString(message, 120, 118, 17);
        }
    }
}
