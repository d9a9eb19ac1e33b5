/*
 * Holds one tile map and everything placed on it: three tile layers, a list of blocked tile
 * indices, a camera clamped to the 176x220 screen, and entity lists. enterMap puts the map in the
 * change state, the next update calls reset, and the loading state then spreads its work over
 * about a hundred update ticks: free old data, load the tileset image, read the map file, add
 * entities, then place the player and camera. While loaded, update advances each object's frame
 * and re-sorts the object list by Y. render then draws the ground, decor, objects and overlay,
 * followed by the HUD bars.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏地图类
 */
public final class GameMap {
	private GameSession game;

	/**
	 * Created lazily by getHud, opened with a shop type through setHudShown, and drawn over the
	 * map while hudShown is set.
	 */
	private ShopView hud;


	/**
	 * Every entity that is updated and drawn, kept in ascending Y order so lower entities paint
	 * over higher ones; monsters and pickups hold the same Monster and NamedNpc instances a second
	 * time, and addEntity and removeEntity keep the lists in step.
	 */
	private Vector objects;

	/**
	 * 敌人列表
	 */
	private Vector monsters;

	/**
	 * 拾取物品列表
	 */
	private Vector pickups;

	// ===== 地图资源 =====

	private Image mapImage;

	/**
	 * Drawn only on map 1; each image is loaded on first use and then kept.
	 */
	private Image armImage;
	private Image goodsImage;

	/**
	 * Layers are indexed [row][col]; a code of -1 means no tile, otherwise the tileset index sits
	 * above the low two bits, which hold a drawRegion transform.
	 */
	private short[][] groundLayer;
	private short[][] decorLayer;
	private short[][] overLayer;

	/**
	 * 阻挡图块
	 */
	private short[] blockedTiles;

	// ===== 地图参数 =====
	private short cameraX;
	/**
	 * Pixel position of the screen's top-left corner on the map; both coordinates change only
	 * through clampCameraX and clampCameraY.
	 */
	private short cameraY;
	/**
	 * Counts update ticks in the loading state from 0 and is shown as the loading percentage; it
	 * is set to 255 on entering the change or loaded state.
	 */
	private short stateTimer;

	/**
	 * Tiles across the tileset image, derived in loadMap from the image width and used to turn a
	 * tile index into a source column and row.
	 */
	private byte tilesPerRow;
	private byte mapCols;
	private byte mapRows;
	private byte tileSize;
	private byte mapId;
	private byte state;
	private byte tipIndex;
	/**
	 * Update ticks left before monsters respawn: startCountdown sets 100, update counts down only
	 * while no monsters exist, and after spawning it is left at -1 until startCountdown runs
	 * again.
	 */
	private byte countdown; // 刷怪
	private boolean hudShown;

	/**
	 * Set by the constructor; while true, loading tick 64 places the player for the map and then
	 * clears it.
	 */
	public boolean active;
	/**
	 * When set, the loaded state skips frame updates and sorting; reset clears it.
	 */
	private boolean locked;

	private static String[] tips = new String[]{
			"提升等级和装备很重要",
			"技能道具都可设快捷键",
			"战斗中可使用快捷键",
			"7键可切换物品快捷栏",
			"*键可快速使用物品",
			"#键使用技能"
	};

	// 打字机效果
	private int textIndex;
	/**
	 * Typewriter state for the intro overlay: textIndex picks the line of DialogueText.introLines,
	 * and textCharPos counts render frames, revealing one character every six frames.
	 */
	private int textCharPos;

	/**
	 * 构造函数
	 */
	public GameMap(GameSession g) {
		this.game = g;
		// setState reads game.player, so the session and its player must exist before
		// construction.
		this.setState(GameMap.STATE_LOADED);
		this.active = true;
	}

	// ===== 状态常量 =====
	public static final byte STATE_LOADING = 1;
	/**
	 * The change state waits one update before reset, the loading state runs the tick sequence,
	 * and the loaded state runs play.
	 */
	public static final byte STATE_CHANGE = 3;
	public static final byte STATE_LOADED = 4;

	// ===== 地图数据结构 =====
	public static final byte MAP_ID_REGION_1  	= 0;
	public static final byte MAP_ID_REGION_1_1 	= 1;
	public static final byte MAP_ID_REGION_1_2 	= 2;
	public static final byte MAP_ID_REGION_1_3 	= 3;
	public static final byte MAP_ID_REGION_1_4 	= 4;
	public static final byte MAP_ID_REGION_2  	= 5;
	public static final byte MAP_ID_REYS_HOUSE	= 6;
	public static final byte MAP_ID_BASE_CAMP 	= 7;

	/**
	 * Keeps the camera within 0 and map width minus 176. For example, a 20-column map of 16-pixel
	 * tiles is 320 pixels wide, so x = 200 becomes 144.
	 */
	private void clampCameraX(int x) {
		this.cameraX = (short)(x < 0 ? 0 : x);
		this.cameraX = (short)(this.cameraX > this.mapCols * this.tileSize - 176 ? this.mapCols * this.tileSize - 176 : this.cameraX);
	}

	/**
	 * Same as clampCameraX, for the 220-pixel screen height.
	 */
	private void clampCameraY(int y) {
		this.cameraY = (short)(y < 0 ? 0 : y);
		this.cameraY = (short)(this.cameraY > this.mapRows * this.tileSize - 220 ? this.mapRows * this.tileSize - 220 : this.cameraY);
	}

	public final short getCameraX() {
		return this.cameraX;
	}

	public final short getCameraY() {
		return this.cameraY;
	}

	public final byte getMapId() {
		return this.mapId;
	}

	public final void setMapId(byte mapId) {
		this.mapId = mapId;
	}

	/**
	 * Only records the target; the map is rebuilt when the next update sees the change state and
	 * calls reset.
	 */
	public final void enterMap(byte mapId) {
		this.setState(GameMap.STATE_CHANGE);
		this.mapId = mapId;
	}

	/**
	 * Does nothing if already in the requested state. Otherwise it returns the player to state 0
	 * unless the player is in state 4, and sets the tick counter to 0 for loading or 255 for the
	 * other two states.
	 */
	private void setState(byte state) {
		if (this.state != state) {
			this.state = state;
			if (!this.game.player.isState((byte)4)) {
				this.game.player.setState(this.game, (byte)0, true);
			}

			switch (this.state) {
			case GameMap.STATE_LOADING:
				this.stateTimer = 0;
				break;
			case GameMap.STATE_CHANGE:
			case GameMap.STATE_LOADED:
				this.stateTimer = 255;
				break;
			}
		}
	}

	// ===== Getter/Setter 方法 =====
	public final byte getState() {
		return this.state;
	}

	/**
	 * Pixel sizes used by the loading ticks to place the player and entities relative to the map
	 * edges.
	 */
	public final short getMapPixelWidth() {
		return (short)(this.mapCols * this.tileSize);
	}

	public final short getMapPixelHeight() {
		return (short)(this.mapRows * this.tileSize);
	}

	/**
	 * Hiding only clears the flag; the ShopView is kept and is opened again with the new shop type
	 * the next time it is shown.
	 */
	public final void setHudShown(boolean shown, int shopType) {
		this.hudShown = shown;

		if (this.hudShown) {
			this.getHud().open(shopType);
		}
	}

	public final boolean isHudShown() {
		return this.hudShown;
	}

	// ===== 碰撞检测 =====

	public final boolean isBlocked(int x, int y) {
		// Turns the pixel position into tile column and row, then into the flat index row *
		// mapCols + col stored in blockedTiles. For example, with tile size 16, x 40 and y 70 give
		// column 2, row 4, and with 20 columns the index is 82, which is found by a linear search.
		byte tileX = (byte)(x / this.game.map.tileSize);
		byte tileY = (byte)(y / this.game.map.tileSize);

		int tileIndex = tileY * this.mapCols + tileX;

		for (int i = 0; i < this.blockedTiles.length; i++) {
			if (this.blockedTiles[i] == tileIndex) {
				return true;
			}
		}

		return false;
	}

	private boolean isPaused() {
		return false;
	}

	// ===== 核心方法 =====

	public final void setMessage(String newText) {
		// Hands the text to the world object and sets its DEFAULT_SPEED to 30; dispose sets that
		// field to -1.
		this.game.getWorld().resumed = newText;
		this.game.getWorld().DEFAULT_SPEED = 30;
	}

	/**
	 * Direction codes match scrollCamera: 0 is toward smaller Y, 1 larger Y, 2 smaller X and 3
	 * larger X. The method reports whether the player is within 73 pixels of the top or bottom
	 * edge, or 58 pixels of the side edge, in that direction. For example, cameraY 100 and player
	 * Y 160 give 60, so direction 0 returns true. On map 7, once progress flag 13 is set, the
	 * direction-0 margin widens to 165.
	 */
	public final boolean isLeftInRange(Player2 player) {
		boolean result = false;

		switch (player.getDirection()) {
		case 0:
			if (this.game.progress.check(13) && this.isMapId((byte)7)) {
				result = player.getY() - this.cameraY <= 165;
			} else {
				result = player.getY() - this.cameraY <= 73;
			}
			break;

		case 1:
			result = this.cameraY + 220 - player.getY() <= 73;
			break;

		case 2:
			result = player.getX() - this.cameraX <= 58;
			break;

		case 3:
			result = this.cameraX + 176 - player.getX() <= 58;
			break;
		}

		return result;
	}

	/**
	 * Mirror of isLeftInRange: it tests the edge opposite the direction, with the same 73 and 58
	 * pixel margins and no special case.
	 */
	public final boolean isRightInRange(Player2 player) {
		boolean result = false;

		switch (player.getDirection()) {
		case 0:
			result = this.cameraY + 220 - player.getY() <= 73;
			break;

		case 1:
			result = player.getY() - this.cameraY <= 73;
			break;

		case 2:
			result = this.cameraX + 176 - player.getX() <= 58;
			break;

		case 3:
			result = player.getX() - this.cameraX <= 58;
			break;
		}

		return result;
	}

	/**
	 * 摄像机滚动
	 */
	public final void scrollCamera(byte direction, short distance) {
		// Codes 0 and 1 move the camera in Y and codes 2 and 3 move it in X, always through the
		// clamps; other codes are ignored.
		switch (direction) {
		case 0:
			this.clampCameraY((short)(this.cameraY - distance));
			break;

		case 1:
			this.clampCameraY((short)(this.cameraY + distance));
			break;

		case 2:
			this.clampCameraX((short)(this.cameraX - distance));
			break;

		case 3:
			this.clampCameraX((short)(this.cameraX + distance));
			break;
		}
	}

	/**
	 * 加载地图数据
	 */
	private void loadMap(byte mapId) {
		// Old layers are dropped first, so a read failure before allocation leaves them null.
		this.groundLayer = null;
		this.decorLayer = null;
		this.overLayer = null;
		this.blockedTiles = null;

		// The resource holds column count, row count and tile size as bytes, then three shorts
		// (ground, decor, overlay) per cell in row-major order, then a short count followed by
		// that many blocked tile indices.
		InputStream stream = this.getClass().getResourceAsStream(new StringBuffer("/map").append(mapId).append(".m").toString());
		DataInputStream dis = new DataInputStream(stream);

		try {
			this.mapCols = dis.readByte();
			this.mapRows = dis.readByte();
			this.tileSize = dis.readByte();
			// Needs the tileset already loaded by loadBackground, which is why loading tick 20
			// comes before tick 30.
			this.tilesPerRow = (byte)(this.mapImage.getWidth() / this.tileSize);

			this.groundLayer = new short[this.mapRows][this.mapCols];
			this.decorLayer = new short[this.mapRows][this.mapCols];
			this.overLayer = new short[this.mapRows][this.mapCols];

			//读取地图层数据
			for (int i = 0; i < this.mapRows * this.mapCols; i++) {
				// i walks the cells in row-major order: i / mapCols is the row and i % mapCols is
				// the column.
				this.groundLayer[i / this.mapCols][i % this.mapCols] = dis.readShort();
				this.decorLayer[i / this.mapCols][i % this.mapCols] = dis.readShort();
				this.overLayer[i / this.mapCols][i % this.mapCols] = dis.readShort();
			}

			//读取阻挡数据
			int count = dis.readShort();
			this.blockedTiles = new short[count];

			for (int i = 0; i < count; i++) {
				this.blockedTiles[i] = dis.readShort();
			}

			stream.close();
			dis.close();
		} catch (Exception e) {
			System.out.println("loadMap ------ error!!!");
			e.printStackTrace();
		}
	}

	/**
	 * 加载背景图片
	 */
	private void loadBackground(String path) {
		this.mapImage = null;
		// The old tileset is released and a collection requested before decoding the new image, so
		// the two are not held together.
		System.gc();

		try {
			this.mapImage = Image.createImage(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Image getArmImage() {
		if (this.armImage==null) {
			try {
				this.armImage = Image.createImage("/arm.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this.armImage;
	}

	private Image getGoodsImage() {
		if (this.goodsImage==null) {
			try {
				this.goodsImage = Image.createImage("/goods.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this.goodsImage;
	}

	/**
	 * 添加怪物
	 */
	private void spawnMonsters(byte id) {
		// Adds nothing while any monster is alive; only maps 0, 5 and 6 place monsters, two each.
		if (this.getMonsterList().size() != 0) {
			return;
		}

		switch (id) {
		case GameMap.MAP_ID_REGION_1:

			this.addEntity(new Monster(this.game, 196, 144, (byte)6));
			this.addEntity(new Monster(this.game, 96, 208, (byte)6));

			break;

		case GameMap.MAP_ID_REGION_2:

			this.addEntity(new Monster(this.game, 94, 94, (byte)2));
			this.addEntity(new Monster(this.game, 108, 220, (byte)2));

			break;

		case GameMap.MAP_ID_REYS_HOUSE:

			this.addEntity(new Monster(this.game, 108, 222, (byte)2));
			this.addEntity(new Monster(this.game, 174, 66, (byte)2));

			break;

		}
	}

	/**
	 * 添加游戏实体
	 */
	public final void addEntity(Entity entity) {
		int size = this.getObjectList().size();

		// 按Y坐标排序插入
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				if (entity.getY() <= ((Entity)this.objects.elementAt(i)).getY()) {
					this.objects.insertElementAt(entity, i);
					break;
				} else if (i == size - 1) {
					this.objects.addElement(entity);
				}
			}
		} else {
			this.objects.addElement(entity);
		}

		// 添加到特定列表
		if (entity instanceof Monster) {
			this.getMonsterList().addElement(entity);
		} else if (entity instanceof NamedNpc) {
			this.getPickupList().addElement(entity);
		}
	}

	/**
	 * 移除游戏实体
	 */
	public final void removeEntity(Entity entity) {
		// The contains checks make removal a no-op for an entity that was never added.
		if (this.getObjectList().contains(entity)) {
			this.getObjectList().removeElement(entity);
		}

		if (entity instanceof Monster) {
			if (this.getMonsterList().contains(entity)) {
				this.getMonsterList().removeElement(entity);
			}
		} else if (entity instanceof NamedNpc) {
			if (this.getPickupList().contains(entity)) {
				this.getPickupList().removeElement(entity);
			}
		}
	}

	/**
	 * 获取对象列表
	 */
	public final Vector getObjectList() {
		if (this.objects == null) {
			this.objects = new Vector();
		}

		return this.objects;
	}

	public final AnimatedSprite getObject(int index) {
		// Returns null for an out-of-range index rather than throwing.
		if (index < 0 || index >= this.getObjectList().size()) {
			return null;
		}

		return (AnimatedSprite)this.getObjectList().elementAt(index);
	}

	public final Vector getMonsterList() {
		if (this.monsters == null) {
			this.monsters = new Vector();
		}

		return this.monsters;
	}

	public final Monster getMonster(int index) {
		if (index < 0 || index >= this.getMonsterList().size()) {
			return null;
		}

		return (Monster)this.getMonsterList().elementAt(index);
	}

	public final Vector getPickupList() {
		if (this.pickups == null) {
			this.pickups = new Vector();
		}

		return this.pickups;
	}

	public final NamedNpc getPickup(int index) {
		if (index < 0 || index >= this.getPickupList().size()) {
			return null;
		}

		return (NamedNpc)this.getPickupList().elementAt(index);
	}

	public final ShopView getHud() {
		if (this.hud == null) {
			this.hud = new ShopView(this.game);
		}

		return this.hud;
	}

	/**
	 * 绘制一个图块层
	 */
	private void drawLayer(Graphics g, short[][] data, byte minCol, byte minRow, byte maxCol, byte maxRow) {
		if (this.isPaused()) return;

		for (int y = minRow; y < maxRow; y++) {
			for (int x = minCol; x < maxCol; x++) {
				boolean hasTile = data[y][x] != -1;

				if (hasTile) {
					// The low two bits are passed to drawRegion as a Sprite transform (0 none, 1
					// mirror plus rotate 180, 2 mirror, 3 rotate 180). The remaining bits are the
					// tile index, counted row by row across the tileset. For example, code 22
					// gives transform 2 and index 5; with 8 tiles per row and 16-pixel tiles, the
					// source is (80, 0).
					byte flip = (byte)(data[y][x] & 3);
					int tileIndex = data[y][x] >> 2;

					// The destination is the tile's map position minus the camera, shifted by the
					// session's screen offset.
					g.drawRegion(this.mapImage, tileIndex % this.tilesPerRow * this.tileSize,
							tileIndex / this.tilesPerRow * this.tileSize, this.tileSize,
							this.tileSize, flip, x * this.tileSize - this.cameraX + this.game.offsetX,
							y * this.tileSize - this.cameraY + this.game.offsetY, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	public final void update(GameSession g) {
		switch (this.state) {
		//载入地图
		case GameMap.STATE_LOADING:

			// Each loading step runs on one fixed tick value and every other tick does nothing, so
			// the steps run in the order of these numbers.
			switch (this.stateTimer) {
			case 10:
				// Empties the entity lists, including the player added at tick 80 of the previous
				// load, and releases the old tileset.
				this.dispose();
				break;

			case 20:
				StringBuffer sb = new StringBuffer("/map");
				byte bgId;
				// Maps 3 and 4 share map 2's tileset, map 6 uses map 5's, and map 7 uses map 0's;
				// every other map uses its own image.
				switch (this.mapId) {
				case GameMap.MAP_ID_REGION_1_3:
				case GameMap.MAP_ID_REGION_1_4:
					bgId = GameMap.MAP_ID_REGION_1_2;
					break;
				case GameMap.MAP_ID_REYS_HOUSE:
					bgId = GameMap.MAP_ID_REGION_2;
					break;
				case GameMap.MAP_ID_BASE_CAMP:
					bgId = GameMap.MAP_ID_REGION_1;
					break;
				default:
					bgId = this.mapId;
				}
				this.loadBackground(sb.append(bgId).append(".png").toString());
				break;

			case 30:
				this.loadMap(this.mapId);
				break;

			case 40:
				this.game.getWorld().getStage();
				break;

			case 50:
				this.game.getWorld().saveState();
				break;

			case 61:
				// Runs after tick 10 emptied the monster list, so the empty-list check in
				// spawnMonsters passes.
				this.spawnMonsters(this.mapId);
				break;

			case 62:
				switch (this.mapId) {
				case GameMap.MAP_ID_REGION_1_1:
					this.addEntity(new NamedNpc(this.game, 102, 162, (byte)11, 11, false));
					this.addEntity(new NamedNpc(this.game, 298, 378, (byte)13, 13, false));
					this.addEntity(new NamedNpc(this.game, 286, 254, (byte)12, 12, false));

					break;

				case GameMap.MAP_ID_REGION_1_2:
					this.addEntity(new NamedNpc(this.game, 88, 123, (byte)7, 7, false));
					break;

				case GameMap.MAP_ID_REGION_1_3:
					this.addEntity(new NamedNpc(this.game, 88, 144, (byte)5, 5, false));
					break;

				case GameMap.MAP_ID_REGION_1_4:
					this.addEntity(new NamedNpc(this.game, 95, 128, (byte)4, 4, false));
					break;

				default:
					break;
				}
				break;

			case 63:
				byte id = this.mapId;
				boolean str = this.game.progress.check(13);

				// This entity, at the map's horizontal centre and Y 100, appears only on map 7
				// once progress flag 13 is set.
				if (str && id == GameMap.MAP_ID_BASE_CAMP) {
					this.addEntity(new TimedSkill(this.game, this.getMapPixelWidth() >> 1, 100, (byte)1));
				}


				break;

			case 64:
			{
				byte curMap = this.mapId;
				Player2 player = this.game.player;

				// Later loads keep the player's current position once active is cleared. Maps 0
				// and 1 centre the player 40 pixels above the bottom edge.
				if (this.active) {
					switch (curMap) {
					case GameMap.MAP_ID_REGION_1:
						player.setPosition(this.getMapPixelWidth() >> 1, this.getMapPixelHeight() - 40);
						player.setDirection(this.game, (byte)0, false);
						break;

					case GameMap.MAP_ID_REGION_1_1:
						player.setPosition(this.getMapPixelWidth() >> 1, this.getMapPixelHeight() - 40);
						player.setDirection(this.game, (byte)0, false);
						break;

					case GameMap.MAP_ID_REGION_1_2:
						// On map 2, when progress check -1 passes, a match found by the player is
						// shown through the progress object and the player's reference is then
						// cleared.
						if (this.game.progress.check(-1)) {
							this.game.player.map = this.game.player.findMatch(this.game);

							if (this.game.player.map != null) {
								this.game.progress.setOpen(true);
								this.game.progress.show(this.game.player.map);
								this.game.player.map = null;
							}
						}

						break;

					case GameMap.MAP_ID_REGION_2:
						player.setPosition(174, 150);
						player.setDirection(this.game, (byte)2, false);
						break;
					}

					this.active = false;
				}

				// Runs on every load, whether or not active was set.
				player.setState(this.game, (byte)0, false);
				player.applyDirection(this.game);
				break;
			}

			case 65:
				{
				// The entities added on maps 2 to 4 sit 10 pixels above the map's bottom edge.
				byte heightOffset = 10;
				switch(this.mapId) {
				case GameMap.MAP_ID_REGION_1:
					this.addEntity(new Bullet(this.game, 156, 310, (byte)9, 1, 206, 380));
					if(this.game.progress.check(13)) {
						this.addEntity(new Bullet(this.game, 128, 70, (byte)9, 7, 126, 294));
					}
					break;
				case GameMap.MAP_ID_REGION_1_1:
					this.addEntity(new Bullet(this.game, 160, 102, (byte)9, 2, 88, 294));
					this.addEntity(new Bullet(this.game, 46, 326, (byte)8, 3, 88, 220));
					this.addEntity(new Bullet(this.game, 382, 204, (byte)8, 4, 88, 220));
					// On map 1, an extra entity appears only once questCount exceeds 2, with
					// different arguments once it exceeds 10.
					if(this.game.progress.questCount > 2) {
						if(this.game.progress.questCount > 10) {
							this.addEntity(new Bullet(this.game, 206, 390, (byte)9, 0, 156, 290));
						} else {
							this.addEntity(new Bullet(this.game, 206, 390, (byte)9, 5, 210, 252));
						}
					}
					break;
				case GameMap.MAP_ID_REGION_1_2:
					this.addEntity(new Bullet(this.game, 88, this.getMapPixelHeight() - heightOffset, (byte)9, 1, 160, 122));
					break;
				case GameMap.MAP_ID_REGION_1_3:
					this.addEntity(new Bullet(this.game, 88, this.getMapPixelHeight() - heightOffset, (byte)9, 1, 46, 340));
					break;
				case GameMap.MAP_ID_REGION_1_4:
					this.addEntity(new Bullet(this.game, 88, this.getMapPixelHeight() - heightOffset, (byte)9, 1, 382, 226));
					break;
				case GameMap.MAP_ID_REGION_2:
					this.addEntity(new Bullet(this.game, 230, 252, (byte)9, 1, 206, 380));
					this.addEntity(new Bullet(this.game, 20, 120, (byte)9, 6, 204, 180));
					break;
				case GameMap.MAP_ID_REYS_HOUSE:
					this.addEntity(new Bullet(this.game, 230, 180, (byte)9, 5, 56, 114));
					break;
				default:
					break;
				}
				break;
				}
			case 66:
			{
				// Clears stunFrames on each monster spawned at tick 61.
				for(int i = 0; i < this.getMonsterList().size(); ++i) {
					this.getMonster(i).stunFrames = 0;
				}
				break;
				}
			case 70:
				// Centres the camera on the player, since 88 and 110 are half of 176 and 220;
				// clamping then keeps the view inside the map.
				this.clampCameraX(this.game.player.getX() - 88);
				this.clampCameraY(this.game.player.getY() - 110);
				break;

			case 80:
				// The player joins the Y-sorted object list last, after all map entities.
				this.addEntity(this.game.player);
				break;

			case 99:
				// Town maps (0, 5, 6, 7) fetch image 0 and switch the screen manager to scene 3.
				if (this.isTownMap()) {
					ImageManager.getInstance().getImage((byte)0);
					this.game.screens.setScene((byte)3);
				}
				break;

			case 100:
				System.gc();
				break;

			default:
				break;
			}

			this.stateTimer++;
			// Once the counter passes 100, the map becomes loaded, with the timer set to 255, and
			// the menu mode is reset to 0.
			if (this.stateTimer > 100) {
				this.setState(GameMap.STATE_LOADED);
				GameMenu.mode = 0;
			}
			break;

		case GameMap.STATE_CHANGE:
			this.reset(this.mapId);
			break;

		case GameMap.STATE_LOADED:

			if (!this.locked) {

				// Objects animate only when the progress object is inactive and the menu mode is
				// 0.
				if (!g.progress.isActive() && GameMenu.mode == 0) {
					for (byte i = 0; i < this.getObjectList().size(); i++) {
						this.getObject(i).updateFrame(this.game);
					}

					int count = (byte)this.getObjectList().size();

					// A bubble sort by ascending Y after movement, swapping by removing the later
					// element and reinserting it one slot earlier, so draw order follows Y every
					// frame.
					if (count > 1) {
						for (byte i = 0; i < count; i++) {
							for (byte j = 0; j < count - i - 1; j++) {
								if (this.getObject(j).getY() > this.getObject(j + 1).getY()) {
									AnimatedSprite temp = this.getObject(j + 1);
									this.getObjectList().removeElement(temp);
									this.getObjectList().insertElementAt(temp, j);
								}
							}
						}
					}
				}
			}
			break;

		}

		// Runs in every state, and the respawn countdown ticks only while the monster list is
		// empty.
		if (this.countdown > 0 && this.getMonsterList().size() == 0) {
			this.countdown--;

			if (this.countdown == 0) {
				this.spawnMonsters(this.mapId);
				this.countdown = -1;
			}
		}
	}

	public final void startCountdown() {
		// Only town maps with no live monsters start the countdown; a second call restarts it at
		// 100.
		if (this.isTownMap() && this.getMonsterList().size() == 0) {
			this.countdown = 100;
		}
	}

	private boolean isMapId(byte mapId) {
		return this.mapId == mapId;
	}

	/**
	 * 是否加载完成
	 */
	public final boolean isRunning() {
		return this.state == GameMap.STATE_LOADED;
	}

	/**
	 * 设置锁定状态
	 */
	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * 重置地图
	 */
	public final void reset(byte mapId) {
		this.mapId = mapId;
		this.locked = false;
		// The tip chosen here stays for the whole load. If the map is already loading, setState
		// leaves the timer where it is.
		this.tipIndex = (byte)MathUtil.randomInt(0, GameMap.tips.length);
		this.setState(GameMap.STATE_LOADING);
	}

	public final boolean isTownMap() {
		return this.mapId == GameMap.MAP_ID_REGION_2 || this.mapId == GameMap.MAP_ID_REYS_HOUSE
				|| this.mapId == GameMap.MAP_ID_REGION_1 || this.mapId == GameMap.MAP_ID_BASE_CAMP;
	}

	/**
	 * 绘制地图
	 */
	public final void render(GameSession g, Graphics gfx) {
		switch (this.state) {
		case GameMap.STATE_LOADING:

			// 黑色背景
			gfx.setColor(0);
			gfx.fillRect(0, 0, 176, 220);

			// 白色文字
			gfx.setColor(0xFFFFFF);
			gfx.setFont(UiMetrics.font);
			// 随机提示
			gfx.drawString(GameMap.tips[this.tipIndex], 88, 30, 17);

			//左下角加载动画
			gfx.drawString(new StringBuffer("读取中")
					.append((int)this.stateTimer % 9 < 3 ? "." : (int)this.stateTimer % 9 < 6 ? ".." : "...").toString(), 10, 210, 36);

			//右下角百分比
			gfx.drawString(new StringBuffer(String.valueOf((int)this.stateTimer)).append("%").toString(), 156, 210, 40);

			break;

			//黑屏
		case GameMap.STATE_CHANGE:
			gfx.setColor(0);
			gfx.fillRect(0, 0, 176, 220);
			break;

			//地图已经加载
		case GameMap.STATE_LOADED:

			// 黑色背景
			gfx.setColor(0x000000);
			gfx.fillRect(0, 0, 176, 220);

			// A full-screen clip, so the map is not limited by earlier clipping.
			gfx.setClip(0, 0, 176, 220);

			// 渲染所有图层
			this.drawMapAndAll(g, gfx);

			g.player.paintExpCounter(gfx);

			if (this.hudShown) {
				this.getHud().draw(gfx);
			}

			if (this.game.progress.isActive()) {
				this.game.progress.draw(gfx);
			}

			// 文字覆盖层
			if (g.progress.check(14)) {
				gfx.setColor(0x9922AA);
				for (int i = 0; i < this.textCharPos / 6; i++) {

					gfx.drawString(new StringBuffer().append(DialogueText.introLines[this.textIndex].charAt(i)).toString(),
							20 + i % (136 / UiMetrics.spaceWidth) * UiMetrics.spaceWidth,
							100 + i / (136 / UiMetrics.spaceWidth) * UiMetrics.lineHeight, 0);
				}

				//当前行显示完毕后切换到下一行
				if (++this.textCharPos / 6 > DialogueText.introLines[this.textIndex].length()) {
					this.textCharPos = 0;

					//两行都显示完后结束
					if (++this.textIndex > 1) {
						// After the second line, the engine switches to mode 2, sound 8 plays, the
						// session is closed, and this map drops its session reference.
						this.game.engine.setMode((byte)2);
						this.game.getWorld().spriteCache = 0;
						GameMenu.mode = 0;
						UiMetrics.sceneState = 0;
						this.game.engine.sound.play((byte)8);
						this.game.close();
						this.game = null;
					}
				}
			}

			break;
		}
	}

	/**
	 * 绘制地图及所有内容
	 */
	private void drawMapAndAll(GameSession game, Graphics graphics) {
		// tileSize is 0 until a map file has been read, so nothing is drawn before the first load.
		if (this.tileSize != 0) {
			// 绘制地面层
			byte startCol = (byte)Math.max((this.cameraX - game.offsetX) / this.tileSize, 0);
			byte startRow = (byte)Math.max((this.cameraY - game.offsetY) / this.tileSize, 0);
			byte endCol = (byte)Math.min(startCol + 176 / this.tileSize + 2, this.mapCols);
			byte endRow = (byte)Math.min(startRow + 220 / this.tileSize + 2, this.mapRows);

			this.drawLayer(graphics, this.groundLayer, startCol, startRow, endCol, endRow);


			// 绘制装饰层
			this.drawLayer(graphics, this.decorLayer, startCol, startRow, endCol, endRow);

			// Map 1 draws two fixed images between the decor layer and the objects, at map
			// positions (98, 290) and (296, 164).
			if(this.isMapId(GameMap.MAP_ID_REGION_1_1)) {
				int x = 98;
				int y = 290;
				graphics.drawImage(this.getArmImage(), x - this.game.map.cameraX + this.game.offsetX,
						 y - this.game.map.cameraY + this.game.offsetY, 0);
				x = 296;
				y = 164;
				graphics.drawImage(this.getGoodsImage(), x - this.game.map.cameraX + this.game.offsetX,
						 y - this.game.map.cameraY + this.game.offsetY, 0);
			}

			// 绘制游戏对象（角色、怪物等）
			for (byte i = 0; i < this.getObjectList().size(); i++) {
				this.getObject(i).render(this.game, graphics);
			}

			// 绘制覆盖层
			this.drawLayer(graphics, this.overLayer, startCol, startRow, endCol, endRow);

			// 绘制主HUD界面
			Combatant combatant = game.player;
			if (!this.isPaused()) {
				// 绘制HUD底部
				graphics.drawImage(ImageManager.getInstance().getImage((byte)4), 2, 2, 20);

				// 绘制HP/精力条
				graphics.setColor(0x40769C);

				// 绘制HP条背景
				graphics.fillRect(24, 14, 38, 3);
				// 绘制精力条背景
				graphics.fillRect(22, 20, 35, 3);

				// 绘制HP条填充
				graphics.setClip(24, 13, 38 * combatant.getCurrentHealth() / combatant.getMaxHealth(), 4);
				graphics.drawImage(ImageManager.getInstance().getImage((byte)5), 24, 14, 20);

				// 绘制精力条填充
				graphics.setClip(22, 19, 35 * combatant.getEnergy() / combatant.getMaxEnergy(), 4);
				graphics.drawImage(ImageManager.getInstance().getImage((byte)6), 22, 20, 20);

				// Restores the full-screen clip for later drawing.
				graphics.setClip(0, 0, 176, 220);
			}
		}
	}

	/**
	 * 清空列表
	 */
	private static void clearList(Vector list) {
		if (list != null && list.size() > 0) {
			list.removeAllElements();
		}
	}

	/**
	 * 释放游戏地图所有资源，包括图像、列表、对象和UI元素
	 */
	public final void dispose() {

		// Lists are emptied in place rather than replaced, so other holders of these Vector
		// references see them empty.
		clearList(this.objects);
		clearList(this.monsters);
		clearList(this.pickups);


		this.game.player.pending = null;
		this.mapImage = null;

		this.game.screens.clear();

		this.game.getWorld().DEFAULT_SPEED = -1;
		System.gc();
	}
}
