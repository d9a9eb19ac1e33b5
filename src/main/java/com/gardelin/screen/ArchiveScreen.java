/*
 * Shows two save slots, each backed by a record store named from recordPrefix plus the slot
 * number, and either writes the previous menu's serialized game state into the selected slot or
 * loads it, depending on which screen opened it. Slot contents are read lazily and cached, and
 * release clears the caches so the next paint re-reads storage. The static slot index is shared by
 * saving, loading and painting, and is reset to 0 on back and release. A timed message is drawn
 * over the slots and cleared by update.
 */
package com.gardelin.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import com.gardelin.battle.BattleData;
import com.gardelin.battle.Effect;
import com.gardelin.config.Constants;

public final class ArchiveScreen extends BaseScreen {
    /**
     * Store names are this prefix plus the slot digit, so slot 1 reads and writes the store
     * "RMS1".
     */
    private static String recordPrefix = "RMS";
    /**
     * Static, so the selection outlives a single screen instance; key handling only ever sets 0 or
     * 1.
     */
    private static byte slot = 0;
    private RecordStore recordStore;
    /**
     * Cached record 1 of each store; null means not yet read or an empty store, so an empty slot
     * is re-read on every access.
     */
    private byte[] slot0Data;
    private byte[] slot1Data;
    private String message;
    /**
     * Counts update calls left before the message disappears.
     */
    private byte messageTimer;

    public ArchiveScreen(GameCanvas gameCanvas) {
        super(gameCanvas);
    }

    /**
     * Scene 2 is cast to HelpScene so its image array can be freed when a game is loaded.
     */
    private HelpScene getTitleScreen() {
        return (HelpScene) game.manager.getScene((byte) 2);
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

    /**
     * Returns the cached data of the static slot, reading storage on first access; any slot value
     * other than 0 or 1 yields null.
     */
    public final byte[] getSlotData() {
        switch (slot) {
            case 0:
                return getSlot0Data();
            case 1:
                return getSlot1Data();
            default:
                return null;
        }
    }

    private void readSlot(byte slot) {
        if (slot < 0 || slot >= 2) {
            return;
        }

        try {
            // Passing true creates the store if absent, so reading an unused slot leaves an empty
            // store behind.
            recordStore = RecordStore.openRecordStore(recordPrefix + slot, true);
            if (recordStore.getNumRecords() > 0) {
                switch (slot) {
                    case 0:
                        slot0Data = recordStore.getRecord(1);
                        break;
                    case 1:
                        slot1Data = recordStore.getRecord(1);
                        break;
                    default:
                        break;
                }
            }
            recordStore.closeRecordStore();
            recordStore = null;
        } catch (Exception e) {
            System.out.println("RMS异常    -    readData(byte index)");
            e.printStackTrace();
        }
    }

    /**
     * Dropping the caches forces paint to re-read both stores, which is how the saved level
     * appears right after a save.
     */
    public final void release() {
        slot0Data = null;
        slot1Data = null;
        slot = 0;
    }

    public final void update() {
        if (message != null) {
            messageTimer -= 1;
            // The message is removed only once the counter drops below zero, so a timer of 15
            // keeps it for 16 updates (15 down to -1).
            if (messageTimer < 0) {
                message = null;
            }
        }
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -7:
                // back
                message = null;
                messageTimer = 0;
                // Back returns to scene 2 when opened from HelpScene, otherwise to scene 12.
                if (previousScreen instanceof HelpScene) {
                    game.switchScene((byte) 2);
                    Constants.state = 0;
                } else {
                    game.switchScene((byte) 12);
                }
                slot = 0;
                break;
            case -6:
            case -5:
                // Only when opened from the game menu do these keys save; from anywhere else they
                // load.
                if (previousScreen instanceof GameMenuScreen) {
                    // save the current game into the selected slot
                    try {
                        byte[] data = ((GameMenuScreen) previousScreen).gameState.serialize();
                        saveData(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failing serialize or save breaks out before release, so no success
                        // message is shown.
                        break;
                    }
                    this.release();
                    message = "存储成功";
                    messageTimer = 15;
                } else {
                    // load the selected slot and start the game
                    if (getSlotData() != null) {
                        BattleData.dataLoaded = true;
                        game.manager.removeScene((byte) 12);
                        game.manager.getScene((byte) 12).show();
                        // A non-null first image is the check that the title and cover images are
                        // still loaded before freeing them.
                        if (getTitleScreen().images[0] != null) {
                            Effect.releaseImages(getTitleScreen().images, getTitleScreen().imageCount);
                        }
                        if (CoverScreen.images[0] != null) {
                            Effect.releaseImages(CoverScreen.images, CoverScreen.imageCount);
                        }
                        Constants.state = 0;
                    }
                }
                break;
            case -1:
            case 50:
                slot = 0;
                break;
            case -2:
            case 56:
                slot = 1;
                break;
        }
    }

    public final void keyReleased(int keyCode) {
    }

    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        // Slot i is framed at y = 70 + 90·i, so slot 0 sits at 70 and slot 1 at 160; the selected
        // one is white, the other grey.
        for (int i = 0; i < 2; ++i) {
            g.setColor(0x767676);
            if (slot == i) {
                g.setColor(0xFFFFFF);
            }
            g.drawRect(60, 70 + i * 90, 200, 50);
            g.drawRect(63, 73 + i * 90, 194, 44);
            switch (i) {
                case 0:
                    if (getSlot0Data() != null) {
                        // The label is followed by the first byte of the saved data.
                        g.drawString("级别: " + getSlot0Data()[0], 120, 86 + i * 90, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        g.drawString("存档为空", 120, 86 + i * 90, Graphics.TOP | Graphics.HCENTER);
                    }
                    break;
                case 1:
                    if (getSlot1Data() != null) {
                        g.drawString("级别: " + getSlot1Data()[0], 120, 86 + i * 90, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        g.drawString("存档为空", 120, 86 + i * 90, Graphics.TOP | Graphics.HCENTER);
                    }
                    break;
            }
        }

        g.setColor(0xFFFFFF);
        // The left label reflects whether the confirm keys will save or load.
        if (previousScreen instanceof GameMenuScreen) {
			g.drawString("存储", 2, 238, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            g.drawString("读取", 2, 238, Graphics.BOTTOM | Graphics.LEFT);
        }
        g.drawString("返回", 318, 238, Graphics.BOTTOM | Graphics.RIGHT);
        // message box
        if (message != null) {
            g.setClip(0, 0, 320, 240);
            // Centres a box 16 px wider than the text: 4 characters at hanWidth 12 give x = ((320
            // − 48) >> 1) − 8 = 128 and width 320 − 256 = 64.
            int x = ((320 - message.length() * Constants.hanWidth) >> 1) - 8;
            int fillWidth = 320 - (x << 1);
            int fillHeigth = Constants.fontHeight + 22;
            g.setColor(0x5D6161);
            g.fillRect(x, 80, fillWidth, fillHeigth);
            g.setColor(0x0);
            g.drawRect(x - 1, 79, fillWidth + 1, fillHeigth + 1);
            // Inner frame is inset 4 px on each side.
            g.drawRect(x + 4, 84, fillWidth - 8, fillHeigth - 8);
            g.setColor(0xFFFFFF);
            g.drawString(message, 160, 80 + 12, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Writes the data into the record store of the selected slot.
     *
     * @param data the serialized game state
     */
    private void saveData(byte[] data) {
        // A null payload writes nothing and returns normally.
        if (data == null) {
            return;
        }
        try {
            recordStore = RecordStore.openRecordStore(recordPrefix + slot, true);
            // Each slot holds exactly one record with id 1: overwrite it if present, otherwise
            // addRecord creates it as the store's first record.
            if (recordStore.getNumRecords() > 0) {
				recordStore.setRecord(1, data, 0, data.length);
            } else {
                recordStore.addRecord(data, 0, data.length);
            }
            recordStore.closeRecordStore();
            recordStore = null;
        } catch (Exception e) {
            System.out.println("RMS异常   ------   saveData(byte[] data)");
            e.printStackTrace();
            // Rethrowing lets keyPressed skip release and the success message.
            throw new RuntimeException(e.toString());
        } finally {
            // Closes the store when an exception struck before closeRecordStore was reached.
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception ignored) {
                }
                recordStore = null;
            }
        }
    }
}
