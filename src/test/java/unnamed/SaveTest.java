/*
 * Saves a level-7 hero into the second slot from menu page 5 and reads the save screen's strings
 * before and after. drawn() renders one frame into an InGame.Drawn backed by a 240x320 image and
 * returns the strings it collected; entries 0 and 1 are read as the two slot lines.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.device.j2se.J2SEMutableImage;

public class SaveTest {
	/** The strings the save screen draws in one frame. */
	static java.util.List<String> drawn(Screen screen) {
		InGame.Drawn g = new InGame.Drawn(new J2SEMutableImage(240, 320), null);
		screen.render(g);
		return g.strings;
	}

	@Test
	public void saveToSlotTwoShowsSuccessAndTheLevel() {
		GameMenuScreen shell = Phone.newGame(false);
		shell.session.hero.setLevel(7);
		InGame.page(shell, 5);
		InGame.keys('5');
		SaveScreen save = (SaveScreen) Phone.waitScreen(SaveScreen.class);
		assertEquals("存档为空", drawn(save).get(1));
		// DOWN then FIRE picks the second slot and saves into it.
		InGame.keys(Phone.DOWN, Phone.FIRE);
		assertEquals("存储成功", Phone.field(SaveScreen.class, save, "message"));
		java.util.List<String> strings = drawn(save);
		assertEquals("存档为空", strings.get(0));
		assertEquals("级别: 7", strings.get(1));
		assertTrue(strings.contains("存储成功"));
	}
}
