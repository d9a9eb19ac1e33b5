/*
 * Runs one game map as a small state machine. State 1 loads a map in steps keyed to a progress
 * counter, state 2 fades in, state 3 fades out before starting the next map, and state 4 updates
 * and draws the world. update advances whichever state is current, and render draws according to
 * the same state. Map data is read into three tile layers and a list of blocked cell indices.
 * Sprites are kept in one Vector ordered by Y, with monsters and pickups also tracked in their own
 * Vectors. The camera is clamped to the map and shifts everything into a 240×320 view.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 地图场景管理类 - 负责地图的加载、渲染、精灵管理和过渡效果
public final class MapScene {
	/**
	 * startMap picks one entry at random, and the loading screen draws it near the top.
	 */
	private static String[] hints; // 提示文本

	private GameScreen game; // 游戏屏幕引用
	private ShopPanel dialog; // 对话框
	private Vector sprites; // 地图中的所有精灵
	private Vector monsters; // 地图中的怪物
	private Vector items; // 地图中的物品
	private Image tileImage; // 地图瓦片图像
	private Image armImage; // 武器架图像
	private Image goodsImage; // 商品架图像
	private short[][] groundLayer; // 地面层
	private short[][] objectLayer; // 物体层
	private short[][] topLayer; // 顶部层
	private short[] blockedTiles; // 阻挡瓦片列表
	private byte tileSize; // 瓦片大小
	private byte mapCols; // 地图列数
	private byte mapRows; // 地图行数
	/**
	 * setScrollX keeps this between 0 and the map's pixel width minus 240.
	 */
	private short scrollX; // 摄像机X坐标
	private short scrollY; // 摄像机Y坐标
	private byte mapId; // 地图ID
	/**
	 * 1 means loading, 2 fading in, 3 switching, 4 running; setState changes it and resets fade to
	 * match.
	 */
	private byte state; // 地图状态
	private byte tilesPerRow; // 每行瓦片数
	/**
	 * Starts true; spawnStage reads it to place the player once, then clears it.
	 */
	public boolean ready; // 是否首次进入
	private boolean locked; // 是否锁定
	private boolean dialogOpen; // 对话框是否打开
	/**
	 * In state 1 it counts load steps from 0 to 100; states 2 and 3 move it by 25 per frame; state
	 * 4 leaves it at 255.
	 */
	private short fade; // 淡入淡出及加载进度计数
	private boolean flashing; // 是否闪烁
	private byte flashTimer; // 闪烁计时器
	/**
	 * Set to 3 on town maps and 0 elsewhere at load step 60; each countdown respawn uses one.
	 */
	private byte phase; // 剩余刷怪波数
	private byte hintIndex; // 提示索引
	/**
	 * startCountdown sets it to 100; after a respawn it becomes -1, so it stops counting until
	 * startCountdown runs again.
	 */
	private byte countdown; // 倒计时
	private int currentTile; // 当前瓦片索引
	private byte tileFlip; // 瓦片翻转标志
	/**
	 * Selects the intro line being typed out while quest 14 is active.
	 */
	private int textIndex; // 文本索引
	/**
	 * Frame counter for the typing effect; one more character shows every 6 frames.
	 */
	private int textPos; // 文本显示位置

	static {
		// 初始化提示数组
		String[] hintTexts = new String[6];
		hintTexts[0] = "\u63d0\u5347\u7b49\u7ea7\u548c\u88c5\u5907\u5f88\u91cd\u8981";
		hintTexts[1] = "\u6280\u80fd\u9053\u5177\u90fd\u53ef\u8bbe\u5feb\u6377\u952e";
		hintTexts[2] = "\u6218\u6597\u4e2d\u53ef\u4f7f\u7528\u5feb\u6377\u952e";
		hintTexts[3] = "7\u952e\u53ef\u5207\u6362\u7269\u54c1\u5feb\u6377\u680f";
		hintTexts[4] = "*\u952e\u53ef\u5feb\u901f\u4f7f\u7528\u7269\u54c1";
		hintTexts[5] = "#\u952e\u53ef\u5feb\u901f\u4f7f\u7528\u6280\u80fd";
		hints = hintTexts;
	}

	// 构造方法
	public MapScene(GameScreen game) {
		this.game = game;
		// The state field starts at 0, so setState(4) does run here and sets fade to 255; it also
		// reads game.player, so the player must already exist.
		this.setState((byte) 4); // 设置为运行状态
		this.ready = true;
	}

	// 设置摄像机X坐标
	private void setScrollX(int x) {
		// Clamps below first, then above. Example: 20 columns of 24 px make 480 px, so the upper
		// limit is 240; x = 300 gives 240 and x = -5 gives 0.
		this.scrollX = (short) (x < 0 ? 0 : x);
		this.scrollX = (short) (this.scrollX > this.mapCols * this.tileSize - 240 ? this.mapCols * this.tileSize - 240
				: this.scrollX);
	}

	// 设置摄像机Y坐标
	private void setScrollY(int y) {
		this.scrollY = (short) (y < 0 ? 0 : y);
		this.scrollY = (short) (this.scrollY > this.mapRows * this.tileSize - 320 ? this.mapRows * this.tileSize - 320
				: this.scrollY);
	}

	// 获取摄像机X坐标
	public final short getScrollX() {
		return this.scrollX;
	}

	// 获取摄像机Y坐标
	public final short getScrollY() {
		return this.scrollY;
	}

	// 获取地图ID
	public final byte getMapId() {
		return this.mapId;
	}

	// 设置地图ID
	public final void setMapId(byte id) {
		this.mapId = id;
	}

	// 切换地图
	public final void changeMap(byte id) {
		// setState runs before mapId changes, so the snapshot in state 3 is drawn with the old
		// map's id and layers.
		this.setState((byte) 3); // 设置为切换状态
		this.mapId = id;
	}

	// 设置地图状态
	private void setState(byte state) {
		if (this.state != state) {
			this.state = state;
			// Any state change puts the player back to action 0, unless the player is in action 4.
			if (!this.game.player.isAction((byte) 4))
				this.game.player.setAction(this.game, (byte) 0, true);
			switch (this.state) {
			case 1: // 加载状态
			case 2: // 淡入状态
				this.fade = 0;
				break;
			case 3: // 切换状态
				// Draws the current view into an off-screen 240×320 image and keeps it as
				// tileImage until load step 20 replaces it.
				Image image = Image.createImage(240, 320);
				this.renderWorld(this.game, image.getGraphics());
				this.fade = 0;
				this.tileImage = image;
				break;
			case 4: // 运行状态
				this.fade = 255;
				break;
			}
		}
	}

	// 获取地图状态
	public final byte getState() {
		return this.state;
	}

	// 获取地图像素宽度
	public final short getPixelWidth() {
		return (short) (this.mapCols * this.tileSize);
	}

	// 获取地图像素高度
	public final short getPixelHeight() {
		return (short) (this.mapRows * this.tileSize);
	}

	// 显示对话框
	public final void showDialog(boolean show, int dialogId) {
		this.dialogOpen = show;
		if (this.dialogOpen)
			this.getDialog().enter(dialogId);
	}

	// 检查对话框是否打开
	public final boolean isDialogOpen() {
		return this.dialogOpen;
	}

	// 检查指定位置是否被阻挡
	public final boolean isBlocked(int x, int y) {
		// Converts pixels to a cell and scans for that cell's row-major index. Example: tileSize
		// 16 and 20 columns; (40, 35) is column 2, row 2, index 42.
		byte col = (byte) (x / this.game.map.tileSize);
		byte row = (byte) (y / this.game.map.tileSize);
		for (int i = 0; i < this.blockedTiles.length; ++i)
			if (this.blockedTiles[i] == row * this.mapCols + col)
				return true;
		return false;
	}

	// 检查是否正在闪烁
	private boolean isFlashing() {
		return this.flashing;
	}

	// 显示消息
	public final void showMessage(String message) {
		this.game.getScene().message = message;
		// The scene's message shows for 30 update ticks.
		this.game.getScene().messageTimer = 30;
	}

	// 检查玩家前方是否在可交互范围内
	public final boolean isInReachForward(Player2 player) {
		// True when the player is within 106 px vertically or 80 px horizontally of the screen
		// edge they face. Example: scrollY 100 and player y 190 facing up gives 90, which is true.
		boolean canReach = false;
		switch (player.getDirection()) {
		case 0: // 向上
			canReach = player.getY() - this.scrollY <= 106;
			break;
		case 1: // 向下
			canReach = this.scrollY + 320 - player.getY() <= 106;
			break;
		case 2: // 向左
			canReach = player.getX() - this.scrollX <= 80;
			break;
		case 3: // 向右
			canReach = this.scrollX + 240 - player.getX() <= 80;
			break;
		default:
			break;
		}
		return canReach;
	}

	// 检查玩家后方是否在可交互范围内
	public final boolean isInReachBackward(Player2 player) {
		// Mirrors isInReachForward, but measures to the screen edge behind the player.
		boolean canReach = false;
		switch (player.getDirection()) {
		case 0: // 向上
			canReach = this.scrollY + 320 - player.getY() <= 106;
			break;
		case 1: // 向下
			canReach = player.getY() - this.scrollY <= 106;
			break;
		case 2: // 向左
			canReach = this.scrollX + 240 - player.getX() <= 80;
			break;
		case 3: // 向右
			canReach = player.getX() - this.scrollX <= 80;
			break;
		default:
			break;
		}
		return canReach;
	}

	// 滚动摄像机
	public final void scrollBy(byte direction, short amount) {
		// Goes through the setters, so scrolling stops at the map borders.
		switch (direction) {
		case 0: // 向上
			this.setScrollY((short) (this.scrollY - amount));
			break;
		case 1: // 向下
			this.setScrollY((short) (this.scrollY + amount));
			break;
		case 2: // 向左
			this.setScrollX((short) (this.scrollX - amount));
			break;
		case 3: // 向右
			this.setScrollX((short) (this.scrollX + amount));
			break;
		default:
			break;
		}
	}

	// 加载地图数据
	private void loadMap(byte mapId) {
		// Cleared first, so a read that fails before allocation leaves null rather than the
		// previous map's data.
		this.groundLayer = null;
		this.objectLayer = null;
		this.topLayer = null;
		this.blockedTiles = null;
		InputStream is = this.getClass()
				.getResourceAsStream(new StringBuffer().append("/map").append(mapId).append(".m").toString());
		DataInputStream dis = new DataInputStream(is);
		try {
			this.mapCols = dis.readByte(); // 读取列数
			this.mapRows = dis.readByte(); // 读取行数
			this.tileSize = dis.readByte(); // 读取瓦片大小
			// Needs tileImage, which load step 20 loads before this runs at step 30. Example: a
			// 128 px wide sheet with 16 px tiles gives 8 tiles per row.
			this.tilesPerRow = (byte) (this.tileImage.getWidth() / this.tileSize);
			this.groundLayer = new short[this.mapRows][this.mapCols];
			this.objectLayer = new short[this.mapRows][this.mapCols];
			this.topLayer = new short[this.mapRows][this.mapCols];
			// The data is interleaved per cell in row-major order: ground, object and top shorts
			// for cell i, at row i / mapCols and column i % mapCols.
			for (int i = 0; i < this.mapRows * this.mapCols; ++i) {
				this.groundLayer[i / this.mapCols][i % this.mapCols] = dis.readShort();
				this.objectLayer[i / this.mapCols][i % this.mapCols] = dis.readShort();
				this.topLayer[i / this.mapCols][i % this.mapCols] = dis.readShort();
			}
			// A short count follows the cells, then that many cell indices that isBlocked compares
			// against.
			short blockedCount = dis.readShort();
			this.blockedTiles = new short[blockedCount];
			for (int i = 0; i < blockedCount; ++i)
				this.blockedTiles[i] = dis.readShort();
			is.close();
			dis.close();
		} catch (Exception exception) {
			System.out.println("loadMap ------ error!!!");
			exception.printStackTrace();
		}
	}

	// 加载瓦片图像
	private void loadTileImage(String path) {
		try {
			this.tileImage = Image.createImage(path);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	// 获取武器架图像（延迟加载）
	private Image getArmImage() {
		// Loaded on first use; if loading fails it stays null and is tried again on the next call.
		if (this.armImage == null)
			try {
				this.armImage = Image.createImage("/arm.png");
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		return this.armImage;
	}

	// 获取商品架图像（延迟加载）
	private Image getGoodsImage() {
		if (this.goodsImage == null)
			try {
				this.goodsImage = Image.createImage("/goods.png");
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		return this.goodsImage;
	}

	// 生成关卡内容（怪物、物品等）
	private void spawnStage(byte mapId) {
		// Adds monsters only when the monster list is empty, so a load after dispose gets a fresh
		// set.
		this.spawnMonsters(mapId); // 生成怪物
		switch (mapId) {
		case 1:
			this.addSprite(new Pickup(this.game, 172, 212, (byte) 11, 11, false));
			this.addSprite(new Pickup(this.game, 466, 434, (byte) 13, 13, false));
			this.addSprite(new Pickup(this.game, 286, 254, (byte) 12, 12, true));
			break;
		case 2:
			this.addSprite(new Pickup(this.game, 120, 123, (byte) 7, 7, false));
			break;
		case 3:
			this.addSprite(new Pickup(this.game, 120, 174, (byte) 5, 5, false));
			break;
		case 4:
			this.addSprite(new Pickup(this.game, 127, 148, (byte) 4, 4, false));
			break;
		default:
			break;
		}
		// Runs selectEffect on every pickup; dispose at step 10 cleared the list, so these are
		// just the ones added above.
		for (int i = 0; i < this.getItems().size(); ++i)
			this.getItemAt(i).selectEffect(this.game);
		// With quest 13 active on map 7, a Buff appears centred horizontally at y 100.
		if (this.game.quests.isActive(13) && mapId == 7)
			this.addSprite(new Buff(this.game, this.getPixelWidth() >> 1, 100, (byte) 14));
		Player2 player = this.game.player;
		// 首次进入时设置玩家初始位置
		if (this.ready) {
			switch (mapId) {
			case 0:
				player.setPosition(this.getPixelWidth() >> 1, this.getPixelHeight() - 40);
				player.setDirection(this.game, (byte) 0, false);
				break;
			case 1:
				player.setPosition(this.getPixelWidth() >> 1, this.getPixelHeight() - 40);
				player.setDirection(this.game, (byte) 0, false);
				break;
			case 2:
				// On map 2, if quest -1 is active and a quest target is found, the quest panel
				// opens on it and the target is cleared.
				if (this.game.quests.isActive(-1)) {
					this.game.player.target = this.game.player.findQuestTarget(this.game);
					if (this.game.player.target != null) {
						this.game.quests.setVisible(true);
						this.game.quests.show(this.game.player.target);
						this.game.player.target = null;
					}
				}
				break;
			case 5:
				player.setPosition(174, 150);
				player.setDirection(this.game, (byte) 2, false);
				break;
			default:
				break;
			}
			this.ready = false;
		}
		player.setAction(this.game, (byte) 0, false);
		player.refresh(this.game);
		switch (this.mapId) {
		case 0:
			this.addSprite(new NpcSprite(this.game, 196, 470, (byte) 9, 1, 256, 450));
			if (this.game.quests.isActive(13))
				this.addSprite(new NpcSprite(this.game, 196, 70, (byte) 9, 7, 156, 294));
			break;
		case 1:
			this.addSprite(new NpcSprite(this.game, 160, 102, (byte) 9, 2, 120, 294));
			this.addSprite(new NpcSprite(this.game, 52, 436, (byte) 8, 3, 120, 290));
			this.addSprite(new NpcSprite(this.game, 466, 190, (byte) 8, 4, 120, 290));
			// NPCs at this spot need progress above 2; above 10 the variant with 0 is chosen,
			// otherwise the one with 5.
			if (this.game.quests.progress > 2) {
				if (this.game.quests.progress > 10)
					this.addSprite(new NpcSprite(this.game, 256, 470, (byte) 9, 0, 196, 440));
				else
					this.addSprite(new NpcSprite(this.game, 256, 470, (byte) 9, 5, 210, 252));
			}
			break;
		case 2:
			this.addSprite(new NpcSprite(this.game, 120, this.getPixelHeight() - 10, (byte) 9, 1, 160, 122));
			break;
		case 3:
			this.addSprite(new NpcSprite(this.game, 120, this.getPixelHeight() - 10, (byte) 9, 1, 52, 450));
			break;
		case 4:
			this.addSprite(new NpcSprite(this.game, 120, this.getPixelHeight() - 10, (byte) 9, 1, 466, 210));
			break;
		case 5:
			this.addSprite(new NpcSprite(this.game, 230, 252, (byte) 9, 1, 256, 450));
			this.addSprite(new NpcSprite(this.game, 20, 120, (byte) 9, 6, 204, 180));
			break;
		case 6:
			this.addSprite(new NpcSprite(this.game, 230, 180, (byte) 9, 5, 56, 114));
			break;
		default:
			break;
		}
		// Clears invulnerability on every monster, new or kept, so they can be hit at once.
		for (int i = 0; i < this.getMonsters().size(); ++i) {
			Monster monster;
			(monster = this.getMonsterAt(i)).invulnerableFrames = 0; // 重置怪物无敌帧
		}
	}

	// 生成怪物
	private void spawnMonsters(byte mapId) {
		if (this.getMonsters().size() == 0)
			switch (mapId) {
			case 0:
				this.addSprite(new Monster(this.game, 196, 144, (byte) 1));
				this.addSprite(new Monster(this.game, 246, 396, (byte) 1));
				this.addSprite(new Monster(this.game, 100, 278, (byte) 6));
				this.addSprite(new Monster(this.game, 298, 248, (byte) 6));
				this.addSprite(new Monster(this.game, 196, 308, (byte) 6));
				break;
			case 5:
				this.addSprite(new Monster(this.game, 84, 84, (byte) 1));
				this.addSprite(new Monster(this.game, 138, 196, (byte) 1));
				this.addSprite(new Monster(this.game, 48, 228, (byte) 2));
				this.addSprite(new Monster(this.game, 186, 60, (byte) 2));
				break;
			case 6:
				this.addSprite(new Monster(this.game, 108, 222, (byte) 2));
				this.addSprite(new Monster(this.game, 48, 294, (byte) 2));
				this.addSprite(new Monster(this.game, 48, 82, (byte) 6));
				this.addSprite(new Monster(this.game, 174, 66, (byte) 6));
				break;
			default:
				break;
			}
	}

	// 添加精灵到地图（按Y坐标排序插入）
	public final void addSprite(Entity sprite) {
		// Inserts before the first sprite whose Y is greater or equal, or appends at the end.
		// Example: Ys 10, 50, 90 and a new Y of 60 give index 2. Monsters and pickups are also
		// added to their own lists.
		int spriteSize;
		if ((spriteSize = this.getSprites().size()) != 0)
			for (int i = 0; i < spriteSize; ++i) {
				if (sprite.getY() <= ((Entity) this.sprites.elementAt(i)).getY()) {
					this.sprites.insertElementAt(sprite, i);
					break;
				}
				if (i == spriteSize - 1)
					this.sprites.addElement(sprite);
			}
		else
			this.sprites.addElement(sprite);
		if (sprite instanceof Monster)
			this.getMonsters().addElement(sprite);
		else if (sprite instanceof Pickup)
			this.getItems().addElement(sprite);
	}

	// 从地图移除精灵
	public final void removeSprite(Entity sprite) {
		// Removes the sprite from every list that holds it; an absent sprite is ignored.
		if (this.getSprites().contains(sprite))
			this.getSprites().removeElement(sprite);
		if (sprite instanceof Monster) {
			if (this.getMonsters().contains(sprite))
				this.getMonsters().removeElement(sprite);
		} else if (sprite instanceof Pickup && this.getItems().contains(sprite))
			this.getItems().removeElement(sprite);
	}

	// 获取精灵列表（延迟创建）
	public final Vector getSprites() {
		if (this.sprites == null)
			this.sprites = new Vector();
		return this.sprites;
	}

	// 获取指定索引的精灵
	public final MapObject getSpriteAt(int index) {
		// Returns null for an index out of range.
		return index >= 0 && index < this.sprites.size() ? (MapObject) this.sprites.elementAt(index) : null;
	}

	// 获取怪物列表（延迟创建）
	public final Vector getMonsters() {
		if (this.monsters == null)
			this.monsters = new Vector();
		return this.monsters;
	}

	// 获取指定索引的怪物
	public final Monster getMonsterAt(int index) {
		return index >= 0 && index < this.getMonsters().size() ? (Monster) this.getMonsters().elementAt(index) : null;
	}

	// 获取物品列表（延迟创建）
	public final Vector getItems() {
		if (this.items == null)
			this.items = new Vector();
		return this.items;
	}

	// 获取指定索引的物品
	public final Pickup getItemAt(int index) {
		return index >= 0 && index < this.getItems().size() ? (Pickup) this.getItems().elementAt(index) : null;
	}

	// 获取对话框（延迟创建）
	public final ShopPanel getDialog() {
		if (this.dialog == null)
			this.dialog = new ShopPanel(this.game);
		return this.dialog;
	}

	// 绘制瓦片层
	private void drawLayer(Graphics g, short[][] layer, byte startCol, byte startRow, byte endCol, byte endRow) {
		// While the screen flashes, no layer is drawn, so only the flash fill shows.
		if (this.isFlashing())
			return;
		this.currentTile = 0;
		// 遍历可见瓦片
		for (int j = startRow; j < endRow; ++j)
			for (int i = startCol; i < endCol; ++i) {
				if (layer[j][i] != -1) {
					// 低两位为翻转方式，其余为瓦片编号
					this.tileFlip = (byte) (layer[j][i] & 3);
					this.currentTile = layer[j][i] >> 2;
					// 绘制区域
					g.drawRegion(this.tileImage, this.currentTile % this.tilesPerRow * this.tileSize,
							this.currentTile / this.tilesPerRow * this.tileSize, this.tileSize, this.tileSize,
							this.tileFlip, i * this.tileSize - this.scrollX + this.game.offsetX,
							j * this.tileSize - this.scrollY + this.game.offsetY, 20);
				}
			}
	}

	// 更新地图逻辑
	public final void update(GameScreen game) {
		switch (this.state) {
		case 1: // 加载状态，按进度分步加载
			// Each step runs on one exact progress value. Order matters: the map data needs the
			// tile image, spawning needs the map size, and the camera needs the player's new
			// position.
			switch (this.fade) {
			case 10:
				this.dispose(); // 释放当前关卡
				break;
			case 20:
				byte tileSetId;
				// Maps 3 and 4 share tile sheet 2, map 6 uses 5, map 7 uses 0, and every other map
				// uses its own id.
				switch (this.mapId) {
				case 3:
				case 4:
					tileSetId = 2;
					break;
				case 6:
					tileSetId = 5;
					break;
				case 7:
					tileSetId = 0;
					break;
				default:
					tileSetId = this.mapId;
					break;
				}
				this.loadTileImage(new StringBuffer().append("/map").append(tileSetId).append(".png").toString());
				break;
			case 30:
				this.loadMap(this.mapId); // 加载地图数据
				break;
			case 40:
				this.game.getScene().loadSpells();
				break;
			case 50:
				this.game.getScene().loadSkills();
				break;
			case 60:
				this.spawnStage(this.mapId);
				if (this.isTownMap())
					this.phase = 3;
				else
					this.phase = 0;
				break;
			case 70:
				// Centres the camera on the player, half of 240 by half of 320, then clamps it.
				this.setScrollX(this.game.player.getX() - 120);
				this.setScrollY(this.game.player.getY() - 160);
				break;
			case 80:
				// The player's statuses are cleared and the player is added back as a sprite,
				// since dispose at step 10 emptied the sprite list.
				this.game.player.getStatuses().removeAllElements();
				this.addSprite((Entity) this.game.player);
				break;
			case 99:
				if (this.isTownMap()) {
					ImageManager.loadImage((byte) 0);
					this.game.menu.setMode((byte) 3);
				}
				break;
			}
			++this.fade;
			// At 100 the loading screen is drawn once more into the buffer. setState(2) then
			// resets fade to 0, so the next update subtracts 25 and switches to running.
			if (this.fade >= 100) {
				this.render(this.game, this.game.bufferGraphics);
				this.setState((byte) 2);
				// Image 13, the loading bar picture, is freed once loading ends.
				ImageManager.releaseImage((byte) 13);
				GameMenuScreen.menuMode = 0;
			}
			break;
		case 2:
			this.fade -= 25;
			if (this.fade <= 0)
				this.setState((byte) 4); // 设置为运行状态
			break;
		case 3:
			// Takes 11 frames (10 × 25 = 250 is still below 255) before the next map starts
			// loading.
			this.fade += 25;
			if (this.fade >= 255) {
				this.fade = 0;
				this.startMap(this.mapId);
			}
			break;
		case 4:
			// Sprites freeze while the scene is locked, the quest panel is visible or a menu mode
			// is set.
			if (!this.locked && !game.quests.isVisible() && GameMenuScreen.menuMode == 0) {
				for (byte i = 0; i < this.getSprites().size(); ++i)
					this.getSpriteAt(i).update(this.game);
				// 按Y坐标冒泡排序精灵
				byte spriteCount = (byte) this.getSprites().size();
				if (spriteCount > 1)
					for (byte j = 0; j < spriteCount; ++j)
						for (byte k = 0; k < spriteCount - j - 1; ++k)
							if (this.getSpriteAt(k).getY() > this.getSpriteAt(k + 1).getY()) {
								MapObject sprite = this.getSpriteAt(k + 1);
								this.getSprites().removeElement(sprite);
								this.getSprites().insertElementAt(sprite, k);
							}
			}
			break;
		}
		// Checked in every state. The countdown only falls while no monsters remain. When it
		// reaches 0 with waves left, a new wave spawns and the countdown becomes -1; with phase 0
		// it just stays at 0.
		if (this.countdown > 0 && this.getMonsters().size() == 0 && --this.countdown == 0 && this.phase > 0) {
			this.spawnMonsters(this.mapId);
			--this.phase;
			this.countdown = -1;
		}
	}

	// 开始倒计时
	public final void startCountdown() {
		// Only town maps with no monsters start the 100-frame wait before a new wave.
		if (this.isTownMap() && this.getMonsters().size() == 0)
			this.countdown = 100;
	}

	// 检查是否正在运行
	public final boolean isRunning() {
		return this.state == 4;
	}

	// 设置是否锁定
	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	// 开始地图
	public final void startMap(byte mapId) {
		this.mapId = mapId;
		this.locked = false;
		this.hintIndex = (byte) RandomUtil.randomInt(0, MapScene.hints.length);
		this.setState((byte) 1); // 设置为加载状态
	}

	// 检查是否为城镇地图
	public final boolean isTownMap() {
		// Maps 0, 5, 6 and 7 are town maps.
		if (this.mapId != 5 && this.mapId != 6 && this.mapId != 0 && this.mapId != 7)
			return false;
		return true;
	}

	// 渲染世界
	private void renderWorld(GameScreen game, Graphics g) {
		g.setClip(0, 0, 240, 320); // 设置剪裁区域

		// tileSize stays 0 until a map is loaded, so only the HUD, dialog and quest overlays draw
		// then.
		if (this.tileSize != 0) {
			// 计算可见瓦片范围
			byte startCol = (byte) Math.max((this.scrollX - game.offsetX) / this.tileSize, 0);
			byte startRow = (byte) Math.max((this.scrollY - game.offsetY) / this.tileSize, 0);
			byte endCol = (byte) Math.min(startCol + 240 / this.tileSize + 2, this.mapCols);
			byte endRow = (byte) Math.min(startRow + 320 / this.tileSize + 2, this.mapRows);

			// 移除标记为删除的精灵
			for (byte i = 0; i < this.getSprites().size(); ++i) {
				Entity sprite;
				// Sprites flagged as removed are told to remove themselves before anything is
				// drawn.
				if ((sprite = (Entity) this.getSpriteAt(i)).isRemoved())
					sprite.remove();
			}

			// 处理闪烁效果
			if (this.flashing) {
				// Cycles every 6 frames, two frames per colour; the timer stops while locked, and
				// the flash ends when it reaches 0.
				if (this.flashTimer % 6 == 0 || this.flashTimer % 6 == 1)
					g.setColor(0); // 黑色
				else if (this.flashTimer % 6 == 2 || this.flashTimer % 6 == 3)
					g.setColor(14738148); // 灰色
				else
					g.setColor(16777215); // 白色

				if (!this.locked)
					--this.flashTimer;
				this.flashing = this.flashTimer > 0;
				g.setClip(0, 0, 240, 320);
				g.fillRect(0, 0, 240, 320); // 填充屏幕
			}

			// 绘制地图层
			this.drawLayer(g, this.groundLayer, startCol, startRow, endCol, endRow); // 地面层
			this.drawLayer(g, this.objectLayer, startCol, startRow, endCol, endRow); // 物体层

			// 地图1绘制武器架和商品架
			if (this.mapId == 1) {
				// Both shelves sit at fixed map coordinates and move with the camera like tiles
				// do.
				g.drawImage(this.getArmImage(),
						98 - this.game.map.scrollX + this.game.offsetX,
						386 - this.game.map.scrollY + this.game.offsetY, 0);
				g.drawImage(this.getGoodsImage(),
						358 - this.game.map.scrollX + this.game.offsetX,
						148 - this.game.map.scrollY + this.game.offsetY, 0);
			}

			// 绘制所有精灵
			for (byte i = 0; i < this.getSprites().size(); ++i)
				this.getSpriteAt(i).paint(this.game, g);

			// 绘制顶部层
			this.drawLayer(g, this.topLayer, startCol, startRow, endCol, endRow);

			// 城镇地图特殊处理
			if (this.game.map.isTownMap()) {
				// Town HUD pieces sit at fixed screen spots; anchor 40 is BOTTOM|RIGHT and 3 is
				// HCENTER|VCENTER.
				g.drawImage(ImageManager.getInstance().getImage((byte) 11), 236, 314, 40);
				g.drawImage(ImageManager.getInstance().getImage((byte) 1), 163, 289, 0);
				g.drawImage(ImageManager.getInstance().getImage((byte) 23), 195, 274, 0);

				// 绘制阶段指示器
				if (this.game.player.phase > 0)
					g.drawImage(ImageManager.getInstance().getImage((byte) 9), 217, 279, 3);

				// 绘制选中物品图标
				Player2 player;
				if ((player = this.game.player).getSelectedItem() != null && player.getSelectedItem().isAvailable())
					g.drawImage(Item.getImage(this.game.player.getSelectedItem().getType()), 185, 293, 3);
			}

			// 绘制状态栏
			Fighter fighter = game.player;
			if (!this.isFlashing()) {
				g.drawImage(ImageManager.getInstance().getImage((byte) 5), 2, 2, 20); // 状态栏背景

				// 绘制血条和蓝条
				g.setColor(4224668);
				g.fillRect(24, 14, 38, 3);  // 血条背景
				g.fillRect(22, 20, 35, 3);  // 蓝条背景
				// The clip width scales the bar to the current value. Example: 50 of 200 HP shows
				// 38 × 50 / 200 = 9 px, with integer division rounding down.
				g.setClip(24, 13, 38 * fighter.getHp() / fighter.getMaxHp(), 4);
				g.drawImage(ImageManager.getInstance().getImage((byte) 6), 24, 14, 20);  // 血条前景
				g.setClip(22, 19, 35 * fighter.getMp() / fighter.getMaxMp(), 4);
				g.drawImage(ImageManager.getInstance().getImage((byte) 7), 22, 20, 20);  // 蓝条前景
				g.setClip(0, 0, 240, 320);
			}
		}

		// 绘制玩家界面信息
		game.player.renderLevelHud(g);

		// 绘制对话框
		if (this.dialogOpen)
			this.getDialog().render(g);

		// 绘制任务信息
		if (this.game.quests.isVisible())
			this.game.quests.paint(g);

		// 逐字显示介绍文本
		if (game.quests.isActive(14)) {
			g.setColor(0);
			// Character i goes to column i % (200 / charSpacing) and row i / that. Example:
			// charSpacing 20 gives 10 characters per line.
			for (int i = 0; i < this.textPos / 6; ++i)
				g.drawString(
						new StringBuffer().append("")
								.append(StoryText.introLines[this.textIndex].charAt(i))
								.toString(),
						20 + i % (200 / TextMetrics.charSpacing) * TextMetrics.charSpacing,
						100 + i / (200 / TextMetrics.charSpacing) * TextMetrics.lineHeight, 0);

			// When a line is fully shown the next one starts; after the second line the game
			// stops, the manager switches screens, and this scene drops its game reference.
			if (++this.textPos / 6 > StoryText.introLines[this.textIndex].length()) {
				this.textPos = 0;
				if (++this.textIndex > 1) {
					this.game.manager.switchTo((byte) 2);
					this.game.getScene().selectedIndex = 0;
					GameMenuScreen.menuMode = 0;
					TextMetrics.pendingState = 0;
					this.game.manager.screen.setMode((byte) 8);
					this.game.stop();
					this.game = null;
				}
			}
		}
	}

	// 渲染地图
	public final void render(GameScreen game, Graphics g) {
		switch (this.state) {
		case 1: // 加载状态
			g.setColor(0);
			g.setFont(TextMetrics.font);
			g.fillRect(0, 0, 240, 320);
			g.setColor(16777215);
			g.drawString(MapScene.hints[this.hintIndex], 120, 30, 17);
			// The dots cycle every 9 frames: values 0–2 show one, 3–5 two, 6–8 three.
			g.drawString(
					new StringBuffer().append("\u8bfb\u53d6\u4e2d")
							.append(this.fade % 9 < 3 ? "." :
									(this.fade % 9 < 6 ? ".." : "...")).toString(),
					10, 310, 36);
			g.drawString(new StringBuffer().append("").append(this.fade).append(" %").toString(), 230, 310, 40);
			// The bar grows with progress. Example: 50 gives a 120 px wide clip.
			g.setClip(0, 160, this.fade * 240 / 100, 160);
			g.drawImage(ImageManager.getInstance().getImage((byte) 13), 0, 320 - TextMetrics.lineHeight, 36);
			g.setClip(0, 0, 240, 320);
			break;
		case 4: // 运行状态
			this.renderWorld(game, g);
			break;
		}
	}

	/**
	 * Accepts null and empty Vectors.
	 */
	private static void clearVector(Vector vector) {
		if (vector != null && vector.size() > 0)
			vector.removeAllElements();
	}

	/**
	 * Load step 10 calls this to drop the previous map: lists, layers, tile image, images 0 to 25
	 * and menu resources. The message timer is set to -1 and a garbage collection is requested.
	 */
	public final void dispose() {
		MapScene.clearVector(this.sprites);
		MapScene.clearVector(this.monsters);
		MapScene.clearVector(this.items);
		MapScene.clearVector(this.game.player.getStatuses());
		this.tileImage = null;
		this.groundLayer = null;
		this.objectLayer = null;
		this.topLayer = null;
		this.blockedTiles = null;
		for (byte i = 0; i < 26; ++i)
			ImageManager.releaseImage((byte) i);
		this.game.menu.release();
		this.game.getScene().messageTimer = -1;
		System.gc();
	}
}
