package unnamed;

// The handles of the virtual machine: one space for objects and arrays, 0 meaning null
public final class ObjectTable
{
	// Bookkeeping of one handle
	public static final class Entry
	{
		public int state; // -1 once released
		public Value parent;
		public int codecId;
	}

	public Entry[] entries = new Entry[64];
	private int[] freed = new int[16];
	private int freeCount = 0;
	private int next = 1;

	// Gives an object or an array its handle; typeIndex is its entry in the type table
	public synchronized int allocate(byte typeIndex, Object item)
	{
		VmState vm = Interpreter.state;
		int h;
		if (freeCount > 0) {
			h = freed[--freeCount];
		} else {
			if (next > Short.MAX_VALUE) {
				throw new RuntimeException("out of handles");
			}
			h = next++;
			if (h >= entries.length) {
				int size = Math.min(entries.length * 2, Short.MAX_VALUE + 1);
				Entry[] e = new Entry[size];
				System.arraycopy(entries, 0, e, 0, entries.length);
				entries = e;
				Value[] o = new Value[size];
				System.arraycopy(vm.objects, 0, o, 0, vm.objects.length);
				vm.objects = o;
				Object[] a = new Object[size];
				System.arraycopy(vm.arrays, 0, a, 0, vm.arrays.length);
				vm.arrays = a;
			}
		}
		Entry entry = new Entry();
		// The id an object is known by (its handle, so Container cells and elementAt agree), an array's its type
		entry.codecId = item instanceof Value ? h : typeIndex;
		entries[h] = entry;
		if (item instanceof Value) {
			vm.objects[h] = (Value) item;
		} else {
			vm.arrays[h] = item;
		}
		return h;
	}

	// Drops what the handle holds and lets allocate hand it out again
	public synchronized void free(int h)
	{
		VmState vm = Interpreter.state;
		if (h <= 0 || vm.objects[h] == null && vm.arrays[h] == null) {
			return;
		}
		vm.objects[h] = null;
		vm.arrays[h] = null;
		entries[h].state = -1;
		if (freeCount == freed.length) {
			int[] f = new int[freeCount * 2];
			System.arraycopy(freed, 0, f, 0, freeCount);
			freed = f;
		}
		freed[freeCount++] = h;
	}

	// Pins handle h (state 1) into the set that replace swaps
	public static void pin(int h)
	{
		Entry e = live(h);
		if (e != null) {
			e.state = 1;
		}
	}

	// Unpins h and frees it as releaseObject does
	public static void release(int h)
	{
		VmState vm = Interpreter.state;
		if (live(h) == null) {
			return;
		}
		if (vm.objects[h] != null) {
			Interpreter.releaseObject(vm.objects[h]);
		} else {
			vm.objectTable.free(h);
		}
	}

	// The object of handle h, null for none, an array or a released one
	public static Object get(int h)
	{
		return live(h) == null ? null : Interpreter.state.objects[h];
	}

	// Takes h out of the pinned set, keeping it
	public static void remove(int h)
	{
		Entry e = live(h);
		if (e != null) {
			e.state = 0;
		}
	}

	public static void addAll(int[] handles)
	{
		for (int i = 0; handles != null && i < handles.length; i++) {
			pin(handles[i]);
		}
	}

	// Pins the given handles in place of the pinned set; pinned handles not among them are released
	public static void replace(int[] handles)
	{
		Entry[] e = Interpreter.state.objectTable.entries;
		for (int h = 1; h < e.length; h++) {
			if (e[h] != null && e[h].state == 1) {
				e[h].state = 2;
			}
		}
		addAll(handles);
		for (int h = 1; h < e.length; h++) {
			if (e[h] != null && e[h].state == 2) {
				release(h);
			}
		}
	}

	// The entry of a handle that holds something and is not released, else null
	private static Entry live(int h)
	{
		VmState vm = Interpreter.state;
		if (h <= 0 || h >= vm.objects.length || vm.objects[h] == null && vm.arrays[h] == null || vm.objectTable.entries[h].state == -1) {
			return null;
		}
		return vm.objectTable.entries[h];
	}
}
