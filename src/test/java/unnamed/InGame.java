package unnamed;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Helpers of the menu and shop tests: key runs, menu pages, and a Graphics that records what screen 12 draws.
 * A test class that extends it begins with a new game in play, whose screen 12 and hero it finds here.
 */
abstract class InGame {
	static GameMenuScreen shell;
	static Player2 hero;

	@BeforeClass
	public static void newGame() {
		shell = Phone.newGame(false);
		hero = shell.session.hero;
	}

	static void keys(int... keys) {
		for (int key : keys) {
			Phone.press(key);
		}
	}

	/** From play: opens the menu and enters main-menu row {@code row} (0 status .. 5 system). */
	static void page(GameMenuScreen shell, int row) {
		keys(Phone.LEFT_SOFT);
		while (shell.selectedIndex != row) {
			keys('8');
		}
		keys('5');
	}

	/** Right soft key until the menu is closed. */
	static void close() {
		for (int i = 0; i < 5 && GameMenuScreen.state != 0; i++) {
			keys(Phone.RIGHT_SOFT);
		}
	}

	/** One frame of screen 12, drawn into a recorder. */
	static Drawn draw(GameMenuScreen shell) {
		Drawn g = new Drawn(new J2SEMutableImage(240, 320), shell.optionImages[shell.avatarIndex]);
		shell.render(g);
		return g;
	}

	static final class Drawn extends J2SEDisplayGraphics {
		final List<String> strings = new ArrayList<>();
		/** Numbers drawn from the menu's digit strip (drawScore: 8x11 clip, units digit first). */
		final List<Integer> numbers = new ArrayList<>();
		private final Image strip;
		private int clipX, clipY, clipW, clipH, lastX = -1, lastY, power;

		Drawn(J2SEMutableImage image, Image strip) {
			super(clipped((Graphics2D) image.getImage().getGraphics()), image);
			this.strip = strip;
		}

		private static Graphics2D clipped(Graphics2D g) {
			g.setClip(0, 0, 240, 320);
			return g;
		}

		public void setClip(int x, int y, int w, int h) {
			clipX = x;
			clipY = y;
			clipW = w;
			clipH = h;
			super.setClip(x, y, w, h);
		}

		public void drawString(String s, int x, int y, int anchor) {
			strings.add(s);
			super.drawString(s, x, y, anchor);
		}

		public void drawImage(Image image, int x, int y, int anchor) {
			if (image == strip && clipW == 8 && clipH == 11) {
				int digit = (clipY - y) / 11;
				if (clipX == lastX - 8 && clipY == lastY) {
					numbers.set(numbers.size() - 1, numbers.get(numbers.size() - 1) + digit * (power *= 10));
				} else {
					numbers.add(digit);
					power = 1;
				}
				lastX = clipX;
				lastY = clipY;
			}
			super.drawImage(image, x, y, anchor);
		}
	}
}
