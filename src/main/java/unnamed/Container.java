package unnamed;

import java.util.Hashtable;

// Int cells in a grid of columns x rows on each of its Layers; cell i counts row by row, then layer by layer
public class Container extends Value
{
	private static Hashtable byId;
	private static VmState vm;
	private int columns;
	private int rows;
	private Layer[] layers = new Layer[0];
	private int selected = -1;

	// The container registered under id in this VM, made empty on its first lookup
	public static Value lookup(int id)
	{
		if (vm != Interpreter.state) {
			vm = Interpreter.state;
			byId = new Hashtable();
		}
		Integer key = new Integer(id);
		Value c = (Value) byId.get(key);
		if (c == null || vm.objects[c.handle] != c) {
			c = new Container();
			byId.put(key, c);
		}
		return c;
	}

	// The handle of layer i, made (grid-sized) when first asked for
	public int getItem(int i)
	{
		return layer(i).handle;
	}

	// The number of layers
	public int count()
	{
		return layers.length;
	}

	// The cell of layer z under the point x, y, or -1; it becomes the selected cell
	public int locate(int x, int y, int z)
	{
		selected = -1;
		if (z >= 0 && z < layers.length) {
			Layer l = layers[z];
			int w = l.cellWidth();
			int h = l.cellHeight();
			if (w > 0 && h > 0 && x >= l.x && y >= l.y && (x - l.x) / w < columns && (y - l.y) / h < rows) {
				selected = (z * rows + (y - l.y) / h) * columns + (x - l.x) / w;
			}
		}
		return selected;
	}

	// The screen x of cell i
	public int getX(int i)
	{
		Layer l = layerOf(i);
		return l.x + i % columns * l.cellWidth();
	}

	public int getY(int i)
	{
		Layer l = layerOf(i);
		return l.y + i / columns % rows * l.cellHeight();
	}

	// Puts v in cell (column c, row r) of layer z, growing the grid and the layers to take it; negatives are ignored
	public void setCell(int c, int r, int z, int v)
	{
		if (c < 0 || r < 0 || z < 0) {
			return;
		}
		if (c >= columns || r >= rows) {
			columns = Math.max(columns, c + 1);
			rows = Math.max(rows, r + 1);
			for (int i = 0; i < layers.length; i++) {
				layers[i].resize(columns, rows);
			}
		}
		layer(z).cells[r * columns + c] = v;
	}

	// The object whose handle cell (c, r) of layer z holds, null when none
	public Object elementAt(int c, int r, int z)
	{
		return c < 0 || r < 0 || c >= columns || r >= rows || z < 0 || z >= layers.length ? null : objectAt((z * rows + r) * columns + c);
	}

	// Each layer, lowest z first, each non-zero cell filled in the colour its value names
	public void paint(Painter p)
	{
		Layer[] order = new Layer[layers.length];
		for (int i = 0; i < order.length; i++) {
			int j = i;
			for (; j > 0 && order[j - 1].z > layers[i].z; j--) {
				order[j] = order[j - 1];
			}
			order[j] = layers[i];
		}
		for (int i = 0; i < order.length; i++) {
			Layer l = order[i];
			for (int k = 0; k < l.cells.length; k++) {
				if (l.cells[k] != 0) {
					p.setColor(l.cells[k]);
					p.fillRect(l.x + k % columns * l.cellWidth(), l.y + k / columns * l.cellHeight(), l.cellWidth(), l.cellHeight());
				}
			}
		}
	}

	// The cell locate found last, -1 when none
	public int getSelected()
	{
		return selected;
	}

	// The whole int in cell i, 0 when there is no such cell
	public int getValue(int i)
	{
		int area = columns * rows;
		return i >= 0 && i < layers.length * area ? layers[i / area].cells[i % area] : 0;
	}

	public boolean isSet(int i)
	{
		return getValue(i) != 0;
	}

	Layer layerOf(int i)
	{
		if (i < 0 || i >= layers.length * columns * rows) {
			throw new IndexOutOfBoundsException("no cell " + i);
		}
		return layers[i / (columns * rows)];
	}

	Value objectAt(int i)
	{
		return layerOf(i).getObject(i % (columns * rows));
	}

	private Layer layer(int z)
	{
		while (layers.length <= z) {
			Layer[] more = new Layer[layers.length + 1];
			System.arraycopy(layers, 0, more, 0, layers.length);
			more[layers.length] = new Layer();
			more[layers.length].resize(columns, rows);
			layers = more;
		}
		return layers[z];
	}
}
