package unnamed;

// SKELETON
public final class Storage
{
	public static boolean keysEnabled;
	public static boolean logoVisible;
	public static boolean autoSave;
	public static boolean locked;

	public static void write(int id, int offset, byte[] data, int length) {}
	public static void copy(int from, int fromOffset, int to, int toOffset, int length) {}
	public static int sizeOf(int id) { return 0; }
	public static int count(TextBuffer name) { return 0; }
	public static void remove(TextBuffer name) {}
	public static Value lookup(TextBuffer name) { return null; }
	public static void store(TextBuffer name) {}
	public static int search(byte[] data, int start, int end) { return 0; }
}
