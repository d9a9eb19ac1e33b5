/*
 * Holds direction keys on map 6 of a new game and checks where the hero stops. Right stops short
 * of a blocked cell. Left stops at the map's left edge with the camera at 0. Down stops at the
 * bottom edge with the camera at map height minus 320, the screen height.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WalkTest {
	@Test
	public void keysWalkTheHeroUntilABlockedCellOrTheMapEdge() {
		GameCanvas game = Phone.newGame(false).session;
		Player2 hero = game.hero;
		MapScene scene = game.scene;
		Phone.hold('6');
		Phone.waitFor(() -> hero.getX() > 162);
		assertEquals(7, hero.variant); // walking right
		Phone.waitFor(() -> hero.isState((byte) 0));
		Phone.release('6');
		// map6.m blocks the cells at x 256..287, y 368..415: the hero's feet (x-16..x+16) stop short of them
		assertTrue(hero.getX() + 16 < 256 && hero.getX() + 16 + hero.getMoveSpeed() >= 256);
		// The hero stays within 160 pixels of the camera's left edge.
		assertTrue(hero.getX() - scene.getCameraX() <= 160); // the camera followed
		Phone.hold(Phone.LEFT);
		Phone.waitFor(() -> hero.getX() < 162 && hero.isState((byte) 0));
		Phone.release(Phone.LEFT);
		// x-16 is the feet's left edge, which ends within one step of 0.
		assertTrue(hero.getX() - 16 >= 0 && hero.getX() - 16 < hero.getMoveSpeed());
		assertEquals(0, scene.getCameraX());
		Phone.hold('8');
		Phone.waitFor(() -> hero.getY() > 380 && hero.isState((byte) 0));
		Phone.release('8');
		assertTrue(hero.getY() + 16 <= scene.getMapPixelHeight() && hero.getY() + 16 + hero.getMoveSpeed() > scene.getMapPixelHeight());
		assertEquals(scene.getMapPixelHeight() - 320, scene.getCameraY());
		Phone.press(Phone.UP);
		assertEquals(0, hero.getDirection());
		assertTrue(hero.getY() + 16 < scene.getMapPixelHeight());
	}
}
