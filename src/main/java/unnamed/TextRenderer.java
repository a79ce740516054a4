/*
 * Draws small text or a scroll arrow image centred on a given x. The fonts and arrow images are
 * loaded once, when the class is first used.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TextRenderer
{
	static Font normalFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static Font selectedFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private static Image upArrow;
	private static Image downArrow;

	static
	{
		try
		{
			// Loaded during static initialisation; a failure is only printed.
			upArrow = Image.createImage("/au.png");
			downArrow = Image.createImage("/ad.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	static void drawText( Graphics g, String text, int x, int y, int anchor )
	{
		// Colour 0 is black.
		drawText(g, text, x, y, anchor, 0, normalFont);
	}

	/** Centres the text on x, in the given colour and font; "{" and "}" draw the scroll arrows. */
	static void drawText( Graphics g, String text, int x, int y, int anchor, int color, Font font )
	{
		if (text.equals("{") || text.equals("}"))
		{
			Image arrow = text.equals("{") ? upArrow : downArrow;
			// Subtracting half the image width centres it on x when the anchor is LEFT; the same
			// shift centres text below.
			g.drawImage(arrow, x - arrow.getWidth()/2, y, anchor);
			return;
		}
		g.setColor(color);
		g.setFont(font);
		// The font is set first, so the width used for centring matches the font that is drawn.
		g.drawString(text, x - font.stringWidth(text)/2, y, anchor);
	}
}
