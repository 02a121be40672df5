package unnamed;

// SKELETON: the virtual machine; the loader and interpreter are still to be written
public final class VmState
{
	// One entry of a module's type table
	public static final class Type
	{
		public byte kind;
		public byte arg;
		public byte flag;
	}

	public byte[][] modules;
	public int mainModule;
	public ResourceIndex[] classes;
	public int classIndex;
	public int methodIndex;
	public byte[] code;
	public int pc;
	public int savedPc;
	public int entry;
	public int[] constants;
	public int[] slots;
	public boolean halted;
	public Value[] objects = new Value[64];
	public Object[] arrays = new Object[64];
	public ObjectTable objectTable = new ObjectTable();
	public Type[] typeTable = new Type[0];

	public VmState()
	{
		Interpreter.state = this;
	}

	public void execute(int module, int returnPc)
	{
	}

	public void invoke(int[] locals, ResourceIndex method)
	{
	}

	public void reportError()
	{
	}
}
