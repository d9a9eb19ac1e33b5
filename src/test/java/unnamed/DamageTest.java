/*
 * Measures single hits on a bear that cannot die or dodge: the hero's two attacks and the bear's
 * own blows. Each is checked against the formula in the class comment.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Damage = attacker speed - target guard (luck) +-3, at least 1, half again on a crit. */
public class DamageTest {
	static GameCanvas game;
	static Monster bear;

	@BeforeClass
	public static void fight() {
		game = Arena.newGame(false, 1, 1);
		Arena.toMap(16);
		bear = Arena.monster(12);
		bear.setMaxHp(1000000);
		bear.setDodgeChance(0); // never dodges
		bear.setDamage(0);
	}

	/**
	 * True if damage equals base plus an offset from -3 to 2, floored at 1, or that value plus
	 * half of it for a crit. For example, base 10 accepts 7 to 12, or the crit values 10, 12, 13,
	 * 15, 16 and 18.
	 */
	static boolean dealt(int damage, int base) {
		for (int r = -3; r < 3; r++) {
			int a = Math.max(1, base + r);
			if (damage == a || damage == a + (a >> 1)) {
				return true;
			}
		}
		return false;
	}

	static int heroHit(int key) {
		bear.restoreHp();
		// Heals the bear first, so the HP lost after the wait comes from this hit alone. The key
		// is held until the bear loses HP or a second passes, and the outer wait retries
		// otherwise.
		Phone.waitFor(() -> Arena.before(bear, 24) && Phone.hold(key) && Phone.waitQuietly(() -> bear.getHp() < bear.getMaxHp(), 1000));
		int damage = bear.getMaxHp() - bear.getHp();
		Phone.release(key);
		return damage;
	}

	@Test
	public void comboHitIsSpeedLessGuard() {
		int speed = game.hero.getDamage();
		int damage = heroHit('5');
		assertTrue(damage + " from " + speed, dealt(damage, speed - bear.getGuard()));
	}

	@Test
	public void heavyHitIsHalfAgainAsStrong() {
		int speed = game.hero.getDamage();
		int damage = heroHit('1');
		// The heavy hit's base is speed plus half of it before the guard; for example, speed 20
		// gives 30 less guard.
		assertTrue(damage + " from " + speed, dealt(damage, speed + (speed >> 1) - bear.getGuard()));
	}

	@Test
	public void heroGuardTakesOffMonsterHitsDownToOne() {
		Player2 hero = game.hero;
		int guard = hero.getGuard();
		assertTrue(guard > 10);
		// Tries one blow far above the hero's guard and one of speed 0. With speed 0, speed less
		// guard is negative, and dealt floors it at 1.
		for (int speed : new int[] { guard + 100, 0 }) {
			bear.setDamage(speed);
			hero.restoreHp();
			Phone.waitFor(() -> hero.getHp() < hero.getMaxHp() || Arena.before(bear, 24) && Phone.waitQuietly(() -> hero.getHp() < hero.getMaxHp(), 1000));
			int damage = hero.getMaxHp() - hero.getHp();
			assertTrue(damage + " from " + speed, dealt(damage, speed - guard));
			assertTrue(!"\u91d1\u94b1\u4e0d\u591f".equals(game.getPlayer().message)); // no "not enough money"
		}
	}
}
