package unnamed;

// SKELETON
public class Vector extends Value
{
	public short x;
	public short y;
	public short width;
	public short height;
	public Vector(Vector v) {}
	public Vector(int x, int y, int w, int h) {}
	public static boolean equal(Vector a, Vector b) { return false; }
	public static boolean overlap(Vector a, Vector b) { return false; }
	public void place(Vector v, boolean f) {}
	public void setNested(Vector v, boolean f) {}
	public void attach(Vector v, boolean f) {}
	public Value getValue() { return null; }
	public void assign(Vector v) {}
	public boolean matches(Vector v) { return false; }
	public void setFrom(Vector v) {}
	public boolean isEnabled() { return false; }
	public void translate(int dx, int dy) {}
	public void scale(int sx, int sy) {}
	public boolean overlaps(int x, int y) { return false; }
	public void setPoint(int x, int y) {}
	public void resize(int w, int h) {}
	public void setRect(int x, int y, int w, int h) {}
	public void addChild(Vector v) {}
}
