package unnamed;

// The running game's link to the view: its screen, keys, pause, resume and stop
public final class Engine
{
	/**
	 * The thread that constructed the Engine; stop() waits for it to end.
	 */
	private static Thread runner;

	public Engine()
	{
		runner = Thread.currentThread();
		Display.reset();
		Storage.keysEnabled = true;
	}

	// Draws the VM's screen buffer on the view
	public static void paint()
	{
		// Resets the clip to the whole 208 x 208 screen so a clip left by earlier drawing cannot
		// cut the image.
		ViewPainter.setClip(0, 0, 208, 208);
		ViewPainter.graphics.drawImage(Display.screen, 0, 0, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
	}

	/**
	 * Posts event kind 3 after the timers and the current session are held; resume() posts kind 4.
	 */
	public static void pause()
	{
		Timer.pause();
		Session session = Session.current;
		if (session != null) {
			session.pause();
		}
		Queue.post(3, 0);
	}

	public static void resume()
	{
		Timer.resume();
		Session session = Session.current;
		if (session != null) {
			session.resume();
		}
		Queue.post(4, 0);
	}

	public static void handleKey(int keyCode)
	{
		Queue.post(1, keyCode);
	}

	// Halts the VM and waits (up to a second) until its thread has ended, then stops the timers and empties the queue
	public static void stop()
	{
		VmState vm = Interpreter.state;
		if (vm != null) {
			vm.halted = true;
		}
		// At most 100 waits of 10 ms, about a second. The wait is skipped when stop runs on the VM
		// thread itself, which could never see itself end.
		for (int i = 0; i < 100 && runner != null && runner != Thread.currentThread() && runner.isAlive(); i++) {
			GameView.sleep(10);
		}
		Timer.reset();
		Queue.reset();
	}
}
