package unnamed;

// SKELETON
public class ObjectCodec extends Value
{
	public static ObjectCodec wrap(byte kind, int codecId, Value value) { return null; }
	public static int idOf(ObjectCodec codec) { return 0; }
}
