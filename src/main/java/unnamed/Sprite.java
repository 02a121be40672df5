package unnamed;

// SKELETON
public class Sprite extends Value
{
	public int width;
	public int y;
	public boolean visible;
	public int height;
	public Sprite(int a, int b, int c, int d) {}
	public int getPosition() { return 0; }
	public int getFrame() { return 0; }
	public int getLayer() { return 0; }
	public void setPosition(int a, int b, int c) {}
}
