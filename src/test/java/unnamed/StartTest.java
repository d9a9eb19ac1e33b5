/*
 * Presses left soft on the logo screen until the music flag is 1, then checks that the jingle
 * plays once (iLoopCount 1). It then checks that on the splash screen, with the logo's stage at
 * 12, a new player loops without end (iLoopCount -1).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void soundOnPlaysTheJingleThenTheTitleThemeOverTheCover() {
		assertTrue(Phone.start().screen instanceof LogoScreen);
		LogoScreen logo = FrontEnd.logo();
		// press returns true, so !press is false and only the flag ends the wait.
		Phone.waitFor(() -> logo.musicFlag == 1 || !Phone.press(Phone.LEFT_SOFT));
		Object jingle = FrontEnd.player();
		assertTrue(LogoScreen.musicEnabled && FrontEnd.playing() && jingle != null);
		assertEquals(1, Phone.field(jingle.getClass(), jingle, "iLoopCount"));
		Phone.waitScreen(SplashScreen.class);
		assertEquals((byte) 12, Phone.field(LogoScreen.class, logo, "stage"));
		assertNotSame(jingle, FrontEnd.player());
		assertEquals(-1, Phone.field(jingle.getClass(), FrontEnd.player(), "iLoopCount"));
		assertTrue(FrontEnd.playing());
	}
}
