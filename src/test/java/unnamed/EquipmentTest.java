/*
 * Drives the equipment page (menu row 1) with key runs and checks the bag, the worn slots and the
 * hero's damage. Before each case the menu is closed and the bag, worn and item arrays are
 * emptied, so a piece that is added lands at index 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

public class EquipmentTest extends InGame {
	@Before
	public void emptyBags() {
		InGame.close();
		Arrays.fill(hero.getBagSlots(), null);
		Arrays.fill(hero.getEquippedItems(), null);
		Arrays.fill(hero.getEquipSlots(), null);
	}

	@Test
	public void equipPutsThePieceOnAndUnequipTakesItOff() {
		// Piece 2 sits in bag slot 0. The keys 5, 5 equip it into worn slot 0 and raise damage; 2,
		// 2, 2, 5, 5 move it back and restore the old damage.
		hero.addItemSilently(2);
		int attack = hero.getDamage();
		InGame.page(shell, 1);
		InGame.keys('5', '5');
		assertEquals(2, hero.getEquippedItems()[0].getType());
		assertNull(hero.getBagSlots()[0]);
		assertTrue(hero.getDamage() > attack);
		InGame.keys('2', '2', '2', '5', '5');
		assertNull(hero.getEquippedItems()[0]);
		assertEquals(2, hero.getBagSlots()[0].getType());
		assertEquals(attack, hero.getDamage());
	}

	@Test
	public void aGemChosenWithLeftRightGoesIntoTheSocket() {
		hero.addItemSilently(3);
		hero.addItemSilently(67);
		hero.addItemSilently(68);
		InGame.page(shell, 1);
		// The first 5 opens piece 3, and 8 then 5 picks the socket row. RIGHT moves from gem 67 to
		// 68, and 5 sets it: 68 leaves the item slots while 67 stays in slot 0.
		InGame.keys('5', '8', '5', Phone.RIGHT, '5');
		assertEquals(68, hero.getBagSlots()[0].secondItem);
		assertEquals(67, hero.getEquipSlots()[0].getType());
		assertNull(hero.getEquipSlots()[1]);
	}

	@Test
	public void attributesShowEachValueUnderItsLabel() {
		hero.addItemSilently(6);
		InGame.page(shell, 1);
		InGame.keys('5', '8', '8', '5');
		// Only strings that end in the full-width colon are labels, and piece 6 must show exactly
		// these three in this order.
		assertEquals(Arrays.asList("攻击：", "智力：", "精神："), InGame.draw(shell).strings.stream().filter(s -> s.endsWith("：")).collect(Collectors.toList()));
	}

	@Test
	public void discardRemovesThePieceAfterConfirm() {
		hero.addItemSilently(2);
		InGame.page(shell, 1);
		// The last 5 of this run opens the confirm prompt without removing anything; the next 5
		// confirms.
		InGame.keys('5', '8', '8', '8', '5');
		assertEquals(2, hero.getBagSlots()[0].getType());
		InGame.keys('5');
		assertNull(hero.getBagSlots()[0]);
	}
}
