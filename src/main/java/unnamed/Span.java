package unnamed;

import javax.microedition.lcdui.Font;

// A font's metrics and widths
public class Span extends Value
{
	final Font font;
	// length: the line height; start: the baseline below the top; end: the descent below the baseline
	public int length;
	public int start;
	public int end;

	public Span(Font font)
	{
		this.font = font;
		length = font.getHeight();
		start = font.getBaselinePosition();
		end = length - start;
	}

	public int widthOf(TextBuffer text)
	{
		return font.charsWidth(text.toCharArray(), 0, text.length());
	}

	public int widthOf(char c)
	{
		return font.charWidth(c);
	}
}
