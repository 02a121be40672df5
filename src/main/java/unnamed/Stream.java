package unnamed;

// SKELETON
public class Stream extends Value
{
	public Stream(TextBuffer name) {}
	public byte[] getBytes() { return null; }
	public boolean write(byte[] data) { return false; }
}
