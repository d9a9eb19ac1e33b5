/*
 * Fights a tamed bear given a million HP, so it outlives every hit, and tries each rage move one
 * point below its threshold and then at it, checking the hero's state, the gauge and the bear's
 * HP.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 3 (rage burst) needs half the rage gauge and spends it; 0 (transformation) needs the full gauge. */
public class RageTest {
	@Test
	public void burstNeedsHalfTheGaugeAndTransformationAFullOne() {
		GameCanvas game = Arena.tameBears();
		Player2 hero = game.hero;
		Monster bear = Arena.monster(12);
		bear.setMaxHp(1000000);
		bear.restoreHp();
		Arena.before(bear, 24);
		// 499 is one short of the burst's 500, so the press must leave the state and the gauge
		// unchanged and only show the message.
		hero.setRage(499);
		Phone.press('3');
		assertFalse(hero.isState((byte) 9));
		assertEquals("\u6012\u6c14\u503c\u4e0d\u591f", game.getPlayer().message); // not enough rage
		assertEquals(499, hero.getRage());
		hero.setRage(500);
		Phone.press('3');
		assertTrue(hero.isState((byte) 9));
		assertEquals(0, hero.getRage());
		Phone.waitFor(() -> hero.isState((byte) 0));
		assertTrue(bear.getHp() < bear.getMaxHp());

		bear.restoreHp();
		hero.setRage(999);
		// 999 is one short of the full gauge of 1000, so neither the transformation state nor
		// charging may start.
		Phone.press('0');
		assertFalse(hero.isState((byte) 11) || hero.isCharging());
		hero.setRage(1000);
		Phone.press('0');
		assertTrue(hero.isState((byte) 11) && hero.isCharging());
		Phone.waitFor(() -> hero.isState((byte) 0));
		assertTrue(bear.getHp() < bear.getMaxHp());
		assertTrue(hero.getRage() < 1000); // the gauge drains while transformed
	}
}
