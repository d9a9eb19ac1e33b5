/*
 * From carousel entry 0, FIRE is pressed until the intro shows. The test waits until its scrollY
 * falls under 150 and checks that the lightning sprite is past frame 0. One more FIRE must switch
 * straight to handler 12, the game shell.
 */
package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntroTest {
	@Test
	public void theStoryScrollsUnderTheLightningUntilFireSkipsToTheGameShell() {
		Phone.startToMenu();
		FrontEnd.open(0, OptionScreen.class);
		IntroScreen intro = (IntroScreen) Phone.pressUntil(Phone.FIRE, IntroScreen.class);
		Phone.waitFor(() -> (Integer) Phone.field(IntroScreen.class, intro, "scrollY") < 150);
		Animation lightning = (Animation) Phone.field(IntroScreen.class, intro, "shandianSprite");
		assertTrue(lightning.getFrame() > 0);
		Phone.press(Phone.FIRE);
		assertSame(Phone.canvas.sceneManager.getHandler((byte) 12), Phone.canvas.screen);
		assertTrue(Phone.canvas.screen instanceof GameMenuScreen);
	}
}
