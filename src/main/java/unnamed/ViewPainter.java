/*
 * Draws overlays through the shared Graphics in graphics, which must be set before any drawing
 * call; text is measured in the default font.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// GameView's overlay drawing on the view's Graphics, in the default font
public final class ViewPainter
{
	public static Graphics graphics;
	/**
	 * Read once, when the class loads.
	 */
	public static int fontHeight = Font.getDefaultFont().getHeight();

	public static int stringWidth(String s)
	{
		return Font.getDefaultFont().stringWidth(s);
	}

	public static void setClip(int x, int y, int w, int h)
	{
		graphics.setClip(x, y, w, h);
	}

	public static void fillRect(int x, int y, int w, int h, int color)
	{
		// The colour stays set on graphics, so a later drawString draws in it too.
		graphics.setColor(color);
		graphics.fillRect(x, y, w, h);
	}

	public static void drawString(String s, int x, int y, int anchor)
	{
		graphics.drawString(s, x, y, anchor);
	}
}
