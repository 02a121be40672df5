package unnamed;

import javax.microedition.lcdui.Graphics;

// An Image's Picture cut into its width x height cells, numbered row by row: the cells a Group draws sprites with
public class Frame extends Value
{
	public Picture picture;
	public int width;
	public int height;

	public Frame(Image image)
	{
		picture = image.value;
		width = image.width;
		height = image.height;
	}

	public void draw(Painter painter, int cell, int x, int y)
	{
		int columns = picture.width / width;
		painter.graphics.drawRegion(picture.image, cell % columns * width, cell / columns * height, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
