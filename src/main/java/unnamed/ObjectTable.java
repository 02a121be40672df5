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
		entry.codecId = typeIndex;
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

	// SKELETON: the static group 0x02
	public static void pin(int h) {}
	public static void release(int h) {}
	public static Object get(int h) { return null; }
	public static void remove(int h) {}
	public static void addAll(int[] handles) {}
	public static void replace(int[] handles) {}
}
