/*
 * Kills the hero on map 0 at three story stages and checks where he comes back. From stage 5 he
 * returns healed to the village. At stage -1 he is reset to level one on map 2. At stage -2 he
 * gets up where he fell after a key press.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The hero killed on map 0: where and how he comes back depends on the story stage. */
public class DeathTest extends Arena {
	@BeforeClass
	public static void start() {
		newGame(false, 1, 50);
	}

	/**
	 * HP 1 and MP 0 let one blow from monster 11 finish him. The wait ends once he is in state 4,
	 * the state the stage -2 case leaves with a key.
	 */
	static void dieAtStage(int stage) {
		game.controller.stage = (short) stage;
		Arena.toMap(0);
		Monster foe = Arena.monster(11);
		hero.setHp(1);
		hero.setMp(0);
		Phone.waitFor(() -> hero.isState((byte) 4) || Arena.before(foe, 24) && Phone.waitQuietly(() -> hero.isState((byte) 4), 500));
	}

	@Test
	public void afterThePrologueHeComesBackInTheVillageHealed() {
		dieAtStage(5);
		Phone.waitFor(() -> game.scene.getMapId() == 1 && game.scene.isPlaying());
		assertTrue(hero.getHp() == hero.getMaxHp() && hero.getMp() == hero.getMaxMp());
		assertEquals(1000, hero.getRage());
	}

	@Test
	public void atStageMinusOneHeStartsAgainAtLevelOneInTheElderHouse() {
		dieAtStage(-1);
		Phone.waitFor(() -> game.scene.getMapId() == 2 && game.scene.isPlaying());
		assertEquals(1, hero.getLevel());
		assertEquals(120, hero.getX());
		assertEquals(164, hero.getY());
		assertEquals(hero.getMaxHp(), hero.getHp());
		assertEquals(0, hero.getEquippedItems()[0].getType()); // starting sword
		// Presses 5 until the talk closes, so the following case starts with no dialogue open.
		Phone.waitFor(() -> !game.controller.isActive() || Phone.press('5') && false); // the elder's welcome
	}

	@Test
	public void earlierHeGetsUpWhereHeFellAtAKey() {
		dieAtStage(-2);
		// A single key press while in state 4 is enough to stand up with full HP on the same map.
		Phone.press('9'); // during the fall
		assertTrue(!hero.isState((byte) 4) && hero.getHp() == hero.getMaxHp());
		assertEquals(0, game.scene.getMapId());
	}
}
