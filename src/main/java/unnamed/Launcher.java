package unnamed;

import javax.microedition.midlet.MIDlet;

// Keeps the MIDlet and the view that register themselves, for the natives that need them
public final class Launcher
{
	public static MIDlet midlet;
	public static GameView view;

	public static void register(Object registered)
	{
		if (registered instanceof MIDlet) {
			midlet = (MIDlet) registered;
		} else {
			view = (GameView) registered;
		}
	}
}
