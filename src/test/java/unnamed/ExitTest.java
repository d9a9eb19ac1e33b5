package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitTest {
	@Test
	public void exitsLeadWhereTheMapTableSays() {
		GameCanvas game = Phone.newGame(false).session;
		game.controller.stage = 0; // past the prologue: map 0's exit leads to map 24
		hop(game, 162, 74, Phone.UP, 0, 306, 540);
		hop(game, 305, 83, Phone.UP, 24, 240, 290);
		hop(game, 438, 160, Phone.RIGHT, 25, 120, 290); // map 25 uses map23.m
		hop(game, 120, 28, Phone.UP, 22, 208, 620);
		hop(game, game.scene.getMapPixelWidth() / 2, 28, Phone.UP, 5, 120, 270); // exit at half the map width
		game.scene.switchMap((byte) 13);
		Phone.waitFor(() -> game.scene.getMapId() == 13 && game.scene.getState() == 4);
		hop(game, 190, 372, Phone.DOWN, 20, 456, 35); // back to map 20, beside its exit to map 13
	}

	private static void hop(GameCanvas game, int x, int y, int key, int map, int arrivalX, int arrivalY) {
		Phone.walkInto(game, x, y, key);
		assertEquals(map, game.scene.getMapId());
		assertEquals(arrivalX, game.hero.getX());
		assertEquals(arrivalY, game.hero.getY());
	}
}
