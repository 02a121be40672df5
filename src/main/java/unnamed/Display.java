package unnamed;

import javax.microedition.lcdui.Font;

// The VM's screen buffer, the painters and images a game reaches through group 0x01, and showing frames
public final class Display
{
	public static Painter primary;
	// Draws on a second, off-screen 208 x 208 buffer, whose Picture is image.next.value after reset
	public static Painter secondary;
	// After reset: the screen's Image (visible), its next the off-screen buffer's
	public static Image image;
	public static javax.microedition.lcdui.Image screen;
	static Canvas[] canvases = new Canvas[0];
	private static long frameEnd;

	public static void reset()
	{
		screen = javax.microedition.lcdui.Image.createImage(208, 208);
		javax.microedition.lcdui.Image back = javax.microedition.lcdui.Image.createImage(208, 208);
		primary = new Painter(screen);
		secondary = new Painter(back);
		image = new Image(new Picture(screen), new Image(new Picture(back), null));
		image.visible = true;
		canvases = new Canvas[0];
	}

	// A new Span of the largest system font whose height fits the vector's height, else of the small one
	public static Value findValue(Vector key)
	{
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int[] sizes = {Font.SIZE_MEDIUM, Font.SIZE_LARGE};
		for (int i = 0; i < sizes.length; i++) {
			Font bigger = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, sizes[i]);
			if (bigger.getHeight() <= key.height) {
				font = bigger;
			}
		}
		return new Span(font);
	}

	// Makes the Image or Canvas with that handle visible
	public static void show(int h)
	{
		setShown(h, true);
	}

	public static void hide(int h)
	{
		setShown(h, false);
	}

	private static void setShown(int h, boolean on)
	{
		Value v = Interpreter.state.objects[h];
		if (v instanceof Image) {
			((Image) v).visible = on;
		} else if (v instanceof Canvas) {
			((Canvas) v).setFlag(0, on);
		}
	}

	// Shows the screen, at most one frame each 40 ms
	public static void flush()
	{
		long wait = frameEnd + 40 - System.currentTimeMillis();
		if (wait > 0) {
			GameView.sleep((int) wait);
		}
		GameView.logoShowing = false;
		GameView.drawFrame();
		frameEnd = System.currentTimeMillis();
	}

	// The live canvases made since reset that have that mode
	public static Canvas[] getCanvases(int mode)
	{
		Canvas[] found = new Canvas[canvases.length];
		int n = 0;
		for (int i = 0; i < canvases.length; i++) {
			Canvas c = canvases[i];
			if (c.mode == mode && Interpreter.state.objects[c.handle] == c) {
				found[n++] = c;
			}
		}
		Canvas[] result = new Canvas[n];
		System.arraycopy(found, 0, result, 0, n);
		return result;
	}

	public static void setImage(Image image)
	{
		Display.image = image;
	}
}
