/*
 * Sets the base stats to distinct numbers and HP to 321, opens menu page 0, and expects the drawn
 * numbers in order: HP, MP, experience, level, the five totals, damage and guard.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StatusPageTest {
	@Test
	public void statusPageShowsTheHerosValues() {
		GameMenuScreen shell = Phone.newGame(false);
		Player2 hero = shell.session.hero;
		hero.setBaseAttack(101);
		hero.setBaseDefense(102);
		hero.setBaseSpeed(103);
		hero.setBaseCrit(104);
		hero.setBaseLuck(105);
		hero.setHp(321);
		InGame.page(shell, 0);
		assertEquals(Arrays.asList(hero.getHp(), hero.getMp(), hero.getExp(), (int) hero.getLevel(), hero.getTotalAttack(),
				hero.getTotalDefense(), hero.getTotalSpeed(), hero.getTotalCrit(), hero.getTotalLuck(), hero.getDamage(), hero.getGuard()),
				InGame.draw(shell).numbers);
	}
}
