/*
 * Sets kills to each level's target, 15 to 40 rising by five, and expects the level scorecard
 * (state 2) with its tally at 10000. The total must rise by at least ten a kill, FIRE must start
 * the next level, and after level 6 comes the score prompt (13).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelProgressTest {

	@Test
	public void meetingTheKillTargetGoesThroughTheScorecardUpToLevelSixThenTheScorePrompt() {
		GameHarness game = new GameHarness();
		game.toMainMenu();
		game.startLevelOne();
		GameScreen screen = game.midlet.gameScreen;
		int[] targets = {15, 20, 25, 30, 35, 40};
		for (int level = 1; level <= 6; level++) {
			int before = screen.totalScore;
			GameHarness.set(screen, "kills", targets[level - 1]);
			GameHarness.waitFor("the level scorecard", () -> screen.state == 2
					&& (Integer) GameHarness.get(screen, "scoreTally") == 10000);
			assertTrue("the level adds its kills to the total", screen.totalScore >= before + targets[level - 1] * 10);
			game.pressAction(Canvas.FIRE);
			if (level < 6)
				game.waitForPlay(level + 1);
		}
		game.waitForScreen(13);
		assertEquals(6, screen.level);
	}
}
