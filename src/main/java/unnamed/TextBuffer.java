package unnamed;

// A string of the game: chars and a length, growing when appended to
public class TextBuffer extends Value
{
	private char[] chars;
	private int count;

	public TextBuffer(String s)
	{
		chars = s.toCharArray();
		count = chars.length;
	}

	public TextBuffer(int v)
	{
		this(String.valueOf(v));
	}

	public TextBuffer(boolean v)
	{
		this(String.valueOf(v));
	}

	public TextBuffer(char[] v)
	{
		this(new String(v));
	}

	public TextBuffer(char v)
	{
		this(String.valueOf(v));
	}

	// The number in decimal, as for an int
	public TextBuffer(byte v)
	{
		this((int) v);
	}

	public TextBuffer(TextBuffer v)
	{
		this(v.toString());
	}

	// The number in decimal, as for an int
	public TextBuffer(short v)
	{
		this((int) v);
	}

	// The bytes read as UTF-8, as getBytes writes them
	public TextBuffer(byte[] v)
	{
		String s;
		try {
			s = new String(v, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			s = new String(v);
		}
		chars = s.toCharArray();
		count = chars.length;
	}

	public String toString()
	{
		return new String(chars, 0, count);
	}

	// The chars as UTF-8
	public byte[] getBytes()
	{
		try {
			return toString().getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return toString().getBytes();
		}
	}

	public char[] toCharArray()
	{
		return toString().toCharArray();
	}

	public int length()
	{
		return count;
	}

	// Throws for a start outside 0..length, as String does
	public Value substring(int a)
	{
		return new TextBuffer(toString().substring(a));
	}

	// Throws unless 0 <= a <= b <= length, as String does
	public Value substring(int a, int b)
	{
		return new TextBuffer(toString().substring(a, b));
	}

	public int compareTo(TextBuffer o)
	{
		return toString().compareTo(o.toString());
	}

	public void append(TextBuffer o)
	{
		int n = o.count;
		if (count + n > chars.length) {
			char[] c = new char[(count + n) * 2];
			System.arraycopy(chars, 0, c, 0, count);
			chars = c;
		}
		System.arraycopy(o.chars, 0, chars, count, n);
		count += n;
	}

	public int indexOf(TextBuffer o, int from)
	{
		return toString().indexOf(o.toString(), from);
	}

	public int indexOf(char c)
	{
		return indexOf(c, 0);
	}

	public int indexOf(char c, int from)
	{
		for (int i = Math.max(from, 0); i < count; i++) {
			if (chars[i] == c) {
				return i;
			}
		}
		return -1;
	}

	// Every occurrence of a, left to right; an empty a changes nothing
	public Value replace(TextBuffer a, TextBuffer b)
	{
		String s = toString();
		String f = a.toString();
		StringBuffer r = new StringBuffer();
		int i = 0;
		int j;
		while (f.length() > 0 && (j = s.indexOf(f, i)) >= 0) {
			r.append(s.substring(i, j)).append(b.toString());
			i = j + f.length();
		}
		return new TextBuffer(r.append(s.substring(i)).toString());
	}

	public Value toLowerCase()
	{
		return new TextBuffer(toString().toLowerCase());
	}

	public Value toUpperCase()
	{
		return new TextBuffer(toString().toUpperCase());
	}

	public int charAt(int i)
	{
		if (i < 0 || i >= count) {
			throw new StringIndexOutOfBoundsException(i);
		}
		return chars[i];
	}

	public Value trim()
	{
		return new TextBuffer(toString().trim());
	}
}
