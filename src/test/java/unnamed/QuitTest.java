/*
 * Quits from the main menu and expects right soft to end the MIDlet, clearing its instance.
 */
package unnamed;

import org.junit.Test;

import com.gardelin.midlet.GardeLinMidlet;

public class QuitTest {
	@Test
	public void confirmShowsThePortalPageWhereRightSoftEndsTheMidlet() {
		Phone.startToMenu();
		FrontEnd.quit();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> GardeLinMidlet.getInstance() == null);
	}
}
