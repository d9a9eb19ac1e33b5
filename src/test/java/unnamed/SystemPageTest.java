/*
 * On menu page 5, where GameMenuScreen.state is 2, the first row opens save. Each 8 moves one row
 * down to settings and then help. Confirming the last row returns to the title menu with state 0.
 * Right soft is pressed between rows until the game menu is back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SystemPageTest {
	@Test
	public void systemRowsOpenSaveSettingsHelpAndTheTitle() {
		GameMenuScreen shell = Phone.newGame(false);
		InGame.page(shell, 5);
		assertEquals(2, GameMenuScreen.state);
		InGame.keys('5');
		Phone.waitScreen(SaveScreen.class);
		Phone.pressUntil(Phone.RIGHT_SOFT, GameMenuScreen.class);
		InGame.keys('8', '5');
		Phone.waitScreen(SettingsScreen.class);
		Phone.pressUntil(Phone.RIGHT_SOFT, GameMenuScreen.class);
		InGame.keys('8', '5');
		Phone.waitScreen(HelpScreen.class);
		Phone.pressUntil(Phone.RIGHT_SOFT, GameMenuScreen.class);
		InGame.keys('8', '5', '5');
		Phone.waitScreen(MenuScreen.class);
		assertEquals(0, GameMenuScreen.state);
	}
}
