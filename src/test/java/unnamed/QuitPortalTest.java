/*
 * Gets the portal-request check before starting, quits from the main menu, and expects left soft
 * to clear the MIDlet instance and make that check true.
 */
package unnamed;

import java.util.function.BooleanSupplier;

import org.junit.Test;

import com.gardelin.midlet.GardeLinMidlet;

public class QuitPortalTest {
	@Test
	public void leftSoftOnThePortalPageAfterQuitRequestsThePortalAndEndsTheMidlet() {
		BooleanSupplier portalRequested = FrontEnd.portalRequested();
		Phone.startToMenu();
		FrontEnd.quit();
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(() -> GardeLinMidlet.getInstance() == null);
		Phone.waitFor(portalRequested);
	}
}
