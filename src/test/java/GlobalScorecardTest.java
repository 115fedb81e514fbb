import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GlobalScorecardTest {

	private static String entry(StringBuffer[] table, int index) {
		return table[index].toString().trim();
	}

	@Test
	public void showsTheRankLineAndTheTableHighToLowAndStaysOnTheNoticeWhenTheFetchFails() throws Exception {
		ScoreServer server = new ScoreServer(0);
		GameHarness.proxyTo(server.port());
		// another phone's player
		URL other = new URL("http://127.0.0.1:" + server.port()
				+ "/backend/scoresubmission.asp?game=OneManArmy&name=Bob&score=900&email=bob@example.org&UID=b1");
		assertEquals(200, ((HttpURLConnection) other.openConnection()).getResponseCode());

		GameHarness game = new GameHarness();
		game.toMainMenu();
		game.playToScorePrompt(400);
		game.submit("Ann", "ann@example.org");
		game.waitForScreen(2);
		for (int i = 0; i < 4; i++)
			game.pressAction(Canvas.DOWN);
		game.pressAction(Canvas.FIRE);
		game.waitForScreen(24);
		game.press(GameHarness.STAR);
		game.waitForScreen(255);
		MainCanvas menu = game.midlet.mainCanvas;
		GameHarness.waitFor("the table", () -> GameHarness.get(menu, "rankNames") != null);
		assertEquals("YOUR RANK IS 2", GameHarness.get(menu, "playerRank"));
		StringBuffer[] names = (StringBuffer[]) GameHarness.get(menu, "rankNames");
		StringBuffer[] scores = (StringBuffer[]) GameHarness.get(menu, "rankScores");
		assertEquals("Bob", entry(names, 1));
		assertEquals("900", entry(scores, 1));
		assertEquals("Ann", entry(names, 2));
		assertEquals("400", entry(scores, 2));
		assertEquals("", entry(names, 3));
		game.press(GameHarness.POUND);
		game.waitForScreen(2);

		server.stop();
		game.pressAction(Canvas.FIRE);
		game.waitForScreen(24);
		game.press(GameHarness.STAR);
		GameHarness.waitFor("the failed fetch", () -> GameHarness.get(menu, "rankNames") != names);
		assertEquals("the notice stays", 24, OneManArmy.screenState);
	}
}
