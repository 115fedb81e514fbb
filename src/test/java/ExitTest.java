/*
 * Expects UP from the first main menu item to wrap to the Exit item, where FIRE ends the MIDlet.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import javax.microedition.lcdui.Canvas;

public class ExitTest {

	@Test
	public void exitFromTheMainMenuEndsTheMIDlet() {
		GameHarness game = new GameHarness();
		game.toMainMenu();
		game.pressAction(Canvas.UP);
		game.pressAction(Canvas.FIRE);
		GameHarness.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game.midlet);
	}
}
