/*
 * Runs the main play screen, holding the hero, the map, the sprite cache and the quest dialog. The
 * constructor either restores a saved game from the archive screen or starts fresh on map 2.
 * saveState and loadState share one fixed binary layout, so their field order must change
 * together. The canvas drives update, keyPressed, keyReleased and paint, all of which route
 * through the map (menu) and the hero. hide drops the map, cache and hero, and update then does
 * nothing while menu is null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameWorld extends Screen {
	/**
	 * Step size in pixels for the four diagonal offsets that update cycles through.
	 */
	private static byte DEFAULT_SPEED = 4;
	public GameMap menu;
	public Player2 hero;
	public SpriteCache spriteCache;
	public QuestDialog battle;
	/**
	 * Countdown that drives the dirX/dirY offsets in update; when it is zero, both offsets stay at
	 * zero.
	 */
	private byte tick;
	public byte dirX;
	public byte dirY;
	/**
	 * Set before construction to make the constructor load the archive's selected slot; the
	 * constructor clears it afterwards.
	 */
	public static boolean resumed;

	public GameWorld(GameCanvas context) {
		super(context);
		spriteCache = new SpriteCache();
		
		hero = new Player2(this, 88, 144, (byte) 0);
		hero.setDirection(this, (byte) 0, true);

		menu = new GameMap(this);
		battle = new QuestDialog(this);

		if (resumed) {
			// Reads the selected save bytes from screen 13. A null result leaves the new hero
			// untouched.
			loadState(((ArchiveMenu)context.screenManager.getScreen((byte) 13)).getSelectedData());
			menu.locked = false;
			// Resets to the map id that loadState just wrote, so this has to run after loading.
			menu.reset(menu.getMapId());
			resumed = false;
			((ArchiveMenu)context.screenManager.getScreen((byte) 13)).hide();
		} else {
			menu.reset((byte)2);
		}
	}
	
	public final GameMenu getStage() {
		return (GameMenu)context.screenManager.getScreen((byte) 12);
	}
	
	/**
	 * Reads fields in exactly the order saveState writes them. On any read failure the trace is
	 * printed and loading stops, keeping whatever fields were already applied.
	 */
	private void loadState(byte[] data) {
		if (data == null) {
			return;
		}
		DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(data));
		int tmp;
		try {
			hero.setTrait(dataIn.readByte());
			
			// map id
			menu.setMapId(dataIn.readByte());
			
			// avatar position
			hero.setX(dataIn.readShort());
			hero.setY(dataIn.readShort());

			// facing direction
			hero.setDirection(this, dataIn.readByte(), true);
			
			// hero attributes
			hero.setMaxHealth(dataIn.readInt());
			hero.setCurrentHealth(dataIn.readInt());
			hero.setMaxEnergy(dataIn.readInt());
			hero.setEnergy(dataIn.readInt());
			hero.setLevel(dataIn.readInt());
			hero.setAttack2(dataIn.readInt());
			hero.setSpeed3(dataIn.readInt());
			hero.setDefense(dataIn.readInt());
			hero.setAccuracy(dataIn.readInt());
			hero.setEvasion(dataIn.readInt());
			
			battle.stage = dataIn.readShort();
			
			// hero inventory; 99 marks an empty equipment slot
			tmp = dataIn.readByte();
			// Equipment slots: each non-99 code is added to the hero and then equip(0) is called.
			for (int i = 0; i < tmp; i++) {
				int code;
				if ((code = dataIn.readByte()) != 99) {
					hero.tryAddItem(code);
					hero.equip(0);
				}
			}
			tmp = dataIn.readByte();
			for (int i = 0; i < tmp; i++) {
				hero.tryAddItem(dataIn.readByte());
			}
			tmp = dataIn.readByte();
			for (int i = 0; i < tmp; i++) {
				// The high byte is the item id and the low byte is its count, so 0x0305 gives id 3
				// with count 5. The count goes onto items slot i, in the same order saveState
				// wrote the items.
				int code = dataIn.readShort();
				hero.tryAddItem(((code >> 8) & 0xff));
				hero.getItems()[i].setCount(code & 0xff);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public final void update() {
		if (!GameCanvas.hidden && menu != null) {
			if (tick > 0) {
				// Picks an offset from tick modulo 5. For example, tick 7 gives case 2 (dirX -4,
				// dirY 4), and then tick 6 gives case 1; a multiple of 5 gives zero.
				switch (tick % 5) {
					case 0:
						resetDirection();
						break;
					case 1:
						dirX = DEFAULT_SPEED;
						dirY = DEFAULT_SPEED;
						break;
					case 2:
						dirX = (byte) -DEFAULT_SPEED;
						dirY = DEFAULT_SPEED;
						break;
					case 3:
						dirX = DEFAULT_SPEED;
						dirY = (byte) -DEFAULT_SPEED;
						break;
					case 4:
						dirX = (byte) -DEFAULT_SPEED;
						dirY = (byte) -DEFAULT_SPEED;
						break;
				}
				tick--;
			} else {
				resetDirection();
			}

			menu.update(this);
		} else if (GameCanvas.hidden && !battle.getWaiting()) {
			GameMenu.mode = 1;
			if (menu != null) {
				menu.setLocked(true);
			}
		}
	}
	
	/**
	 * Writes the layout that loadState reads back. Empty equipment slots are written as 99.
	 */
	public final byte[] saveState() throws IOException {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(byteOut);
		dataOut.writeByte(hero.getTrait());
		dataOut.writeByte(menu.getMapId());
		dataOut.writeShort(hero.getPosition().getX());
		dataOut.writeShort(hero.getPosition().getY());
		dataOut.writeByte(hero.getDirection());
		dataOut.writeInt(hero.getMaxHealth());
		dataOut.writeInt(hero.getCurrentHealth());
		dataOut.writeInt(hero.getMaxEnergy());
		dataOut.writeInt(hero.getEnergy());
		dataOut.writeInt(hero.getLevel());
		dataOut.writeInt(hero.getAttack2());
		dataOut.writeInt(hero.getSpeed3());
		dataOut.writeInt(hero.getDefense());
		dataOut.writeInt(hero.getAccuracy());
		dataOut.writeInt(hero.getEvasion());
		dataOut.writeShort(battle.stage);
		dataOut.writeByte(hero.getEquipment().length);
		for (int i = 0; i < hero.getEquipment().length; i++) {
			if (hero.getEquipment()[i] != null) {
				dataOut.writeByte(hero.getEquipment()[i].getType());
			} else {
				dataOut.writeByte(99);
			}
		}
		dataOut.writeByte(hero.getBagSize());
		for (int i = 0; i < hero.getBagSize(); i++) {
			dataOut.writeByte(hero.getBag()[i].getType());
		}

		dataOut.writeByte(hero.getItemCount());
		for (int i = 0; i < hero.getItemCount(); i++) {
			// Packs the id and count into one short, so both are only recovered intact when each
			// fits in 0–255.
			dataOut.writeShort(((hero.getItems()[i].getId() << 8) | (hero.getItems()[i].count)));
		}
		
		byteOut.close();
		dataOut.close();
		return byteOut.toByteArray();
	}
	
	private void resetDirection() {
		dirX = 0;
		dirY = 0;
	}
	
	public final void keyPressed(int keyCode) {
		// Input is handled only while the map reports state 4.
		if (!GameCanvas.hidden && menu.getState() == 4) {
			Player2 hu = hero;
			int code = keyCode;
			GameWorld world = this;
			// A hero in state 4 with battle.stage below -1 is fully restored and put back to state
			// 0 before the key is handled.
			if (hu.isState((byte) 4) && world.battle.stage < -1) {
				hu.restoreHealth();
				hu.restoreEnergy();
				hu.setState(world, (byte) 0, true);
			}

			// Priority order: the HUD gets the key first, then a waiting quest dialog, and only
			// then hero movement in state 0 or 1.
			if (world.menu.isHudShown()) {
				world.menu.getHud().keyReleased(code);
			} else if (world.battle.getWaiting()) {
				world.battle.onKey(code);
			} else if (hu.isState((byte) 0) || hu.isState((byte) 1)) {
				switch (code) {
					case -1:
					case Canvas.KEY_NUM2:
						hu.setDirection(world, (byte) 0, false);
						hu.setState(world, (byte) 1, false);
						break;
					case -2:
					case Canvas.KEY_NUM8:
						hu.setDirection(world, (byte) 1, false);
						hu.setState(world, (byte) 1, false);
						break;
					case Canvas.KEY_NUM4:
					case -3:
						hu.setDirection(world, (byte) 2, false);
						hu.setState(world, (byte) 1, false);
						break;
					case Canvas.KEY_NUM6:
					case -4:
						hu.setDirection(world, (byte) 3, false);
						hu.setState(world, (byte) 1, false);
						break;
					case Canvas.KEY_NUM5:
					case -5:
						if (world.menu.isTownMap()) {
							hu.setState(world, (byte) 2, false);
							break;
						}
						// Opens the dialog with the match and returns early, which skips
						// applyDirection. hu.map is cleared once the dialog holds it.
						if ((hu.map = hu.findMatch(world)) != null) {
							world.battle.setWaiting(true);
							world.battle.setOption(hu.map);
							hu.map = null;
							return;
						}
						break;
					case Canvas.KEY_NUM7:
						hu.advanceCursor();
						break;
					case Canvas.KEY_STAR:
						hu.useItem(hu.getCursor());
						break;
					case Canvas.KEY_POUND:						
						if (world.menu.isTownMap()) {
							// Costs a third of max energy and heals a quarter of max health. With
							// maxEnergy 90 and maxHealth 200 it needs 30 energy and restores 50
							// health.
							if (hu.getEnergy() >= (hu.getMaxEnergy() / 3)) {
								hu.setState(hu.game, (byte) 5, false);
								hu.adjustHealth(hu.getMaxHealth() >> 2);
								hu.adjustEnergy(-(hu.getMaxEnergy() / 3));
							} else {
								hu.game.menu.setMessage("魔法值不足");
							}
						}
						break;
				}
				hu.applyDirection(world);
			}
		}
	}
	
	public final void keyReleased(int keyCode) {
		hero.onStateEnter(this);
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(0x0);
		// Clears a fixed 176×220 area to black before the map draws.
		graphics.fillRect(0, 0, 176, 220);
		if (menu != null) {
			menu.render(this, graphics);
		}
	}
	
	public final void hide() {
		if (menu != null) {
			menu.dispose();
			menu = null;
		}
		spriteCache = null;
		hero = null;
		System.gc();
	}
}
