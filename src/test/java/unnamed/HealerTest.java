/*
 * Talks to George on map 1 at several stages and checks what his yes/no prompt does with gold, HP
 * and MP. visitGeorge sets the stage, walks there, sets gold to the price plus an extra amount and
 * wounds the hero; two presses of 5 then reach the prompt. In the prompt, 5 answers yes, 6 then 5
 * answers no, and the right soft key closes it. At stages 6 and 33 the talk goes on with the story
 * instead.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class HealerTest {
	static GameCanvas g;

	@BeforeClass
	public static void start() {
		g = Phone.newGame(false).session;
	}

	/** Wounds the hero, leaves him the price plus extra gold and talks to George (NPC 20) on map 1 up to the yes/no prompt. */
	static int visitGeorge(int stage, int extra) {
		g.controller.stage = (short) stage;
		TalkTest.go(g, 1, 240, 292);
		// The price is 500 per started ten levels, (level + 10) / 10 * 500. Levels 1 to 9 pay 500
		// and level 10 pays 1000.
		int cost = (g.hero.getLevel() + 10) / 10 * 500;
		g.hero.setGold(cost + extra);
		g.hero.setHp(10);
		g.hero.setMp(0);
		Phone.press('5');
		Phone.press('5');
		return cost;
	}

	static String message() {
		return ((GameMenuScreen) Phone.canvas.screen).message;
	}

	@Test
	public void yesPaysAndRefills() {
		visitGeorge(0, 100);
		Phone.press('5');
		assertFalse(g.controller.isActive());
		assertEquals(100, g.hero.getGold());
		assertEquals(g.hero.getMaxHp(), g.hero.getHp());
		assertEquals(g.hero.getMaxMp(), g.hero.getMp());
	}

	@Test
	public void tooLittleGoldOrNoPaysNothing() {
		// An extra of -1 leaves the hero one gold short, so yes is refused and the gold and HP
		// stay as they were.
		int cost = visitGeorge(0, -1);
		Phone.press('5');
		assertEquals("金钱不够", message());
		assertEquals(cost - 1, g.hero.getGold());
		assertEquals(10, g.hero.getHp());
		visitGeorge(0, 100);
		Phone.press('6');
		Phone.press('5');
		assertFalse(g.controller.isActive());
		assertEquals(cost + 100, g.hero.getGold());
		assertEquals(10, g.hero.getHp());
	}

	@Test
	public void theRightSoftKeyClosesThePromptAndAtStage33YesGoesOn() {
		int cost = visitGeorge(0, 100);
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(g.controller.isActive());
		assertEquals(cost + 100, g.hero.getGold());
		// At stage 33, yes moves the stage to 34 and opens more lines instead of just closing the
		// prompt.
		visitGeorge(33, 100);
		Phone.press('5');
		assertEquals(34, g.controller.stage);
		assertTrue(g.controller.isActive()); // the thanks lines of step 33
		g.controller.stage = 0; // read the lines without going on to the ending
		TalkTest.pressWhileActive(g);
	}

	@Test
	public void atStageSixGeorgeTellsHisStoryInstead() {
		// At stage 6 the two presses lead into George's story instead of the prompt, and reading
		// it through costs nothing and heals nothing.
		int cost = visitGeorge(6, 100);
		TalkTest.pressWhileActive(g);
		assertFalse(g.controller.isActive());
		assertEquals(7, g.controller.stage);
		assertEquals(cost + 100, g.hero.getGold());
		assertEquals(10, g.hero.getHp());
	}
}
