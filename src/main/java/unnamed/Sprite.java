package unnamed;

// A rectangle that a game places and shows; a Group draws it with a cell of its Frames
public class Sprite extends Value
{
	public int x;
	public int width;
	public int y;
	public boolean visible = true;
	public int height;
	int frame;
	int layer;

	public Sprite(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	// Its x (its y is the field y)
	public int getPosition()
	{
		return x;
	}

	// The cell of its Group's Frames that it is drawn with
	public int getFrame()
	{
		return frame;
	}

	// The layer its Group gave it (Group.setLayer); sort and scroll go by it
	public int getLayer()
	{
		return layer;
	}

	// Moves it to x, y showing the given frame
	public void setPosition(int x, int y, int frame)
	{
		this.x = x;
		this.y = y;
		this.frame = frame;
	}

	boolean covers(int px, int py)
	{
		return visible && px >= x && px < x + width && py >= y && py < y + height;
	}
}
