/*
 * Each test gets its own ScoreServer, routed to by the proxy settings in the constructor and
 * stopped after the test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;

public class SubmitScoreTest {

	private final ScoreServer server;

	public SubmitScoreTest() throws Exception {
		server = new ScoreServer(0);
		GameHarness.proxyTo(server.port());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theSentFormRecordsNameEmailTotalAndUidThenShowsTheMenu() {
		GameHarness game = new GameHarness();
		game.toMainMenu();
		game.playToScorePrompt(230);
		// The test expects the space in the name to be sent as an underscore, and the ampersand,
		// the plus in the email, the total, the game name and the registration uid to arrive
		// intact.
		game.submit("Ann & Lee", "ann+games@example.org");
		GameHarness.waitFor("the score to be recorded", () -> server.recorded.size() == 1);
		ScoreServer.Score sent = server.recorded.get(0);
		assertEquals("Ann_&_Lee", sent.name);
		assertEquals("ann+games@example.org", sent.email);
		assertEquals(230, sent.score);
		assertEquals("OneManArmy", sent.game);
		assertEquals(game.midlet.registration.uid, sent.uid);
		assertFalse(sent.uid.isEmpty());
		game.waitForScreen(2);
	}
}
