package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import com.gardelin.midlet.GardeLinMidlet;

/** Starts the MIDlet in MicroEmulator's Headless host (one per test JVM), begins a new game and presses its keys. */
public final class Phone {
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	public static GameCanvas2 canvas;

	public static GameCanvas2 start() {
		new Thread(() -> org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"--resizableDevice", "240", "320", GardeLinMidlet.class.getName() })).start();
		waitFor(() -> GardeLinMidlet.getInstance() != null && Display.getDisplay(GardeLinMidlet.getInstance()).getCurrent() != null);
		canvas = (GameCanvas2) Display.getDisplay(GardeLinMidlet.getInstance()).getCurrent();
		return canvas;
	}

	/** Starts the program, answers the sound prompt with music off and waits for the main menu. */
	public static MenuScreen startToMenu() {
		start();
		pressUntil(RIGHT_SOFT, SplashScreen.class);
		return (MenuScreen) pressUntil('5', MenuScreen.class);
	}

	/** Starts the program, begins a new game (hard when asked) and waits until map 6 is in play; returns screen 12. */
	public static GameMenuScreen newGame(boolean hard) {
		startToMenu();
		pressUntil(FIRE, OptionScreen.class);
		if (hard) {
			press(DOWN);
		}
		pressUntil(FIRE, IntroScreen.class);
		return inPlay((GameMenuScreen) pressUntil(LEFT_SOFT, GameMenuScreen.class));
	}

	/** Waits until the game screen of screen 12 has a map in play. */
	public static GameMenuScreen inPlay(GameMenuScreen shell) {
		waitFor(() -> shell.session != null && shell.session.scene != null && shell.session.scene.getState() == 4);
		return shell;
	}

	/** Presses and releases the key through the emulator's event queue, as its keypad does. */
	public static boolean press(int key) {
		DisplayAccess display = display();
		display.keyPressed(key);
		GameCanvas2.sleep(60);
		display.keyReleased(key);
		GameCanvas2.sleep(60);
		return true;
	}

	/** Presses the key through the emulator's event queue and keeps it down until {@link #release}. */
	public static boolean hold(int key) {
		display().keyPressed(key);
		return true;
	}

	public static void release(int key) {
		display().keyReleased(key);
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(GardeLinMidlet.getInstance()).getDisplayAccess();
	}

	/** Puts the hero at (x, y), holds the key until the map changes and waits for play on the new map. */
	public static void walkInto(GameCanvas game, int x, int y, int key) {
		byte from = game.scene.getMapId();
		game.hero.setPosition(x, y);
		hold(key);
		waitFor(() -> game.scene.getMapId() != from);
		release(key);
		waitFor(() -> game.scene.getState() == 4);
	}

	/** The field's value, private or not. */
	public static Object field(Class<?> type, Object object, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Presses the key, once a second, until the screen is of the given class. */
	public static Screen pressUntil(int key, Class<?> screen) {
		waitFor(() -> screen.isInstance(canvas.screen) || press(key) && waitQuietly(() -> screen.isInstance(canvas.screen), 1000));
		return canvas.screen;
	}

	public static Screen waitScreen(Class<?> screen) {
		waitFor(() -> screen.isInstance(canvas.screen));
		return canvas.screen;
	}

	public static void waitFor(BooleanSupplier condition) {
		assertTrue("timed out", waitQuietly(condition, 20000));
	}

	public static boolean waitQuietly(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean()) {
				return true;
			}
			GameCanvas2.sleep(20);
		}
		return false;
	}
}
