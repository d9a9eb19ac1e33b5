/*
 * Checks the in-game menu's state field. LEFT_SOFT sets state 1 and freezes the scene, entering a
 * row sets 3, and each RIGHT_SOFT steps back one level. A hideNotify opens the menu the same way.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameMenuTest extends InGame {
	@Test
	public void leftSoftOpensTheMenuKeysChooseAPageRightSoftCloses() {
		InGame.keys(Phone.LEFT_SOFT);
		assertEquals(1, GameMenuScreen.state);
		assertTrue(shell.session.scene.isFrozen());
		// Down, down, up, down leaves row 2 selected before 5 enters it.
		InGame.keys('8', '8', '2', '8', '5');
		assertEquals(3, GameMenuScreen.state);
		assertEquals(2, shell.selectedIndex);
		InGame.keys(Phone.RIGHT_SOFT);
		assertEquals(1, GameMenuScreen.state);
		InGame.keys(Phone.RIGHT_SOFT);
		assertEquals(0, GameMenuScreen.state);
		assertFalse(shell.session.scene.isFrozen());
	}

	@Test
	public void pauseOpensTheMenu() {
		Phone.canvas.hideNotify();
		Phone.waitFor(() -> GameMenuScreen.state == 1 && shell.session.scene.isFrozen());
		Phone.canvas.showNotify();
		// A frame is drawn after showNotify before RIGHT_SOFT closes the menu back to state 0.
		InGame.draw(shell);
		InGame.keys(Phone.RIGHT_SOFT);
		assertEquals(0, GameMenuScreen.state);
	}
}
