package unnamed;

// SKELETON
public class Rectangle extends Value
{
	public Rectangle(int a, int b, int c, int d, int e, int f) {}
	public Rectangle(int a, int b, int c) {}
	public Rectangle() {}
	public int getLeft() { return 0; }
	public int getTop() { return 0; }
	public int getRight() { return 0; }
	public int getBottom() { return 0; }
	public int getWidth() { return 0; }
	public int getHeight() { return 0; }
}
