package unnamed;

// SKELETON
public class Counter extends Value
{
	public Counter() {}
	public Counter(int v) {}
	public int add(int v) { return 0; }
	public int get() { return 0; }
}
