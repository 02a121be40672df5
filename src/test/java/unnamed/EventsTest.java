/*
 * Drives the event queue from the interpreter's natives, the timer and sessions, and from the
 * running MIDlet. Each test triggers some work, waits in real time, and then drains the queue
 * through next. The checks after a wait rely on sleeps that are longer than the scheduled periods.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class EventsTest
{
	/**
	 * Checks that the head of the polled queue is valid and has the expected type and value, then
	 * flushes it so the next poll sees the following event. If nothing is queued, reading q.head
	 * throws and the test fails.
	 */
	private static Descriptor next(int type, int value)
	{
		Queue q = (Queue) Queue.poll();
		Descriptor d = (Descriptor) q.head;
		assertTrue(d.valid);
		assertEquals(type, d.type);
		assertEquals(value, d.value);
		q.flush();
		return d;
	}

	@Test
	public void timerFiresAfterItsTimeRepeatsWhenScheduledAndNotAfterReset() throws Exception
	{
		VmState vm = Natives.fresh();
		vm.slots[1] = 7;
		vm.slots[2] = 60;
		// Register 1 holds 7 and register 2 holds 60. The event queued later carries 7 as its
		// value.
		Natives.op(0x11, 1, 1, 2);
		assertNull(Queue.poll());
		Thread.sleep(150);
		Descriptor d = next(2, 7);
		assertNull(vm.objects[d.handle]);
		assertNull(Queue.poll());
		vm.slots[3] = 40;
		// With 40 in register 3, the 130 ms wait leaves room for at least two repeats, which the
		// next two calls consume.
		Natives.op(0x11, 3, 3);
		Thread.sleep(130);
		next(2, 7);
		next(2, 7);
		// The queue is cleared after this call, so an event already posted cannot break the quiet
		// check below.
		Natives.op(0x11, 2);
		((Queue) Queue.poll()).clear();
		Thread.sleep(100);
		assertNull(Queue.poll());
	}

	@Test
	public void pauseHoldsTimersAndSessionAndResumeGoesOn() throws Exception
	{
		Natives.fresh();
		Session s = (Session) Natives.create(0x0C, 7);
		Session t = (Session) Natives.create(0x0C, 7);
		Natives.call(s, 0x0C, 4);
		Timer.start(9, 80);
		Engine.pause();
		// While paused, update posts a type 3 event, but the 80 ms timer stays silent through a
		// 150 ms wait.
		s.update();
		Thread.sleep(150);
		next(3, 0);
		assertNull(Queue.poll());
		Engine.resume();
		// Resuming posts a type 4 event at once. The timer's event (type 2, value 9) arrives only
		// after a further wait.
		next(4, 0);
		assertNull(Queue.poll());
		Thread.sleep(150);
		next(2, 9);
		s.update();
		s.update();
		Natives.call(s, 0x0C, 8);
		next(5, 2);
		s.flush();
		assertNull(Queue.poll());
		// Starting t makes it Session.current while s keeps state 1. Closing t clears current and
		// sets t's state to 0.
		t.start();
		assertSame(t, Session.current);
		assertEquals(1, s.state);
		t.close();
		assertNull(Session.current);
		assertEquals(0, t.state);
	}

	@Test
	public void keysReachTheGameOnlyOnceEnabledAndShutdownEndsIt() throws Exception
	{
		Phone.start(null);
		assertEquals(false, Phone.get("Storage", "keysEnabled"));
		// A key pressed before keysEnabled turns true leaves Queue.count at 0.
		Phone.key(-4);
		assertEquals(0, Phone.get("Queue", "count"));
		assertTrue(Phone.waitFor("Storage", "keysEnabled", true, 5000));
		assertTrue(Phone.waitFor("GameView", "logoShowing", false, 5000));
		int[] before = Phone.screen();
		Phone.key(-4);
		// Polls up to 100 times every 20 ms, about two seconds, for the frame to change.
		for (int i = 0; i < 100 && java.util.Arrays.equals(before, Phone.screen()); i++) {
			Thread.sleep(20);
		}
		assertFalse(java.util.Arrays.equals(before, Phone.screen()));
		// Starts a 10-second timer through the MIDlet's own classes before shutdown. The stack
		// scan then expects no run frame of GameView or Timer in any thread.
		Phone.type("Timer").getMethod("start", int.class, int.class).invoke(null, 1, 10000);
		Phone.type("GameView").getMethod("shutdown").invoke(null);
		Thread.sleep(500);
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				assertFalse(e.getClassName().matches("unnamed.(GameView|Timer)") && e.getMethodName().equals("run"));
			}
		}
		assertNull(Phone.get("Interpreter", "state"));
		assertEquals(false, Phone.get("GameView", "failed"));
	}
}
