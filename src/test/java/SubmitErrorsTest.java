/*
 * Sends scores to a port where nothing listens and checks the Submit Points form. Cancel returns
 * to the menu and keeps the typed name for the next game. A failed send leaves one Connection
 * Failed item, and Retry after a server starts on that port records the score with an empty name
 * and restores the form's two fields.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SubmitErrorsTest {

	@Test
	public void cancelGoesBackAFailedSendOffersTryAgainAndAnEmptyNameIsSentEmpty() throws Exception {
		// Starting and stopping a server yields a free port number where nothing listens.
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
		// The name is cleared before sending, so the recorded name must be empty.
		game.command("sendCommand");
		GameHarness.waitFor("the failure", () -> form.size() == 1 && form.get(0) instanceof StringItem
				&& ((StringItem) form.get(0)).getText().startsWith("Connection Failed"));

		// A new server on the same port lets the retry succeed.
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
