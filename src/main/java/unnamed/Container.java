package unnamed;

// SKELETON
public class Container extends Value
{
	public static Value lookup(int id) { return null; }
	public int getItem(int i) { return 0; }
	public int count() { return 0; }
	public int locate(int a, int b, int c) { return 0; }
	public int getX(int i) { return 0; }
	public int getY(int i) { return 0; }
	public void setCell(int a, int b, int c, int d) {}
	public Object elementAt(int a, int b, int c) { return null; }
	public void paint(Painter p) {}
	public int getSelected() { return 0; }
	public int getValue(int i) { return 0; }
	public boolean isSet(int i) { return false; }
}
