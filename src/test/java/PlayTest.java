import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {

	@Test
	public void levelOneLoadsTheCrosshairAimsAndAShotKillsTheEnemyUnderIt() {
		GameHarness game = new GameHarness();
		game.toMainMenu();
		game.startLevelOne();
		GameScreen screen = game.midlet.gameScreen;
		assertEquals(1, game.midlet.gameStats.gamesStarted);
		assertEquals(10, GameHarness.get(screen, "ammo"));

		int startY = (Integer) GameHarness.get(screen, "crosshairY");
		game.hold(Canvas.UP);
		GameHarness.waitFor("the crosshair to rise", () -> (Integer) GameHarness.get(screen, "crosshairY") < startY);
		game.release(Canvas.UP);

		// an enemy standing to aim or fire keeps its place for a few frames
		int[] target = new int[1];
		GameHarness.waitFor("an enemy taking aim", () -> {
			int[] states = (int[]) GameHarness.get(screen, "enemyState");
			int[] timers = (int[]) GameHarness.get(screen, "enemyTimer");
			for (int i = 0; i < states.length; i++)
				if (states[i] >= 1000 && states[i] <= 1012 && timers[i] >= 8) {
					target[0] = i;
					return true;
				}
			return false;
		});
		GameHarness.set(screen, "crosshairX", ((int[]) GameHarness.get(screen, "enemyX"))[target[0]]);
		GameHarness.set(screen, "crosshairY", ((int[]) GameHarness.get(screen, "enemyY"))[target[0]] - 10);
		game.pressAction(Canvas.FIRE);
		GameHarness.waitFor("the kill", () -> (Integer) GameHarness.get(screen, "kills") == 1);
		assertEquals(9, GameHarness.get(screen, "ammo"));
		int[] states = (int[]) GameHarness.get(screen, "enemyState");
		boolean dead = false;
		for (int state : states)
			dead |= state >= 3001 && state <= 3003;
		assertTrue("an enemy lies dead", dead);
	}
}
