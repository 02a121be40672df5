package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Draws on one lcdui image buffer
public class Painter extends Value
{
	private final javax.microedition.lcdui.Image buffer;
	final Graphics graphics;

	public Painter(javax.microedition.lcdui.Image buffer)
	{
		this.buffer = buffer;
		graphics = buffer.getGraphics();
	}

	public void setClip(Vector v)
	{
		graphics.setClip(v.x, v.y, v.width, v.height);
	}

	public void setClip(int x, int y, int w, int h)
	{
		graphics.setClip(x, y, w, h);
	}

	// Top left at x, y
	public void drawText(TextBuffer text, Span span, int x, int y)
	{
		graphics.setFont(span == null ? Font.getDefaultFont() : span.font);
		graphics.drawChars(text.toCharArray(), 0, text.length(), x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void fillRect(Vector v)
	{
		graphics.fillRect(v.x, v.y, v.width, v.height);
	}

	public void fillRect(int x, int y, int w, int h)
	{
		graphics.fillRect(x, y, w, h);
	}

	// Full clip, black, default font
	public void reset()
	{
		graphics.setClip(0, 0, buffer.getWidth(), buffer.getHeight());
		graphics.setColor(0);
		graphics.setFont(Font.getDefaultFont());
	}

	public void drawRect(Vector v)
	{
		graphics.drawRect(v.x, v.y, v.width, v.height);
	}

	public void drawRect(int x, int y, int w, int h)
	{
		graphics.drawRect(x, y, w, h);
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		graphics.drawLine(x1, y1, x2, y2);
	}

	// The outline of the vector's size with its top left at x, y
	public void drawAt(int x, int y, Vector v)
	{
		graphics.drawRect(x, y, v.width, v.height);
	}

	public void setColor(int color)
	{
		graphics.setColor(color);
	}

	// anchor: lcdui's anchor bits (0 is top left), transform: a Sprite TRANS_ value, as drawRegion takes them
	public void drawPicture(Picture p, int x, int y, byte anchor, byte transform)
	{
		graphics.drawRegion(p.image, 0, 0, p.width, p.height, transform, x, y, anchor);
	}
}
