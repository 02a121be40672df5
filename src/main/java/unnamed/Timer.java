package unnamed;

// The game's timers: one thread posts a timer event (kind 2, value the timer's id) when a timer's time comes
public final class Timer implements Runnable
{
	private static final int[] ids = new int[16];
	private static final int[] periods = new int[16];
	private static final long[] due = new long[16];
	private static int count;
	private static int last;
	private static int slot;
	private static long pausedAt;
	private static Thread thread;

	// Timer id fires once, delay ms from now; starting an id that is set restarts it
	public static synchronized void start(int id, int delay)
	{
		int i = 0;
		while (i < count && ids[i] != id) {
			i++;
		}
		if (i == ids.length) {
			throw new RuntimeException("too many timers");
		}
		if (i == count) {
			count++;
		}
		ids[i] = id;
		periods[i] = 0;
		due[i] = (pausedAt != 0 ? pausedAt : System.currentTimeMillis()) + delay;
		last = id;
		slot = i;
		if (thread == null) {
			thread = new Thread(new Timer());
			thread.start();
		}
		Timer.class.notify();
	}

	// Restarts the timer last started so that it fires every period ms
	public static synchronized void schedule(int period)
	{
		start(last, period);
		periods[slot] = period;
	}

	public static synchronized void reset()
	{
		count = 0;
		Timer.class.notify();
	}

	// Holds the timers; resume() gives them back the time they had left
	public static synchronized void pause()
	{
		if (pausedAt == 0) {
			pausedAt = System.currentTimeMillis();
		}
	}

	public static synchronized void resume()
	{
		if (pausedAt != 0) {
			long held = System.currentTimeMillis() - pausedAt;
			for (int i = 0; i < count; i++) {
				due[i] += held;
			}
			pausedAt = 0;
			Timer.class.notify();
		}
	}

	public void run()
	{
		synchronized (Timer.class) {
			while (count > 0) {
				long now = System.currentTimeMillis();
				long wait = 0;
				for (int i = count - 1; i >= 0 && pausedAt == 0; i--) {
					if (due[i] <= now) {
						Queue.post(2, ids[i]);
						due[i] = now + periods[i];
						if (periods[i] <= 0) {
							count--;
							ids[i] = ids[count];
							periods[i] = periods[count];
							due[i] = due[count];
							continue;
						}
					}
					if (wait == 0 || due[i] - now < wait) {
						wait = due[i] - now;
					}
				}
				try {
					Timer.class.wait(wait);
				} catch (InterruptedException e) {
				}
			}
			thread = null;
		}
	}
}
