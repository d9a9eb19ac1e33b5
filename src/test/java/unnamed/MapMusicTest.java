/*
 * Turns music on, walks out of the start map at stage -3 onto map 0 and checks that the logo
 * screen's current track becomes 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapMusicTest {
	@Test
	public void enteringAMapPlaysItsTrack() {
		GameCanvas game = Phone.newGame(false).session;
		LogoScreen.musicEnabled = true;
		game.controller.stage = -3; // past the tutorial
		Phone.walkInto(game, 162, 74, Phone.UP);
		assertEquals(0, game.scene.getMapId());
		assertEquals(2, ((byte[]) Phone.field(LogoScreen.class, FrontEnd.logo(), "currentTrack"))[0]);
	}
}
