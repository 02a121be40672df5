package unnamed;

// A native object of the virtual machine; it gets its handle when it is made
public class Value
{
	public short handle;

	public Value()
	{
		handle = (short) Interpreter.state.objectTable.allocate((byte) 0, this);
	}

	// Gives the handle back to the table, which may hand it out again
	public void release()
	{
		Interpreter.state.objectTable.free(handle);
	}
}
