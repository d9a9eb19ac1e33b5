/*
 * Opens menu page 4 and checks that the drawn strings hold the no-task lines at the opening stage,
 * then stage 3's description once the stage is set to 3.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class QuestLogTest {
	@Test
	public void theLogShowsTheStagesTaskOrTheNoTaskText() {
		GameMenuScreen shell = Phone.newGame(false);
		InGame.page(shell, 4);
		assertTrue(InGame.draw(shell).strings.containsAll(Arrays.asList(DialogueText.noTaskText)));
		shell.session.controller.stage = 3;
		assertTrue(InGame.draw(shell).strings.containsAll(Arrays.asList(DialogueText.descriptions[3])));
	}
}
