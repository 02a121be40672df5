package unnamed;

// SKELETON
public final class Display
{
	public static Painter primary;
	public static Painter secondary;
	public static Image image;
	public static javax.microedition.lcdui.Image screen;
	public static void reset() {}
	public static Value findValue(Vector key) { return null; }
	public static void show(int h) {}
	public static void hide(int h) {}
	public static void flush() {}
	public static Canvas[] getCanvases(int h) { return null; }
	public static void setImage(Image image) {}
}
