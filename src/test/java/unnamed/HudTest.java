package unnamed;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HudTest {
	@Test
	public void hudShowsTheBarsTheNumberAndTheSky() {
		GameCanvas game = OnMap.newGame();
		Player2 hero = game.map;
		hero.setHp(hero.getMaxHp() / 2);
		hero.setMp(hero.getMaxMp() / 4);
		hero.setDefense(hero.getMaxHealth() / 2);
		// bar colours of hp.png, mp.png, sp.png; widths 56, 54, 53 at full
		Phone.waitFor(() -> OnMap.count(game, 18, 0xD02020) == 28 && OnMap.count(game, 25, 0x2040E0) == 54 * hero.getMp() / hero.getMaxMp()
				&& OnMap.count(game, 32, 0xE0C020) == 26);
		assertTrue(OnMap.count(game, 6, 0xF0F0F0) > 0); // digits of lvnum.png
		assertNotEquals(0x203020, OnMap.row(game, 58)[235] & 0xFFFFFF); // the sun over map 6's floor
	}
}
