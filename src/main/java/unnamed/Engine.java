package unnamed;

// SKELETON (issue 7 fills the rest)
public final class Engine
{
	// Draws the VM's screen buffer on the view
	public static void paint()
	{
		Painter2.setClip(0, 0, 208, 208);
		Painter2.graphics.drawImage(Display.screen, 0, 0, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
	}

	public static void pause() {}
	public static void resume() {}
	public static void handleKey(int keyCode) {}
	public static void stop() {}
}
