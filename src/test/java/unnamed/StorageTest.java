/*
 * Tests the record natives of group 9, object pinning in group 2, and streams against
 * MicroEmulator's in-memory record stores. setUp resets the VM and both Storage flags, so each
 * test starts unlocked and without auto-save. When no emulator is running, a proxy stands in whose
 * every method returns the one memory manager.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Interpreter.*;
import static unnamed.Natives.*;

import java.lang.reflect.Proxy;
import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

public class StorageTest
{
	// MicroEmulator's record stores, windowless unless a Phone runs
	@Before
	public void setUp()
	{
		MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
		if (MIDletBridge.getMicroEmulator() == null) {
			MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {MicroEmulator.class}, (p, m, a) -> rms));
		}
		fresh();
		Storage.locked = false;
		Storage.autoSave = false;
	}

	/**
	 * Strings become TextBuffers, and a Value is stored by its handle. Anything else gets a new
	 * object-table entry allocated with byte 1.
	 */
	static void set(int r, Object o)
	{
		if (o instanceof String) {
			o = new TextBuffer(((String) o).toCharArray());
		}
		state.slots[r] = o instanceof Value ? ((Value) o).handle : state.objectTable.allocate((byte) 1, o);
	}

	/**
	 * Reads the arguments as register and value pairs: ints(2, 2, 3, 1) sets slot 2 to 2 and slot
	 * 3 to 1.
	 */
	static void ints(int... rv)
	{
		for (int i = 0; i < rv.length; i += 2) {
			state.slots[rv[i]] = rv[i + 1];
		}
	}

	@Test
	public void savedRecordsOutliveTheStore() throws Exception
	{
		set(1, "save");
		op(9, 1, 1, 9);
		assertEquals(0, reg(9));
		op(9, 4, 1, 9);
		assertEquals(-1, reg(9));
		op(9, 3, 1);
		set(4, new byte[] {7, 8, 9});
		ints(2, 2, 3, 1, 5, 2);
		op(9, 5, 2, 3, 4, 5);
		op(9, 7, 2, 9);
		assertEquals(3, reg(9));
		op(9, 4, 1, 9);
		assertEquals(0, reg(9));
		op(9, 3, 1);
		op(9, 4, 1, 9);
		assertEquals(2, reg(9));
		// While locked, the write with 5 in register 3 changes nothing, and op 9,7 still reads 3.
		Storage.locked = true;
		ints(3, 5);
		op(9, 5, 2, 3, 4, 5);
		op(9, 7, 2, 9);
		assertEquals(3, reg(9));
		Storage.locked = false;
		// With auto-save on, the writes reach the record store, as the independently opened
		// RecordStore shows.
		Storage.autoSave = true;
		ints(2, 1, 3, 0, 5, 9);
		op(9, 5, 2, 3, 4, 5);
		RecordStore rs = RecordStore.openRecordStore("save", false);
		assertArrayEquals(new byte[] {7, 8, 9}, rs.getRecord(1));
		assertArrayEquals(new byte[] {0, 7, 8}, rs.getRecord(2));
		rs.closeRecordStore();
		set(6, "other");
		// Switching to the store named other makes op 9,7 give -1.
		op(9, 3, 6);
		op(9, 7, 2, 9);
		assertEquals(-1, reg(9));
		op(9, 1, 1, 9);
		assertEquals(1, getField(obj(9), 0x17, 1));
		assertEquals(2, getField(obj(9), 0x17, 4));
		// Op 9,2 makes op 9,4 read -1 again.
		op(9, 2, 1);
		op(9, 4, 1, 9);
		assertEquals(-1, reg(9));
	}

	@Test
	public void copyAndSearchByCodecIds()
	{
		Storage.autoSave = true;
		set(1, "copy");
		op(9, 3, 1);
		set(4, "abc".getBytes());
		ints(2, 1, 3, 0, 5, 3);
		op(9, 5, 2, 3, 4, 5);
		op(9, 1, 1, 6);
		op(2, 2, 6, 7);
		set(8, ObjectCodec.wrap((byte) 48, 2, new Descriptor()));
		ints(10, 1, 11, 0, 12, 2);
		op(9, 6, 7, 10, 8, 11, 12);
		set(13, "xbc".getBytes());
		ints(14, 1, 15, 3);
		// Searching for xbc with 1 and 3 in registers 14 and 15 gives 2. With 0 in register 14 it
		// gives 0.
		op(9, 8, 13, 14, 15, 9);
		assertEquals(2, reg(9));
		ints(14, 0);
		op(9, 8, 13, 14, 15, 9);
		assertEquals(0, reg(9));
		ints(12, 3, 14, 2);
		op(9, 6, 7, 10, 8, 11, 12);
		ints(7, 0);
		op(9, 6, 7, 10, 8, 11, 12);
		op(9, 7, 14, 9);
		assertEquals(2, reg(9));
	}

	@Test
	public void pinRemoveReleaseAndReplace()
	{
		VmState vm = state;
		Value a = new Descriptor(), b = new Descriptor(), c = new Descriptor();
		set(1, new int[] {a.handle, b.handle});
		// Op 2,3 pins a and b. Op 2,6 with b and c then frees a but keeps b.
		op(2, 3, 1);
		set(1, new int[] {b.handle, c.handle});
		op(2, 6, 1);
		assertNull(vm.objects[a.handle]);
		assertSame(b, vm.objects[b.handle]);
		set(2, c);
		// After c is pinned through op 2,4, op 2,6 with an empty list frees b.
		op(2, 4, 2);
		set(1, new int[0]);
		op(2, 6, 1);
		assertNull(vm.objects[b.handle]);
		op(2, 2, 2, 9);
		assertSame(c, vm.objectTable.entries[reg(9)].parent);
		op(2, 1, 2);
		assertNull(vm.objects[c.handle]);
		// Once op 2,1 has freed c, op 2,2 on its handle gives 0.
		op(2, 2, 2, 9);
		assertEquals(0, reg(9));
	}

	@Test
	public void streamRoundTrip()
	{
		set(1, "stream");
		Stream s = (Stream) create(0x0F, 2, 1);
		assertEquals(0, s.getBytes().length);
		set(2, new byte[] {1, 2, 3});
		call(s, 0x0F, 3, 2, 9);
		assertEquals(1, reg(9));
		call(s, 0x0F, 1, 9);
		assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) state.arrays[reg(9)]);
		// While locked, the write returns 0 instead of 1.
		Storage.locked = true;
		call(s, 0x0F, 3, 2, 9);
		assertEquals(0, reg(9));
	}
}
