/*
 * Opens settings from the system menu on map 0 and checks the music switch. Right soft goes back
 * to the game with music off. Left soft with music on starts the map's track, whose first
 * currentTrack byte is 2. Turning it off and on again on the same map plays it again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsInGameTest {
	@Test
	public void settingsFromTheSystemMenuGoesBackToTheGameOrTurnsTheMapsMusicOnThere() {
		GameMenuScreen shell = Phone.newGame(false);
		GameCanvas game = shell.session;
		game.controller.stage = -3; // past the tutorial
		Phone.walkInto(game, 162, 74, Phone.UP);
		assertEquals(0, game.scene.getMapId());
		// Presses left soft until the game menu's static state is 1; press returns true, so !press
		// is false and only the state ends the wait.
		Phone.waitFor(() -> GameMenuScreen.state == 1 || !Phone.press(Phone.LEFT_SOFT));
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitScreen(SettingsScreen.class);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT_SOFT);
		// Right soft goes back to the same shell object with the music setting left off.
		assertSame(shell, Phone.canvas.screen);
		assertTrue(!LogoScreen.musicEnabled && FrontEnd.logo().musicFlag == 0);
		Phone.press(Phone.FIRE);
		Phone.waitScreen(SettingsScreen.class);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.LEFT_SOFT);
		assertSame(shell, Phone.waitScreen(GameMenuScreen.class)); // after the track has loaded
		assertTrue(LogoScreen.musicEnabled && FrontEnd.logo().musicFlag == 1 && FrontEnd.playing());
		assertEquals(2, ((byte[]) Phone.field(LogoScreen.class, FrontEnd.logo(), "currentTrack"))[0]);

		// off and on again on the same map: its track plays again
		Phone.press(Phone.FIRE);
		Phone.waitScreen(SettingsScreen.class);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT_SOFT);
		assertFalse(LogoScreen.musicEnabled || FrontEnd.playing());
		Phone.press(Phone.FIRE);
		Phone.waitScreen(SettingsScreen.class);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitScreen(GameMenuScreen.class);
		assertTrue(FrontEnd.playing());
	}
}
