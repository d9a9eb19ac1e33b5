/*
 * Drives two merchant talks on one new game shared by both tests. talk() hides the shop, sets the
 * story stage, moves the hero beside the merchant and presses 5; each test then checks whether a
 * dialogue or the shop menu came up. Both tests use the static session, so killCount set in one
 * carries over into the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MerchantTest {
	static GameCanvas g;

	@BeforeClass
	public static void start() {
		g = Phone.newGame(false).session;
	}

	static void talk(int stage, int map, int x, int y) {
		g.scene.setShopVisible(false, 0);
		g.controller.stage = (short) stage;
		TalkTest.go(g, map, x, y);
		Phone.press('5');
	}

	@Test
	public void jewelerWithNothingToSayOpensHerShop() {
		talk(0, 4, 134, 182);
		assertFalse(g.controller.isActive());
		assertTrue(g.scene.isMenuOpen());
	}

	@Test
	public void blacksmithTradesOnlyForFiveObsidian() {
		g.controller.killCount = 4;
		talk(11, 3, 120, 182);
		assertFalse(g.controller.isActive());
		assertTrue(g.scene.isMenuOpen());
		// With killCount at 4 the talk opens the shop; at 5 it starts a dialogue whose end moves
		// stage 11 to 12, resets the count and puts item type 2 in the first bag slot.
		g.controller.killCount = 5;
		talk(11, 3, 120, 182);
		assertFalse(g.scene.isMenuOpen());
		TalkTest.pressWhileActive(g);
		assertEquals(12, g.controller.stage);
		assertEquals(0, g.controller.killCount);
		assertEquals(2, g.hero.getBagSlots()[0].getType());
	}
}
