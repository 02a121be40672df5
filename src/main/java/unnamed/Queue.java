package unnamed;

// SKELETON
public class Queue extends Value
{
	public Value head;
	public static Value poll() { return null; }
	public void clear() {}
	public void flush() {}
}
