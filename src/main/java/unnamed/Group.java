package unnamed;

// SKELETON
public class Group extends Value
{
	public int size;
	public int capacity;
	public Group(Frame a, Frame b) {}
	public void paint(Painter p, Vector clip) {}
	public void clear() {}
	public int indexAt(int x, int y) { return 0; }
	public void moveTo(int x, int y) {}
	public void remove(Sprite s) {}
	public void insert(Sprite s, int a, int b, int c, int d) {}
	public void setViewport(int a, int b, int c, int d) {}
	public int countAt(int x, int y) { return 0; }
	public void add(Sprite s) {}
	public void scroll(int a, int b, int c) {}
	public void bringToFront(Sprite s) {}
	public void sort() {}
	public void setSize(int w, int h) {}
	public static boolean collides(Sprite a, Sprite b) { return false; }
	public void setLayer(int l) {}
	public Sprite[] getSprites() { return null; }
}
