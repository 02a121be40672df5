package unnamed;

// The data that the loading screen needs before the game runs
public final class Assets
{
	public static Object[] data;

	public static void load()
	{
		data = new Object[4];
		int height = 0;
		try {
			height = javax.microedition.lcdui.Image.createImage("/logo.png").getHeight();
		} catch (java.io.IOException e) {
		}
		// The logo's y: centred above the loading dots
		data[3] = new Short((short) ((192 - height) / 2));
	}
}
