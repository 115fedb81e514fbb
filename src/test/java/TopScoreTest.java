/*
 * Ends two games with No(#) at the score prompt, which must still send each score. The high-score
 * screen (23) must then list 500 before 300 with the other four slots at 0, and the second game
 * must leave no more players open than the first.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TopScoreTest {

	@Test
	public void twoGamesEndedWithNoShowTheHigherScoreFirstAndLeaveNoPlayersOpen() throws Exception {
		ScoreServer server = new ScoreServer(0);
		GameHarness.proxyTo(server.port());
		GameHarness game = new GameHarness();
		game.toMainMenu();
		game.playToScorePrompt(300);
		game.press(GameHarness.POUND);
		game.waitForScreen(2);
		int players = GameHarness.openPlayers();
		game.playToScorePrompt(500);
		game.press(GameHarness.POUND);
		game.waitForScreen(2);
		assertEquals("No(#) sends the scores too", 2, server.recorded.size());
		assertEquals("the last game's music and sounds were closed", players, GameHarness.openPlayers());

		for (int i = 0; i < 3; i++)
			game.pressAction(Canvas.DOWN);
		game.pressAction(Canvas.FIRE);
		game.waitForScreen(23);
		assertArrayEquals(new int[] {500, 300, 0, 0, 0, 0}, game.midlet.mainCanvas.highScores);
		server.stop();
	}
}
