/*
 * Plays level 1 through reflection on GameScreen. Starting counts one game in GameStats and loads
 * ten rounds, and holding UP raises crosshairY. A shot 10 pixels above an aiming enemy kills it
 * and spends a round. A later shot at (5, 40), with a waiting enemy marked in enemyHit, spends a
 * round but must kill nothing and leave that enemy waiting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {

	@Test
	public void levelOneLoadsTheCrosshairAimsAndAShotKillsTheEnemyUnderItAndNoWaitingOne() {
		GameHarness game = new GameHarness();
		game.toMainMenu();
		game.startLevelOne();
		GameScreen screen = game.midlet.gameScreen;
		assertEquals(1, game.midlet.gameStats.gamesStarted);
		assertEquals(10, GameHarness.get(screen, "ammo"));

		int startY = (Integer) GameHarness.get(screen, "crosshairY");
		game.hold(Canvas.UP);
		// UP is held rather than pressed, so the key stays down over frames until the crosshair
		// moves.
		GameHarness.waitFor("the crosshair to rise", () -> (Integer) GameHarness.get(screen, "crosshairY") < startY);
		game.release(Canvas.UP);

		// an enemy standing to aim or fire keeps its place for a few frames
		int[] target = new int[1];
		// The target is the first enemy in states 1000 to 1012 whose enemyTimer is 8 or more. Its
		// index leaves the lambda through a one-element array, since a lambda can't assign a
		// local.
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
		// The crosshair goes to the enemy's x and 10 pixels above its y.
		GameHarness.set(screen, "crosshairY", ((int[]) GameHarness.get(screen, "enemyY"))[target[0]] - 10);
		game.pressAction(Canvas.FIRE);
		GameHarness.waitFor("the kill", () -> (Integer) GameHarness.get(screen, "kills") == 1);
		assertEquals(9, GameHarness.get(screen, "ammo"));
		int[] states = (int[]) GameHarness.get(screen, "enemyState");
		boolean dead = false;
		for (int state : states)
			dead |= state >= 3001 && state <= 3003;
		assertTrue("an enemy lies dead", dead);

		// a waiting enemy that a shot found where it last stood is out of the next shot
		int[] waiting = new int[1];
		GameHarness.waitFor("a waiting enemy", () -> {
			int[] now = (int[]) GameHarness.get(screen, "enemyState");
			for (int i = 0; i < now.length; i++)
				if (now[i] == 0) {
					waiting[0] = i;
					return true;
				}
			return false;
		});
		((int[]) GameHarness.get(screen, "enemyTimer"))[waiting[0]] = 100000;
		((boolean[]) GameHarness.get(screen, "enemyHit"))[waiting[0]] = true;
		// The enemy's timer and hit flag were written into the arrays that reflection returns,
		// which are the game's own. The crosshair then moves to (5, 40) for a shot the test
		// expects to hit nothing.
		GameHarness.set(screen, "crosshairX", 5);
		GameHarness.set(screen, "crosshairY", 40);
		// As in ReloadTest, FIRE is sent only once fireStage is back to 0.
		GameHarness.waitFor("the gun to be ready", () -> (Integer) GameHarness.get(screen, "fireStage") == 0);
		game.pressAction(Canvas.FIRE);
		int shotFrame = (Integer) GameHarness.get(screen, "frameCounter");
		// Five frames after the press are waited out before the counts are read.
		GameHarness.waitFor("the shot to pass", () -> (Integer) GameHarness.get(screen, "frameCounter") > shotFrame + 5);
		assertEquals(8, GameHarness.get(screen, "ammo"));
		assertEquals("no kill where no enemy stands", 1, GameHarness.get(screen, "kills"));
		// The marked waiting enemy must still be in state 0.
		assertEquals(0, ((int[]) GameHarness.get(screen, "enemyState"))[waiting[0]]);
	}
}
