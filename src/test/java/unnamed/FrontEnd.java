package unnamed;

import java.lang.reflect.Field;

/** Private state of the front-end screens, and the main menu's carousel, for the front-end tests. */
final class FrontEnd {
	static Object get(Class<?> type, Object object, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static LogoScreen logo() {
		return (LogoScreen) Phone.canvas.sceneManager.getHandler((byte) 5);
	}

	static boolean playing() {
		return (Boolean) get(LogoScreen.class, null, "playing");
	}

	static Object player() {
		return get(LogoScreen.class, null, "player");
	}

	static byte front() {
		return ((byte[]) get(MenuScreen.class, null, "slotOrder"))[0];
	}

	/** Waits for the menu to take keys, turns the carousel until the entry is in front and confirms it. */
	static Screen open(int entry, Class<?> screen) {
		Phone.waitFor(() -> Phone.canvas.screen instanceof MenuScreen && TextStyle.menuState == 1);
		Phone.waitFor(() -> front() == entry || !Phone.press(Phone.RIGHT));
		Phone.press(Phone.FIRE);
		return Phone.waitScreen(screen);
	}
}
