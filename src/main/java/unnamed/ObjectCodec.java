package unnamed;

// A reference to an object that stands for an id: its entry's parent is the object, its codecId the id
public class ObjectCodec extends Value
{
	// kind (48, an object reference, at every call) is not kept: nothing reads it
	public static ObjectCodec wrap(byte kind, int codecId, Value value)
	{
		ObjectCodec codec = new ObjectCodec();
		ObjectTable.Entry entry = Interpreter.state.objectTable.entries[codec.handle];
		entry.parent = value;
		entry.codecId = codecId;
		return codec;
	}

	// 0 for null
	public static int idOf(ObjectCodec codec)
	{
		return codec == null ? 0 : Interpreter.state.objectTable.entries[codec.handle].codecId;
	}
}
