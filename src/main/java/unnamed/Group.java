package unnamed;

// Sprites in drawing order (first at the back) shown in a viewport on the screen, drawn with the cells of two Frames
public class Group extends Value
{
	public int size;
	public int capacity = 8;
	private Sprite[] sprites = new Sprite[8];
	private final Frame first;
	private final Frame second;
	private int left;
	private int top;
	private int width = Short.MAX_VALUE;
	private int height = Short.MAX_VALUE;
	private int layer;

	public Group(Frame first, Frame second)
	{
		this.first = first;
		this.second = second;
	}

	// Steps its Tweens, then draws the visible sprites inside the viewport and the clip; frame numbers count the first Frame's cells, then the second's; any other frame is a rectangle in the painter's colour
	public void paint(Painter p, Vector clip)
	{
		int l = Math.max(left, clip.x);
		int t = Math.max(top, clip.y);
		p.setClip(l, t, Math.max(0, Math.min(left + width, clip.x + clip.width) - l), Math.max(0, Math.min(top + height, clip.y + clip.height) - t));
		int n = cells(first);
		for (int i = 0; i < size; i++) {
			Sprite s = sprites[i];
			if (s instanceof Tween) {
				((Tween) s).step();
			}
			int x = left + s.x;
			int y = top + s.y;
			if (s.visible && s.frame >= 0 && s.frame < n) {
				first.draw(p, s.frame, x, y);
			} else if (s.visible && s.frame >= n && s.frame - n < cells(second)) {
				second.draw(p, s.frame - n, x, y);
			} else if (s.visible) {
				p.fillRect(x, y, s.width, s.height);
			}
		}
	}

	private static int cells(Frame f)
	{
		return f == null || f.width <= 0 || f.height <= 0 ? 0 : (f.picture.width / f.width) * (f.picture.height / f.height);
	}

	public void clear()
	{
		while (size > 0) {
			sprites[--size] = null;
		}
	}

	// The frontmost visible sprite covering the point (in sprite coordinates), -1 when none
	public int indexAt(int x, int y)
	{
		int i = size - 1;
		while (i >= 0 && !sprites[i].covers(x, y)) {
			i--;
		}
		return i;
	}

	// Puts the viewport's top left at x, y on the screen; sprite positions count from there
	public void moveTo(int x, int y)
	{
		left = x;
		top = y;
	}

	public void remove(Sprite s)
	{
		for (int i = 0; i < size; i++) {
			if (sprites[i] == s) {
				System.arraycopy(sprites, i + 1, sprites, i, --size - i);
				sprites[size] = null;
				return;
			}
		}
	}

	// Puts s at index in the drawing order on the group's layer, at x, y showing frame
	public void insert(Sprite s, int index, int x, int y, int frame)
	{
		s.setPosition(x, y, frame);
		s.layer = layer;
		put(s, index);
	}

	// The screen rectangle the group draws in
	public void setViewport(int x, int y, int w, int h)
	{
		moveTo(x, y);
		setSize(w, h);
	}

	// How many visible sprites cover the point
	public int countAt(int x, int y)
	{
		int n = 0;
		for (int i = 0; i < size; i++) {
			if (sprites[i].covers(x, y)) {
				n++;
			}
		}
		return n;
	}

	// Puts s in front on the group's layer; a sprite already in the group moves there
	public void add(Sprite s)
	{
		s.layer = layer;
		put(s, size);
	}

	// Moves every sprite on layer l by dx, dy
	public void scroll(int dx, int dy, int l)
	{
		for (int i = 0; i < size; i++) {
			if (sprites[i].layer == l) {
				sprites[i].x += dx;
				sprites[i].y += dy;
			}
		}
	}

	// Draws s last, if it is in the group
	public void bringToFront(Sprite s)
	{
		int n = size;
		remove(s);
		if (size < n) {
			put(s, size);
		}
	}

	// Orders the sprites by layer, lowest at the back, keeping their order within a layer
	public void sort()
	{
		for (int i = 1; i < size; i++) {
			Sprite s = sprites[i];
			int j = i;
			for (; j > 0 && sprites[j - 1].layer > s.layer; j--) {
				sprites[j] = sprites[j - 1];
			}
			sprites[j] = s;
		}
	}

	// The viewport's size
	public void setSize(int w, int h)
	{
		width = w;
		height = h;
	}

	// Both visible and their rectangles share some area: touching edges do not collide
	public static boolean collides(Sprite a, Sprite b)
	{
		return a.visible && b.visible && a.x < b.x + b.width && b.x < a.x + a.width && a.y < b.y + b.height && b.y < a.y + a.height;
	}

	// The layer that add and insert put sprites on from now on
	public void setLayer(int l)
	{
		layer = l;
	}

	public Sprite[] getSprites()
	{
		Sprite[] a = new Sprite[size];
		System.arraycopy(sprites, 0, a, 0, size);
		return a;
	}

	private void put(Sprite s, int index)
	{
		remove(s);
		if (size == capacity) {
			Sprite[] more = new Sprite[capacity *= 2];
			System.arraycopy(sprites, 0, more, 0, size);
			sprites = more;
		}
		index = Math.max(0, Math.min(index, size));
		System.arraycopy(sprites, index, sprites, index + 1, size++ - index);
		sprites[index] = s;
	}
}
