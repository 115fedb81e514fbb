import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the screens, shows MainCanvas on its loading bar and runs the thread that
 * repaints the canvas in control, frame after frame.
 */
public class OneManArmy extends MIDlet implements Runnable {

	/** the MainCanvas screen being shown, see MainCanvas.paint() */
	static int screenState;

	int screenWidth;
	int screenHeight;
	/** 1 when the player turned the sound off */
	int soundMuted;
	Font font;
	Display display;
	MainCanvas mainCanvas;
	GameScreen gameScreen;
	ScoreSubmitForm submitForm;
	TextPainter textPainter;
	GameStats gameStats;
	Registration registration;

	/** the repaint thread runs while this is true */
	private volatile boolean running;

	public void startApp() {
		display = Display.getDisplay(this);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		textPainter = new TextPainter();
		gameStats = new GameStats();
		registration = new Registration();
		// A 240 by 320 full-screen canvas, with the soft-key labels in the 20 pixels under
		// screenHeight.
		screenWidth = 240;
		screenHeight = 300;
		mainCanvas = new MainCanvas(this);
		mainCanvas.setFullScreenMode(true);
		gameScreen = new GameScreen(this);
		gameScreen.setFullScreenMode(true);
		submitForm = new ScoreSubmitForm(this);
		// Screen state 0 is the loading bar, which StartUpTest expects right after start-up.
		screenState = 0;
		display.setCurrent(mainCanvas);
		// This must be true before the thread starts, or run() would find it false and end at
		// once.
		running = true;
		new Thread(this).start();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		// This only ends the repaint loop after its current pass. The thread is not joined.
		running = false;
	}

	/**
	 * Repaints the canvas that has control (nextScreen 2 is the game screen) about 20 times a
	 * second, sends the score when the submit form asks for it and fetches the global scorecard
	 * when the menu asks for it.
	 */
	public void run() {
		while (running) {
			if (mainCanvas.nextScreen == 2) {
				gameScreen.repaint();
				gameScreen.serviceRepaints();
			} else {
				mainCanvas.repaintScreen();
				mainCanvas.serviceRepaints();
			}
			if (submitForm.submitting == 1) {
				// The flag is cleared before the send, so a new request made during submitScore
				// stays set for the next pass.
				submitForm.submitting = 0;
				submitForm.submitScore();
			}
			if (mainCanvas.fetchPending == 1) {
				mainCanvas.fetchPending = 0;
				// The fetch runs on this thread, so the event thread keeps handling keys while the
				// server answers.
				mainCanvas.rankNames = mainCanvas.loadScoreTable();
			}
			try {
				// The 50 ms sleep plus the time of one pass sets the rate of about 20 frames a
				// second.
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}
}
