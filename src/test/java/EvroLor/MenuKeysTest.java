/*
 * Walks the menu by keys alone: UP and DOWN move the selection and wrap at either end, FIRE opens
 * the selected item, checked by the level it reaches, and Exit ends the MIDlet.
 */
package EvroLor;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuKeysTest extends Phone {

	@Test
	public void upAndDownWrapOverTheItemsAndFireOpensEachOneUpToExit() throws Exception {
		press(Canvas.UP);
		press(Canvas.UP);
		press(Canvas.FIRE);
		awaitLevel(7, 2);
		press(Canvas.FIRE);
		awaitLevel(0, 2);

		// Back on the menu the selection is on Start again.
		press(Canvas.DOWN);
		press(Canvas.FIRE);
		awaitLevel(3, 2);
		press(Canvas.FIRE);
		awaitLevel(0, 2);

		press(Canvas.DOWN);
		press(Canvas.DOWN);
		press(Canvas.FIRE);
		awaitLevel(8, 2);
		press(Canvas.FIRE);
		awaitLevel(0, 2);

		// Five DOWNs go round all five items to Start.
		for (int i = 0; i < 5; i++) {
			press(Canvas.DOWN);
		}
		press(Canvas.FIRE);
		awaitLevel(1, 2);
		press(-7);
		awaitLevel(0, 5);

		press(Canvas.UP);
		display.keyPressed(code(Canvas.FIRE));
		await("the MIDlet ended", 5, () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
