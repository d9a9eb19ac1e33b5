/*
 * On menu page 3 the keys choose the skill at index 2 for the hash key, then further keys open its
 * description, all of whose lines must be among the drawn strings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SkillsPageTest {
	@Test
	public void aSkillIsChosenForTheHashKeyAndItsDescriptionRead() {
		GameMenuScreen shell = Phone.newGame(false);
		InGame.page(shell, 3);
		InGame.keys('8', '8', '5', '5', '5');
		assertEquals(2, shell.session.hero.getSkill());
		InGame.keys('5', '8', '5');
		assertTrue(InGame.draw(shell).strings.containsAll(Arrays.asList(MagicSpell.getSpellInfo((byte) 2))));
	}
}
