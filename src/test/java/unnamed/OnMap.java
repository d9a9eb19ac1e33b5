package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import com.gardelin.midlet.GardeLinMidlet;

/** Helpers of the map tests: a new game in play, exits, and the game screen's back buffer. */
final class OnMap {
	static GameMenuScreen shell;

	/** Starts the program, begins a new game and waits until map 6 is in play. */
	static GameCanvas newGame() {
		Phone.startToMenu();
		Phone.pressUntil(Phone.FIRE, OptionScreen.class);
		Phone.pressUntil(Phone.FIRE, IntroScreen.class);
		shell = (GameMenuScreen) Phone.pressUntil(Phone.LEFT_SOFT, GameMenuScreen.class);
		Phone.waitFor(() -> shell.session != null && shell.session.scene != null && shell.session.scene.getState() == 4);
		return shell.session;
	}

	/** Holds the key down (through the emulator's event queue, like Phone.press) until release(key). */
	static void hold(int key) {
		display().keyPressed(key);
	}

	static void release(int key) {
		display().keyReleased(key);
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(GardeLinMidlet.getInstance()).getDisplayAccess();
	}

	/** Puts the hero at (x, y), holds the key until the map changes and waits for play on the new map. */
	static void walkInto(GameCanvas game, int x, int y, int key) {
		byte from = game.scene.getMapId();
		game.map.setPosition(x, y);
		hold(key);
		Phone.waitFor(() -> game.scene.getMapId() != from);
		release(key);
		Phone.waitFor(() -> game.scene.getState() == 4);
	}

	static Object field(Class<?> type, Object object, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** One row of the frame the game screen last drew. */
	static int[] row(GameCanvas game, int y) {
		int[] row = new int[240];
		((Image) field(GameCanvas.class, game, "buffer")).getRGB(row, 0, 240, 0, y, 240, 1);
		return row;
	}

	/** Pixels of the colour in row y. */
	static int count(GameCanvas game, int y, int rgb) {
		int n = 0;
		for (int p : row(game, y)) {
			n += (p & 0xFFFFFF) == rgb ? 1 : 0;
		}
		return n;
	}
}
