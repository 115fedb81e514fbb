/*
 * Plays level 1, then pauses and resumes with POUND. STAR opens the in-game menu, and three DOWNs
 * there reach the item that returns to the main menu, whose item 0 then resumes level 1. Finally
 * UP then FIRE in the game menu ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseAndGameMenuTest {

	@Test
	public void poundPausesStarMenuGoesToTheMainMenuContinueResumesAndExitEnds() {
		GameHarness game = new GameHarness();
		game.toMainMenu();
		game.startLevelOne();
		GameScreen screen = game.midlet.gameScreen;
		// Counts the emulator's open media players during play, so resuming can be checked for
		// leaving no extra players open.
		int players = GameHarness.openPlayers();

		game.press(GameHarness.POUND);
		GameHarness.waitFor("pause", () -> screen.paused);
		game.press(GameHarness.POUND);
		GameHarness.waitFor("resume", () -> !screen.paused);

		game.press(GameHarness.STAR);
		GameHarness.waitFor("the game menu", () -> screen.menuOpen);
		for (int i = 0; i < 3; i++)
			game.pressAction(Canvas.DOWN);
		game.pressAction(Canvas.FIRE);
		game.waitForScreen(2);
		// After leaving mid-game, item 0 is expected to read Continue.
		assertEquals("Continue", ((String[]) GameHarness.get(game.midlet.mainCanvas, "mainMenuItems"))[0]);

		game.pressAction(Canvas.FIRE);
		game.waitForPlay(1);
		assertFalse(screen.paused);
		// Resuming must reload the level's images and close the players that the reload replaces.
		assertNotNull("the level's images are back", GameHarness.get(screen, "background"));
		assertEquals("the music and sounds they replace were closed", players, GameHarness.openPlayers());
		int frame = (Integer) GameHarness.get(screen, "frameCounter");
		// Play going on shows as frameCounter moving past the value read after resuming.
		GameHarness.waitFor("play to go on", () -> (Integer) GameHarness.get(screen, "frameCounter") != frame);

		game.press(GameHarness.STAR);
		GameHarness.waitFor("the game menu", () -> screen.menuOpen);
		game.pressAction(Canvas.UP);
		game.pressAction(Canvas.FIRE);
		GameHarness.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game.midlet);
	}
}
