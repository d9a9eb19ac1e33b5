package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuickItemTest {
	@Test
	public void starUsesTheSelectedItemAndSevenSelectsTheNext() {
		GameCanvas game = Arena.newGame(false, 1, 1);
		Player2 hero = game.hero;
		hero.takeItem(40); // two small healing draughts (+250 HP)
		hero.takeItem(40);
		hero.takeItem(43); // a mana draught (+500 MP)
		hero.setHp(100);
		hero.setMp(100);
		Phone.press('*');
		assertEquals(350, hero.getHp());
		assertEquals(1, hero.getEquipSlots()[0].level);
		Phone.press('7');
		Phone.press('*');
		assertEquals(600, hero.getMp());
		assertEquals(null, hero.getEquipSlots()[1]); // the last draught is gone
		Phone.press('7'); // back to the healing draught
		Phone.press('*');
		assertEquals(600, hero.getHp());
		assertEquals(null, hero.getEquipSlots()[0]);
	}
}
