/*
 * Fetches the global scorecard three times from a local ScoreServer reached through the proxy
 * settings. First comes a full table with the player's rank, then a fetch from a stopped server
 * that must leave the notice screen (24) up. Last comes a slow answer with no rank line, held back
 * until the test sees that the phone's event thread still runs tasks. After each fetch, reflection
 * reads MainCanvas's rankNames, rankScores and playerRank.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class GlobalScorecardTest {

	/**
	 * Table entries are padded StringBuffers, so trimming compares only their text, and a blank
	 * slot trims to the empty string.
	 */
	private static String entry(StringBuffer[] table, int index) {
		return table[index].toString().trim();
	}

	@Test
	public void showsTheRankLineAndTheTableHighToLowStaysOnTheNoticeWhenTheFetchFailsAndReadsShortNamesOffTheKeyThread() throws Exception {
		ScoreServer server = new ScoreServer(0);
		GameHarness.proxyTo(server.port());
		// another phone's player
		URL other = new URL("http://127.0.0.1:" + server.port()
				+ "/backend/scoresubmission.asp?game=OneManArmy&name=Bob&score=900&email=bob@example.org&UID=b1");
		// Bob's 900 is recorded over plain HTTP before the game starts, so the table holds a score
		// above the player's.
		assertEquals(200, ((HttpURLConnection) other.openConnection()).getResponseCode());

		GameHarness game = new GameHarness();
		game.toMainMenu();
		game.playToScorePrompt(400);
		game.submit("Ann", "ann@example.org");
		game.waitForScreen(2);
		// The test expects four DOWNs from here to land on the item that opens the notice screen
		// 24, and STAR there to start the fetch.
		for (int i = 0; i < 4; i++)
			game.pressAction(Canvas.DOWN);
		game.pressAction(Canvas.FIRE);
		game.waitForScreen(24);
		game.press(GameHarness.STAR);
		game.waitForScreen(255);
		MainCanvas menu = game.midlet.mainCanvas;
		GameHarness.waitFor("the table", () -> GameHarness.get(menu, "rankNames") != null);
		// Ann's 400 ranks under Bob's 900, so the server's "your rank is 2" line is expected in
		// upper case.
		assertEquals("YOUR RANK IS 2", GameHarness.get(menu, "playerRank"));
		StringBuffer[] names = (StringBuffer[]) GameHarness.get(menu, "rankNames");
		StringBuffer[] scores = (StringBuffer[]) GameHarness.get(menu, "rankScores");
		assertEquals("Bob", entry(names, 1));
		assertEquals("900", entry(scores, 1));
		assertEquals("Ann", entry(names, 2));
		assertEquals("400", entry(scores, 2));
		// Only two scores were recorded, so the slot after Ann's stays blank.
		assertEquals("", entry(names, 3));
		game.press(GameHarness.POUND);
		game.waitForScreen(2);

		// With the server stopped, the next fetch fails. The wait below ends once rankNames is no
		// longer the first table's array, and the screen must still be the notice, not the table
		// (255).
		server.stop();
		game.pressAction(Canvas.FIRE);
		game.waitForScreen(24);
		game.press(GameHarness.STAR);
		GameHarness.waitFor("the failed fetch", () -> GameHarness.get(menu, "rankNames") != names);
		assertEquals("the notice stays", 24, OneManArmy.screenState);

		// a table with no rank line and short names; while the server holds its answer, the
		// phone's event thread is free
		CountDownLatch asked = new CountDownLatch(1);
		CountDownLatch eventThreadFree = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		// A second server on the same port, now free, answers any path, holding each request until
		// the event-thread check has run or 60 seconds pass.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", server.port()), 0);
		slow.createContext("/", exchange -> {
			asked.countDown();
			try {
				eventThreadFree.await(60, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			answered.set(true);
			// No rank line, and names shorter than the 12 characters that ScoreServer.table pads
			// to.
			byte[] body = "Al-50~~Bo-40~~".getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		slow.start();
		game.press(GameHarness.STAR);
		GameHarness.waitFor("the fetch", () -> asked.getCount() == 0);
		AtomicBoolean freeBeforeTheAnswer = new AtomicBoolean();
		// This task runs on the display's event thread. It runs while the server still holds its
		// answer, which shows that the fetch is not running on that thread.
		game.midlet.display.callSerially(() -> {
			freeBeforeTheAnswer.set(!answered.get());
			eventThreadFree.countDown();
		});
		GameHarness.waitFor("the event thread", () -> eventThreadFree.getCount() == 0);
		assertTrue("the event thread waited for the server", freeBeforeTheAnswer.get());
		game.waitForScreen(255);
		GameHarness.waitFor("the short table", () -> entry((StringBuffer[]) GameHarness.get(menu, "rankNames"), 0).equals("Al"));
		// With no rank line in the answer, playerRank is expected to be null.
		assertNull(GameHarness.get(menu, "playerRank"));
		StringBuffer[] shortScores = (StringBuffer[]) GameHarness.get(menu, "rankScores");
		// Without a rank line, the test expects names from slot 0 but scores from slot 1. So Al's
		// 50 is in rankScores[1] and Bo's 40 in rankScores[2].
		assertEquals("50", entry(shortScores, 1));
		assertEquals("Bo", entry((StringBuffer[]) GameHarness.get(menu, "rankNames"), 1));
		assertEquals("40", entry(shortScores, 2));
		slow.stop(0);
	}
}
