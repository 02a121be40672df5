/*
 * Starts the emulator twice in one JVM. The first game is an assembled entry that computes 5 * 10
 * + 7 and stores whether the result equals 57 in Storage.locked. The second is a six-byte file
 * that makes GameView fail and draw its error. Each run must end with GameView.instance cleared.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Asm.*;

import org.junit.Test;

public class StartTest
{
	/**
	 * Polls GameView.instance every 10 ms until it is null, returning false once ms have passed.
	 */
	private static boolean ended(long ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		while (Phone.get("GameView", "instance") != null) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(10);
		}
		return true;
	}

	@Test(timeout = 60000)
	public void runsTheEntryWithItsArgumentsAndEndsOrShowsTheError() throws Exception
	{
		// entry(5, 7): Storage.locked = 5 * 10 + 7 == 57
		Asm a = new Asm(0);
		a.op(ENTRY, 0, 0, a.number(5), a.number(7));
		a.method(0, 3, 0, 1);
		a.set(2, 10).op(MUL, 0, 0, 2).op(ADD, 0, 0, 1).set(2, 57).op(EQ, 2, 0, 2).op(GLOBAL, 0x09, 0x09, 2).op(RET, 2);
		Phone.start(Asm.file(a));
		assertTrue(Phone.waitFor("Storage", "locked", true, 10000));
		assertTrue(ended(10000));
		assertEquals(false, Phone.get("GameView", "failed"));

		// Clearing Launcher.view makes Phone.start wait for the second MIDlet's view instead of
		// returning at once on the first one's.
		Phone.set("Launcher", "view", null);
		Phone.start(new byte[] {101, 0, 0, 2, 1, 9});
		assertTrue(Phone.waitFor("GameView", "failed", true, 10000));
		boolean shown = false;
		// Takes any pure black pixel as the shown error, checking for up to about two seconds.
		for (int i = 0; i < 100 && !shown; i++) {
			Thread.sleep(20);
			for (int p : Phone.screen()) {
				shown |= p == 0;
			}
		}
		assertTrue(shown);
		assertTrue(ended(10000));
	}
}
