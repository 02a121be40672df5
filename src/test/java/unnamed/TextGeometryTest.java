/*
 * Checks the string natives of group 8 and the geometry natives of groups 7, 0x0D and 0x0E at
 * their edges. Objects are built through Natives and results are read from registers 9 upward.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static unnamed.Natives.call;
import static unnamed.Natives.create;
import static unnamed.Natives.obj;
import static unnamed.Natives.reg;

import org.junit.Test;

public class TextGeometryTest
{
	private static String text(int r)
	{
		return obj(r).toString();
	}

	@Test
	public void stringsAsTheGameUsesThem()
	{
		VmState vm = Natives.fresh();
		int[] k = new int[1];
		// The bytes are 16-bit big-endian units holding 5 and then the chars of ababa. The new
		// TextBuffer's handle goes into k[0].
		Interpreter.loadCharArray(k, 0, new byte[] {0, 8, 0, 5, 0, 'a', 0, 'b', 0, 'a', 0, 'b', 0, 'a'}, 0);
		TextBuffer s = (TextBuffer) vm.objects[k[0]];
		assertEquals("ababa", s.toString());
		int[] r = vm.slots;
		r[1] = 'b';
		r[2] = 2;
		// Searching for b from index 2 in ababa finds it at 3.
		call(s, 8, 0x17, 1, 2, 9);
		assertEquals(3, reg(9));
		r[1] = 'z';
		call(s, 8, 0x0D, 1, 9);
		assertEquals(-1, reg(9));
		r[1] = 1;
		r[2] = 3;
		// Chars 1 to 3 give ba as a new object with a different handle.
		call(s, 8, 0x05, 1, 2, 10);
		assertEquals("ba", text(10));
		assertNotEquals(k[0], reg(10));
		call(s, 8, 0x0C, 10, 2, 9);
		assertEquals(3, reg(9));
		r[2] = 4;
		// Searching for ba from index 4 finds nothing, because only a remains there.
		call(s, 8, 0x0C, 10, 2, 9);
		assertEquals(-1, reg(9));
		r[1] = 6;
		try {
			call(s, 8, 0x06, 1, 9);
			fail("substring past the end");
		} catch (StringIndexOutOfBoundsException e) {
		}
		r[1] = 5;
		try {
			call(s, 8, 0x11, 1, 9);
			fail("charAt past the end");
		} catch (StringIndexOutOfBoundsException e) {
		}
		call(s, 8, 0x08, 10, 9);
		assertEquals(-1, reg(9));
		r[3] = 'a';
		r[4] = -7;
		r[7] = create(8, 0x0A, 3).handle;
		r[5] = create(8, 0x07, 4).handle;
		// Every a becomes the text of -7, giving -7b-7b-7. s itself stays ababa until method 9
		// appends -7.
		call(s, 8, 0x0E, 7, 5, 11);
		assertEquals("-7b-7b-7", text(11));
		call(s, 8, 0x09, 5);
		assertEquals("ababa-7", s.toString());
		r[6] = 200;
		// The 200 held in register 6 comes out as -56, its value as a signed byte.
		assertEquals("-56", create(8, 0x0B, 6).toString());
	}

	@Test
	public void rectanglesAndCountersAtTheirEdges()
	{
		VmState vm = Natives.fresh();
		int[] r = vm.slots;
		r[1] = 0;
		r[2] = 10;
		r[3] = 10;
		Vector a = (Vector) create(7, 0x02, 1, 1, 2, 2);
		Vector b = (Vector) create(7, 0x02, 2, 1, 3, 2);
		r[4] = a.handle;
		r[5] = b.handle;
		// a is (0, 0, 10, 10) and b is (10, 0, 10, 10). With edges that only touch, op 2 gives 0,
		// and b.x = 9 makes it 1.
		Natives.op(7, 0x02, 4, 5, 9);
		assertEquals("touching edges", 0, reg(9));
		Natives.op(7, 0x01, 4, 5, 9);
		assertEquals(0, reg(9));
		b.x = 9;
		Natives.op(7, 0x02, 4, 5, 9);
		assertEquals(1, reg(9));
		b.x = 0;
		Natives.op(7, 0x01, 4, 5, 9);
		assertEquals(1, reg(9));
		// With registers 2 and 1 holding 10 and 0, the point (10, 0) is outside a; (9, 0) is
		// inside.
		call(a, 7, 0x08, 2, 1, 9);
		assertEquals("right edge is out", 0, reg(9));
		r[2] = 9;
		call(a, 7, 0x08, 2, 1, 9);
		assertEquals(1, reg(9));
		r[1] = 2;
		r[2] = 8;
		r[3] = 5;
		Rectangle q = (Rectangle) create(0x0D, 0x04, 1, 2, 2, 3, 3, 1);
		assertEquals(2, q.getLeft());
		assertEquals(8, q.getRight());
		// Left 2 and right 8 give width 6.
		assertEquals(6, q.getWidth());
		Counter c = (Counter) create(0x0E, 0x04, 3);
		r[6] = -2;
		call(c, 0x0E, 0x01, 6, 9);
		call(c, 0x0E, 0x01, 3, 9);
		// The counter starts at 5, adds -2, then adds 5, giving 8.
		assertEquals(8, reg(9));
		call(c, 0x0E, 0x03, 9);
		assertEquals(8, reg(9));
	}
}
