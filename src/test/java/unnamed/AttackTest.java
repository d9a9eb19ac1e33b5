/*
 * Holds the attack key in front of a bear on map 16 and checks the hero's state sequence, the
 * damage numbers, the bear's removal and the orbs it leaves.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AttackTest {
	@Test
	public void comboKillsAMonsterWhoseOrbsFeedTheHero() {
		GameCanvas game = Arena.newGame(false, 1, 1);
		Arena.toMap(16);
		Player2 hero = game.hero;
		// Rage is zeroed so that the final total counts only what this fight adds.
		hero.setRage(0);
		Monster bear = Arena.monster(12);
		List<Byte> states = new ArrayList<>();
		boolean[] numbers = { false };
		Arena.before(bear, 24);
		Phone.hold('5');
		// Records each change to a non-zero hero state, skipping repeats, until state 6 is
		// reached, and notes whether the bear ever carried an effect.
		Phone.waitFor(() -> {
			if (hero.getState() != 0 && (states.isEmpty() || states.get(states.size() - 1) != hero.getState())) {
				states.add(hero.getState());
			}
			numbers[0] |= !bear.getEffects().isEmpty();
			return hero.isState((byte) 6);
		});
		Phone.release('5');
		assertEquals(List.of((byte) 2, (byte) 5, (byte) 6), states.subList(0, 3));
		assertTrue(numbers[0]); // damage numbers over the monster
		Phone.waitFor(() -> !game.scene.getMonsters().contains(bear));
		Phone.waitFor(() -> hero.getExp() > 0 && game.scene.getTriggers().isEmpty());
		assertEquals(3 * 2, hero.getExp()); // three experience orbs of 2
		assertEquals(3 * 20, hero.getRage()); // three rage orbs of 20
	}
}
