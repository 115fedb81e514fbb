/*
 * Expects the instructions screen (21) to return to the main menu on POUND and the about screen
 * (25) on FIRE, reached with four DOWNs after instructions.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class InstructionsAndAboutTest {

	@Test
	public void instructionsGoBackWithPoundAboutGoesBackWithFire() {
		GameHarness game = new GameHarness();
		game.toMainMenu();
		game.pressAction(Canvas.DOWN);
		game.pressAction(Canvas.FIRE);
		game.waitForScreen(21);
		game.press(GameHarness.POUND);
		game.waitForScreen(2);

		for (int i = 0; i < 4; i++)
			game.pressAction(Canvas.DOWN);
		game.pressAction(Canvas.FIRE);
		game.waitForScreen(25);
		game.pressAction(Canvas.FIRE);
		game.waitForScreen(2);
	}
}
