/*
 * Starts the phone on the main menu once; each case then opens a screen through the carousel and
 * leaves it again. FrontEnd.open turns the carousel until the entry is in front and confirms it.
 * The cases check the cover, the carousel's turning, the settings screen's music switch, the help
 * scroll, the about screen's black fill, the portal request, quit cancel, and music across a
 * pause. They read the outcome through private fields or the canvas's current screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.gardelin.midlet.GardeLinMidlet;

/** The main menu and the screens it opens; each test starts and ends on the menu. */
public class MenuTest {
	@BeforeClass
	public static void start() {
		Phone.startToMenu();
	}

	@Test
	public void coverOpensTheMenuOnFireOrFive() {
		for (int key : new int[] { Phone.FIRE, '5' }) {
			// Attaching handler 10 shows the cover again. LEFT must leave it showing, and then
			// each of FIRE and 5 opens the menu.
			Phone.canvas.sceneManager.getHandler((byte) 10).attach();
			Phone.press(Phone.LEFT);
			assertTrue(Phone.canvas.screen instanceof SplashScreen);
			Phone.press(key);
			assertTrue(Phone.canvas.screen instanceof MenuScreen);
		}
	}

	@Test
	public void carouselTurnsBothWaysAndConfirmOpensTheEntryInFront() {
		FrontEnd.open(1, SaveScreen.class);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> TextStyle.menuState == 1);
		// The first four keys add 6 modulo 7, one step back on seven entries, and the last four
		// add 1. Starting from entry 1, the eight steps end on 1 again.
		int[] keys = { Phone.RIGHT, '6', Phone.UP, '2', Phone.LEFT, '4', Phone.DOWN, '8' };
		for (int i = 0; i < keys.length; i++) {
			int before = FrontEnd.front();
			Phone.press(keys[i]);
			// For example, front 1 after RIGHT becomes (1 + 6) % 7 = 0.
			assertEquals((before + (i < 4 ? 6 : 1)) % 7, FrontEnd.front());
		}
		assertEquals(1, FrontEnd.front());
	}

	@Test
	public void settingsTurnsMusicOnOrOffWithTheSoftKeysAndBackKeepsIt() {
		LogoScreen.stopMusic();
		LogoScreen.musicEnabled = false;
		// Music is stopped and both switches cleared first, so the settings screen starts from
		// off.
		FrontEnd.logo().musicFlag = 0;
		FrontEnd.open(3, SettingsScreen.class);
		// RIGHT picks on and the left soft key saves and returns with music playing. Next, 4 with
		// the right soft key goes back keeping it on. Last, 6 with FIRE saves off and stops it.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.LEFT_SOFT);
		assertTrue(Phone.canvas.screen instanceof MenuScreen && LogoScreen.musicEnabled && FrontEnd.playing());
		FrontEnd.open(3, SettingsScreen.class);
		Phone.press('4');
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.canvas.screen instanceof MenuScreen && LogoScreen.musicEnabled && FrontEnd.logo().musicFlag == 1);
		FrontEnd.open(3, SettingsScreen.class);
		Phone.press('6');
		Phone.press(Phone.FIRE);
		assertTrue(Phone.canvas.screen instanceof MenuScreen);
		assertFalse(LogoScreen.musicEnabled || FrontEnd.playing());
	}

	@Test
	public void helpScrollsAndGoesBack() {
		HelpScreen help = (HelpScreen) FrontEnd.open(4, HelpScreen.class);
		Phone.press(Phone.DOWN);
		Phone.press('8');
		// DOWN and 8 each add one to scrollOffset, and UP takes one off.
		assertEquals((byte) 2, Phone.field(HelpScreen.class, help, "scrollOffset"));
		Phone.press(Phone.UP);
		assertEquals((byte) 1, Phone.field(HelpScreen.class, help, "scrollOffset"));
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.canvas.screen instanceof MenuScreen);
	}

	@Test
	public void aboutShowsTheCreditsOnBlackAndGoesBack() {
		FrontEnd.open(5, AboutScreen.class);
		// Paints one frame into a fresh image and reads its top-left pixel, which must be opaque
		// black.
		Image frame = Image.createImage(240, 320);
		Phone.canvas.paint(frame.getGraphics());
		int[] corner = new int[1];
		frame.getRGB(corner, 0, 1, 0, 0, 1, 1);
		assertEquals(0xff000000, corner[0]);
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.canvas.screen instanceof MenuScreen);
	}

	@Test
	public void moreGamesRequestsThePortalAndRightSoftReturns() {
		// The listener is added before the screen opens, so the portal request is caught whenever
		// it arrives.
		BooleanSupplier portalRequested = FrontEnd.portalRequested();
		Screen portal = FrontEnd.open(2, WapLogoScreen.class);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(portalRequested);
		assertSame(portal, Phone.canvas.screen);
		Phone.press(Phone.RIGHT_SOFT);
		// The portal request must not stop the canvas: after RIGHT_SOFT the menu is back and
		// stopped is still false.
		assertTrue(Phone.canvas.screen instanceof MenuScreen && !Phone.canvas.stopped);
	}

	@Test
	public void quitCancelReturnsToTheMenu() {
		FrontEnd.open(6, QuitScreen.class);
		Phone.press(Phone.LEFT_SOFT);
		assertTrue(Phone.canvas.screen instanceof MenuScreen && !MenuScreen.exitRequested);
	}

	@Test
	public void pauseStopsTheMusicAndResumePlaysItWhenItIsOn() {
		// Showing another Displayable pauses the canvas and stops the music. Showing the canvas
		// again resumes it, and the music plays again when musicFlag is 1.
		Display display = Display.getDisplay(GardeLinMidlet.getInstance());
		LogoScreen.musicEnabled = true;
		FrontEnd.logo().musicFlag = 1;
		FrontEnd.logo().playMusicNumber(0);
		display.setCurrent(new Form("call"));
		Phone.waitFor(() -> GameCanvas2.paused && !FrontEnd.playing());
		display.setCurrent(Phone.canvas);
		Phone.waitFor(() -> !GameCanvas2.paused && FrontEnd.playing());
		// The second round has musicFlag 0 and the music stopped, so resuming must leave it
		// silent.
		FrontEnd.logo().musicFlag = 0;
		LogoScreen.stopMusic();
		display.setCurrent(new Form("call"));
		Phone.waitFor(() -> GameCanvas2.paused);
		display.setCurrent(Phone.canvas);
		Phone.waitFor(() -> !GameCanvas2.paused);
		assertFalse(FrontEnd.playing());
	}
}
