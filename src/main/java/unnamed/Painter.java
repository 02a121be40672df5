package unnamed;

// SKELETON
public class Painter extends Value
{
	public void setClip(Vector v) {}
	public void setClip(int x, int y, int w, int h) {}
	public void drawText(TextBuffer text, Span span, int x, int y) {}
	public void fillRect(Vector v) {}
	public void fillRect(int x, int y, int w, int h) {}
	public void reset() {}
	public void drawRect(Vector v) {}
	public void drawRect(int x, int y, int w, int h) {}
	public void drawLine(int x1, int y1, int x2, int y2) {}
	public void drawAt(int x, int y, Vector v) {}
	public void setColor(int color) {}
	public void drawPicture(Picture p, int x, int y, byte anchor, byte transform) {}
}
