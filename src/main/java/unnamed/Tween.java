package unnamed;

// SKELETON
public class Tween extends Sprite
{
	public Value startValue;
	public Value endValue;
	public Tween(Container c, int a, int b, int d) { super(a, b, d, 0); }
	public void setTarget(int t) {}
	public void attach(Container c, int a, int b, int d, int e) {}
}
