/*
 * Runs story steps on one shared new game. Each step sets controller.stage, moves the hero to a
 * speaker and checks who talks and which stage follows. speaksAndEnds asserts a talk is active,
 * finds the speaker as a whole drawn string between separators, presses 5 through it and checks
 * the new stage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StoryTest {
	static GameCanvas g;

	@BeforeClass
	public static void start() {
		g = Phone.newGame(false).session;
	}

	static void speaksAndEnds(String speaker, int nextStage) {
		assertTrue(g.controller.isActive());
		assertTrue(new TalkTest.Drawn(g).text.indexOf("|" + speaker + "|") >= 0);
		TalkTest.pressWhileActive(g);
		assertEquals(nextStage, g.controller.stage);
	}

	@Test
	public void prologueRunsFromTheTutorialToTheGod() {
		g.controller.stage = -4;
		TalkTest.go(g, 6, 162, 300);
		// The hero starts at y 300, and UP is held on the canvas until walking starts the tutorial
		// talk.
		Phone.canvas.keyPressed(Phone.UP);
		Phone.waitFor(() -> g.controller.isActive());
		Phone.canvas.keyReleased(Phone.UP);
		speaksAndEnds("谜之音", -3);
		TalkTest.go(g, 0, 306, 540);
		speaksAndEnds(g.hero.getName(), -2);
		TalkTest.go(g, 5, 120, 290);
		speaksAndEnds("玛琪迪尔", -1);
	}

	@Test
	public void killQuestCountsKillsAndCompletes() {
		g.controller.stage = 8;
		g.controller.killCount = 8;
		TalkTest.go(g, 14, 146, 262);
		// With killCount 8, one kill counts to 9 without finishing; the next ends the quest,
		// moving stage 8 to 9 and resetting the count.
		kill(12);
		assertEquals(8, g.controller.stage);
		assertEquals(9, g.controller.killCount);
		kill(12);
		assertEquals(9, g.controller.stage);
		assertEquals(0, g.controller.killCount);
	}

	/** Puts a weakened monster of the sprite in front of the hero and strikes until it is gone. */
	static void kill(int sprite) {
		Monster m = null;
		for (int i = 0; m == null; i++) {
			m = g.scene.getMonster(i).imageIndex == sprite ? g.scene.getMonster(i) : null;
		}
		m.setHp(1);
		m.setPosition(g.hero.getX(), g.hero.getY() - 20);
		// Up to 20 presses; the monster has 1 HP and stands 20 pixels above the hero.
		for (int i = 0; i < 20 && g.scene.getMonsters().contains(m); i++) {
			Phone.press('5');
		}
	}

	@Test
	public void chapterTwoRaisesTheFirstSkill() {
		g.controller.stage = 14;
		int skill = g.hero.getSkillCharges()[0];
		TalkTest.go(g, 2, 120, 165);
		Phone.press('5');
		speaksAndEnds("特丽莎", 15);
		assertEquals(skill + 1, g.hero.getSkillCharges()[0]);
		assertEquals(2, g.scene.getCursor());
	}
}
