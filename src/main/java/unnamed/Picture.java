package unnamed;

// A loaded lcdui image that a Painter draws
public class Picture extends Value
{
	final javax.microedition.lcdui.Image image;
	public int width;
	public int height;

	public Picture(javax.microedition.lcdui.Image image)
	{
		this.image = image;
		width = image.getWidth();
		height = image.getHeight();
	}
}
