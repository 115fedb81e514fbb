/*
 * Declines sound at the start-up prompt with POUND. On the main menu it then checks that the
 * selection wraps at both ends, that FIRE on item 2 toggles soundMuted and that item's label, and
 * that LEFT and RIGHT on it keep volumeLevel within 0 to 5.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MainMenuTest {

	private GameHarness game;

	/**
	 * Uses equals so that the boxed Integer read by reflection matches the int the test passes.
	 */
	private void waitFor(String field, Object value) {
		GameHarness.waitFor(field + " " + value, () -> value.equals(GameHarness.get(game.midlet.mainCanvas, field)));
	}

	/**
	 * Item 2 is the sound item; its label follows soundMuted.
	 */
	private String soundItem() {
		return ((String[]) GameHarness.get(game.midlet.mainCanvas, "mainMenuItems"))[2];
	}

	@Test
	public void declinedSoundThenMovesWrapTheSoundItemTogglesAndSidewaysSetsTheVolume() {
		game = new GameHarness();
		game.waitForScreen(101);
		game.press(GameHarness.POUND);
		game.waitForScreen(1);
		assertEquals(1, game.midlet.soundMuted);
		game.pressAction(Canvas.FIRE);
		game.waitForScreen(2);
		assertEquals("Sound Off", soundItem());

		// UP from item 0 landing on 6, and DOWN from 6 landing on 0, show the selection wraps at
		// both ends.
		game.pressAction(Canvas.UP);
		waitFor("mainMenuSelection", 6);
		game.pressAction(Canvas.DOWN);
		waitFor("mainMenuSelection", 0);
		game.pressAction(Canvas.DOWN);
		game.pressAction(Canvas.DOWN);
		waitFor("mainMenuSelection", 2);

		game.pressAction(Canvas.FIRE);
		GameHarness.waitFor("sound on", () -> game.midlet.soundMuted == 0);
		assertEquals("Sound On", soundItem());
		game.pressAction(Canvas.FIRE);
		GameHarness.waitFor("sound off", () -> game.midlet.soundMuted == 1);
		assertEquals("Sound Off", soundItem());

		// the bar stops at 0 and at 5; moving down the menu orders the presses before the checks
		for (int i = 0; i < 6; i++)
			game.pressAction(Canvas.LEFT);
		game.pressAction(Canvas.DOWN);
		waitFor("mainMenuSelection", 3);
		// Six LEFTs are one more than the bar's five steps, so any starting level ends at 0; the
		// six RIGHTs below likewise end at 5.
		assertEquals(0, GameHarness.get(game.midlet.mainCanvas, "volumeLevel"));
		game.pressAction(Canvas.UP);
		for (int i = 0; i < 6; i++)
			game.pressAction(Canvas.RIGHT);
		game.pressAction(Canvas.UP);
		waitFor("mainMenuSelection", 1);
		assertEquals(5, GameHarness.get(game.midlet.mainCanvas, "volumeLevel"));
		// Menu moves and volume keys leave the main menu screen (2) in place.
		assertEquals(2, OneManArmy.screenState);
	}
}
