package unnamed;

import javax.microedition.rms.RecordStore;

// The bytes saved under a name: the first record of the record store of that name
public class Stream extends Value
{
	private final String name;

	public Stream(TextBuffer name)
	{
		this.name = name.toString();
	}

	// An empty array when there is no such store or record
	public byte[] getBytes()
	{
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			byte[] b = rs.getRecord(1);
			rs.closeRecordStore();
			if (b != null) {
				return b;
			}
		} catch (Exception e) {
		}
		return new byte[0];
	}

	// Replaces that record with data, creating the store; false when Storage is locked or saving fails
	public boolean write(byte[] data)
	{
		if (Storage.locked || data == null) {
			return false;
		}
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			if (rs.getNextRecordID() == 1) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
