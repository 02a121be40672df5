package unnamed;

// SKELETON
public class Picture extends Value
{
	public int width;
	public int height;
}
