import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class SubmitErrorsTest {

	@Test
	public void cancelGoesBackAFailedSendOrAnErrorAnswerOffersTryAgainAndAnEmptyNameIsSentEmpty() throws Exception {
		ScoreServer down = new ScoreServer(0);
		int port = down.port();
		down.stop();
		GameHarness.proxyTo(port);
		GameHarness game = new GameHarness();
		Form form = game.midlet.submitForm;
		game.toMainMenu();

		game.playToScorePrompt(120);
		game.press(GameHarness.STAR);
		GameHarness.waitFor("the Submit Points form", () -> game.current() == form);
		((TextField) form.get(0)).setString("Cy");
		game.command("cancelCommand");
		game.waitForScreen(2);

		game.playToScorePrompt(150);
		game.press(GameHarness.STAR);
		GameHarness.waitFor("the Submit Points form", () -> game.current() == form);
		assertEquals("the fields are back with what was entered", "Cy", ((TextField) form.get(0)).getString());
		((TextField) form.get(0)).setString("");
		game.command("sendCommand");
		GameHarness.waitFor("the failure", () -> form.size() == 1 && form.get(0) instanceof StringItem
				&& ((StringItem) form.get(0)).getText().startsWith("Connection Failed"));

		// a server that answers with an error status has not taken the score
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		AtomicInteger asked = new AtomicInteger();
		failing.createContext("/", exchange -> {
			asked.incrementAndGet();
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		failing.start();
		game.command("retryCommand");
		GameHarness.waitFor("the failure again", () -> asked.get() == 1 && form.size() == 1
				&& form.get(0) instanceof StringItem && ((StringItem) form.get(0)).getText().startsWith("Connection Failed"));
		failing.stop(0);

		ScoreServer server = new ScoreServer(port);
		game.command("retryCommand");
		GameHarness.waitFor("the score to be recorded", () -> server.recorded.size() == 1);
		assertEquals("", server.recorded.get(0).name);
		assertEquals(150, server.recorded.get(0).score);
		game.waitForScreen(2);
		assertEquals(2, form.size());
		server.stop();
	}
}
