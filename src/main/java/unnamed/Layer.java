package unnamed;

// SKELETON
public class Layer extends Value
{
	public int z;
	public void setBounds(int a, int b, int c, int d) {}
	public int getCell(int i) { return 0; }
	public Value getObject(int i) { return null; }
	public void removeAt(int i) {}
	public int getFlags(int i) { return 0; }
	public void fill(int a, int b, int c, int d, int e) {}
}
