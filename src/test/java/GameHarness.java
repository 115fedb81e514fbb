import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator without a window, in this JVM (one game a JVM), and hands it
 * keys and commands the way the emulator's display does.
 */
final class GameHarness {

	/**
	 * These are the ASCII codes of '*' and '#', which MIDP uses as KEY_STAR and KEY_POUND.
	 */
	static final int STAR = 42;
	static final int POUND = 35;

	final OneManArmy midlet;

	GameHarness() {
		// The system class loader puts the MIDlet in the test's own loader, so the test can cast
		// to OneManArmy and read its fields.
		Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
				"--appclassloader", "system", "OneManArmy"});
		// startApp makes submitForm after mainCanvas and gameScreen, so once it is set, both
		// screens exist.
		waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof OneManArmy
				&& ((OneManArmy) MIDletBridge.getCurrentMIDlet()).submitForm != null);
		midlet = (OneManArmy) MIDletBridge.getCurrentMIDlet();
	}

	static void waitFor(String what, BooleanSupplier condition) {
		// The two-minute bound makes a stalled condition fail the test instead of hanging it.
		long end = System.currentTimeMillis() + 120000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	void waitForScreen(int screenState) {
		// The current Displayable is checked too, because screenState can keep its value while the
		// game screen or the form is shown.
		waitFor("MainCanvas state " + screenState, () -> OneManArmy.screenState == screenState
				&& current() == midlet.mainCanvas);
	}

	Displayable current() {
		return display().getCurrent();
	}

	private DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	void press(int keyCode) {
		DisplayAccess display = display();
		// This is one tap. hold() and release() split it for keys that must stay down.
		display.keyPressed(keyCode);
		display.keyReleased(keyCode);
	}

	/** presses the key of a game action (Canvas.UP, FIRE...) */
	void pressAction(int gameAction) {
		// Key codes vary by device, so the game action goes through the canvas's own mapping.
		press(midlet.mainCanvas.getKeyCode(gameAction));
	}

	void hold(int gameAction) {
		display().keyPressed(midlet.mainCanvas.getKeyCode(gameAction));
	}

	void release(int gameAction) {
		display().keyReleased(midlet.mainCanvas.getKeyCode(gameAction));
	}

	/** the form's command of that field name, handed to it as a soft key would */
	void command(String name) {
		display().commandAction((Command) get(midlet.submitForm, name), midlet.submitForm);
	}

	/** start-up with sound, through the intro to the main menu */
	void toMainMenu() {
		// 101 is the sound prompt, where * turns sound on. 1 is the intro, and FIRE leads to the
		// main menu, 2.
		waitForScreen(101);
		press(STAR);
		waitForScreen(1);
		pressAction(Canvas.FIRE);
		waitForScreen(2);
	}

	/** main menu item 0 (Start Game / Play Again), the story, then level 1 until play begins */
	void startLevelOne() {
		pressAction(Canvas.FIRE);
		waitForScreen(20);
		pressAction(Canvas.FIRE);
		waitForPlay(1);
	}

	void waitForPlay(int level) {
		GameScreen game = midlet.gameScreen;
		// Play counts as begun only on the game screen, with state 0 and introTimer at 50 or more.
		waitFor("level " + level + " to play", () -> current() == game && game.level == level && game.state == 0
				&& (Integer) get(game, "introTimer") >= 50);
	}

	/** points the game's HTTP connections at a score server stand-in on this machine */
	static void proxyTo(int port) {
		// The game connects through this proxy whatever host its URLs name. Tests set it before
		// the game opens a connection.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	/** a game from the menu that ends with this total, on the score prompt */
	void playToScorePrompt(int totalScore) {
		startLevelOne();
		midlet.gameScreen.totalScore = totalScore;
		loseGame();
		// # on the final scorecard leads to the score prompt, screen 13.
		press(POUND);
		waitForScreen(13);
	}

	/** the score prompt's Yes(*): the Submit Points form, filled in and sent */
	void submit(String name, String email) {
		press(STAR);
		waitFor("the Submit Points form", () -> current() == midlet.submitForm);
		((TextField) midlet.submitForm.get(0)).setString(name);
		((TextField) midlet.submitForm.get(1)).setString(email);
		command("sendCommand");
	}

	/** the player's health runs out: the level ends on the final scorecard */
	void loseGame() {
		set(midlet.gameScreen, "health", 0);
		waitFor("the final scorecard", () -> midlet.gameScreen.state == 1);
	}

	/** the media players that the emulator holds open */
	static int openPlayers() {
		try {
			// This reads MicroEmulator's private static list by reflection and breaks if the field
			// is renamed.
			Field players = MIDletBridge.class.getDeclaredField("players");
			players.setAccessible(true);
			return ((List<?>) players.get(null)).size();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static Object get(Object owner, String name) {
		try {
			return field(owner, name).get(owner);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			field(owner, name).set(owner, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Object owner, String name) {
		// getDeclaredField sees one class only, so the search walks up through the superclasses.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// An unknown field name fails with that name in the message.
		throw new IllegalArgumentException(name);
	}
}
