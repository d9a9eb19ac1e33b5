/*
 * Runs the last fight from stage 32 on map 5 to the main menu. After the opening talk, the god is
 * found among the monsters, left at 1 HP and hit until the stage turns 33. The dialogue is then
 * read through to stage 35, which returns to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndingTest {
	@Test
	public void defeatingTheGodEndsTheGameAndReturnsToTheMenu() {
		GameCanvas g = Phone.newGame(false).session;
		g.controller.stage = 32;
		TalkTest.go(g, 5, 120, 290);
		TalkTest.pressWhileActive(g);
		StageBoss god = null;
		for (int i = 0; god == null; i++) {
			god = g.scene.getMonster(i) instanceof StageBoss ? (StageBoss) g.scene.getMonster(i) : null;
		}
		god.setHp(1);
		g.hero.setPosition(god.getX(), god.getY() + 24);
		// The press loops are bounded, so a missed hit fails at the following assert instead of
		// hanging.
		for (int i = 0; i < 40 && g.controller.stage == 32; i++) {
			Phone.press('5');
		}
		assertEquals(33, g.controller.stage);
		assertTrue(g.controller.isActive());
		for (int i = 0; i < 10 && g.controller.stage == 33; i++) {
			Phone.press('5');
		}
		assertTrue("god's voice thanks", new TalkTest.Drawn(g).text.indexOf("|神的声音|") >= 0);
		TalkTest.pressWhileActive(g);
		assertEquals(35, g.controller.stage);
		Phone.waitScreen(MenuScreen.class);
	}
}
