package unnamed;

// A class of a module (its methods) or a method (where its code is and its frame)
public final class ResourceIndex
{
	public ResourceIndex[] methods;
	// One register a slot; the length is the frame's register count
	public int[] slots;
	// The register that each argument goes to
	public int[] argSlots;
	// The module that holds the code, and where it starts from the beginning of that module's code
	public int module;
	public int start;
}
