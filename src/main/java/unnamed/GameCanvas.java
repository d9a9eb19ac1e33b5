/*
 * Holds the running game: the hero, map scene, quest dialog and sprite bank, all drawn into a
 * 240x320 offscreen image. The constructor either restores a record read from the screen with
 * handler 13 or enters stage 6. Each tick skips work while paused, steps a five-tick screen-shake
 * cycle and then updates the scene. render clears the screen, lets the scene draw into the buffer
 * and copies the buffer to the screen. saveState and loadState share one field order, so any
 * change to one needs the same change to the other.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <nome>Unnamed</nome>
 * <p>Screen que contêm o jogo em si.</p>
 */
public final class GameCanvas extends Screen {
	public MapScene scene;
	
	private Image   buffer;
	public Graphics bufferGraphics;
	
	public SpriteBank pool;
	
	/**
	 * Only FLAG_FOUR is read here, as the size of each shake offset.
	 */
	public static byte FLAG_TWO = 2, FLAG_FOUR = 4, FLAG_EIGHT = 8;
	
	public Player2 hero;
	public QuestDialog controller;
	
	/**
	 * The shake countdown is a byte, so it holds at most 127 ticks.
	 */
	private byte shakeTimer;
	public byte shakeX, shakeY;
	
	/**
	 * Set by startShake, so the next tick clears the offsets before the shake cycle runs.
	 */
	public boolean resetPending;

	/**
	 * The constructor reads this flag and then clears it, so a restored record is used only once.
	 */
	public static boolean loadSaved;
	
	public GameMenuScreen getPlayer() { return (GameMenuScreen) manager.sceneManager.getHandler((byte) 12); }
	

	public GameCanvas(GameCanvas2 manager) {
		super(manager);
		
		buffer         = Image.createImage(240, 320);
		bufferGraphics = buffer.getGraphics();
		
		pool = new SpriteBank();
		
		hero = new Player2(this, 146, 256, (byte) 0);
		scene = new MapScene(this);
		
		controller = new QuestDialog(this);
		
		// The map entered is the one read from the record, or map 6 after a damaged record.
		if (loadSaved) {
			
			loadState(((SaveScreen) manager.sceneManager.getHandler((byte) 13)).getCurrentData());
			
			scene.running = false;
			scene.enterStage(scene.getMapId());
			
			loadSaved = false;
			((SaveScreen)manager.sceneManager.getHandler((byte) 13)).dispose();
		} else {
			
			scene.enterStage((byte) 6);	
		}
	}
	
	/**
	 * Null data leaves the freshly built state unchanged.
	 */
	private void loadState (byte[] data) {
		
		if (data != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			
			try {
				hero.setLevel(dis.readByte());
				scene.setMapId(dis.readByte());	
				hero.setX(dis.readShort());
				hero.setY(dis.readShort());
				hero.setDirection(this, dis.readByte(), true);
				hero.setMaxHp(dis.readInt());
				hero.setHp(dis.readInt());
				hero.setMaxMp(dis.readInt());
				hero.setMp(dis.readInt());
				hero.setRage(dis.readInt());
				hero.setExp(dis.readInt());
				hero.setGold(dis.readInt());
				hero.setBaseAttack(dis.readInt());
				hero.setBaseSpeed(dis.readInt());
				hero.setBaseDefense(dis.readInt());
				hero.setBaseCrit(dis.readInt());
				hero.setBaseLuck(dis.readInt());
				controller.stage = dis.readShort();
				hero.triggered = dis.readBoolean();
				scene.setCursor(dis.readByte());
				// Three counted lists follow: equipped item types, bag item types, and slot
				// entries that pack the type into the high byte and the level into the low byte.
				int count = dis.readByte();
				for (int i = 0; i < count; ++i) {
					byte type;
					// 99 marks an empty equipment slot
					if ((type = dis.readByte()) != 99) {
						hero.addItemSilently(type);
						hero.equip(0);
					}
				}
				
				count = dis.readByte();
				for (int i = 0; i < count; ++i)
					hero.addItemSilently(dis.readByte());
				
				count = dis.readByte();
				for (int i = 0; i < count; ++i) {
					short data2 = dis.readShort();
					// For example, the short 0x0503 adds item type 5 and passes 3 to iconIndex.
					hero.addItemSilently((data2 >> 8) & 0xFF);
					hero.getEquipSlots()[i].iconIndex(data2 & 0x00FF);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// damaged record: discard partial state and start from the initial stage
				hero = new Player2(this, 146, 256, (byte) 0);
				scene = new MapScene(this);
				controller = new QuestDialog(this);
				scene.setMapId((byte) 6);
			}
		}
	}
	
	public void tick() {		
		
		// While paused with no active dialog and not on map 7, the menu state is set to 1 and the
		// scene is frozen. No update runs while paused or while there is no scene.
		if (GameCanvas2.paused || scene == null) {
			if (GameCanvas2.paused && !controller.isActive() && (scene == null || !scene.isMapId((byte) 7))) {
				
				GameMenuScreen.state = 1;
				
				if (scene != null)
					scene.setFrozen(true);
			}
			return;
		}
		
		if (resetPending) {
			resetPending = false;
			resetShake();
		}
		
		if (shakeTimer > 0) {
			// Trace from a timer of 7: 7%5=2 gives (-4,4), 6 gives (4,4), and 5 clears the
			// offsets, so the pattern repeats every five ticks.
			switch (shakeTimer % 5) {
			case 0:
				resetShake();
				break;
			case 1:
				shakeX = shakeY = FLAG_FOUR;
				break;
			case 2:
				shakeX = (byte) -FLAG_FOUR;
				shakeY =  FLAG_FOUR;
				break;
			case 3:
				shakeX =  FLAG_FOUR;
				shakeY = (byte) -FLAG_FOUR;
				break;
			case 4:
				shakeX = shakeY = (byte) -FLAG_FOUR;
				break;
			}
			--shakeTimer;
			
			// On maps 23 and 25 the shake restarts at 28 whenever it runs out, so it keeps going
			// on those maps.
			if (shakeTimer <= 0 && scene != null)
				if (scene.isMapId((byte) 23) ||
					scene.isMapId((byte) 25))
					shakeTimer = 28;
		} else 
			resetShake();
		
		scene.update(this);
	}
	
	/**
	 * The write order is: level, map, x, y, direction, twelve ints, stage, triggered flag, cursor,
	 * then the three lists. The narrowing casts wrap values outside their type's range.
	 */
	public byte[] saveState() throws IOException {
		ByteArrayOutputStream baos;
		DataOutputStream      dos;
		
		baos = new ByteArrayOutputStream();
		dos  = new DataOutputStream(baos);
		
		dos.writeByte((byte) hero.getLevel());
		dos.writeByte((byte) scene.getMapId());
		dos.writeShort((short) hero.getPosition().getX());
		dos.writeShort((short) hero.getPosition().getY());
		dos.writeByte((byte) hero.getDirection());
		dos.writeInt(hero.getMaxHp());
		dos.writeInt(hero.getHp());
		dos.writeInt(hero.getMaxMp());
		dos.writeInt(hero.getMp());
		dos.writeInt(hero.getRage());
		dos.writeInt(hero.getExp());
		dos.writeInt(hero.getGold());
		dos.writeInt(hero.getBaseAttack());
		dos.writeInt(hero.getBaseSpeed());
		dos.writeInt(hero.getBaseDefense());	
		dos.writeInt(hero.getBaseCrit());		
		dos.writeInt(hero.getBaseLuck());
		dos.writeShort((short) controller.stage);
		dos.writeBoolean(hero.triggered);
		dos.writeByte((byte) scene.getCursor());
		dos.writeByte((byte) hero.getEquippedItems().length);
		for (int i = 0; i < hero.getEquippedItems().length; ++i)
			if (hero.getEquippedItems()[i] != null)
				dos.writeByte(hero.getEquippedItems()[i].getType());
			else
				dos.writeByte(99);
		// Only the bag slots below firstFreeBagSlot are written.
		dos.writeByte((byte) hero.firstFreeBagSlot());
		for (int i = 0; i < hero.firstFreeBagSlot(); ++i)
			dos.writeByte(hero.getBagSlots()[i].getType());
		dos.writeByte((byte) hero.firstFreeItemSlot());
		for (int i = 0; i < hero.firstFreeItemSlot(); ++i)
			dos.writeShort((short) ((hero.getEquipSlots()[i].getType() << 8) | hero.getEquipSlots()[i].level));
			
		baos.close();
		dos.close();
		
		return baos.toByteArray();
	}
	
	/**
	 * Direction 0 moves the view up and 1 to 3 move it down. A direction of 4 or more does
	 * nothing. The offset lasts only until the next tick clears it.
	 */
	public void startShake(byte direction, byte amount) {
		
		if (direction < 4) {
			switch (direction) {
			case 0:
				shakeY = (byte) -amount;
				break;
			case 1:
			case 2:
			case 3:
				shakeY = amount;
				break;
			default:
				break;
			}
			
			resetPending = true;
		}
	}
	
	/**
	 * A value of zero or less stops the shake. Values above 127 wrap on the byte cast, so 200
	 * becomes -56, which tick treats as no shake.
	 */
	public void setShakeTimer(int value) {
		if (value > 0) {
			shakeTimer = (byte) value;
		} else {
			shakeTimer = 0;
		}
	}
	
	private void resetShake() {
		shakeX = shakeY = 0;
	}
	
	public void keyPressed(int keyCode) {
		if (GameCanvas2.paused) return;
		// Key presses reach the hero only while the scene state is 4.
		if (scene.getState() == 4)
			hero.handleKeyPressed(this, keyCode);
	}
	
	public void keyReleased(int keyCode) {
		// Key releases are forwarded even while paused.
		hero.handleKeyReleased(this);
	}
	
	public void render(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		if (scene != null) 
			scene.render(this, bufferGraphics);
		if (buffer != null)
			g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
		
	}
	
	/**
	 * After this call, render only clears to black and tick returns early. The controller is kept,
	 * so the paused check in tick can still query it.
	 */
	public void dispose() {
		if (scene != null) {
			scene.reset();
			scene = null;
		}
		bufferGraphics = null;
		buffer = null;
		pool = null;
		
		hero = null;
		
		System.gc();
	}
}
