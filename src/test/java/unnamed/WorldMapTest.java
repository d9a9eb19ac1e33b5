/*
 * At stage 3 the hero walks from map 1 at (236, 596) down into world map 7. Two rights and 5 pick
 * a closed place, shown by the message and no map change. One left and 5 then travel to map 16,
 * which puts the hero at (274, 250) facing left.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WorldMapTest {
	@Test
	public void worldMapOpensOnlyTheDestinationsOfTheStoryStage() {
		GameMenuScreen shell = Phone.newGame(false);
		GameCanvas game = shell.session;
		game.controller.stage = 3; // village exit to the world map open; only 碧湖小径 beyond the village
		game.scene.running = true;
		game.scene.switchMap((byte) 1);
		Phone.waitFor(() -> game.scene.getMapId() == 1 && game.scene.getState() == 4);
		Phone.walkInto(game, 236, 596, '8');
		assertEquals(7, game.scene.getMapId());
		Phone.press('6');
		Phone.press('6');
		Phone.press('5');
		assertEquals("地图未开启", shell.message);
		assertEquals(7, game.scene.getMapId());
		Phone.press('4');
		Phone.press('5');
		Phone.waitFor(() -> game.scene.getMapId() == 16 && game.scene.getState() == 4);
		assertEquals(274, game.hero.getX()); // map 16's start point, facing left
		assertEquals(250, game.hero.getY());
		assertEquals(2, game.hero.getDirection());
	}
}
