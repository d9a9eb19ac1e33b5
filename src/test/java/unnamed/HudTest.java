package unnamed;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class HudTest {
	@Test
	public void hudShowsTheBarsTheNumberAndTheSky() {
		GameCanvas game = Phone.newGame(false).session;
		Player2 hero = game.hero;
		hero.setHp(hero.getMaxHp() / 2);
		hero.setMp(hero.getMaxMp() / 4);
		hero.setRage(hero.getMaxRage() / 2);
		// bar colours of hp.png, mp.png, sp.png; widths 56, 54, 53 at full
		Phone.waitFor(() -> count(game, 18, 0xD02020) == 28 && count(game, 25, 0x2040E0) == 54 * hero.getMp() / hero.getMaxMp()
				&& count(game, 32, 0xE0C020) == 26);
		assertTrue(count(game, 6, 0xF0F0F0) > 0); // digits of lvnum.png
		assertNotEquals(0x203020, row(game, 58)[235] & 0xFFFFFF); // the sun over map 6's floor
	}

	/** One row of the frame the game screen last drew. */
	static int[] row(GameCanvas game, int y) {
		int[] row = new int[240];
		((Image) Phone.field(GameCanvas.class, game, "buffer")).getRGB(row, 0, 240, 0, y, 240, 1);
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
