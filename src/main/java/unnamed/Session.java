package unnamed;

// A game session: opened, started (then it is Session.current), paused, resumed, stopped and closed; it counts its updates
public class Session extends Value
{
	// The session last started and not stopped or closed since
	public static Session current;

	// 0 closed, 1 open, 2 running, 3 paused
	int state;
	// Updates counted since the last flush or reset
	int updates;

	public void open()
	{
		if (state == 0) {
			state = 1;
		}
	}

	public void close()
	{
		stop();
		// stop() runs first so a closed session is never left as Session.current. It leaves state
		// 1, which is then set to 0.
		state = 0;
	}

	// Runs it (opening it if closed) as Session.current, stopping the one that ran before
	public void start()
	{
		// Only one session runs at a time; the one before drops back to open.
		if (Session.current != null && Session.current != this) {
			Session.current.stop();
		}
		Session.current = this;
		state = 2;
	}

	// Back to open, no longer current
	public void stop()
	{
		if (Session.current == this) {
			Session.current = null;
		}
		// A closed session stays closed; open, running and paused sessions all go back to open.
		if (state != 0) {
			state = 1;
		}
	}

	// Drops the updates counted so far
	public void reset()
	{
		updates = 0;
	}

	// Posts the updates counted since the last flush as a session event (kind 5, value the count)
	public void flush()
	{
		// A zero count posts nothing.
		if (updates > 0) {
			Queue.post(5, updates);
			updates = 0;
		}
	}

	public void pause()
	{
		if (state == 2) {
			state = 3;
		}
	}

	public void resume()
	{
		if (state == 3) {
			state = 2;
		}
	}

	// Counts one update while it runs
	public void update()
	{
		// A paused, open or closed session counts nothing.
		if (state == 2) {
			updates++;
		}
	}
}
