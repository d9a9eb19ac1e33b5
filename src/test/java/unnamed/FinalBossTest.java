package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Bosses 25 and 9: the fox spirit at stage 29 and the god of the last chapter. */
public class FinalBossTest extends Arena {
	@BeforeClass
	public static void start() {
		newGame(false, 1, 50);
	}

	@Test
	public void foxSpiritFallsAtStageTwentyNine() {
		StageBoss fox = BossTest.meet(game, 11, 29, 25);
		BossTest.defeat(game, fox, 30);
	}

	@Test
	public void godStrikesWithLightningThenFallsAndSpeaks() {
		game.controller.stage = 32;
		Arena.toMap(5);
		Phone.waitFor(() -> !game.controller.isActive() || Phone.press('5') && false); // the climax dialogue
		StageBoss god = (StageBoss) game.scene.getMonster(0);
		assertEquals(9, god.imageIndex);
		hero.restoreHp();
		hero.setPosition(god.getX(), god.getY() + 200);
		god.setState(game, (byte) 10, true); // the far strike
		Phone.waitFor(() -> hero.getHp() < hero.getMaxHp());
		assertEquals(hero.getMaxHp() - 1050, hero.getHp());
		BossTest.defeat(game, god, 33);
		assertTrue(game.controller.isActive()); // the god's last words
	}
}
