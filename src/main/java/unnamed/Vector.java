package unnamed;

// A rectangle of the game: its top-left corner x, y and its size width, height
public class Vector extends Value
{
	public short x;
	public short y;
	public short width;
	public short height;

	public Vector(Vector v)
	{
		this(v.x, v.y, v.width, v.height);
	}

	public Vector(int x, int y, int w, int h)
	{
		setRect(x, y, w, h);
	}

	public static boolean equal(Vector a, Vector b)
	{
		return a.x == b.x && a.y == b.y && a.width == b.width && a.height == b.height;
	}

	// Share some area: edges that only touch do not overlap (as lcdui.game Sprite collisions), empty ones never do
	public static boolean overlap(Vector a, Vector b)
	{
		return a.isEnabled() && b.isEnabled() && a.x < b.x + b.width && b.x < a.x + a.width && a.y < b.y + b.height && b.y < a.y + a.height;
	}

	// Moves this into v: centred in it when center, else at its top-left corner
	public void place(Vector v, boolean center)
	{
		if (center) {
			setPoint(v.x + (v.width - width) / 2, v.y + (v.height - height) / 2);
		} else {
			setPoint(v.x, v.y);
		}
	}

	// Puts this inside v: cut to the part inside v when clip, else moved the least so it lies in v (at v's corner if larger)
	public void setNested(Vector v, boolean clip)
	{
		if (clip) {
			int l = Math.max(x, v.x);
			int t = Math.max(y, v.y);
			setRect(l, t, Math.max(0, Math.min(x + width, v.x + v.width) - l), Math.max(0, Math.min(y + height, v.y + v.height) - t));
		} else {
			setPoint(Math.max(v.x, Math.min(x, v.x + v.width - width)), Math.max(v.y, Math.min(y, v.y + v.height - height)));
		}
	}

	// Moves this against v's outside: to its right, tops level, when beside, else below it, left edges level
	public void attach(Vector v, boolean beside)
	{
		if (beside) {
			setPoint(v.x + v.width, v.y);
		} else {
			setPoint(v.x, v.y + v.height);
		}
	}

	// Grows this to the smallest rectangle that holds both itself and v
	public void addChild(Vector v)
	{
		int l = Math.min(x, v.x);
		int t = Math.min(y, v.y);
		setRect(l, t, Math.max(x + width, v.x + v.width) - l, Math.max(y + height, v.y + v.height) - t);
	}

	// This rectangle's value: a new Vector equal to it
	public Value getValue()
	{
		return new Vector(this);
	}

	// This takes v's position and size
	public void assign(Vector v)
	{
		setRect(v.x, v.y, v.width, v.height);
	}

	// Same position and size, as equal
	public boolean matches(Vector v)
	{
		return equal(this, v);
	}

	// This takes v's position and size, as assign
	public void setFrom(Vector v)
	{
		assign(v);
	}

	// Has an area: width and height above 0
	public boolean isEnabled()
	{
		return width > 0 && height > 0;
	}

	public void translate(int dx, int dy)
	{
		setPoint(x + dx, y + dy);
	}

	// Multiplies width by sx and height by sy; the corner stays
	public void scale(int sx, int sy)
	{
		resize(width * sx, height * sy);
	}

	// The point lies inside: left and top edges in, right and bottom edges out
	public boolean overlaps(int px, int py)
	{
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public void setPoint(int px, int py)
	{
		x = (short) px;
		y = (short) py;
	}

	public void resize(int w, int h)
	{
		width = (short) w;
		height = (short) h;
	}

	public void setRect(int px, int py, int w, int h)
	{
		setPoint(px, py);
		resize(w, h);
	}
}
