import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelProgressTest {

	/** level 3's enemy 4 peeks out at the right edge in the near lane, drawn 32 x 48 */
	private static void shootPeekingNearEnemyInTheHead(GameHarness game, GameScreen screen) {
		int[] states = (int[]) GameHarness.get(screen, "enemyState");
		GameHarness.waitFor("enemy 4 to peek", () -> states[4] == 60);
		((int[]) GameHarness.get(screen, "enemyTimer"))[4] = 100000;
		GameHarness.set(screen, "crosshairX", ((int[]) GameHarness.get(screen, "enemyX"))[4] - 16);
		GameHarness.set(screen, "crosshairY", ((int[]) GameHarness.get(screen, "enemyY"))[4] - 40);
		GameHarness.waitFor("the gun to be ready", () -> (Integer) GameHarness.get(screen, "fireStage") == 0);
		game.pressAction(Canvas.FIRE);
		GameHarness.waitFor("enemy 4 to fall", () -> states[4] >= 3000 && states[4] <= 3003);
	}

	@Test
	public void meetingTheKillTargetGoesThroughTheScorecardUpToLevelSixThenTheScorePromptAndPeeksAreShotAtTheirSize() {
		GameHarness game = new GameHarness();
		game.toMainMenu();
		game.startLevelOne();
		GameScreen screen = game.midlet.gameScreen;
		int[] targets = {15, 20, 25, 30, 35, 40};
		for (int level = 1; level <= 6; level++) {
			if (level == 3)
				shootPeekingNearEnemyInTheHead(game, screen);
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
