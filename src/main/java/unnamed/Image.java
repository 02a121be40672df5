package unnamed;

// SKELETON
public class Image extends Value
{
	public Value value;
	public boolean visible;
	public int width;
	public int height;
	public Image next;
	public int getIndex() { return 0; }
	public void setIndex(int index) {}
}
