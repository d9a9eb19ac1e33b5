/*
 * On the option screen from carousel entry 0, DOWN sets monster difficulty 2 and 2 moves the
 * selection to 0. Then 8 and 5 confirm selection 1 and open the intro.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DifficultyTest {
	@Test
	public void upAndDownChooseNormalOrHardAndConfirmOpensTheIntro() {
		Phone.startToMenu();
		FrontEnd.open(0, OptionScreen.class);
		Phone.press(Phone.DOWN);
		assertEquals(2, Monster.getDifficulty());
		Phone.press('2');
		assertEquals(0, OptionScreen.selected);
		Phone.press('8');
		Phone.press('5');
		Phone.waitScreen(IntroScreen.class);
		assertEquals(1, OptionScreen.selected);
	}
}
