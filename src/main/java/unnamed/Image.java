package unnamed;

// A Picture seen as cells of width x height (the frames of an animation), one of them current, linked to the next Image
public class Image extends Value
{
	public Picture value;
	public boolean visible;
	public int width;
	public int height;
	public Image next;
	private int index;

	public Image(Picture value, Image next)
	{
		this.value = value;
		this.next = next;
		width = value.width;
		height = value.height;
	}

	public int getIndex()
	{
		return index;
	}

	// Selects the current cell, wrapping around the picture's cell count (row by row)
	public void setIndex(int i)
	{
		int n = width > 0 && height > 0 ? (value.width / width) * (value.height / height) : 0;
		index = n > 0 ? (i % n + n) % n : 0;
	}
}
