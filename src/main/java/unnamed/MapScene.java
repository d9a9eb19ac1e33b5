/*
 * Runs one game map: it loads the map's background and tile layout over several frames, places its
 * monsters, markers, bosses and portals, updates the entities each frame, and draws tiles,
 * entities and the HUD onto a 240x320 screen. A small state machine drives it. switchMap sets
 * state 3, which fades a snapshot of the old scene; update then calls enterStage, which sets state
 * 1. State 1 runs one loading step every ten update calls and ends in state 2, a fade-in that
 * hands over to state 4, where entities update and are drawn. The entity list holds every object
 * in draw order, and the monster and unit lists hold subsets of it that addEntity and removeSprite
 * keep in step.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


public final class MapScene {
   /**
    * Loading-screen tips. enterStage picks tipIndex at random from this array, and render draws
    * that entry while state is 1.
    */
   private static String[] tipTexts;
   private GameCanvas game;
   /**
    * Created only by setEffectStep, with type 1, and dropped by reset. While its type is 1, tile
    * layers, the sky band and the top-right image are not drawn.
    */
   private StarField camera;
   /**
    * Created lazily by getEffects. It is drawn on top of the scene while menuOpen is true.
    */
   private ShopMenu effects;
   /**
    * Every drawable object, kept in ascending y order by addEntity and by the bubble sort in
    * update. monsters and items hold the Monster and MonsterUnit members of this same list.
    */
   private Vector entities;
   private Vector monsters;
   private Vector markers;
   private Vector items;
   /**
    * Usually the tileset for the current map. In state 3 it holds the snapshot of the old scene,
    * and on map 7 it is drawn whole as the menu picture.
    */
   private Image mapImage;
   private Image armImage;
   private Image goodsImage;
   /**
    * Indexed [row][col]. -1 marks an empty cell; any other value packs a tile index and a
    * transform, as decoded in drawTileLayer.
    */
   private short[][] tilesBack;
   private short[][] tilesMid;
   private short[][] tilesFront;
   /**
    * Blocked cells as row * mapCols + col, read from the end of the layout file.
    */
   private short[] blockers;
   private short cameraX;
   private short cameraY;
   /**
    * Loading step counter in state 1, running from 0 to 101. In states 2 and 3 it is the overlay
    * level passed to fillScreen, stepped by 25 per update.
    */
   private short frameCounter;
   /**
    * Screen-space x offsets of the cloud rows on maps 0 and 6. bgX moves 1 pixel per frame and bgY
    * moves 2.
    */
   private short bgX;
   private short bgY;
   /**
    * Number of tiles across one row of the tileset image, used to find a tile's source rectangle.
    */
   private byte tilesPerRow;
   private byte mapCols;
   private byte mapRows;
   private byte tileSize;
   private byte mapId;
   private byte state;
   private byte fadeCounter;
   /**
    * Horizontal offset of the sky band, advanced once per unpaused frame and wrapped before it
    * reaches 128.
    */
   private byte scrollOffset;
   /**
    * Respawn waves left on this map: 3 in dungeons and 0 elsewhere, set at loading step 60.
    */
   private byte sceneStep;
   /**
    * Only stored and read back. Apart from the constructor, it is reached only through setCursor,
    * showChapter, getCursor and getStage.
    */
   private byte phase;
   private byte tipIndex;
   /**
    * Selection on the map-7 menu, wrapping over 0 to 5.
    */
   private byte mapMenuIndex;
   /**
    * Frames left before the next wave spawns. Both 0 and -1 leave it idle, because update only
    * counts down while the value is above 0.
    */
   private byte countdown;
   /**
    * True while the black, grey and white flash runs; renderScene clears it when fadeCounter
    * reaches 0.
    */
   private boolean fading;
   /**
    * While true, renderScene fills the screen black and isBusy reports true.
    */
   private boolean flashing;
   private boolean menuOpen;
   /**
    * When true, the next populateScene moves the hero to the map's start point and then clears it.
    */
   public boolean running;
   /**
    * Freezes entity updates in state 4 and holds the sky, cloud and flash counters.
    */
   private boolean paused;
   /**
    * Index into DialogueText.scrollTexts for the ending text; textCounter counts the frames spent
    * typing it.
    */
   private int textIndex;
   private int textCounter;

   static {
	      tipTexts = new String[]{"提升等级和装备很重要", "怒气满了可按0键变身", "必杀和变身技能很强大", "杀死怪物能够获得怒气", "技能道具都可设快捷键", "7键可切换法术快捷栏", "9键可切换物品快捷栏"};
	   }

   /**
    * state starts at 0, so setState(4) takes effect. setState reads game.hero, so the game's hero
    * must exist before this constructor runs.
    */
   public MapScene(GameCanvas game) {
      this.game = game;
      this.setState((byte)4);
      this.phase = 0;
      // Makes the first populateScene place the hero.
      this.running = true;
   }

   public final void setCursor(int index) {
	      this.phase = (byte)index;
	   }

   public final void showChapter(int index) {
      this.setCursor(index);
   }

   public final byte getCursor() {
      return this.phase;
   }

   public final byte getStage() {
      return this.getCursor();
   }

   // Clamps the camera so the 240x320 view stays inside the map.
   private void setCameraX(int index) {
	      // The upper clamp runs last. On a map narrower than the view the result is negative: 14
	      // columns of 16 pixels give 224 - 240 = -16.
	      this.cameraX = (short)(index < 0?0:index);
	      this.cameraX = (short)(this.cameraX > this.mapCols * this.tileSize - 240?this.mapCols * this.tileSize - 240:this.cameraX);
	   }

	   private void setCameraY(int index) {
	      // Same rule against the 320-pixel view height.
	      this.cameraY = (short)(index < 0?0:index);
	      this.cameraY = (short)(this.cameraY > this.mapRows * this.tileSize - 320?this.mapRows * this.tileSize - 320:this.cameraY);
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

	   public final byte getShopMode() {
	      return this.getMapId();
	   }

   /**
    * Changes the id alone, with no fade or reload. switchMap and enterStage are the paths that
    * also change state.
    */
   public final void setMapId(byte id) {
      this.mapId = id;
   }

   /**
    * Set state 3 before storing the new id. setState(3) renders the snapshot while the old map is
    * still loaded; the new id takes effect once the fade-out ends and enterStage runs.
    */
   public final void switchMap(byte index) {
      this.setState((byte)3);
      this.mapId = index;
   }

   public final void setMode(byte index) {
      this.switchMap(index);
   }

   private void setState(byte index) {
      // Re-entering the current state does nothing, so the counter and snapshot are not reset
      // twice.
      if(this.state != index) {
         this.state = index;
         // Any hero state other than 4 is forced back to 0 on every state change.
         if(!this.game.hero.isState((byte)4)) {
            this.game.hero.setState(this.game, (byte)0, true);
         }

         switch(this.state) {
         case 1:
         case 4:
            this.frameCounter = 0;
            break;
         case 2:
            // The fade-in starts fully covered, and update lowers the counter by 25 per call.
            this.frameCounter = 255;
            break;
         case 3:
            // Snapshot of the current scene, faded out while switching maps.
            Image img = Image.createImage(240, 320);
            // renderScene also advances the sky, cloud and flash counters, so taking the snapshot
            // moves them by one frame.
            this.renderScene(this.game, img.getGraphics());
            this.frameCounter = 0;
            // This replaces the tileset. The tileset is loaded again at loading step 20.
            this.mapImage = img;
         }
      }

   }

   public final byte getState() {
	      return this.state;
	   }

	   /**
	    * Both factors are bytes, so the product is at most 127 * 127 = 16129, which fits in a
	    * short.
	    */
	   public final short getMapPixelWidth() {
	      return (short)(this.mapCols * this.tileSize);
	   }

	   public final short getMapPixelHeight() {
	      return (short)(this.mapRows * this.tileSize);
	   }


   public final void setShopVisible(boolean flag, int index) {
      // Closing only clears the flag; the ShopMenu object is kept for the next open.
      this.menuOpen = flag;
      if(this.menuOpen) {
         this.getEffects().open(index);
      }

   }

   public final void showEvent(boolean flag, int index) {
      this.setShopVisible(flag, index);
   }

   public final boolean isMenuOpen() {
	      return this.menuOpen;
	   }

	   public final void setEffectStep(int index) {
	      // index is ignored. The StarField is built once and stays until reset nulls it.
	      if(this.camera == null) {
	         this.camera = new StarField(this.game, (byte)1);
	      }

	   }

   // Blockers hold tile indices in row-major order.
   public final boolean isBlocked(int x, int y) {
      // x and y are map pixels. With 16-pixel tiles, (40, 100) is column 2, row 6, so the check
      // looks for 6 * mapCols + 2 in a linear scan over every blocker.
      byte col = (byte)(x / this.game.scene.tileSize);
      byte row = (byte)(y / this.game.scene.tileSize);

      for(int i = 0; i < this.blockers.length; ++i) {
         if(this.blockers[i] == row * this.mapCols + col) {
            return true;
         }
      }

      return false;
   }

   public final void setFlash(boolean flag) {
      // true starts a 6-frame flash; false ends it at once.
      if(flag) {
         this.triggerEffect(flag, 1);
      } else {
         this.fading = flag;
         this.fadeCounter = 0;
      }

   }

   public final void setSkillOverlay(boolean flag) {
      this.setFlash(flag);
   }

   public final boolean isEffectRunning() {
      return this.fading;
   }

   public final boolean isBusy() {
      // While true, renderScene skips the tile layers, the sky band and the HP/MP/rage bars.
      return this.flashing || this.fading;
   }

   public final boolean isBlackedOut() {
      return this.isBusy();
   }

   public final void triggerEffect(boolean flag, int multiplier) {
      // false is ignored, so it cannot stop a running flash. setFlash(false) does that.
      if(flag) {
         this.flashing = false;
         this.fading = flag;
         // The result is stored in a byte, so a multiplier above 21 overflows. A multiplier of 2
         // gives 12 drawn frames, coloured by fadeCounter % 6: black, white, white, grey, grey,
         // black, then the same again.
         this.fadeCounter = (byte)(multiplier * 6);
      }

   }

   public final void startEffect(boolean flag, int multiplier) {
      this.triggerEffect(flag, multiplier);
   }

   public final void setSkillPause(boolean flag) {
      this.flashing = flag;
   }

	   public final void showMessage(String msg) {
	      ((GameMenuScreen)game.manager.sceneManager.getHandler((byte)12)).message = msg;
	      ((GameMenuScreen)game.manager.sceneManager.getHandler((byte)12)).messageTimer = 30;
	   }

	   public final boolean isSpecialMap() {
	      // Map 7 is the area-selection screen. loadMap reads no layout for it, and renderScene
	      // draws the menu instead of tiles.
	      return this.mapId == 7;
	   }

	   /**
	    * Directions 0 to 3 are up, down, left and right, matching scroll. True when the hero
	    * is within 106 pixels of the view edge it faces (vertical) or 80 pixels (horizontal).
	    */
	   public final boolean shouldScrollForward(Player2 hero) {
	      boolean result = false;
	      switch(hero.getDirection()) {
	      case 0:
	         result = hero.getY() - this.cameraY <= 106;
	         break;
	      case 1:
	         // Example facing down: cameraY 200 and hero y 420 give 200 + 320 - 420 = 100, which
	         // is within 106, so the result is true.
	         result = this.cameraY + 320 - hero.getY() <= 106;
	         break;
	      case 2:
	         result = hero.getX() - this.cameraX <= 80;
	         break;
	      case 3:
	         result = this.cameraX + 240 - hero.getX() <= 80;
	      }

	      return result;
	   }

	   /**
	    * Mirror of shouldScrollForward: measures the distance to the view edge behind the hero.
	    */
	   public final boolean shouldScrollBack(Player2 hero) {
	      boolean result = false;
	      switch(hero.getDirection()) {
	      case 0:
	         result = this.cameraY + 320 - hero.getY() <= 106;
	         break;
	      case 1:
	         result = hero.getY() - this.cameraY <= 106;
	         break;
	      case 2:
	         result = this.cameraX + 240 - hero.getX() <= 80;
	         break;
	      case 3:
	         result = hero.getX() - this.cameraX <= 80;
	      }

	      return result;
	   }

   public final void scroll(byte direction, short delta) {
      // The setters clamp the result. With cameraX 0, scroll(2, 8) asks for -8 and gets 0.
      switch(direction) {
      case 0:
         this.setCameraY((short)(this.cameraY - delta));
         break;
      case 1:
         this.setCameraY((short)(this.cameraY + delta));
         break;
      case 2:
         this.setCameraX((short)(this.cameraX - delta));
         break;
      case 3:
         this.setCameraX((short)(this.cameraX + delta));
      }

   }

   /**
    * Reads the map's layout file. It needs mapImage already loaded, because tilesPerRow comes from
    * its width; update therefore loads the background at step 20 and calls this at step 30.
    */
   private void loadMap(byte mapId) {
	      // Clearing first means map 7, which reads nothing, is left with null layers and
	      // blockers.
	      this.tilesBack = null;
	      this.tilesMid = null;
	      this.tilesFront = null;
	      this.blockers = null;
	      if(!this.isSpecialMap()) {
	         Class cls = this.getClass();
	         StringBuffer sb = (new StringBuffer()).append("/map");
	         byte mapIndex;
	         // Some maps share their layout file with another map.
	         switch(mapId) {
	         case 20:
	            mapIndex = 19;
	            break;
	         case 25:
	            mapIndex = 23;
	            break;
	         default:
	            mapIndex = mapId;
	         }

	         // Example: map 20 reads "/map19.m". DataInputStream reads the shorts big-endian.
	         InputStream is = cls.getResourceAsStream(sb.append(mapIndex).append(".m").toString());
	         DataInputStream dis = new DataInputStream(is);

	         try {
	            this.mapCols = dis.readByte();
	            this.mapRows = dis.readByte();
	            this.tileSize = dis.readByte();
	            // Example: a 256-pixel-wide tileset with 16-pixel tiles gives 16 tiles per row.
	            this.tilesPerRow = (byte)(this.mapImage.getWidth() / this.tileSize);
	            this.tilesBack = new short[this.mapRows][this.mapCols];
	            this.tilesMid = new short[this.mapRows][this.mapCols];
	            this.tilesFront = new short[this.mapRows][this.mapCols];

	            int i;
	            // The three layers are interleaved per cell. Cell i goes to row i / mapCols,
	            // column i % mapCols; with 30 columns, i = 65 is row 2, column 5.
	            for(i = 0; i < this.mapRows * this.mapCols; ++i) {
	               this.tilesBack[i / this.mapCols][i % this.mapCols] = dis.readShort();
	               this.tilesMid[i / this.mapCols][i % this.mapCols] = dis.readShort();
	               this.tilesFront[i / this.mapCols][i % this.mapCols] = dis.readShort();
	            }

	            short blockerCount = dis.readShort();
	            this.blockers = new short[blockerCount];

	            for(i = 0; i < blockerCount; ++i) {
	               this.blockers[i] = dis.readShort();
	            }

	            // If a read fails, the catch below only prints the error, so the layers keep
	            // whatever cells were read and the blocker array may be null.
	            is.close();
	            dis.close();
	         } catch (Exception e) {
	            System.out.println("loadMap ------ error!!!");
	            e.printStackTrace();
	         }

	      }
	   }

   private void loadBackground(String path) {
      try {
         // On failure mapImage stays null, since reset has already cleared it.
         this.mapImage = Image.createImage(path);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   private Image getArmImage() {
      // Loaded once and cached. If loading fails, the next call tries again.
      if(this.armImage == null) {
         try {
            this.armImage = Image.createImage("/arm.png");
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }

      return this.armImage;
   }

   private Image getGoodsImage() {
      if(this.goodsImage == null) {
         try {
            this.goodsImage = Image.createImage("/goods.png");
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }

      return this.goodsImage;
   }

   /**
    * Fills the scene in this order: monsters (only if none exist), units and their stances, Enemy
    * markers, conditional bosses, the hero's start point, story triggers, portals, and finally
    * every monster's stun is cleared. It is called with mapId, so the sceneId switches and the
    * mapId switch pick the same case.
    */
   private void populateScene(byte sceneId) {
      this.spawnMonsters(sceneId);

      switch(sceneId) {
      case 1:
         this.addEntity(new MonsterUnit(this.game, 240, 270, (byte)20, 20, false));
         this.addEntity(new MonsterUnit(this.game, 528, 450, (byte)22, 22, false));
         this.addEntity(new MonsterUnit(this.game, 670, 242, (byte)21, 21, true));
         break;
      case 2:
         this.addEntity(new MonsterUnit(this.game, 120, 143, (byte)16, 16, false));
         break;
      case 3:
         this.addEntity(new MonsterUnit(this.game, 120, 160, (byte)7, 7, false));
         break;
      case 4:
         this.addEntity(new MonsterUnit(this.game, 134, 160, (byte)6, 6, false));
      }

      // Runs after the units above are added, so each MonsterUnit on the map gets updateStance
      // before play starts.
      for(int i = 0; i < this.getItems().size(); ++i) {
         this.getUnit(i).updateStance(this.game);
      }

      Enemy mark;
      switch(sceneId) {
      case 0:
         mark = new Enemy(this.game, 164, 623, sceneId, (byte)4);
         this.addEntity(mark);
         mark = new Enemy(this.game, 429, 623, sceneId, (byte)5);
         this.addEntity(mark);
         mark = new Enemy(this.game, 40, 230, sceneId, (byte)7);
         this.addEntity(mark);
         mark = new Enemy(this.game, 600, 230, sceneId, (byte)0);
         this.addEntity(mark);
         mark = new Enemy(this.game, 20, 310, sceneId, (byte)1);
         this.addEntity(mark);
         mark = new Enemy(this.game, 3, 230, sceneId, (byte)6);
         this.addEntity(mark);
         mark = new Enemy(this.game, 43, 448, sceneId, (byte)6);
         this.addEntity(mark);
         mark = new Enemy(this.game, 504, 192, sceneId, (byte)6);
         this.addEntity(mark);
         mark = new Enemy(this.game, 80, 280, sceneId, (byte)10);
         this.addEntity(mark);
         mark = new Enemy(this.game, 592, 450, sceneId, (byte)3);
         this.addEntity(mark);
         mark = new Enemy(this.game, 590, 570, sceneId, (byte)1);
         this.addEntity(mark);
         mark = new Enemy(this.game, 191, 170, sceneId, (byte)11);
         this.addEntity(mark);
         mark = new Enemy(this.game, 416, 170, sceneId, (byte)11);
         this.addEntity(mark);
         mark = new Enemy(this.game, 231, 40, sceneId, (byte)12);
         this.addEntity(mark);
         mark = new Enemy(this.game, 376, 40, sceneId, (byte)12);
         this.addEntity(mark);
         mark = new Enemy(this.game, 301, 95, sceneId, (byte)2);
         this.addEntity(mark);
         mark = new Enemy(this.game, 21, 525, (byte)5, (byte)7);
         this.addEntity(mark);
         mark = new Enemy(this.game, 521, 405, (byte)5, (byte)5);
         this.addEntity(mark);
         mark = new Enemy(this.game, 306, 290, (byte)5, (byte)10);
         this.addEntity(mark);
         mark = new Enemy(this.game, 438, 300, (byte)5, (byte)9);
         this.addEntity(mark);
         mark = new Enemy(this.game, 150, 320, (byte)5, (byte)3);
         this.addEntity(mark);
         mark = new Enemy(this.game, 366, 428, (byte)5, (byte)4);
         this.addEntity(mark);
         mark = new Enemy(this.game, 342, 240, (byte)5, (byte)4);
         this.addEntity(mark);
         mark = new Enemy(this.game, 90, 320, (byte)5, (byte)2);
         this.addEntity(mark);
         mark = new Enemy(this.game, 6, 490, (byte)5, (byte)0);
         this.addEntity(mark);
         mark = new Enemy(this.game, 165, 288, (byte)5, (byte)1);
         this.addEntity(mark);
         mark = new Enemy(this.game, 468, 234, (byte)5, (byte)12);
         this.addEntity(mark);
         mark = new Enemy(this.game, 354, 420, (byte)5, (byte)13);
         this.addEntity(mark);
         mark = new Enemy(this.game, 516, 254, (byte)5, (byte)14);
         this.addEntity(mark);
         break;
      case 1:
         mark = new Enemy(this.game, 162, 230, (byte)5, (byte)10);
         this.addEntity(mark);
         mark = new Enemy(this.game, 224, 470, (byte)5, (byte)5);
         this.addEntity(mark);
         mark = new Enemy(this.game, 212, 316, (byte)5, (byte)4);
         this.addEntity(mark);
         mark = new Enemy(this.game, 444, 632, (byte)5, (byte)4);
         this.addEntity(mark);
         mark = new Enemy(this.game, 348, 624, (byte)5, (byte)3);
         this.addEntity(mark);
         mark = new Enemy(this.game, 38, 558, (byte)5, (byte)11);
         this.addEntity(mark);
         mark = new Enemy(this.game, 102, 632, (byte)5, (byte)2);
         this.addEntity(mark);
         mark = new Enemy(this.game, 126, 590, (byte)5, (byte)12);
         this.addEntity(mark);
         mark = new Enemy(this.game, 156, 610, (byte)5, (byte)13);
         this.addEntity(mark);
         mark = new Enemy(this.game, 176, 590, (byte)5, (byte)14);
         this.addEntity(mark);
         mark = new Enemy(this.game, 236, 360, (byte)5, (byte)12);
         this.addEntity(mark);
         mark = new Enemy(this.game, 246, 380, (byte)5, (byte)15);
         this.addEntity(mark);
         mark = new Enemy(this.game, 266, 360, (byte)5, (byte)16);
         this.addEntity(mark);
         break;
      case 2:
         mark = new Enemy(this.game, 68, 190, (byte)3, (byte)1);
         this.addEntity(mark);
         mark = new Enemy(this.game, 173, 190, (byte)3, (byte)1);
         this.addEntity(mark);
         break;
      case 3:
         mark = new Enemy(this.game, 183, 18, (byte)3, (byte)0);
         this.addEntity(mark);
         mark = new Enemy(this.game, 70, 18, (byte)3, (byte)0);
         this.addEntity(mark);
         mark = new Enemy(this.game, 200, 304, (byte)3, (byte)1);
         this.addEntity(mark);
         mark = new Enemy(this.game, 40, 304, (byte)3, (byte)1);
         this.addEntity(mark);
         break;
      case 4:
         mark = new Enemy(this.game, 151, 18, (byte)3, (byte)0);
         this.addEntity(mark);
         mark = new Enemy(this.game, 70, 18, (byte)3, (byte)0);
         this.addEntity(mark);
         break;
      case 9:
         mark = new Enemy(this.game, 93, 670, (byte)5, (byte)11);
         this.addEntity(mark);
         mark = new Enemy(this.game, 193, 370, (byte)5, (byte)11);
         this.addEntity(mark);
         mark = new Enemy(this.game, 333, 270, (byte)5, (byte)11);
         this.addEntity(mark);
         mark = new Enemy(this.game, 696, 592, (byte)5, (byte)11);
         this.addEntity(mark);
         mark = new Enemy(this.game, 684, 274, (byte)5, (byte)11);
         this.addEntity(mark);
         mark = new Enemy(this.game, 450, 580, (byte)5, (byte)16);
         this.addEntity(mark);
         mark = new Enemy(this.game, 455, 588, (byte)5, (byte)1);
         this.addEntity(mark);
         mark = new Enemy(this.game, 414, 266, (byte)5, (byte)2);
         this.addEntity(mark);
         mark = new Enemy(this.game, 498, 686, (byte)5, (byte)4);
         this.addEntity(mark);
         mark = new Enemy(this.game, 468, 496, (byte)5, (byte)2);
         this.addEntity(mark);
         mark = new Enemy(this.game, 198, 502, (byte)5, (byte)3);
         this.addEntity(mark);
         mark = new Enemy(this.game, 156, 538, (byte)5, (byte)4);
         this.addEntity(mark);
         mark = new Enemy(this.game, 258, 265, (byte)5, (byte)1);
         this.addEntity(mark);
         mark = new Enemy(this.game, 336, 352, (byte)5, (byte)2);
         this.addEntity(mark);
         mark = new Enemy(this.game, 210, 310, (byte)5, (byte)3);
         this.addEntity(mark);
         mark = new Enemy(this.game, 264, 226, (byte)5, (byte)12);
         this.addEntity(mark);
         mark = new Enemy(this.game, 246, 286, (byte)5, (byte)13);
         this.addEntity(mark);
         mark = new Enemy(this.game, 318, 112, (byte)5, (byte)3);
         this.addEntity(mark);
         mark = new Enemy(this.game, 396, 64, (byte)5, (byte)3);
         this.addEntity(mark);
         mark = new Enemy(this.game, 600, 464, (byte)5, (byte)3);
         this.addEntity(mark);
         mark = new Enemy(this.game, 576, 418, (byte)5, (byte)4);
         this.addEntity(mark);
         mark = new Enemy(this.game, 468, 124, (byte)5, (byte)1);
         this.addEntity(mark);
         break;
      case 10:
         mark = new Enemy(this.game, 442, 618, (byte)5, (byte)11);
         this.addEntity(mark);
         mark = new Enemy(this.game, 280, 336, (byte)5, (byte)11);
         this.addEntity(mark);
         mark = new Enemy(this.game, 298, 54, (byte)5, (byte)11);
         this.addEntity(mark);
         mark = new Enemy(this.game, 244, 148, (byte)5, (byte)3);
         this.addEntity(mark);
         mark = new Enemy(this.game, 280, 168, (byte)5, (byte)4);
         this.addEntity(mark);
         mark = new Enemy(this.game, 310, 222, (byte)5, (byte)2);
         this.addEntity(mark);
         mark = new Enemy(this.game, 286, 382, (byte)5, (byte)1);
         this.addEntity(mark);
         mark = new Enemy(this.game, 370, 444, (byte)5, (byte)2);
         this.addEntity(mark);
         mark = new Enemy(this.game, 382, 402, (byte)5, (byte)4);
         this.addEntity(mark);
         mark = new Enemy(this.game, 238, 558, (byte)5, (byte)4);
         this.addEntity(mark);
         mark = new Enemy(this.game, 130, 660, (byte)5, (byte)3);
         this.addEntity(mark);
         mark = new Enemy(this.game, 76, 672, (byte)5, (byte)4);
         this.addEntity(mark);
         mark = new Enemy(this.game, 382, 666, (byte)5, (byte)1);
         this.addEntity(mark);
         mark = new Enemy(this.game, 374, 176, (byte)5, (byte)4);
         this.addEntity(mark);
         mark = new Enemy(this.game, 442, 636, (byte)5, (byte)4);
         this.addEntity(mark);
         mark = new Enemy(this.game, 520, 610, (byte)5, (byte)3);
         this.addEntity(mark);
         mark = new Enemy(this.game, 502, 540, (byte)5, (byte)12);
         this.addEntity(mark);
         mark = new Enemy(this.game, 598, 456, (byte)5, (byte)13);
         this.addEntity(mark);
         mark = new Enemy(this.game, 592, 136, (byte)5, (byte)3);
         this.addEntity(mark);
         mark = new Enemy(this.game, 590, 446, (byte)5, (byte)3);
         this.addEntity(mark);
         mark = new Enemy(this.game, 380, 316, (byte)5, (byte)3);
         this.addEntity(mark);
         mark = new Enemy(this.game, 532, 150, (byte)5, (byte)0);
         this.addEntity(mark);
         mark = new Enemy(this.game, 508, 78, (byte)5, (byte)1);
         this.addEntity(mark);
         break;
      case 11:
         mark = new Enemy(this.game, 224, 248, (byte)5, (byte)3);
         this.addEntity(mark);
         mark = new Enemy(this.game, 262, 302, (byte)5, (byte)4);
         this.addEntity(mark);
         mark = new Enemy(this.game, 256, 218, (byte)5, (byte)0);
         this.addEntity(mark);
         mark = new Enemy(this.game, 286, 382, (byte)5, (byte)1);
         this.addEntity(mark);
         mark = new Enemy(this.game, 58, 154, (byte)5, (byte)3);
         this.addEntity(mark);
         mark = new Enemy(this.game, 106, 72, (byte)5, (byte)4);
         this.addEntity(mark);
         break;
      default:
         break;
      }

      // Bosses appear only at set story stages. Map 5 always gets one.
      switch(sceneId) {
      case 5:
         this.addEntity(new StageBoss(this.game, 116, 115, (byte)9));
         break;
      case 8:
         if(this.game.controller.isStage(13)) {
            this.addEntity(new StageBoss(this.game, 180, 180, (byte)10));
         }
         break;
      case 11:
         if(this.game.controller.isStage(29)) {
            this.addEntity(new StageBoss(this.game, 170, 160, (byte)25));
         }
         break;
      case 13:
         if(this.game.controller.isStage(20)) {
            this.addEntity(new StageBoss(this.game, 186, 100, (byte)23));
         }
         break;
      case 15:
         // Map 15's boss needs stage 23 and both killCount and spare of at least 20.
         if(this.game.controller.isStage(23) && this.game.controller.killCount >= 20 && this.game.controller.spare >= 20) {
            this.addEntity(new StageBoss(this.game, 206, 88, (byte)24));
         }
         break;
      default:
         break;
      }

      Player2 hero = this.game.hero;
      // Initial hero placement, done only once per map switch.
      if(this.running) {
         switch(sceneId) {
         case 0:
            hero.setX(306);
            hero.setY(540);
            hero.setDirection(this.game, (byte)0, false);
            break;
         case 1:
            hero.setX(234);
            hero.setY(580);
            hero.setDirection(this.game, (byte)0, false);
            // At stage 0 or below, entering map 1 refills HP and MP and empties rage.
            if(this.game.controller.stage <= 0) {
               hero.restoreHp();
               hero.restoreMp();
               hero.setRage(0);
            }
            break;
         case 6:
            hero.setX(162);
            hero.setY(380);
            hero.setDirection(this.game, (byte)0, false);
            // Below stage 0, six items are added without notice, each followed by equip(0).
            if(this.game.controller.stage < 0) {
               hero.addItemSilently(5);
               hero.equip(0);
               hero.addItemSilently(15);
               hero.equip(0);
               hero.addItemSilently(21);
               hero.equip(0);
               hero.addItemSilently(27);
               hero.equip(0);
               hero.addItemSilently(33);
               hero.equip(0);
               hero.addItemSilently(39);
               hero.equip(0);
            }
            break;
         case 9:
            hero.setPosition(600, 682);
            hero.setDirection(this.game, (byte)0, false);
            break;
         case 16:
            hero.setPosition(274, 250);
            hero.setDirection(this.game, (byte)2, false);
            break;
         case 19:
            hero.setPosition(136, 42);
            hero.setDirection(this.game, (byte)1, false);
            break;
         case 21:
            hero.setPosition(360, 176);
            hero.setDirection(this.game, (byte)2, false);
         }

         this.running = false;
      }

      // Runs on every populate, whether or not the hero was moved.
      hero.setState(this.game, (byte)0, false);
      hero.applyState(this.game);
      if(this.isMapId((byte)2) && this.game.controller.isStage(-1)) {
         this.game.hero.setCharging(false);
         // The target is handed to the controller as its task and then cleared from the hero, so
         // the hero does not keep it.
         this.game.hero.target = this.game.hero.findMonsterTarget(this.game);
         if(this.game.hero.target != null) {
            this.game.controller.setActive(true);
            this.game.controller.setTask(this.game.hero.target);
            this.game.hero.target = null;
         }
      }

      if(this.isMapId((byte)5) && this.game.controller.isStage(-2)) {
         this.game.controller.setActive(true);
         // The unit is placed at (-100, -100), outside the map's pixel area, which the camera
         // clamp keeps at 0 or more.
         this.game.controller.setTask(new MonsterUnit(this.game, -100, -100, (byte)9, 9, false));
         this.game.hero.setState(this.game, (byte)0, true);
      }

      if(this.isMapId((byte)0) && this.game.controller.isStage(-3)) {
         this.game.controller.showLines(DialogueText.openingText);
      }

      if(this.isMapId((byte)23) || this.isMapId((byte)25)) {
         // The chest-room text plays only while the hero's triggered flag is still false; the same
         // flag gates the chest added further down.
         if(this.game.controller.isStage(32) && !this.game.hero.triggered) {
            this.game.controller.showLines(DialogueText.chestRoomText);
         }
      }

      if(this.isMapId((byte)5) && this.game.controller.isStage(32)) {
         this.game.controller.setActive(true);
         this.game.controller.setTask(new MonsterUnit(this.game, -100, -100, (byte)-1, 9, false));
         this.game.hero.setState(this.game, (byte)0, true);
      }

      // Portals. In the seven-argument form the fifth value is another map's id, and the last two
      // lie near that map's own portal; for example, map 2's portal gives (210, 108) and map 1's
      // portal stands at (210, 102). The five-argument form is used only with 7, the selection
      // map.
      Trap portal;
      Missile chest;
      switch(this.mapId) {
      case 0:
         if(this.game.controller.stage < 0) {
            portal = new Trap(this.game, 305, 75, (byte)18, 5, 120, 290);
            this.addEntity(portal);
         } else {
            portal = new Trap(this.game, 305, 75, (byte)18, 24, 240, 290);
            this.addEntity(portal);
         }
         break;
      case 1:
         portal = new Trap(this.game, 210, 102, (byte)18, 2, 120, 330);
         this.addEntity(portal);
         portal = new Trap(this.game, 96, 444, (byte)17, 3, 120, 270);
         this.addEntity(portal);
         portal = new Trap(this.game, 540, 213, (byte)17, 4, 120, 270);
         this.addEntity(portal);
         if(this.game.controller.stage > 2) {
            portal = new Trap(this.game, 236, 618, (byte)18, 7);
            this.addEntity(portal);
         }
         break;
      case 2:
         portal = new Trap(this.game, 120, 382, (byte)18, 1, 210, 108);
         this.addEntity(portal);
         break;
      case 3:
         portal = new Trap(this.game, 120, 300, (byte)18, 1, 96, 450);
         this.addEntity(portal);
         break;
      case 4:
         portal = new Trap(this.game, 120, 300, (byte)18, 1, 540, 220);
         this.addEntity(portal);
         break;
      case 6:
         portal = new Trap(this.game, 162, 66, (byte)18, 0, 306, 540);
         this.addEntity(portal);
         break;
      case 8:
         portal = new Trap(this.game, 240, 380, (byte)18, 18, 20, 220);
         this.addEntity(portal);
         break;
      case 9:
         portal = new Trap(this.game, 660, 30, (byte)18, 10, 244, 672);
         this.addEntity(portal);
         portal = new Trap(this.game, 600, 706, (byte)18, 7);
         this.addEntity(portal);
         break;
      case 10:
         portal = new Trap(this.game, 428, 30, (byte)18, 11, 184, 440);
         this.addEntity(portal);
         portal = new Trap(this.game, 244, 702, (byte)18, 9, 660, 40);
         this.addEntity(portal);
         break;
      case 11:
         portal = new Trap(this.game, 184, 462, (byte)18, 10, 428, 40);
         this.addEntity(portal);
         break;
      case 12:
         portal = new Trap(this.game, 20, 623, (byte)18, 19, 430, 43);
         this.addEntity(portal);
         portal = new Trap(this.game, 456, 25, (byte)18, 20, 250, 280);
         this.addEntity(portal);
         break;
      case 13:
         portal = new Trap(this.game, 190, 380, (byte)18, 20, 456, 35);
         this.addEntity(portal);
         break;
      case 14:
         portal = new Trap(this.game, 1004, 352, (byte)18, 21, 46, 230);
         this.addEntity(portal);
         portal = new Trap(this.game, 25, 86, (byte)18, 15, 226, 360);
         this.addEntity(portal);
         break;
      case 15:
         portal = new Trap(this.game, 226, 388, (byte)18, 14, 26, 106);
         this.addEntity(portal);
         break;
      case 16:
         portal = new Trap(this.game, 300, 250, (byte)18, 7);
         this.addEntity(portal);
         portal = new Trap(this.game, 20, 120, (byte)18, 17, 270, 244);
         this.addEntity(portal);
         break;
      case 17:
         portal = new Trap(this.game, 300, 250, (byte)18, 16, 56, 114);
         this.addEntity(portal);
         portal = new Trap(this.game, 160, 26, (byte)18, 18, 352, 270);
         this.addEntity(portal);
         break;
      case 18:
         portal = new Trap(this.game, 352, 300, (byte)18, 17, 160, 58);
         this.addEntity(portal);
         portal = new Trap(this.game, 20, 190, (byte)18, 8, 240, 350);
         this.addEntity(portal);
         break;
      case 19:
         portal = new Trap(this.game, 136, 20, (byte)18, 7);
         this.addEntity(portal);
         portal = new Trap(this.game, 456, 25, (byte)18, 12, 42, 599);
         this.addEntity(portal);
         break;
      case 20:
         portal = new Trap(this.game, 250, 310, (byte)18, 12, 456, 35);
         this.addEntity(portal);
         portal = new Trap(this.game, 456, 25, (byte)18, 13, 190, 350);
         this.addEntity(portal);
         break;
      case 21:
         portal = new Trap(this.game, 390, 176, (byte)18, 7);
         this.addEntity(portal);
         portal = new Trap(this.game, 14, 230, (byte)18, 14, 974, 352);
         this.addEntity(portal);
         break;
      case 22:
         // Centred horizontally on map 22, using the layout width read in step 30.
         portal = new Trap(this.game, this.getMapPixelWidth() >> 1, 20, (byte)18, 5, 120, 270);
         this.addEntity(portal);
         break;
      case 23:
         portal = new Trap(this.game, 120, 20, (byte)18, 22, 208, 620);
         this.addEntity(portal);
         this.game.hero.setDirection(this.game, (byte)0, true);
         // The chest and a 28-frame screen shake are added only while the hero's triggered flag is
         // false.
         if(!this.game.hero.triggered) {
            chest = new Missile(this.game, 120, 140, (byte)27, 9);
            this.addEntity(chest);
            this.game.setShakeTimer(28);
         }
         break;
      case 24:
         portal = new Trap(this.game, 20, 160, (byte)18, 23, 120, 290);
         this.addEntity(portal);
         portal = new Trap(this.game, 460, 160, (byte)18, 25, 120, 290);
         this.addEntity(portal);
         break;
      case 25:
         portal = new Trap(this.game, 120, 20, (byte)18, 22, 208, 620);
         this.addEntity(portal);
         this.game.hero.setDirection(this.game, (byte)0, true);
         if(!this.game.hero.triggered) {
            chest = new Missile(this.game, 120, 140, (byte)27, 5);
            this.addEntity(chest);
            this.game.setShakeTimer(28);
         }
         break;
      default:
         break;
      }

      // Clears every monster's stun, including monsters left from an earlier visit.
      for(int i = 0; i < this.getMonsters().size(); ++i) {
         Monster spider = this.getMonster(i);
         spider.stunTicks = 0;
      }

   }

   private void spawnMonsters(byte sceneId) {
      // Spawns only on an empty monster list, so repeat populates and the respawn path in update
      // never stack a second set.
      if(this.getMonsters().size() == 0) {
         switch(sceneId) {
         case 0:
            this.addEntity(new Monster(this.game, 150, 228, (byte)2));
            this.addEntity(new Monster(this.game, 420, 396, (byte)2));
            this.addEntity(new Monster(this.game, 492, 252, (byte)11));
            this.addEntity(new Monster(this.game, 318, 396, (byte)11));
            this.addEntity(new Monster(this.game, 294, 202, (byte)11));
            return;
         case 6:
            // Map 6 has no monsters until the stage is above 0.
            if(this.game.controller.stage > 0) {
               this.addEntity(new Monster(this.game, 276, 338, (byte)2));
               this.addEntity(new Monster(this.game, 24, 320, (byte)11));
               this.addEntity(new Monster(this.game, 90, 200, (byte)2));
               this.addEntity(new Monster(this.game, 228, 248, (byte)11));
               return;
            }
            break;
         case 9:
            this.addEntity(new Monster(this.game, 462, 586, (byte)13, (byte)1));
            this.addEntity(new Monster(this.game, 342, 652, (byte)2));
            this.addEntity(new Monster(this.game, 213, 574, (byte)2));
            this.addEntity(new Monster(this.game, 352, 448, (byte)2));
            this.addEntity(new Monster(this.game, 322, 357, (byte)13, (byte)1));
            this.addEntity(new Monster(this.game, 698, 195, (byte)2));
            this.addEntity(new Monster(this.game, 472, 446, (byte)13, (byte)1));
            this.addEntity(new Monster(this.game, 382, 88, (byte)2));
            this.addEntity(new Monster(this.game, 658, 375, (byte)13, (byte)1));
            return;
         case 10:
            this.addEntity(new Monster(this.game, 178, 564, (byte)13, (byte)1));
            this.addEntity(new Monster(this.game, 322, 428, (byte)2));
            this.addEntity(new Monster(this.game, 538, 456, (byte)13, (byte)1));
            this.addEntity(new Monster(this.game, 526, 328, (byte)2));
            this.addEntity(new Monster(this.game, 487, 184, (byte)13, (byte)1));
            this.addEntity(new Monster(this.game, 272, 158, (byte)2));
            this.addEntity(new Monster(this.game, 361, 267, (byte)13, (byte)1));
            break;
         case 12:
            this.addEntity(new Monster(this.game, 210, 228, (byte)15));
            this.addEntity(new Monster(this.game, 336, 316, (byte)15));
            this.addEntity(new Monster(this.game, 410, 428, (byte)15));
            this.addEntity(new Monster(this.game, 595, 296, (byte)14));
            this.addEntity(new Monster(this.game, 792, 282, (byte)14));
            this.addEntity(new Monster(this.game, 288, 546, (byte)14));
            return;
         case 14:
            this.addEntity(new Monster(this.game, 146, 240, (byte)12));
            this.addEntity(new Monster(this.game, 323, 461, (byte)3));
            this.addEntity(new Monster(this.game, 407, 520, (byte)12));
            this.addEntity(new Monster(this.game, 497, 184, (byte)3));
            this.addEntity(new Monster(this.game, 389, 118, (byte)12));
            this.addEntity(new Monster(this.game, 581, 208, (byte)3));
            this.addEntity(new Monster(this.game, 731, 208, (byte)12));
            this.addEntity(new Monster(this.game, 827, 106, (byte)3));
            this.addEntity(new Monster(this.game, 893, 220, (byte)12));
            this.addEntity(new Monster(this.game, 887, 502, (byte)12));
            return;
         case 16:
            this.addEntity(new Monster(this.game, 208, 340, (byte)12));
            this.addEntity(new Monster(this.game, 130, 82, (byte)12));
            this.addEntity(new Monster(this.game, 226, 72, (byte)12));
            this.addEntity(new Monster(this.game, 126, 172, (byte)12));
            return;
         case 17:
            this.addEntity(new Monster(this.game, 126, 346, (byte)14));
            this.addEntity(new Monster(this.game, 186, 112, (byte)14));
            this.addEntity(new Monster(this.game, 48, 182, (byte)14));
            this.addEntity(new Monster(this.game, 111, 204, (byte)14));
            return;
         case 18:
            this.addEntity(new Monster(this.game, 404, 88, (byte)12));
            this.addEntity(new Monster(this.game, 428, 213, (byte)14));
            this.addEntity(new Monster(this.game, 238, 115, (byte)14));
            this.addEntity(new Monster(this.game, 74, 256, (byte)14));
            this.addEntity(new Monster(this.game, 50, 146, (byte)12));
            this.addEntity(new Monster(this.game, 182, 178, (byte)12));
            return;
         case 19:
            this.addEntity(new Monster(this.game, 88, 188, (byte)14));
            this.addEntity(new Monster(this.game, 256, 270, (byte)14));
            this.addEntity(new Monster(this.game, 352, 222, (byte)14));
            this.addEntity(new Monster(this.game, 346, 78, (byte)14));
            this.addEntity(new Monster(this.game, 274, 150, (byte)14));
            return;
         case 20:
            this.addEntity(new Monster(this.game, 88, 188, (byte)15));
            this.addEntity(new Monster(this.game, 356, 270, (byte)15));
            this.addEntity(new Monster(this.game, 352, 222, (byte)15));
            this.addEntity(new Monster(this.game, 346, 78, (byte)15));
            this.addEntity(new Monster(this.game, 274, 150, (byte)15));
            return;
         case 21:
            this.addEntity(new Monster(this.game, 192, 110, (byte)12));
            this.addEntity(new Monster(this.game, 246, 314, (byte)3));
            this.addEntity(new Monster(this.game, 96, 302, (byte)12));
            this.addEntity(new Monster(this.game, 120, 194, (byte)3));
            this.addEntity(new Monster(this.game, 196, 218, (byte)12));
            return;
         case 22:
            this.addEntity(new Monster(this.game, 202, 134, (byte)2));
            this.addEntity(new Monster(this.game, 94, 224, (byte)11));
            this.addEntity(new Monster(this.game, 28, 338, (byte)2));
            this.addEntity(new Monster(this.game, 142, 380, (byte)11));
            this.addEntity(new Monster(this.game, 106, 470, (byte)2));
            this.addEntity(new Monster(this.game, 346, 434, (byte)11));
            this.addEntity(new Monster(this.game, 382, 290, (byte)2));
            this.addEntity(new Monster(this.game, 232, 272, (byte)11));
            return;
         case 24:
            this.addEntity(new Monster(this.game, 378, 196, (byte)2));
            this.addEntity(new Monster(this.game, 282, 56, (byte)11));
            this.addEntity(new Monster(this.game, 180, 86, (byte)2));
            this.addEntity(new Monster(this.game, 84, 200, (byte)11));
            return;
         default:
            break;
         }

      }
   }

   // Keeps the entity list ordered by y so lower entities are drawn on top.
   public final void addEntity(GameObject w) {
      int size = this.getEntities().size();
      if(size != 0) {
         for(int i = 0; i < size; ++i) {
            // The new object goes before the first entity whose y is equal or greater, so on a tie
            // it sorts ahead. Example: ys [10, 50, 90] plus a new 50 puts it at index 1. There is
            // no duplicate check.
            if(w.getY() <= ((GameObject)this.entities.elementAt(i)).getY()) {
               this.entities.insertElementAt(w, i);
               break;
            }

            if(i == size - 1) {
               this.entities.addElement(w);
            }
         }
      } else {
         this.entities.addElement(w);
      }

      // Only these two types are mirrored into a subset list. Others live in the main list alone.
      if(w instanceof Monster) {
         this.getMonsters().addElement(w);
      } else if(w instanceof MonsterUnit) {
         this.getItems().addElement(w);
      }

   }

   public final void addSprite(GameObject w) {
      this.addEntity(w);
   }

   public final void add(GameObject w) {
      this.addEntity(w);
   }

   public final void addTrap(GameObject w) {
      this.addEntity(w);
   }

   public final void removeSprite(GameObject w) {
      // Objects not in a list are skipped, so calling this twice is harmless.
      if(this.getEntities().contains(w)) {
         this.getEntities().removeElement(w);
      }

      if(w instanceof Monster) {
         if(this.getMonsters().contains(w)) {
            this.getMonsters().removeElement(w);
         }
      } else if(w instanceof MonsterUnit && this.getItems().contains(w)) {
         this.getItems().removeElement(w);
      }

   }

   public final void removeMissile(GameObject w) {
      this.removeSprite(w);
   }

   public final Vector getEntities() {
      if(this.entities == null) {
         this.entities = new Vector();
      }

      return this.entities;
   }

   public final Vector getSprites() {
      return this.getEntities();
   }

   public final AnimatedSprite getEntity(int index) {
      // Returns null out of range. The cast fails if a stored GameObject is not an AnimatedSprite.
      return index >= 0 && index < this.entities.size()?(AnimatedSprite)this.entities.elementAt(index):null;
   }

   public final AnimatedSprite getSprite(int index) {
      return this.getEntity(index);
   }

   public final Vector getMarkers() {
      if(this.markers == null) {
         this.markers = new Vector();
      }

      return this.markers;
   }

   public final Vector getTriggers() {
      return this.getMarkers();
   }

   private PathMover getMarker(byte index) {
      // Returns null out of range. Elements must be PathMover objects.
      return index >= 0 && index < this.getMarkers().size()?(PathMover)this.getMarkers().elementAt(index):null;
   }

   public final Vector getMonsters() {
      if(this.monsters == null) {
         this.monsters = new Vector();
      }

      return this.monsters;
   }

   public final Monster getMonster(int index) {
      return index >= 0 && index < this.getMonsters().size()?(Monster)this.getMonsters().elementAt(index):null;
   }

   public final Vector getItems() {
      if(this.items == null) {
         this.items = new Vector();
      }

      return this.items;
   }

   public final Vector getUnits() {
      return this.getItems();
   }

   public final MonsterUnit getUnit(int index) {
      return index >= 0 && index < this.getItems().size()?(MonsterUnit)this.getItems().elementAt(index):null;
   }

   public final ShopMenu getEffects() {
      if(this.effects == null) {
         this.effects = new ShopMenu(this.game);
      }

      return this.effects;
   }

   public final ShopMenu getPopup() {
      return this.getEffects();
   }

   public final byte getCameraType() {
      // Returns 0 when no StarField exists.
      return this.camera != null?this.camera.type:0;
   }

   public final byte getMode() {
      return this.getCameraType();
   }

   private void drawTileLayer(Graphics g, short[][] tiles, byte startX, byte startY, byte endX, byte endY) {
      // Draws nothing during a flash or blackout, or while the StarField has type 1.
      if(!this.isBusy()) {
         if(this.getCameraType() != 1) {
            for(int y = startY; y < endY; ++y) {
               for(int x = startX; x < endX; ++x) {
                  if(tiles[y][x] != -1) {
                     // Low two bits hold the transform, the rest the tile index.
                     int flip = tiles[y][x] & 3;
                     int tileIndex = tiles[y][x] >> 2;
                     Image image = this.mapImage;
                     // Example: tile 37 with 16 tiles per row and 16-pixel tiles gives source (80,
                     // 32).
                     int srcX = tileIndex % this.tilesPerRow * this.tileSize;
                     int srcY = tileIndex / this.tilesPerRow * this.tileSize;
                     byte width = this.tileSize;
                     byte height = this.tileSize;
                     int destX = x * this.tileSize - this.cameraX + this.game.shakeX;
                     int destY = y * this.tileSize - this.cameraY + this.game.shakeY;
                     // Transforms 0 to 3 are Sprite.TRANS_NONE, TRANS_MIRROR_ROT180, TRANS_MIRROR
                     // and TRANS_ROT180. Anchor 20 is TOP | LEFT.
                     g.drawRegion(image, srcX, srcY, width, height, flip, destX, destY, 20);
                  }
               }
            }

         }
      }
   }

   /**
    * Called once per frame. It advances whichever state is current, then checks the respawn
    * countdown, which runs in every state.
    */
   public final void update(GameCanvas game) {
      int i;
      byte k;
      switch(this.state) {
      case 1:
         // Loading is spread over several frames.
         switch(this.frameCounter) {
         // frameCounter rises by one on every call, so each step at a multiple of 10 runs exactly
         // once.
         case 10:
            this.reset();
            break;
         case 20:
            // Maps sharing a background. Example: map 11 loads "/map9.png", and maps 22 to 25 load
            // "/map0.png".
            StringBuffer sb = (new StringBuffer()).append("/map");byte sceneIndex;
            switch(this.mapId) {
            case 3:
            case 4:
               sceneIndex = 2;
               break;
            case 5:
            case 6:
            case 22:
            case 23:
            case 24:
            case 25:
               sceneIndex = 0;
               break;
            case 10:
            case 11:
               sceneIndex = 9;
               break;
            case 13:
            case 19:
            case 20:
               sceneIndex = 12;
               break;
            case 15:
            case 21:
               sceneIndex = 14;
               break;
            case 16:
            case 17:
            case 18:
               sceneIndex = 8;
               break;
            default:
               sceneIndex = this.mapId;
            }

            this.loadBackground(sb.append(sceneIndex).append(".png").toString());
            break;
         case 30:
            // Must come after step 20, because loadMap reads mapImage's width.
            this.loadMap(this.mapId);
            break;
         case 40:
            this.game.getPlayer().loadMenuImages();
            break;
         case 50:
            this.game.getPlayer().loadOptionImages();
            break;
         case 60:
            this.populateScene(this.mapId);
            // Dungeons get three respawn waves; maps 1 to 4 get none.
            if(this.isInDungeon()) {
               this.sceneStep = 3;
            } else {
               this.sceneStep = 0;
            }
            break;
         case 70:
            // Centres the hero: half of 240 by 320, clamped by the setters.
            this.setCameraX(this.game.hero.getX() - 120);
            this.setCameraY(this.game.hero.getY() - 160);
            break;
         case 80:
            // Added after population and camera setup, because reset at step 10 emptied the list.
            // addEntity sorts the hero in by y.
            this.addEntity(this.game.hero);
            break;
         case 90:
            Player2 hero = this.game.hero;
            if(this.isInDungeon()) {
               // Dungeon maps preload these images and one animation before play starts.
               ImageManager.loadImage((byte)12);
               ImageManager.loadImage((byte)13);
               ImageManager.loadImage((byte)14);
               ImageManager.loadImage((byte)15);
               ImageManager.loadImage((byte)3);
               ImageManager.loadImage((byte)0);
               ImageManager.loadImage((byte)1);
               ImageManager.loadImage((byte)33);
               this.game.pool.getAnimation((byte)5);
            } else if(hero.isCharging()) {
               hero.setCharging(false);
            }
            break;
         case 100:
            // Map 0 starts its sky band and cloud rows at fixed offsets on every entry.
            if(this.mapId == 0) {
               this.scrollOffset = 0;
               this.bgX = 240;
               this.bgY = 80;
            }

            GameCanvas2.sleep(40L);
         }

         ++this.frameCounter;
         // Reached on the 101st call.
         if(this.frameCounter > 100) {
            if(LogoScreen.musicEnabled) {
               LogoScreen splashScreen = (LogoScreen)this.game.manager.sceneManager.getHandler((byte)5);
               splashScreen.playSceneMusicAndRemember(this.mapId);
            }

            // Drawn while state is still 1, so the buffer gets the loading screen with a 242-pixel
            // bar clip (101 * 240 / 100).
            this.render(this.game, this.game.bufferGraphics);
            this.setState((byte)2);
            // Releases image 25, which the loading screen uses for the progress bar.
            ImageManager.releaseImage((byte)25);
            GameMenuScreen.state = 0;
         }
         break;
      case 2:
         // From 255 this takes 11 calls: the tenth leaves 5 and the eleventh gives -20, which
         // switches to state 4.
         this.frameCounter = (short)(this.frameCounter - 25);
         if(this.frameCounter <= 0) {
            this.setState((byte)4);
         }
         break;
      case 3:
         // Counting up from 0 by 25, 255 is passed on the eleventh update. enterStage then begins
         // loading.
         this.frameCounter = (short)(this.frameCounter + 25);
         if(this.frameCounter >= 255) {
            this.frameCounter = 0;
            this.enterStage(this.mapId);
         }
         break;
      case 4:
         // Entities freeze while the scene is paused, the controller is active, or the menu state
         // is not 0.
         if(!this.paused && !game.controller.isActive() && GameMenuScreen.state == 0) {
            // k is a byte, so these loops only work with up to 127 entities.
            for(k = 0; k < this.getEntities().size(); ++k) {
               if(this.getEntity(k).isActive()) {
                  this.getEntity(k).update(this.game);
               }
            }

            // Bubble sort by y for draw order.
            k = (byte)this.getEntities().size();
            if(k > 1) {
               for(i = 0; i < k; ++i) {
                  for(int j = 0; j < k - i - 1; ++j) {
                     // Moving element j + 1 in front of j swaps the pair. ys [40, 20] become [20,
                     // 40]. The strict comparison keeps equal ys in their order.
                     if(this.getEntity(j).getY() > this.getEntity(j + 1).getY()) {
                        AnimatedSprite temp = this.getEntity(j + 1);
                        this.getEntities().removeElement(temp);
                        this.getEntities().insertElementAt(temp, j);
                     }
                  }
               }
            }

            for(i = 0; i < this.getMarkers().size(); ++i) {
               this.getMarker((byte)i).update();
            }
         }
      }

      // Respawn a new wave once the map is cleared.
      if(this.countdown > 0 && this.getMonsters().size() == 0) {
         // Counts down only while the map is empty. If waves are left when it reaches 0, the map
         // respawns and the countdown is set to -1, so it stays idle until startDelay arms it
         // again.
         --this.countdown;
         if(this.countdown == 0 && this.sceneStep > 0) {
            this.spawnMonsters(this.mapId);
            --this.sceneStep;
            this.countdown = -1;
         }
      }

   }

   public final void startDelay() {
      // Arms the countdown only in a dungeon with no monsters left. A second call while counting
      // starts it again from 100, and the wave then spawns 100 updates later.
      if(this.isInDungeon() && this.getMonsters().size() == 0) {
         this.countdown = 100;
      }

   }

   public final boolean isMapId(byte mapId) {
      return this.mapId == mapId;
   }

   public final boolean isPlaying() {
      return this.state == 4;
   }

   public final void setFrozen(boolean flag) {
      this.paused = flag;
   }

   public final boolean isFrozen() {
      return this.paused;
   }

   public final void enterStage(byte mapId) {
      this.mapId = mapId;
      this.paused = false;
      // A tip is chosen for each load.
      this.tipIndex = (byte)RandomUtil.randomRange(0, tipTexts.length);
      // setState(1) resets frameCounter to 0, so loading always begins at step 0.
      this.setState((byte)1);
   }

   public final boolean isInDungeon() {
      // Every map except 1 to 4, the selection map 7 included. The result gates respawn waves,
      // dungeon image preloads and the skill and item icons.
      return this.mapId != 1 && this.mapId != 3 && this.mapId != 4 && this.mapId != 2;
   }

   public final boolean isControllable() {
      return this.isInDungeon();
   }

   public final void dialogKeyPressed(int key) {
      switch(key) {
      case -5:
      case '5':
         // Set before the choice, so the destination's populateScene moves the hero to that map's
         // start point. A locked choice still leaves it set.
         this.running = true;
         switch(this.mapMenuIndex) {
         case 0:
            this.switchMap((byte)1);
            break;
         case 1:
            // Each entry after the first opens only from a story stage: 3, 14, 21, 25 and 31 for
            // entries 1 to 5.
            if(this.game.controller.stage >= 3) {
               this.switchMap((byte)16);
            } else {
               this.showMessage("地图未开启");
            }
            break;
         case 2:
            if(this.game.controller.stage >= 14) {
               this.switchMap((byte)19);
            } else {
               this.showMessage("地图未开启");
            }
            break;
         case 3:
            if(this.game.controller.stage >= 21) {
               this.switchMap((byte)21);
            } else {
               this.showMessage("地图未开启");
            }
            break;
         case 4:
            if(this.game.controller.stage >= 25) {
               this.switchMap((byte)9);
            } else {
               this.showMessage("地图未开启");
            }
            break;
         case 5:
            if(this.game.controller.stage >= 31) {
               this.switchMap((byte)6);
            } else {
               this.showMessage("地图未开启");
            }
            break;
         default:
            break;
         }
         break;
      case -4:
      case -2:
      case '6':
      case '8':
         // Pre-increment and then wrap: 5 becomes 6, which is over 5, so it returns to 0.
         this.mapMenuIndex = (byte)(++this.mapMenuIndex > 5?0:this.mapMenuIndex);
         break;
      case -3:
      case -1:
      case '2':
      case '4':
         // 0 becomes -1, which wraps to 5.
         this.mapMenuIndex = (byte)(--this.mapMenuIndex < 0?5:this.mapMenuIndex);
      }

   }

   /**
    * Draws one full frame of the current map. Map 7 returns right after its menu. Other maps draw
    * sky, background fills, flash, back and mid tiles, entities, markers, front tiles, map
    * overlays, clouds, HUD and the controller, in that order, with the ending text drawn last when
    * it applies.
    */
   private void renderScene(GameCanvas game, Graphics g) {
      g.setClip(0, 0, 240, 320);
      int i;
      if(this.isSpecialMap()) {
         // World map selection screen.
         g.setColor(0);
         g.fillRect(0, 0, 240, 320);
         g.drawImage(this.mapImage, 0, 0, 0);
         g.setColor(15641292);
         switch(this.mapMenuIndex) {
         case 0:
            // Marker image 26 is placed at the chosen area's spot on the map picture. Anchor 17,
            // TOP | HCENTER, centres the name under it.
            g.drawImage(ImageManager.getInstance().getImage((byte)26), 55, 42, 0);
            g.drawString("塞克鲁斯村", 120, 280, 17);
            break;
         case 1:
            g.drawImage(ImageManager.getInstance().getImage((byte)26), 162, 168, 0);
            g.drawString("碧湖小径", 120, 280, 17);
            break;
         case 2:
            g.drawImage(ImageManager.getInstance().getImage((byte)26), 212, 96, 0);
            g.drawString("熔岩之地", 120, 280, 17);
            break;
         case 3:
            g.drawImage(ImageManager.getInstance().getImage((byte)26), 174, 23, 0);
            g.drawString("古代山洞", 120, 280, 17);
            break;
         case 4:
            g.drawImage(ImageManager.getInstance().getImage((byte)26), 46, 157, 0);
            g.drawString("遗迹之森", 120, 280, 17);
            break;
         case 5:
            g.drawImage(ImageManager.getInstance().getImage((byte)26), 116, 74, 0);
            g.drawString("神都贝亚拉比", 120, 280, 17);
         }
         return;
      } else {
         Player2 hero = game.hero;
         // tileSize is 0 until a layout has been read, which also keeps the divisions below from
         // dividing by zero.
         if(this.tileSize != 0) {
            // Visible tile range. Camera 100, offset 0 and 16-pixel tiles give start column 6 and
            // end min(6 + 15 + 2, mapCols). The extra 2 covers partly visible tiles at both edges.
            byte startX = (byte)Math.max((this.cameraX - game.shakeX) / this.tileSize, 0);
            byte startY = (byte)Math.max((this.cameraY - game.shakeY) / this.tileSize, 0);
            int endX = Math.min(startX + 240 / this.tileSize + 2, this.mapCols);
            int endY = Math.min(startY + 320 / this.tileSize + 2, this.mapRows);

            // Each entity gets its removeIfPending call before anything is drawn.
            for(i = 0; i < this.getEntities().size(); ++i) {
               this.getEntity((byte)i).removeIfPending();
            }

            int x;
            // Sky band for the maps that share background 0. Five 128-pixel columns cover 640
            // pixels, shifted by scrollOffset and the camera.
            if(this.getCameraType() != 1 && (this.mapId == 0 || this.mapId == 5 || this.mapId == 6 || this.mapId == 22 || this.mapId == 24 || this.mapId == 23 || this.mapId == 25) && !this.isBusy()) {
               g.setClip(0, 0, 240, 320);

               for(x = 0; x < 5; ++x) {
                  g.drawRegion(ImageManager.getInstance().getImage((byte)17), 0, 0, 128, 64, 1, x * 128 - this.scrollOffset - this.cameraX, -this.cameraY, 0);
                  g.drawRegion(ImageManager.getInstance().getImage((byte)17), 0, 0, 128, 64, 0, x * 128 - this.scrollOffset - this.cameraX, 64 - this.cameraY, 0);
                  g.drawRegion(ImageManager.getInstance().getImage((byte)17), 128, 0, 64, 64, 0, x * 128 - this.scrollOffset - this.cameraX, 128 - this.cameraY, 0);
                  g.drawRegion(ImageManager.getInstance().getImage((byte)17), 128, 0, 64, 64, 0, x * 128 - this.scrollOffset + 64 - this.cameraX, 128 - this.cameraY, 0);
                  // On map 5 these rows ignore the camera, so they stay fixed on screen.
                  if(this.mapId == 5) {
                     g.drawRegion(ImageManager.getInstance().getImage((byte)17), 0, 0, 128, 64, 0, x * 128 - this.scrollOffset, 192, 0);
                     g.drawRegion(ImageManager.getInstance().getImage((byte)17), 128, 0, 64, 64, 0, x * 128 - this.scrollOffset, 256, 0);
                     g.drawRegion(ImageManager.getInstance().getImage((byte)17), 128, 0, 64, 64, 0, x * 128 - this.scrollOffset + 64, 256, 0);
                  }

                  // Anchor 36 is BOTTOM | LEFT, so this flipped row ends at the map's bottom edge.
                  if(this.mapId == 24 || this.mapId == 22) {
                     g.drawRegion(ImageManager.getInstance().getImage((byte)17), 0, 0, 128, 64, 1, x * 128 - this.scrollOffset - this.cameraX, this.getMapPixelHeight() - this.cameraY, 36);
                  }
               }

               if(!this.paused) {
                  ++this.scrollOffset;
               }

               // The wrap is checked on every frame, paused or not.
               if(this.scrollOffset >= 127) {
                  this.scrollOffset = 0;
               }
            }

            if(this.camera != null) {
               this.camera.render(g);
            }

            // Maps 2 to 4 are drawn over black.
            if(this.isMapId((byte)2) || this.isMapId((byte)3) || this.isMapId((byte)4)) {
               g.setColor(0);
               g.fillRect(0, 0, 240, 320);
            }

            // Maps 9 to 11 fill the screen with a solid colour and draw image 27 in the corner.
            if(this.isMapId((byte)9) || this.isMapId((byte)10) || this.isMapId((byte)11)) {
               g.setColor(4495871);
               g.setClip(0, 0, 240, 320);
               g.fillRect(0, 0, 240, 320);
               g.drawImage(ImageManager.getInstance().getImage((byte)27), 10, 10, 0);
            }

            if(this.fading) {
               // Cycles black, grey and white every two frames.
               if(this.fadeCounter % 6 != 0 && this.fadeCounter % 6 != 1) {
                  if(this.fadeCounter % 6 != 2 && this.fadeCounter % 6 != 3) {
                     g.setColor(16777215);
                  } else {
                     g.setColor(14738148);
                  }
               } else {
                  g.setColor(0);
               }

               // The flash counter holds while paused, so a paused flash stays on its current
               // colour.
               if(!this.paused) {
                  --this.fadeCounter;
               }

               this.fading = this.fadeCounter > 0;
               g.setClip(0, 0, 240, 320);
               g.fillRect(0, 0, 240, 320);
            } else if(this.flashing) {
               g.setColor(0);
               g.fillRect(0, 0, 240, 320);
            }

            // The front layer is drawn after entities and markers, so it covers them.
            this.drawTileLayer(g, this.tilesBack, startX, startY, (byte)endX, (byte)endY);
            this.drawTileLayer(g, this.tilesMid, startX, startY, (byte)endX, (byte)endY);

            for(x = 0; x < this.getEntities().size(); ++x) {
               this.getEntity((byte)x).draw(this.game, g);
            }

            for(x = 0; x < this.getMarkers().size(); ++x) {
               this.getMarker((byte)x).draw(this.game, g);
            }

            this.drawTileLayer(g, this.tilesFront, startX, startY, (byte)endX, (byte)endY);

            // Map 1 draws two extra images at fixed map positions, moved by the camera and the
            // shake like the tiles.
            if(this.isMapId((byte)1)) {
               g.drawImage(this.getArmImage(), 145 - this.game.scene.cameraX + this.game.shakeX, 362 - this.game.scene.cameraY + this.game.shakeY, 0);
               g.drawImage(this.getGoodsImage(), 454 - this.game.scene.cameraX + this.game.shakeX, 122 - this.game.scene.cameraY + this.game.shakeY, 0);
            }

            int cloud;
            // Three cloud rows, each drawn twice 340 pixels apart. They are hidden during a flash
            // or blackout.
            if((this.mapId == 0 || this.mapId == 6) && !this.fading && !this.flashing) {
               g.setClip(0, 0, 240, 320);

               for(cloud = 0; cloud < 2; ++cloud) {
                  g.drawImage(ImageManager.getInstance().getImage((byte)18), cloud * 340 + this.bgX - this.cameraX, 128 - this.cameraY, 0);
                  g.drawImage(ImageManager.getInstance().getImage((byte)18), cloud * 340 + this.bgY - this.cameraX, 78 - this.cameraY, 0);
                  g.drawImage(ImageManager.getInstance().getImage((byte)18), cloud * 340 + this.bgY - this.cameraX, 580 - this.cameraY, 0);
               }

               if(!this.paused) {
                  --this.bgX;

                  // From 240, moving 1 pixel per frame, bgX reaches -100 after 340 frames and
                  // returns to 240. bgY, starting at 80 and moving 2 pixels per frame, wraps after
                  // 90 frames.
                  this.bgX = this.bgX <= -100?240:this.bgX;
                  this.bgY = (short)(this.bgY - 2 <= -100?240:this.bgY - 2);
               }
            }

            if(this.game.scene.isInDungeon()) {
               g.drawImage(ImageManager.getInstance().getImage((byte)23), 236, 314, 40);
               g.drawImage(ImageManager.getInstance().getImage((byte)2), 163, 289, 0);
               g.drawImage(ImageManager.getInstance().getImage((byte)40), 195, 274, 0);
               // The skill icon appears only while the chosen skill has charges left. It is taken
               // from handler 12's option images at offset 28.
               if(this.game.hero.getSkillCharges()[this.game.hero.getSkill()] > 0) {
                  g.drawImage(((GameMenuScreen)this.game.manager.sceneManager.getHandler((byte)12)).optionImages[this.game.hero.getSkill() + 28], 217, 279, 3);
               }

               // The icon of the selected item is drawn only when hasSelectedReady is true.
               if(this.game.hero.hasSelectedReady()) {
                  g.drawImage(Item.getIcon(this.game.hero.getSelectedItem().getType()), 185, 293, 3);
               }
            }

            if(!this.isBusy()) {
               g.drawImage(ImageManager.getInstance().getImage((byte)8), 2, 2, 20);
               g.setColor(4224668);
               g.fillRect(30, 17, 56, 4);
               g.fillRect(28, 24, 54, 4);
               g.fillRect(25, 31, 53, 3);
               // The clip width scales the full bar image. HP 30 of 120 gives 56 * 30 / 120 = 14
               // pixels.
               g.setClip(30, 17, 56 * hero.getHp() / hero.getMaxHp(), 4);
               g.drawImage(ImageManager.getInstance().getImage((byte)9), 30, 17, 20);
               g.setClip(28, 24, 54 * hero.getMp() / hero.getMaxMp(), 4);
               g.drawImage(ImageManager.getInstance().getImage((byte)10), 28, 24, 20);
               g.setClip(25, 31, 53 * hero.getRage() / hero.getMaxRage(), 3);
               g.drawImage(ImageManager.getInstance().getImage((byte)11), 25, 31, 20);
               g.setClip(0, 0, 240, 320);
               SpriteEffect.drawNumber(g, ImageManager.getInstance().getImage((byte)37), this.game.hero.getGold(), 32, 4);
            }

            // Image 7 is anchored TOP | RIGHT at the screen corner, and only on the maps not
            // listed here.
            if(this.getCameraType() != 1 && (!this.isBusy() && !this.isMapId((byte)2) && !this.isMapId((byte)3) && !this.isMapId((byte)4) && !this.isMapId((byte)14) && !this.isMapId((byte)15) && !this.isMapId((byte)21) && !this.isMapId((byte)12) && !this.isMapId((byte)13) && !this.isMapId((byte)19) && !this.isMapId((byte)20))) {
               g.drawImage(ImageManager.getInstance().getImage((byte)7), 240, 0, 24);
            }
         }
      }

      // Not reached on map 7, whose branch returns earlier.
      game.hero.drawRageCounter(g);
      game.hero.drawCounter(g);
      if(this.menuOpen) {
         this.getEffects().paint(g);
      }

      if (this.game.controller.isActive()) {
         this.game.controller.draw(g);
      }

      // Ending text, typed out one character every six frames.
      if(game.controller.isStage(35)) {
         g.setColor(11180322);

         // One character every 6 frames, 200 / hanWidth characters per row. With 16-pixel glyphs
         // that is 12 per row.
         for(i = 0; i < this.textCounter / 6; ++i) {
            // textCounter 30 shows 5 characters. Character i sits in column i % perRow and row i /
            // perRow, starting from (20, 120).
            g.drawString((new StringBuffer()).append("").append(DialogueText.scrollTexts[this.textIndex].charAt(i)).toString(), 20 + i % (200 / TextStyle.paddedCharWidth) * TextStyle.paddedCharWidth, 120 + i / (200 / TextStyle.paddedCharWidth) * TextStyle.lineHeight, 0);
         }

         ++this.textCounter;
         // The whole text stays on screen for 6 more frames. The next text starts once textCounter
         // / 6 passes its length.
         if(this.textCounter / 6 > DialogueText.scrollTexts[this.textIndex].length()) {
            this.textCounter = 0;
            ++this.textIndex;
            // After texts 0 and 1, play ends: the scene switches, menu and music state reset,
            // handler 8 is released and the game is disposed.
            if(this.textIndex > 1) {
               this.game.manager.switchScene((byte)2);
               this.game.getPlayer().selectedIndex = 0;
               GameMenuScreen.state = 0;
               TextStyle.menuState = 0;
               if(LogoScreen.musicEnabled) {
                  this.game.getPlayer().soundPlayer.playMusicNumber(0);
               }

               this.game.manager.sceneManager.releaseHandler((byte)8);
               this.game.dispose();
               // game is null from here on, so this scene must not be updated or rendered again.
               this.game = null;
            }
         }
      }

   }

   /**
    * Draws the frame for the current state. update keeps states 2 and 3 moving by stepping
    * frameCounter.
    */
   public final void render(GameCanvas game, Graphics g) {
      switch(this.state) {
      case 1:
         g.setColor(0);
         g.fillRect(0, 0, 240, 320);
         g.setColor(16777215);
         g.drawString(tipTexts[this.tipIndex], 120, 30, 17);
         // The dots cycle every 9 frames: 0 to 2 give one dot, 3 to 5 give two, and 6 to 8 give
         // three.
         String loadText = (new StringBuffer()).append("读取中").append(this.frameCounter % 9 < 3?".":(this.frameCounter % 9 < 6?"..":"...")).toString();
         g.drawString(loadText, 10, 310, 36);
         // The progress bar clip grows with the counter: frame 50 shows 120 of 240 pixels.
         g.setClip(0, 160, this.frameCounter * 240 / 100, 160);
         // Anchor 36 is BOTTOM | LEFT, so the bar image sits one text line above the bottom edge.
         g.drawImage(ImageManager.getInstance().getImage((byte)25), 0, 320 - TextStyle.lineHeight, 36);
         g.setClip(0, 0, 240, 320);
         break;
      case 2:
         this.renderScene(game, g);
         // Live scene under an overlay whose level falls from 255.
         SpriteEffect.fillScreen(g, 0, 0, 240, 320, 0, this.frameCounter);
         break;
      case 3:
         // The old map's snapshot under an overlay whose level rises from 0.
         g.drawImage(this.mapImage, 0, 0, 0);
         SpriteEffect.fillScreen(g, 0, 0, 240, 320, 0, this.frameCounter);
         break;
      case 4:
         this.renderScene(game, g);
      }

   }

   private static void clearVector(Vector v) {
      // Accepts null and empty vectors.
      if(v != null && v.size() > 0) {
         v.removeAllElements();
      }

   }

   /**
    * Runs at loading step 10. It empties every entity list and the hero's two effect lists, and
    * drops the StarField, the image and the layers; mapCols, mapRows and tileSize keep their old
    * values until loadMap reads new ones.
    */
   public final void reset() {
      clearVector(this.entities);
      clearVector(this.monsters);
      clearVector(this.markers);
      clearVector(this.items);
      clearVector(this.game.hero.getEffects2());
      clearVector(this.game.hero.getEffects());
      if(this.camera != null) {
         this.camera = null;
      }

      this.mapImage = null;
      this.tilesBack = null;
      this.tilesMid = null;
      this.tilesFront = null;
      this.blockers = null;

      // Releases image ids 0 to 42 from ImageManager. Dungeon images come back at loading step 90.
      for(byte i = 0; i < 43; ++i) {
         ImageManager.releaseImage(i);
      }

      // Also sets handler 12's messageTimer to -1, so no message carries over to the new map.
      this.game.pool.releaseAll();
      ((GameMenuScreen)this.game.manager.sceneManager.getHandler((byte)12)).messageTimer = -1;
      System.gc();
   }

}
