package unnamed;

// A plain holder of the fields getField 0x17 reads: a record store (Storage.lookup) or an event (Queue)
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
