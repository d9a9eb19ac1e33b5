/*
 * Uses items from menu row 2 after the item slots are emptied, so added items stack in known
 * slots. The cases cover a potion, a seed, the return scroll, choosing the quick item and
 * discarding.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class ItemsTest extends InGame {
	@Before
	public void emptyBag() {
		InGame.close();
		Arrays.fill(hero.getEquipSlots(), null);
	}

	@Test
	public void aPotionRaisesHpAndItsCountFalls() {
		// Two of item 40 share slot 0 with a count of 2. Using one at HP 100 gives 350, so the
		// potion adds 250 and the count drops to 1.
		hero.addItemSilently(40);
		hero.addItemSilently(40);
		hero.setHp(100);
		InGame.page(shell, 2);
		InGame.keys('5', '5');
		assertEquals(350, hero.getHp());
		assertEquals(1, hero.getEquipSlots()[0].level);
	}

	@Test
	public void aSeedRaisesItsStatByOneWithGearOnAndTheEmptiedStackGoes() {
		// Gear goes straight into worn slot 1, so the seed's +1 is checked against a total that
		// includes gear.
		hero.getEquippedItems()[1] = new ItemStats(shell.session, 15);
		hero.addItemSilently(51);
		int stamina = hero.getTotalDefense();
		InGame.page(shell, 2);
		InGame.keys('5', '5');
		assertEquals(stamina + 1, hero.getTotalDefense());
		assertNull(hero.getEquipSlots()[0]);
	}

	@Test
	public void theScrollClosesTheMenuAndGoesBackToTheVillage() {
		hero.addItemSilently(48);
		InGame.page(shell, 2);
		InGame.keys('5', '5');
		assertEquals(0, GameMenuScreen.state);
		Phone.waitFor(() -> shell.session.scene.getMapId() == 1 && shell.session.scene.getState() == 4);
	}

	@Test
	public void onlyAUsableItemBecomesTheQuickItem() {
		hero.addItemSilently(55);
		hero.addItemSilently(41);
		InGame.page(shell, 2);
		// 6 moves to item 41 in slot 1 and sets it as the quick item. Then 4 goes back to item 55
		// and the same keys are refused with a message, so the quick item stays the one in slot 1.
		InGame.keys('6', '5', '8', '5', '5');
		assertSame(hero.getEquipSlots()[1], hero.getSelectedItem());
		InGame.keys('4', '5', '8', '5', '5');
		assertSame(hero.getEquipSlots()[1], hero.getSelectedItem());
		assertEquals("物品不能设置", shell.message);
	}

	@Test
	public void discardTakesOneAfterConfirm() {
		hero.addItemSilently(43);
		hero.addItemSilently(43);
		InGame.page(shell, 2);
		// The first 5 opens item 43 and 8, 8 reach discard. The last two presses confirm, and only
		// one of the stack of two goes.
		InGame.keys('5', '8', '8', '5', '5');
		assertEquals(1, hero.getEquipSlots()[0].level);
	}
}
