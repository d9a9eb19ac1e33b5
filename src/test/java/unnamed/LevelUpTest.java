/*
 * Kills two bears starting from 9 experience and checks that the hero reaches level 2 with the
 * expected stat gains and full HP.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelUpTest {
	@Test
	public void experiencePastTheNeedRaisesLevelAndStats() {
		GameCanvas game = Arena.tameBears();
		Player2 hero = game.hero;
		int attack = hero.getTotalAttack(), maxHp = hero.getMaxHp(), maxMp = hero.getMaxMp();
		hero.setExp(9);
		// The first bear takes 9 to 15. The second reaches 21, levels up and keeps 21 - 16 = 5, so
		// the need is spent on the level.
		for (int exp : new int[] { 15, 21 - 16 }) { // each bear leaves 3 experience orbs of 2; level 2 needs 16
			Monster bear = Arena.monster(12);
			// Each wait also needs state 0 before the next bear is spawned; otherwise 5 is pressed
			// while facing the bear.
			Phone.waitFor(() -> hero.getExp() == exp && hero.isState((byte) 0) || Arena.before(bear, 24) && Phone.press('5') && false);
		}
		assertEquals(2, hero.getLevel());
		assertEquals(attack + 10, hero.getTotalAttack());
		assertEquals(maxHp + 10 + 20, hero.getMaxHp());
		assertEquals(maxMp + 30, hero.getMaxMp());
		assertEquals(hero.getMaxHp(), hero.getHp());
	}
}
