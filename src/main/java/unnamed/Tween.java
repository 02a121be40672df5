package unnamed;

// A sprite that moves from one cell of a Container to another, one step each time a Group draws it
public class Tween extends Sprite
{
	// The objects held in the cells it moves from and to (null when none)
	public Value startValue;
	public Value endValue;
	private Container container;
	private int fromX;
	private int fromY;
	private int toX;
	private int toY;
	private int steps;
	private int step;

	// Starts on cell from of c, sized as a cell, and moves to cell to in the given number of steps
	public Tween(Container c, int from, int to, int steps)
	{
		super(0, 0, 0, 0);
		attach(c, from, to, steps, 0);
	}

	// Moves on from where it is to cell t of its container, in as many steps as before
	public void setTarget(int t)
	{
		fromX = x;
		fromY = y;
		startValue = endValue;
		aim(t);
	}

	// Starts again on cell from of c, moving to cell to in the given steps, showing the given frame
	public void attach(Container c, int from, int to, int steps, int frame)
	{
		Layer l = c.layerOf(from);
		container = c;
		this.steps = steps;
		this.frame = frame;
		x = fromX = c.getX(from);
		y = fromY = c.getY(from);
		width = l.cellWidth();
		height = l.cellHeight();
		startValue = c.objectAt(from);
		aim(to);
	}

	private void aim(int t)
	{
		toX = container.getX(t);
		toY = container.getY(t);
		endValue = container.objectAt(t);
		step = 0;
	}

	// Fewer than one step means one
	void step()
	{
		int n = Math.max(steps, 1);
		step = Math.min(step + 1, n);
		x = fromX + (toX - fromX) * step / n;
		y = fromY + (toY - fromY) * step / n;
	}
}
