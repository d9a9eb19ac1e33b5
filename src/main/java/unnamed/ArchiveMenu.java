/*
 * Shows two save slots backed by MIDP record stores, each named by a fixed prefix plus the slot
 * index. Depending on which screen opened it, it either saves the running game into the chosen
 * slot or loads that slot. Slot bytes are read lazily and cached until hide() clears them, and
 * paint shows each slot's first byte as its level. Key input moves the selection, then saves,
 * loads or goes back; update() counts down the frames of the save message.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class ArchiveMenu extends Screen {

	private static String recordStoreName = "RMS";
	/**
	 * Static, so the choice is shared across instances; keys set it to 0 or 1, and hide() and
	 * going back reset it to 0.
	 */
	private static byte selectedSlot;

	// Cached slot data
	private byte[] slot0Data;
	private byte[] slot1Data;
	private RecordStore recordStore;
	// Feedback message drawn over the save/load UI and its remaining frames.
	private String message;
	private byte messageTimer;

	public ArchiveMenu(GameCanvas parent) {
		super(parent);
	}

	private MenuScene getMenuScene() {
		return (MenuScene) context.screenManager.getScreen((byte) 2);
	}

	/**
	 * An empty or unreadable store leaves the cache null, so each later call reopens the store.
	 */
	private byte[] getSlot0Data() {
		if (slot0Data == null) {
			loadSlot((byte) 0);
		}
		return slot0Data;
	}

	private byte[] getSlot1Data() {
		if (slot1Data == null) {
			loadSlot((byte) 1);
		}
		return slot1Data;
	}

	/**
	 * Returns null for an empty slot, which blocks a load in keyPressed.
	 */
	public final byte[] getSelectedData() {
		switch (selectedSlot) {
		case 0:
			return this.getSlot0Data();

		case 1:
			return this.getSlot1Data();

		default:
			return null;
		}
	}

	private void loadSlot(byte slot) {
		if (slot < 0 || slot >= 2)
			return;
		try {
			// For example, slot 1 opens the store "RMS1", creating it if absent.
			String recordStoreName = ArchiveMenu.recordStoreName + slot;
			this.recordStore = RecordStore.openRecordStore(recordStoreName,
					true);
			// Each slot keeps its data in record 1, the first record ID a store hands out.
			if (this.recordStore.getNumRecords() > 0) {
				switch (slot) {
				case 0:
					this.slot0Data = this.recordStore.getRecord(1);
					break;
				case 1:
					this.slot1Data = this.recordStore.getRecord(1);
					break;
				default:
					break;
				}

			}
			this.recordStore.closeRecordStore();
			this.recordStore = null;
		} catch (Exception e) {
			System.out.println("RMS异常    -    readData(byte index)");
			e.printStackTrace();
		}
	}

	public final void hide() {
		this.slot0Data = null;
		this.slot1Data = null;
		ArchiveMenu.selectedSlot = 0;
		
	}

	

	public final void update() {// 提示信息倒计时
		// Pre-decrement: a timer of 15 keeps the message for 15 updates, and the 16th update
		// clears it.
		if (message != null && --messageTimer < 0) {
			message = null;
		}
	}

	
	// 处理键盘事件
	public final void keyPressed(int keyCode) {
		// 上下键选择存档槽位
		switch (keyCode) {
		// The digit keys '2' and '8' and the two negative codes pick slot 0 or 1.
		case -2:
		case '8':
			selectedSlot = 1;
			break;
		case -1:
		case '2':
			selectedSlot = 0;
			break;
		case -5:
		case -6:
			// 保存或读取选中的存档
			if (super.previous instanceof GameMenu) {
				// Save path: saved stays false when the game returns null or saveData throws, so
				// no message appears.
				boolean saved = false;
				try {
					GameMenu menuScreen = (GameMenu) previous;
					byte[] data = menuScreen.game.saveData();
					if (data != null) {
						this.saveData(data);
						saved = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clears the cached slots so the next paint rereads the slot just written.
				this.hide();
				if (saved) {
					this.message = "存储成功";
					this.messageTimer = 15;
				}
				return;
			}
            // 加载数据
			if (this.getSelectedData() != null) {
				GameSession.resumed = true;
				context.screenManager.popScreen((byte) 12);
				context.screenManager.getScreen((byte) 12).show();
				context.screenManager.popScreen((byte) 13);
				// Images are released only when the first entry is loaded.
				if (this.getMenuScene().images[0] != null) {
					ShopView.releaseImages(
							this.getMenuScene().images,
							this.getMenuScene().imageCount);
				}
				if (SplashScreen.coverImages[0] != null) {
					ShopView.releaseImages(
							SplashScreen.coverImages,
							SplashScreen.coverIndex);
				}
				context.screenManager.popScreen((byte) 2);
				UiMetrics.sceneState = 0;
				return;
			}
			break;
			// 按右软键返回
		case -7:
			this.message = null;
			this.messageTimer = 0;
			if (this.previous instanceof MenuScene) {
				this.context.setScreen((byte) 2);
				UiMetrics.sceneState = 0;
				
			} else {
				this.context.setScreen((byte) 12);
			}
			ArchiveMenu.selectedSlot = 0;
			context.screenManager.popScreen((byte) 13);
			break;
		}
	}

	private void saveData(byte data[]) {
		try {
			String recordStoreName = ArchiveMenu.recordStoreName + selectedSlot;
			this.recordStore = RecordStore.openRecordStore(recordStoreName,
					true);
			if (this.recordStore.getNumRecords() > 0) {
				// Overwrites the existing record 1; an empty store instead gets its first record
				// through addRecord.
				recordStore.setRecord(1, data, 0, data.length);
			} else {
				recordStore.addRecord(data, 0, data.length);
			}
			this.recordStore.closeRecordStore();
			this.recordStore = null;
		} catch (Exception e) {
			System.out.println("RMS异常   ------   saveData(byte[] data)"); 
			e.printStackTrace();
			// The rethrow reaches keyPressed's catch, which keeps the success message from
			// showing.
			throw new RuntimeException(e.toString());
		} finally {
			// The store is still open here only if a failure came after it was opened.
			if (this.recordStore != null) {
				try {
					this.recordStore.closeRecordStore();
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.recordStore = null;
			}
		}
	}

	
	public final void keyReleased(int keyCode) {

	}
	// 进行自绘
	public final void paint(Graphics g) {
		g.setColor(16777215);
		for (int i = 0; i < 2; i++) {
			g.setColor(7763574);
			if (ArchiveMenu.selectedSlot == i) {
				g.setColor(16777215);
			}
			g.drawRect(58, 30 + i * 90, 58, 40);
			g.drawRect(61, 33 + i * 90, 52, 34);
			switch (i) {
			case 0:
				if (this.getSlot0Data() != null) {
					// The first byte of the saved data is shown as the level.
					g.drawString("级别: " + this.getSlot0Data()[0], 88, 44, 17);
				} else {
					g.drawString("存档为空", 88, 44, 17);
				}
				break;

			case 1:
				if (this.getSlot1Data() != null) {
					g.drawString("级别: " + this.getSlot1Data()[0], 88, 132, 17);
				} else {
					g.drawString("存档为空", 88, 132, 17);
				}
				break;
			}
		}
		g.setColor(16777215);
		if (previous instanceof GameMenu) {
			g.drawString("存储", 2, 218, 36);
		} else {
			g.drawString("读取", 2, 218, 36);
		}
		g.drawString("返回", 174, 218, 40);

		// 显示保存/加载反馈消息
		if (message != null) {
			g.setClip(0, 0, 176, 220);
			// Centres the box on x=88 with 8 pixels of padding on each side; with 4 characters and
			// a spaceWidth of 12, px = ((176-48)>>1)-8 = 56 and pw = 64.
			int px = (176 - message.length() * UiMetrics.spaceWidth >> 1) - 8;
			int pw = 176 - (px << 1);
			int ph = UiMetrics.lineHeight + 22;

			g.setColor(6119777);
			g.fillRect(px, 73, pw, ph);

			g.setColor(0);
			g.drawRect(px - 1, 72, pw + 1, ph + 1);

			g.drawRect(px + 4, 77, pw - 8, ph - 8);

			g.setColor(16777215);
			g.drawString(message, 88, 85, 17);
		}
	}
}
