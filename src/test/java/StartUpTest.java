/*
 * Expects the loading bar (state 0) first, and after STAR accepts sound, soundMuted at 0 with the
 * sound item reading Sound On.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartUpTest {

	@Test
	public void loadingBarSoundPromptAndIntroLeadToTheMainMenuWithSound() {
		GameHarness game = new GameHarness();
		assertEquals("starts on the loading bar", 0, OneManArmy.screenState);
		game.toMainMenu();
		assertEquals(0, game.midlet.soundMuted);
		assertEquals("Sound On", ((String[]) GameHarness.get(game.midlet.mainCanvas, "mainMenuItems"))[2]);
	}
}
