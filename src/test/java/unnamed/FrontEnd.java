package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Private state of the front-end screens, and the main menu's carousel, for the front-end tests. */
final class FrontEnd {
	static LogoScreen logo() {
		return (LogoScreen) Phone.canvas.sceneManager.getHandler((byte) 5);
	}

	static boolean playing() {
		return (Boolean) Phone.field(LogoScreen.class, null, "playing");
	}

	static Object player() {
		return Phone.field(LogoScreen.class, null, "player");
	}

	static byte front() {
		return ((byte[]) Phone.field(MenuScreen.class, null, "slotOrder"))[0];
	}

	/** Waits for the menu to take keys, turns the carousel until the entry is in front and confirms it. */
	static Screen open(int entry, Class<?> screen) {
		Phone.waitFor(() -> Phone.canvas.screen instanceof MenuScreen && TextStyle.menuState == 1);
		Phone.waitFor(() -> front() == entry || !Phone.press(Phone.RIGHT));
		Phone.press(Phone.FIRE);
		return Phone.waitScreen(screen);
	}

	/** From the menu: confirms Quit and waits for the portal page it shows. */
	static void quit() {
		open(6, QuitScreen.class);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitScreen(WapLogoScreen.class);
	}

	/** Listens to the emulator's messages from now on; the condition holds once the portal page was requested. */
	static BooleanSupplier portalRequested() {
		List<String> requests = new CopyOnWriteArrayList<>();
		org.microemu.app.ui.Message.addListener((level, title, text, e) -> requests.add(text));
		return () -> requests.stream().anyMatch(t -> t.endsWith("http://portal.example/gamecms/go/jpgd"));
	}
}
