package unnamed;

// SKELETON
public class Span extends Value
{
	public int length;
	public int start;
	public int end;
	public int widthOf(TextBuffer text) { return 0; }
	public int widthOf(char c) { return 0; }
}
