/*
 * Checks on map 20 of a hard game that five monsters of sprite 15 with doubled max HP appear, move
 * and hurt the hero, and come back after each of three clears, with none left after the fourth.
 * clear() sets every monster to 1 HP, calls Arena.tame, then keeps pulling them 24 pixels above
 * the hero and pressing 5 until the list is empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MonsterTest {
	static GameCanvas game;

	/** The hero strikes down every monster of the map (made weak, tame and gathered before him). */
	static void clear() {
		Player2 hero = game.hero;
		for (Object monster : game.scene.getMonsters().toArray()) {
			((Monster) monster).setHp(1);
		}
		Arena.tame();
		Phone.waitFor(() -> {
			for (Object monster : game.scene.getMonsters().toArray()) {
				((Monster) monster).setPosition(hero.getX(), hero.getY() - 24);
			}
			// The && false keeps the condition false after a press, so the wait ends only when the
			// list is empty; the press runs only while monsters remain.
			return game.scene.getMonsters().isEmpty() || Phone.press('5') && false;
		});
	}

	@Test
	public void monstersSpawnFightAndComeBackInThreeWaves() {
		game = Arena.newGame(true, 1, 1);
		Arena.toMap(20);
		assertEquals(5, game.scene.getMonsters().size()); // five lava fiends
		for (int i = 0; i < 5; i++) {
			assertEquals(15, game.scene.getMonster(i).imageIndex);
			assertEquals(2200 * 2, game.scene.getMonster(i).getMaxHp()); // hard doubles their HP
		}
		Monster fiend = Arena.monster(15);
		int x = fiend.getX(), y = fiend.getY();
		Phone.waitFor(() -> fiend.getX() != x || fiend.getY() != y);
		Player2 hero = game.hero;
		// Passes as soon as the hero has lost HP; otherwise it places the hero before the fiend
		// and gives it half a second to strike before trying again.
		Phone.waitFor(() -> hero.getHp() < hero.getMaxHp() || Arena.before(fiend, 24) && Phone.waitQuietly(() -> hero.getHp() < hero.getMaxHp(), 500));
		for (int wave = 1; wave <= 3; wave++) {
			clear();
			Phone.waitFor(() -> game.scene.getMonsters().size() == 5);
		}
		clear();
		// The pause leaves time for any further wave to spawn before the list is checked empty.
		GameCanvas2.sleep(2500);
		assertTrue(game.scene.getMonsters().isEmpty());
	}
}
