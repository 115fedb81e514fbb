/*
 * Loses level 1 by zeroing health and expects the final scorecard, then PLAYAGAIN(*) to restart
 * level 1 at full health, and running out of time to end it again.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EndOfGameTest {

	@Test
	public void healthOrTimeRunningOutEndsOnTheFinalScorecard() {
		GameHarness game = new GameHarness();
		game.toMainMenu();
		game.startLevelOne();
		GameScreen screen = game.midlet.gameScreen;
		game.loseGame();

		// PLAYAGAIN(*) starts over from level 1
		game.press(GameHarness.STAR);
		game.waitForPlay(1);
		assertEquals(100, GameHarness.get(screen, "health"));
		// With one tick left, the test expects the countdown to stop at 0.
		GameHarness.set(screen, "timeLeft", 1);
		GameHarness.waitFor("the final scorecard", () -> screen.state == 1);
		assertEquals(0, GameHarness.get(screen, "timeLeft"));
	}
}
