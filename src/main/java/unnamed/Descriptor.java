package unnamed;

// SKELETON
public class Descriptor extends Value
{
	public int id;
	public int type;
	public boolean valid;
	public int value;
	public int length;
	public int offset;
	public int extra;
}
