package unnamed;

// A box kept as left, top, width, height; right = left + width and bottom = top + height
public class Rectangle extends Value
{
	private int left;
	private int top;
	private int width;
	private int height;

	// The smallest box around the three points (x1, y1), (x2, y2), (x3, y3)
	public Rectangle(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		left = Math.min(x1, Math.min(x2, x3));
		top = Math.min(y1, Math.min(y2, y3));
		width = Math.max(x1, Math.max(x2, x3)) - left;
		height = Math.max(y1, Math.max(y2, y3)) - top;
	}

	// A square: left, top and the side
	public Rectangle(int l, int t, int side)
	{
		left = l;
		top = t;
		width = side;
		height = side;
	}

	// An empty box at 0, 0
	public Rectangle()
	{
	}

	public int getLeft()
	{
		return left;
	}

	public int getTop()
	{
		return top;
	}

	public int getRight()
	{
		return left + width;
	}

	public int getBottom()
	{
		return top + height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
