package unnamed;

import javax.microedition.rms.RecordStore;

// Saved data in MIDP record stores; record ids (from 1) address the records of the current store, the one store or lookup opened last
public final class Storage
{
	public static boolean keysEnabled;
	public static boolean logoVisible;
	// Set: each write is saved at once; clear: writes stay in memory until store or lookup saves them
	public static boolean autoSave;
	// Set: write, copy and remove change nothing
	public static boolean locked;

	private static String current;
	private static byte[][] records;

	// Puts data[0..length) into record id at offset, adding empty records up to id and growing the record as needed
	public static void write(int id, int offset, byte[] data, int length)
	{
		if (locked || current == null || data == null || id < 1 || offset < 0 || length < 0) {
			return;
		}
		length = Math.min(length, data.length);
		if (id >= records.length) {
			byte[][] r = new byte[id + 1][];
			System.arraycopy(records, 0, r, 0, records.length);
			for (int i = records.length; i <= id; i++) {
				r[i] = new byte[0];
			}
			records = r;
		}
		if (offset + length > records[id].length) {
			byte[] b = new byte[offset + length];
			System.arraycopy(records[id], 0, b, 0, records[id].length);
			records[id] = b;
		}
		System.arraycopy(data, 0, records[id], offset, length);
		if (autoSave) {
			save();
		}
	}

	// Writes length bytes of record from at fromOffset into record to at toOffset; nothing when they are not all in from
	public static void copy(int from, int fromOffset, int to, int toOffset, int length)
	{
		if (fromOffset < 0 || length < 0 || fromOffset + length > sizeOf(from)) {
			return;
		}
		byte[] b = new byte[length];
		System.arraycopy(records[from], fromOffset, b, 0, length);
		write(to, toOffset, b, length);
	}

	// -1 when the current store has no record id
	public static int sizeOf(int id)
	{
		return current == null || id < 1 || id >= records.length ? -1 : records[id].length;
	}

	// The number of records saved in the named store, -1 when there is no such store
	public static int count(TextBuffer name)
	{
		try {
			RecordStore rs = RecordStore.openRecordStore(name.toString(), false);
			int n = rs.getNumRecords();
			rs.closeRecordStore();
			return n;
		} catch (Exception e) {
			return -1;
		}
	}

	// Deletes the named store (dropping it as current store, unsaved writes too)
	public static void remove(TextBuffer name)
	{
		if (locked) {
			return;
		}
		try {
			if (name.toString().equals(current)) {
				current = null;
			}
			RecordStore.deleteRecordStore(name.toString());
		} catch (Exception e) {
		}
	}

	// Opens an existing store as current; id = its first record (0 when empty, also the codec id), value = its records, length = that record's size
	public static Value lookup(TextBuffer name)
	{
		if (!open(name, false)) {
			return null;
		}
		Descriptor d = new Descriptor();
		d.valid = true;
		d.value = records.length - 1;
		d.id = d.value > 0 ? 1 : 0;
		d.length = d.value > 0 ? records[1].length : 0;
		Interpreter.state.objectTable.entries[d.handle].codecId = d.id;
		return d;
	}

	// Saves the current store's writes, then creates or opens the named store as current
	public static void store(TextBuffer name)
	{
		open(name, true);
	}

	// The id of the first record of the current store whose bytes equal data[start..end), 0 when none
	public static int search(byte[] data, int start, int end)
	{
		if (data == null || start < 0 || end > data.length) {
			return 0;
		}
		for (int id = 1; current != null && id < records.length; id++) {
			byte[] r = records[id];
			if (r.length == end - start) {
				int i = 0;
				while (i < r.length && r[i] == data[start + i]) {
					i++;
				}
				if (i == r.length) {
					return id;
				}
			}
		}
		return 0;
	}

	private static boolean open(TextBuffer name, boolean create)
	{
		save();
		try {
			RecordStore rs = RecordStore.openRecordStore(name.toString(), create);
			byte[][] r = new byte[rs.getNextRecordID()][];
			for (int id = 1; id < r.length; id++) {
				byte[] b = rs.getRecord(id);
				r[id] = b == null ? new byte[0] : b;
			}
			rs.closeRecordStore();
			current = name.toString();
			records = r;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static void save()
	{
		if (current == null) {
			return;
		}
		try {
			RecordStore rs = RecordStore.openRecordStore(current, true);
			for (int id = 1; id < records.length; id++) {
				if (id < rs.getNextRecordID()) {
					rs.setRecord(id, records[id], 0, records[id].length);
				} else {
					rs.addRecord(records[id], 0, records[id].length);
				}
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
