package unnamed;

// SKELETON
public final class Painter2
{
	public static javax.microedition.lcdui.Graphics graphics;
	public static int fontHeight;
	public static int stringWidth(String s) { return 0; }
	public static void setClip(int x, int y, int w, int h) {}
	public static void fillRect(int x, int y, int w, int h, int color) {}
	public static void drawString(String s, int x, int y, int anchor) {}
}
