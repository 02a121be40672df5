package unnamed;

// SKELETON
public class TextBuffer extends Value
{
	public TextBuffer(int v) {}
	public TextBuffer(boolean v) {}
	public TextBuffer(char[] v) {}
	public TextBuffer(char v) {}
	public TextBuffer(byte v) {}
	public TextBuffer(TextBuffer v) {}
	public TextBuffer(short v) {}
	public TextBuffer(byte[] v) {}
	public byte[] getBytes() { return null; }
	public char[] toCharArray() { return null; }
	public int length() { return 0; }
	public Value substring(int a) { return null; }
	public Value substring(int a, int b) { return null; }
	public int compareTo(TextBuffer o) { return 0; }
	public void append(TextBuffer o) {}
	public int indexOf(TextBuffer o, int from) { return 0; }
	public int indexOf(char c) { return 0; }
	public int indexOf(char c, int from) { return 0; }
	public Value replace(TextBuffer a, TextBuffer b) { return null; }
	public Value toLowerCase() { return null; }
	public Value toUpperCase() { return null; }
	public int charAt(int i) { return 0; }
	public Value trim() { return null; }
}
