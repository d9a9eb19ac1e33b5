/*
 * Runs the main play screen. The constructor builds a 240x320 off-screen buffer, the player, the
 * map and the dialogue, then either restores a saved game or starts map 2. load is the per-tick
 * step: it advances the shake offsets and updates the map. paint renders the map into the buffer
 * and copies it to the display. saveState and loadState turn player, map and quest-stage data into
 * a byte stream and back, so their field order must match, and release drops the map, buffer, menu
 * and player.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Screen {
    public MapScene map;
    /**
     * Shake amplitude in pixels, set to 4 in the static block; load applies it as both a positive
     * and a negative offset.
     */
    private static byte moveStep;
    public Player2 player;
    public SpriteManager menu;
    public Dialogue quests;
    private Image buffer;
    public Graphics bufferGraphics;
    /**
     * Frames of shake left; load reads it modulo 5 to pick an offset and lowers it by one each
     * tick until it reaches 0.
     */
    private byte shakeTimer;
    /**
     * Draw offsets that sprites add to their screen positions (Monster.render does); they are
     * non-zero only while shakeTimer is positive.
     */
    public byte offsetX;
    public byte offsetY;
    /**
     * When set before construction, the constructor loads the save held by panel 13 instead of
     * starting fresh, then clears the flag so the next screen starts normally.
     */
    public static boolean restoring;

    public final GameMenuScreen getScene() {
        return (GameMenuScreen) this.manager.panel.show((byte) 12);
    }

    public GameScreen(final GameCanvas manager) {
        super(manager);
        this.buffer = Image.createImage(240, 320);
        this.bufferGraphics = this.buffer.getGraphics();
        this.menu = new SpriteManager();
        this.player = new Player2(this, 120, 144, (byte) 0);
        // Faces the new player in direction 0; on restore, loadState later replaces this with the
        // saved direction.
        this.player.moveDirection(this, (byte) 0, true);
        this.map = new MapScene(this);
        this.quests = new Dialogue(this);
        // State is loaded before startMap so getMapId returns the saved map; ready is cleared
        // first, and the save manager is released only after its data has been used.
        if (GameScreen.restoring) {
            this.loadState(((SaveManager) this.manager.panel.show((byte) 13)).getSaveData());
            this.map.ready = false;
            this.map.startMap(this.map.getMapId());
            GameScreen.restoring = false;
            ((SaveManager) this.manager.panel.show((byte) 13)).release();
        } else {
            this.map.startMap((byte) 2);
        }
    }

    // reads the layout written by saveState
    private void loadState(final byte[] state) {
        // A null state keeps the defaults set by the constructor. A read failure, such as a
        // truncated array, is printed and ends the load partway, keeping the fields already
        // applied.
        if (state != null) {
            final ByteArrayInputStream bytes = new ByteArrayInputStream(state);
            final DataInputStream in = new DataInputStream(bytes);
            try {
                this.player.setStrength(in.readByte());
                this.map.setMapId(in.readByte());
                this.player.setX(in.readShort());
                this.player.setY(in.readShort());
                this.player.moveDirection(this, in.readByte(), true);
                this.player.setMaxHp(in.readInt());
                this.player.setGold(in.readInt());
                this.player.setMaxMp(in.readInt());
                this.player.setMp(in.readInt());
                this.player.setLevel(in.readInt());
                this.player.getStatus(in.readInt());
                this.player.setIntellect(in.readInt());
                this.player.rollChance(in.readInt());
                this.player.setVitality(in.readInt());
                this.player.setSpirit(in.readInt());
                this.quests.stage = in.readShort();
                // Equipment comes first: a slot count, then one type byte per slot; each real type
                // is added to the bag and then equipped from bag slot 0.
                for (byte count = in.readByte(), i = 0; i < count; ++i) {
                    final byte type;
                    // 99 marks an empty equipment slot
                    if ((type = in.readByte()) != 99) {
                        this.player.tryAddItem((int) type);
                        this.player.equipFromBag(0);
                    }
                }
                // Bag contents follow as a count and one type byte per item.
                for (byte count = in.readByte(), i = 0; i < count; ++i) {
                    this.player.tryAddItem((int) in.readByte());
                }
                // Each short packs an item id in the high byte and a level in the low byte; for
                // example 0x0A03 adds item 10 and passes 3 to the item at index i.
                for (byte count = in.readByte(), i = 0; i < count; ++i) {
                    final short n = in.readShort();
                    this.player.tryAddItem(n >> 8 & 0xFF);
                    this.player.getItems()[i].getImageIndex(n & 0xFF);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void load() {
        // No frame update runs while the canvas is suspended or before a map exists; when
        // suspended with no dialogue active, the menu mode is set to 1 and the map is locked.
        if (GameCanvas.suspended || this.map == null) {
            if (GameCanvas.suspended && !this.quests.isActive()) {
                GameMenuScreen.menuMode = 1;
                if (this.map != null) {
                    this.map.setLocked(true);
                }
            }
            return;
        }
        final GameScreen screen = this;
        // screen shake: cycle the draw offset through the four diagonals
        if (screen.shakeTimer > 0) {
            // With moveStep 4 and a timer of 7, successive ticks give 7%5=2 for (-4,4), then
            // (4,4), then a reset at 5, then (-4,-4) at 4 and (4,-4) at 3.
            switch (screen.shakeTimer % 5) {
                case 0: {
                    screen.resetOffset();
                    break;
                }
                case 1: {
                    screen.offsetX = GameScreen.moveStep;
                    screen.offsetY = GameScreen.moveStep;
                    break;
                }
                case 2: {
                    screen.offsetX = (byte) -GameScreen.moveStep;
                    screen.offsetY = GameScreen.moveStep;
                    break;
                }
                case 3: {
                    screen.offsetX = GameScreen.moveStep;
                    screen.offsetY = (byte) -GameScreen.moveStep;
                    break;
                }
                case 4: {
                    screen.offsetX = (byte) -GameScreen.moveStep;
                    screen.offsetY = (byte) -GameScreen.moveStep;
                    break;
                }
            }
            final GameScreen gameScreen = screen;
            --gameScreen.shakeTimer;
        } else {
            // Once the timer reaches 0, the offsets are zeroed on every tick.
            screen.resetOffset();
        }
        screen.map.update(this);
    }

    public final byte[] saveState() throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        // The layout is a strength byte, a map byte, x and y shorts, a direction byte, ten ints, a
        // quest-stage short, then three counted lists; loadState consumes them in exactly this
        // order.
        out.writeByte(this.player.getStrength());
        out.writeByte(this.map.getMapId());
        out.writeShort(this.player.getX());
        out.writeShort(this.player.getY());
        out.writeByte(this.player.getDirection());
        out.writeInt(this.player.getExp());
        out.writeInt(this.player.getGold());
        out.writeInt(this.player.getHp());
        out.writeInt(this.player.getMp());
        out.writeInt(this.player.getLevel());
        out.writeInt(this.player.getTotalStrength());
        out.writeInt(this.player.getTotalIntellect());
        out.writeInt(this.player.getTotalAgility());
        out.writeInt(this.player.getTotalVitality());
        out.writeInt(this.player.getTotalSpirit());
        out.writeShort(this.quests.stage);
        out.writeByte(this.player.getEquipped().length);
        for (int i = 0; i < this.player.getEquipped().length; ++i) {
            if (this.player.getEquipped()[i] != null) {
                out.writeByte(this.player.getEquipped()[i].getType());
            } else {
                // Writing 99 for an empty slot keeps one byte per slot, so the count written above
                // still matches the number of bytes that follow.
                out.writeByte(99);
            }
        }
        // findEmptyBagSlot's result serves as both the count and the loop bound, so the bag is
        // saved from index 0 up to the first empty slot.
        out.writeByte(this.player.findEmptyBagSlot());
        for (int i = 0; i < this.player.findEmptyBagSlot(); ++i) {
            out.writeByte(this.player.getBag()[i].getType());
        }
        out.writeByte(this.player.findEmptyItemSlot());
        for (int i = 0; i < this.player.findEmptyItemSlot(); ++i) {
            // The item id is shifted into the high byte and the level is ORed into the low byte;
            // id 10 at level 3 writes 0x0A03.
            out.writeShort(this.player.getItems()[i].getItemId() << 8 | this.player.getItems()[i].level);
        }
        bytes.close();
        out.close();
        return bytes.toByteArray();
    }

    private void resetOffset() {
        final GameScreen screen = this;
        screen.offsetX = 0;
        screen.offsetY = 0;
    }

    public final void onKey(final int key) {
        // Keys reach the player only when the canvas is not suspended and the map is in state 4.
        if (!GameCanvas.suspended && this.map.getState() == 4) {
            this.player.handleKey(this, key);
        }
    }

    public final void onEvent(final int event) {
        this.player.onEnterState(this);
    }

    public final void paint(final Graphics g) {
        // Clears the screen to black, lets the map draw into the off-screen buffer, then copies
        // the buffer with anchor 20 (TOP|LEFT).
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        if (this.map != null) {
            this.map.render(this, this.bufferGraphics);
        }
        if (this.buffer != null) {
            g.drawImage(this.buffer, 0, 0, 20);
        }
    }

    /**
     * After this, paint only clears the screen because map and buffer are null, and load returns
     * early because map is null.
     */
    public final void release() {
        if (this.map != null) {
            this.map.dispose();
            this.map = null;
        }
        this.bufferGraphics = null;
        this.buffer = null;
        this.menu = null;
        this.player = null;
        System.gc();
    }

    static {
        GameScreen.moveStep = 4;
    }
}
