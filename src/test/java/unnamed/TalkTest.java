/*
 * Gives helpers for talk tests and checks the elder's talk. go switches map, waits for play,
 * places the hero facing up and pauses; pressWhileActive presses 5 up to 30 times while a talk
 * lasts. Drawn is a Graphics that records what controller.draw paints: every string joined with
 * '|' and every whole image, ignoring other calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TalkTest {
	/** Loads the map and puts the hero at (x, y) facing up. */
	static void go(GameCanvas g, int map, int x, int y) {
		g.scene.switchMap((byte) map);
		Phone.waitFor(() -> g.scene.getMapId() == map && g.scene.getState() == 4);
		g.hero.setPosition(x, y);
		g.hero.setDirection(g, (byte) 0, false);
		// Gives the game loop 100 ms with the new position before any key is pressed.
		GameCanvas2.sleep(100);
	}

	static void pressWhileActive(GameCanvas g) {
		for (int i = 0; i < 30 && g.controller.isActive(); i++) {
			Phone.press('5');
		}
	}

	/** What the dialogue box draws: its strings and images. */
	static final class Drawn extends Graphics {
		/**
		 * Wrapping each string in '|' lets a name be matched as |name|, so it is not found inside
		 * a longer string.
		 */
		final StringBuilder text = new StringBuilder("|");
		final List<Image> images = new ArrayList<>();

		Drawn(GameCanvas g) {
			g.controller.draw(this);
		}

		public void drawString(String s, int x, int y, int anchor) {
			text.append(s).append('|');
		}

		public void drawImage(Image image, int x, int y, int anchor) {
			images.add(image);
		}

		public void drawRegion(Image image, int x, int y, int w, int h, int transform, int tx, int ty, int anchor) {
		}

		public void setFont(Font font) {
		}

		public void setColor(int rgb) {
		}

		public void setClip(int x, int y, int w, int h) {
		}

		/**
		 * True only when the name was drawn as a whole string and the portrait image of that
		 * number was drawn too.
		 */
		boolean speaker(String name, int portrait) {
			return text.indexOf("|" + name + "|") >= 0 && images.contains(ImageManager.getInstance().getImage((byte) portrait));
		}
	}

	@Test
	public void elderTalksPagesAndOpensChapterOne() {
		GameCanvas g = Phone.newGame(false).session;
		g.controller.stage = -1;
		go(g, 2, 120, 165);
		Phone.press('5');
		assertTrue(g.controller.isActive());
		assertTrue("elder speaks first", new Drawn(g).speaker("特丽莎", 28));
		Phone.press(Phone.LEFT_SOFT);
		assertTrue("then the heroine", new Drawn(g).speaker(g.hero.getName(), 29));
		int presses = 1;
		// Alternates 5 and right soft, up to 30 presses, with the stage staying -1 until the talk
		// ends.
		while (g.controller.isActive() && presses < 30) {
			assertEquals(-1, g.controller.stage);
			Phone.press(presses++ % 2 == 0 ? Phone.RIGHT_SOFT : '5');
		}
		assertTrue("long lines take more than one page", presses > 4);
		assertEquals(0, g.controller.stage);
		assertEquals(1, g.scene.getCursor());
	}
}
