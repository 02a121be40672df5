/*
 * Builds sprites, groups, containers and layers through the interpreter's create and call entry
 * points. The helpers below load the arguments into registers 1 upward before each call. The tests
 * mix these VM calls with direct Java calls on the same objects, then compare sprite lists, hit
 * tests and a drawing log.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Natives.*;

import javax.microedition.lcdui.Graphics;
import org.junit.Test;

public class SpriteTest
{
	/**
	 * Copies the values into slots 1, 2 and onward, leaving slot 0 untouched. More than 31 values
	 * overflow the 32-slot array.
	 */
	static void regs(int... v)
	{
		System.arraycopy(v, 0, Interpreter.state.slots, 1, v.length);
	}

	/**
	 * Passes x, y, w and h in registers 1 to 4.
	 */
	static Sprite sprite(int x, int y, int w, int h)
	{
		regs(x, y, w, h);
		return (Sprite) create(0x13, 3, 1, 2, 3, 4);
	}

	static Group group(Sprite... s)
	{
		regs(0, 0);
		Group g = (Group) create(0x16, 14, 1, 2);
		for (Sprite x : s) {
			regs(x.handle);
			call(g, 0x16, 9, 1);
		}
		return g;
	}

	/**
	 * The 7 in register 1 keys the new object stored in register 9, so Container.lookup(7) finds
	 * it again. Registers 2 to 5 carry c, r, z and v.
	 */
	static Container container(int c, int r, int z, int v)
	{
		regs(7, c, r, z, v);
		op(3, 1, 1, 9);
		call(obj(9), 3, 9, 2, 3, 4, 5);
		return (Container) obj(9);
	}

	/**
	 * z goes in register 1 and the new layer lands in register 9. The four bounds are then
	 * reloaded into registers 1 to 4.
	 */
	static Layer layer(Container c, int z, int... bounds)
	{
		regs(z);
		call(c, 3, 1, 1, 9);
		regs(bounds);
		call(obj(9), 0x18, 1, 1, 2, 3, 4);
		return (Layer) obj(9);
	}

	@Test
	public void groupOrdersRemovesAndHitTestsSprites()
	{
		fresh();
		Sprite a = sprite(0, 0, 10, 10), b = sprite(10, 0, 10, 10), c = sprite(5, 5, 10, 10);
		Group g = group(a);
		regs(1);
		call(g, 0x16, 0x10, 1);
		regs(b.handle, c.handle, 0, 5, 5, 0);
		call(g, 0x16, 9, 1);
		call(g, 0x16, 6, 2, 3, 4, 5, 6);
		assertArrayEquals(new Sprite[] {c, a, b}, g.getSprites());
		g.bringToFront(a);
		g.sort();
		assertArrayEquals(new Sprite[] {a, c, b}, g.getSprites());
		g.remove(a);
		call(g, 0x16, 0x11, 1);
		assertArrayEquals(new int[] {c.handle, b.handle}, (int[]) Interpreter.state.arrays[reg(1)]);
		// Point (12, 6) lies in both b (10..20 x 0..10) and c (5..15 x 5..15), so the count is 2
		// and the index is 1, which is b's. Point (6, 8) lies only in c, at index 0.
		assertArrayEquals(new int[] {1, 2, 0}, new int[] {g.indexAt(12, 6), g.countAt(12, 6), g.indexAt(6, 8)});
		// b and c overlap at x 10..15. A 5 x 5 sprite at (20, 0) only touches b's right edge, so
		// it does not collide.
		assertTrue(Group.collides(b, c) && !Group.collides(b, sprite(20, 0, 5, 5)));
		c.visible = false;
		assertTrue(!Group.collides(b, c) && g.indexAt(6, 8) == -1);
		for (int i = 0; i < 7; i++) {
			g.add(sprite(0, 0, 1, 1));
		}
		// The two remaining sprites plus 7 more give size 9, and the capacity then reads 16.
		assertArrayEquals(new int[] {9, 16}, new int[] {g.size, g.capacity});
	}

	@Test
	public void containerLayersHoldCellsAndObjects()
	{
		fresh();
		Container c = container(3, 2, 1, 5);
		assertSame(c, Container.lookup(7));
		Layer l = layer(c, 1, 0, 0, 40, 30);
		regs(1, 1, 5, 5, 0x30009);
		call(l, 0x18, 6, 1, 2, 3, 4, 5);
		// The fill of 0x30009 reads back at cell 5 as cell 9 with flags 3. Cells 0 and 12 stay 0.
		assertArrayEquals(new int[] {2, 9, 3, 9, 0, 0}, new int[] {c.count(), l.getCell(5), l.getFlags(5), l.getCell(11), l.getCell(0), l.getCell(12)});
		Sprite s = sprite(0, 0, 1, 1);
		l.fill(0, 0, 1, 1, s.handle);
		regs(0, 0, 1);
		call(c, 3, 7, 1, 2, 3, 4);
		assertSame(s, Interpreter.state.objectTable.entries[reg(4)].parent);
		// locate(25, 15, 1) finds cell 18, whose corner is (20, 10), and selects it. A point past
		// the 40-wide layer and a call with 0 as the last argument both give -1, and the latter
		// clears the selection.
		assertArrayEquals(new int[] {18, 18, 20, 10, 0x30009, -1, -1, -1, 0}, new int[] {c.locate(25, 15, 1), c.getSelected(), c.getX(18), c.getY(18),
			c.getValue(18), c.locate(45, 0, 1), c.locate(0, 0, 0), c.getSelected(), c.getValue(24)});
	}

	@Test
	public void groupPaintsVisibleSpritesAndTweensInTheClip()
	{
		StringBuilder log = new StringBuilder();
		Graphics gr = new Graphics()
		{
			public void setClip(int x, int y, int w, int h)
			{
				log.append("clip " + x + "," + y + "," + w + "," + h);
			}

			public void fillRect(int x, int y, int w, int h)
			{
				log.append(" " + x + "," + y + "," + w + "," + h);
			}
		};
		fresh();
		Painter p = new Painter(new javax.microedition.lcdui.Image()
		{
			public Graphics getGraphics()
			{
				return gr;
			}
		});
		Sprite v = sprite(0, 0, 4, 4), h = sprite(0, 6, 4, 3);
		h.visible = false;
		Container c = container(1, 0, 0, h.handle);
		layer(c, 0, 0, 0, 20, 10);
		regs(c.handle, 0, 1, 2);
		Sprite t = (Sprite) create(0x14, 6, 1, 2, 3, 4);
		assertTrue(Interpreter.matchesType((byte) 0x14, (byte) 0x13));
		assertEquals(h.handle, Interpreter.getField(t, 0x14, 6));
		Group g = group(v, h, t);
		g.moveTo(0, 10);
		regs(p.handle, new Vector(0, 0, 12, 20).handle);
		call(g, 0x16, 1, 1, 2);
		// The log shows the clip, then v's 4 x 4 box shifted down by 10, then one 10 x 10 fill at
		// (5, 10). Hidden h draws nothing.
		assertEquals("clip 0,10,12,10 0,10,4,4 5,10,10,10", log.toString());
		call(t, 0x13, 1, 7);
		call(g, 0x16, 1, 1, 2);
		call(g, 0x16, 1, 1, 2);
		// After method 1 puts 5 in register 7, two more paints leave t.x at 10.
		assertArrayEquals(new int[] {5, 10}, new int[] {reg(7), t.x});
	}
}
