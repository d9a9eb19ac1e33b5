package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsInGameTest {
	@Test
	public void settingsFromTheSystemMenuGoesBackToTheGameOrTurnsMusicOnThere() {
		Phone.startToMenu();
		FrontEnd.open(0, OptionScreen.class);
		Phone.pressUntil(Phone.FIRE, IntroScreen.class);
		GameMenuScreen shell = (GameMenuScreen) Phone.pressUntil(Phone.LEFT_SOFT, GameMenuScreen.class);
		Phone.waitFor(() -> shell.session != null && shell.session.scene != null && shell.session.scene.isPlaying()
				&& !shell.session.controller.isActive());
		Phone.waitFor(() -> GameMenuScreen.state == 1 || !Phone.press(Phone.LEFT_SOFT));
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitScreen(SettingsScreen.class);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT_SOFT);
		assertSame(shell, Phone.canvas.screen);
		assertTrue(!LogoScreen.musicEnabled && FrontEnd.logo().musicFlag == 0);
		Phone.press(Phone.FIRE);
		Phone.waitScreen(SettingsScreen.class);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.LEFT_SOFT);
		assertSame(shell, Phone.canvas.screen);
		assertTrue(LogoScreen.musicEnabled && FrontEnd.logo().musicFlag == 1);
	}
}
