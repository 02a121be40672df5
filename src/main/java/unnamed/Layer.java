package unnamed;

// One layer of a Container: columns x rows int cells (row by row), a number or handle in the low 16 bits, flags in the high 16
public class Layer extends Value
{
	public int z;
	int x;
	int y;
	int width;
	int height;
	int columns;
	int rows;
	int[] cells = new int[0];

	// The screen rectangle that its cells share out equally
	public void setBounds(int x, int y, int w, int h)
	{
		this.x = x;
		this.y = y;
		width = w;
		height = h;
	}

	// 0 outside the grid
	public int getCell(int i)
	{
		return i >= 0 && i < cells.length ? cells[i] & 0xFFFF : 0;
	}

	// The object whose handle cell i holds, null when none
	public Value getObject(int i)
	{
		Value[] objects = Interpreter.state.objects;
		int h = getCell(i);
		return h < objects.length ? objects[h] : null;
	}

	// Empties cell i
	public void removeAt(int i)
	{
		if (i >= 0 && i < cells.length) {
			cells[i] = 0;
		}
	}

	public int getFlags(int i)
	{
		return i >= 0 && i < cells.length ? cells[i] >>> 16 : 0;
	}

	// Sets the w x h cells from column, row on to value, as far as they lie in the grid
	public void fill(int column, int row, int w, int h, int value)
	{
		for (int r = Math.max(row, 0); r < row + h && r < rows; r++) {
			for (int c = Math.max(column, 0); c < column + w && c < columns; c++) {
				cells[r * columns + c] = value;
			}
		}
	}

	// Keeps the cells that still fit
	void resize(int c, int r)
	{
		int[] old = cells;
		cells = new int[c * r];
		for (int i = 0; i < old.length; i++) {
			if (i % columns < c && i / columns < r) {
				cells[i / columns * c + i % columns] = old[i];
			}
		}
		columns = c;
		rows = r;
	}

	int cellWidth()
	{
		return columns > 0 ? width / columns : 0;
	}

	int cellHeight()
	{
		return rows > 0 ? height / rows : 0;
	}
}
