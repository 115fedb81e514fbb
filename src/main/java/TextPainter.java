import javax.microedition.lcdui.Graphics;

/**
 * Draws the menu and scorecard text in the colour of the chosen style: 0 highlighted, 1 plain,
 * 2 call to action.
 */
final class TextPainter {

	private static final int[] STYLE_COLOURS = {0x00ffcc00, 0x00ffffff, 0x00ff3030};

	private int colour = STYLE_COLOURS[1];

	void setStyle(int style) {
		// A style outside 0 to 2 throws ArrayIndexOutOfBoundsException and keeps the old colour.
		colour = STYLE_COLOURS[style];
	}

	void drawText(Graphics g, String text, int x, int y, int anchor) {
		g.setColor(colour);
		g.drawString(text, x, y, anchor);
	}
}
