/*
 * Starts a normal new game and checks where it lands: map 6 at (162, 380) facing up, story stage
 * -4, and the six starter items worn in order with types 5, 15, 21, 27, 33 and 39.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NewGameTest {
	@Test
	public void newGameLandsOnMapSix() {
		GameCanvas game = Phone.newGame(false).session;
		assertEquals(6, game.scene.getMapId());
		assertEquals(162, game.hero.getX());
		assertEquals(380, game.hero.getY());
		assertEquals(0, game.hero.getDirection()); // facing up
		assertEquals(-4, game.controller.stage);
		int[] starterGear = { 5, 15, 21, 27, 33, 39 };
		for (int i = 0; i < starterGear.length; i++) {
			assertEquals(starterGear[i], game.hero.getEquippedItems()[i].getType());
		}
		assertNull(game.hero.getBagSlots()[0]); // all of it worn, none left in the bag
	}
}
