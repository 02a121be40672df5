package unnamed;

// The event queue: keys, timers, pause and resume post (kind, value) pairs from any thread; the game reads them on its own
public class Queue extends Value
{
	private static final int[] pending = new int[64];
	private static int count;
	private static Queue queue;
	public Value head;

	// Adds an event from any thread; when the queue is full the new event is dropped
	public static synchronized void post(int kind, int value)
	{
		if (count < pending.length) {
			pending[count++] = kind;
			pending[count++] = value;
		}
	}

	// Drops all pending events and the queue object, whose VM is going away
	public static synchronized void reset()
	{
		count = 0;
		queue = null;
	}

	// The queue, its head the oldest event, when an event is pending; else null
	public static synchronized Value poll()
	{
		if (count == 0) {
			return null;
		}
		VmState vm = Interpreter.state;
		if (queue == null || vm.objects[queue.handle] != queue) {
			queue = new Queue();
		}
		if (queue.head == null || vm.objects[queue.head.handle] != queue.head) {
			Descriptor event = new Descriptor();
			event.type = pending[0];
			event.value = pending[1];
			event.valid = true;
			queue.head = event;
		}
		return queue;
	}

	private void drop()
	{
		if (head != null && Interpreter.state.objects[head.handle] == head) {
			head.release();
		}
		head = null;
	}

	public void clear()
	{
		synchronized (Queue.class) {
			drop();
			count = 0;
		}
	}

	// Drops the oldest event (the head)
	public void flush()
	{
		synchronized (Queue.class) {
			drop();
			if (count > 0) {
				count -= 2;
				System.arraycopy(pending, 2, pending, 0, count);
			}
		}
	}
}
