/*
 * Screen for picking one of two save slots and then writing or reading it, with each slot held in
 * a record store named recordPrefix plus the slot number. Keys set the static slot, render shows
 * each slot's first byte as a level, and the confirm keys either save the session when the
 * previous screen is GameMenuScreen or otherwise start the game scene from the saved data. Slot
 * data is read lazily into primaryData and secondaryData and dropped by dispose, so the next read
 * goes back to storage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class SaveScreen extends Screen {
	private RecordStore store;
	private byte[] primaryData;
	private byte[] secondaryData;
	/**
	 * Static, so the chosen slot is shared by all instances; it picks the store saveData writes
	 * and the cache getCurrentData returns.
	 */
	private static byte slot;
	private static String recordPrefix="RMS";
	private MenuScreen getMenu() {
		return (MenuScreen)this.manager.sceneManager.getHandler((byte)2);
	}
	/**
	 * If the store holds no record the field stays null, so each call opens the store again.
	 */
	private byte[] getPrimaryData() {
		if (primaryData == null) {
			loadData((byte) 0);
		}
		return primaryData;
	}
	private byte[] getSecondaryData() {
		if (secondaryData == null) {
			loadData((byte) 1);
		}
		return secondaryData;
	}
	private void loadData(byte slot2) {
		if ((slot2 < 0) || (slot2 >= 2)) {
			return;
		} else {
			try {
				// Opens or creates the store for the slot; only record 1 is read, matching the
				// single record saveData writes.
				store=RecordStore.openRecordStore(recordPrefix + slot2, true);
				if (store.getNumRecords() > 0) {
					switch (slot2) {
					case 0:
						primaryData = store.getRecord(1);
						break;
					case 1:
						secondaryData=store.getRecord(1);
						break;
					}
				}
				store.closeRecordStore();
				store=null;
			}catch(Exception e) {
				System.out.println("RMS异常    -    readData(byte index)");
				e.printStackTrace();
			}
		}
	}
	/**
	 * Writes to the current slot: record 1 is overwritten if it exists, otherwise added; the
	 * cached arrays are not updated here.
	 */
	private void saveData(byte[] data) {
		if (data == null) {
			return;
		} else {
			try {
				store=RecordStore.openRecordStore(recordPrefix + slot, true);
				if (store.getNumRecords() > 0) {
					store.setRecord(1, data,0, data.length);
				} else {
					store.addRecord(data, 0, data.length);
				}
				store.closeRecordStore();
				store=null;
			}catch(Exception e) {
				System.out.println("RMS异常   ------   saveData(byte[] data)");
				e.printStackTrace();
				// Closes the store on failure before rethrowing as a RuntimeException, which
				// keyPressed catches.
				if (store != null) {
					try {
						store.closeRecordStore();
					} catch (Exception ignored) {
					}
					store = null;
				}
				throw new RuntimeException(e.toString());
			}
		}
	}
	public final byte[] getCurrentData() {
		switch (slot) {
		case 0:
			return getPrimaryData();
		case 1:
			return getSecondaryData();
		default:
			return null;
		}
	}
	private String message;
	private byte messageTimer;
	public SaveScreen(GameCanvas2 gameCanvas2) {
		super(gameCanvas2);
	}

	/**
	 * Clearing the caches makes the next render reload both slots, so a fresh save shows its new
	 * level.
	 */
	public final void dispose() {
		primaryData=null;
		secondaryData=null;
		slot = 0;
	}
	public final void tick() {
		// A message set with timer 15 is cleared on the sixteenth tick, when the decrement takes
		// the timer below 0.
		if ((this.message!=null)&&(--this.messageTimer<0)) {
			this.message=null;
		}
	}
	
	public final void keyPressed(int paramInt) {
		// 50 and 56 are the key codes of the digits 2 and 8; -1 or 50 choose the upper slot, -2 or
		// 56 the lower one.
		switch (paramInt) {
		case -1:
		case 50:
			slot = 0;
			break;
		case -2:
		case 56:
			slot=1;
			break;
		case -5:
		case -6:
		{
			if (next instanceof GameMenuScreen) {
				try {
					byte[] data=((GameMenuScreen)next).session.saveState();
					saveData(data);
					// Reached only if saveData did not throw, so the success text appears only
					// after a completed write.
					message="存储成功";
				} catch (Exception e) {
					e.printStackTrace();
				}
				messageTimer=15;
				dispose();
				break;
			}
			// Loading needs data in the selected slot: it raises the loadSaved flag, recreates and
			// attaches handler 12, and frees menu and splash images that are still held.
			if (getCurrentData() != null) {
				GameCanvas.loadSaved=true;
				manager.sceneManager.releaseHandler((byte)12);
		        manager.sceneManager.getHandler((byte)12).attach();
		        if (getMenu().images[0] != null) {
		              SpriteEffect.releaseImages(getMenu().images, getMenu().imageCount);
		        }
		        if (SplashScreen.images[0] != null) {
		              SpriteEffect.releaseImages(SplashScreen.images,SplashScreen.imageCount);
		        }
		        TextStyle.menuState = 0;
			}
			break;
			}
		// Back returns to handler 2 when the previous screen is a MenuScreen and to 12 otherwise,
		// then resets the slot.
		case -7:
		{
			this.message = null;
			this.messageTimer = 0;
			if (this.next instanceof MenuScreen) {
				this.manager.switchScene((byte)2);
				TextStyle.menuState = 0;
			}
			else {
				this.manager.switchScene((byte)12);
			}
			slot = 0;	
			break;
		}
		}
	}
	public final void keyReleased(int paramInt) {
	}
	public final void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320); 
        g.setColor(16777215);
		for(byte index=0;index<2;++index) {
			g.setColor(0x767676);
			if (slot==index) {
				g.setColor(16777215);
			}
			g.drawRect(60, 70 + (int) index * 90, 120, 50);
			g.drawRect(63, 73 + (int) index * 90, 114, 44);
			switch(index) {
			case 0:{
				if (this.getPrimaryData() != null) {
					// The first byte of the saved data is shown as the level.
					g.drawString("级别: " + (int) this.getPrimaryData()[0], 120, 86, 17);
				} else {
					g.drawString("存档为空", 120, 86, 17);
				}
				break;
			}
			case 1:{
				if (this.getSecondaryData() != null) {
					g.drawString("级别: " + (int) this.getSecondaryData()[0], 120, 176, 17);
				} else {
					g.drawString("存档为空", 120, 176, 17);
				}
				break;
			}
			}
		}
		g.setColor(16777215);
		if (this.next instanceof GameMenuScreen) {
			// Anchor 36 is BOTTOM plus LEFT and 40 is BOTTOM plus RIGHT, placing the labels in the
			// lower corners.
			g.drawString("存储", 2, 318, 36);
		}else {
			g.drawString("读取", 2, 318, 36);
		}
		g.drawString("返回", 238, 318, 40);
        if (message!=null) {
            g.setClip(0, 0, 240, 320);
            // Centres the box on the text with an 8-pixel margin each side; with 4 characters 14
            // pixels wide, x is 92 minus 8, so 84, and width is 72.
            int x = ((240 - this.message.length() * TextStyle.paddedCharWidth) >> 1) - 8;
            int width = 240 - (x << 1);
            int height = TextStyle.lineHeight + 22;
            g.setColor(0x5D6161);
            g.fillRect(x, 106, width, height);
            g.setColor(0);
            g.drawRect(x - 1, 105, width + 1, height + 1);
            g.drawRect(x + 4, 110, width - 8, height - 8);
            g.setColor(16777215);
            g.drawString(this.message,120, 118, 17);
        }
	}	
}
