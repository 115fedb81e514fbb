/*
 * Fires all ten rounds, waiting each time for ammo to drop by one and fireStage to return to 0.
 * Then an eleventh FIRE on the empty gun must start a reload (gunState 2) with ammo at 0, which
 * ends with ten rounds and gunState 0.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ReloadTest {

	@Test
	public void firingWithAnEmptyGunReloadsItToTen() {
		GameHarness game = new GameHarness();
		game.toMainMenu();
		game.startLevelOne();
		GameScreen screen = game.midlet.gameScreen;
		for (int shots = 9; shots >= 0; shots--) {
			int left = shots;
			game.pressAction(Canvas.FIRE);
			GameHarness.waitFor("the shot", () -> (Integer) GameHarness.get(screen, "ammo") == left
					&& (Integer) GameHarness.get(screen, "fireStage") == 0);
		}
		game.pressAction(Canvas.FIRE);
		GameHarness.waitFor("the reload", () -> (Integer) GameHarness.get(screen, "gunState") == 2);
		assertEquals(0, GameHarness.get(screen, "ammo"));
		GameHarness.waitFor("a full gun", () -> (Integer) GameHarness.get(screen, "ammo") == 10
				&& (Integer) GameHarness.get(screen, "gunState") == 0);
	}
}
