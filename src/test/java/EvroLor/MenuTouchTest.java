/*
 * Works the menu by touch: pressing a button highlights it, releasing on it opens it, the home
 * icon leaves each screen, and Exit ends the MIDlet.
 */
package EvroLor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTouchTest extends Phone {

	@Test
	public void pressingAButtonHighlightsItAndReleasingOnItOpensItUpToExit() throws Exception {
		display.pointerPressed(X, START);
		// Sampled between press and release, so only the highlight shows.
		settle();
		assertEquals("start highlighted", 0xffc800, (int) onEventThread(() -> frame().pixel(120, START)));
		display.pointerReleased(X, START);
		awaitLevel(1, 2);
		press(-7);
		awaitLevel(0, 5);

		int[][] items = { { SCORE, 3 }, { HELP, 8 }, { ABOUT, 7 } };
		for (int[] item : items) {
			touch(X, item[0]);
			awaitLevel(item[1], 2);
			touch(HOME_X, HOME_Y);
			awaitLevel(0, 2);
		}

		display.pointerPressed(X, EXIT);
		display.pointerReleased(X, EXIT);
		await("the MIDlet ended", 5, () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
