/*
 * Checks drawing in two ways. The class setup assembles a small game, runs it in the emulator, and
 * the first test counts pixels of each colour in known boxes of the 208 x 208 screen. The second
 * test drives Image, Canvas, Display and Span objects directly in this JVM through Natives. count
 * and pixel both assume rows 208 pixels wide.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Asm.*;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class GraphicsTest
{
	@BeforeClass
	public static void phone() throws Exception
	{
		// Draws a red box, a green line, blue clipped to 10 x 10, the back buffer's magenta through a Picture, black text; shows it once
		Asm a = new Asm(0);
		a.op(ENTRY, 0, 0, a.string("Hi"));
		a.method(0, 12, 0);
		a.op(CONSTANT, 1, 1, 0).op(CONSTANT, 7, 1, 3).op(CONSTANT, 8, 1, 5).op(GET, 8, 8, 0x0A, 5).op(GET, 8, 8, 0x0A, 1);
		a.set(2, 0xff0000).op(INVOKE, 1, 6, 0x0B, 2).set(3, 10).set(4, 40).set(5, 20).op(INVOKE, 1, 6, 4, 3, 4, 5, 5);
		a.set(2, 0xff00).op(INVOKE, 1, 6, 0x0B, 2).set(3, 0).set(4, 100).set(5, 207).op(INVOKE, 1, 6, 7, 3, 4, 5, 4);
		a.set(3, 100).set(4, 40).set(5, 10).op(INVOKE, 1, 6, 0x0A, 3, 4, 5, 5);
		a.set(2, 0xff).op(INVOKE, 1, 6, 0x0B, 2).set(3, 90).set(5, 50).op(INVOKE, 1, 6, 4, 3, 4, 5, 5);
		a.set(2, 0xff00ff).op(INVOKE, 7, 6, 0x0B, 2).set(3, 0).set(5, 8).op(INVOKE, 7, 6, 4, 3, 3, 5, 5);
		a.set(3, 150).op(INVOKE, 1, 6, 0x0A, 3, 4, 5, 5).set(9, 0).op(INVOKE, 1, 6, 0x0C, 8, 3, 4, 9, 9);
		a.op(INVOKE, 1, 6, 5).set(4, 140).op(INVOKE, 1, 6, 2, 0, 9, 3, 4);
		// The game then jumps to itself forever, so its one shown frame stays on screen while the
		// tests read it.
		a.op(OP, 1, 5).label("wait").jump(JUMP, 0, "wait");
		Phone.start(file(a), "--propertiesjad", "dotama.jad");
	}

	/**
	 * Counts the pixels equal to color in the w x h box at (x, y). For example, the red box at
	 * (10, 40) sized 20 x 20 gives 400 when fully red.
	 */
	private static int count(int[] rgb, int color, int x, int y, int w, int h)
	{
		int n = 0;
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				n += rgb[j * 208 + i] == color ? 1 : 0;
			}
		}
		return n;
	}

	// The game's first frame replaces the logo with its drawing under the FPS/memory strip; the cheat then shows the version
	@Test
	public void gameFrameStripAndCheatOnTheView() throws Exception
	{
		assertTrue(Phone.waitFor("GameView", "logoShowing", false, 5000));
		Thread.sleep(100);
		int[] s = Phone.screen();
		// h is the height of the strip across the top of the screen, and the checks below measure
		// from it.
		int h = (Integer) Phone.get("ViewPainter", "fontHeight");
		assertEquals(400, count(s, 0xff0000, 10, 40, 20, 20));
		assertEquals(208, count(s, 0xff00, 0, 100, 208, 1));
		assertEquals(100, count(s, 0xff, 90, 30, 50, 50));
		assertEquals(100, count(s, 0xff, 100, 40, 10, 10));
		// The magenta area is 8 x 8 = 64 pixels, and the whole of it is found both in the 30 x 30
		// box and at (150, 40).
		assertEquals(64, count(s, 0xff00ff, 140, 30, 30, 30));
		assertEquals(64, count(s, 0xff00ff, 150, 40, 8, 8));
		assertTrue(count(s, 0, 150, 140, 20, h) > 5);
		// Row 0 is 0xdddddd across all 208 pixels with black text in it, and row h is all white,
		// so the strip is h rows tall.
		assertEquals(208, count(s, 0xdddddd, 0, 0, 208, 1));
		assertTrue(count(s, 0, 0, 0, 208, h) > 5);
		assertEquals(208, count(s, 0xffffff, 0, h, 208, 1));
		// Sends each character of the sequence as a key code, one press at a time.
		for (char c : "8377466".toCharArray()) {
			Phone.key(c);
		}
		s = Phone.screen();
		// After the sequence, the top-left pixel is 0xaaaaaa and 0xdd0000 text appears in the
		// strip's first 80 columns.
		assertEquals(0xaaaaaa, s[0]);
		assertTrue(count(s, 0xdd0000, 0, 0, 80, h) > 5);
	}

	/**
	 * Reads one pixel of Display.screen with its alpha byte masked off.
	 */
	private static int pixel(int x, int y)
	{
		int[] rgb = new int[1];
		Display.screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	// In this JVM's own classes (the device is up): cells wrap, a Frame cuts cells, pictures turn, canvases filter, fonts fit
	@Test
	public void imagesFramesCanvasesAndSpans()
	{
		VmState vm = Natives.fresh();
		Display.reset();
		Image screen = (Image) vm.objects[Interpreter.getConstant(1, 5)];
		screen.width = 52;
		screen.height = 104;
		vm.slots[1] = 9;
		Natives.call(screen, 0x0A, 2, 1);
		// The index wraps: 9 reads back as 1 and -1 as 7. With width 0 it reads 0.
		assertEquals(1, screen.getIndex());
		screen.setIndex(-1);
		assertEquals(7, screen.getIndex());
		screen.width = 0;
		screen.setIndex(3);
		assertEquals(0, screen.getIndex());

		Display.secondary.setColor(0xff0000);
		Display.secondary.fillRect(16, 16, 16, 10);
		Display.setImage(screen.next);
		screen.next.width = 16;
		screen.next.height = 16;
		vm.slots[1] = 5;
		vm.slots[2] = 1;
		Canvas c = (Canvas) Natives.create(0x0B, 0x0A, 1, 2);
		Natives.call(c, 0x0B, 2);
		c.current.draw(Display.primary, 14, 100, 100);
		// The canvas picture drawn at (100, 100) with anchor 14 is red at row 109 and white at row
		// 110.
		assertEquals(0xff0000, pixel(100, 109));
		assertEquals(0xffffff, pixel(100, 110));
		Display.primary.drawPicture(screen.next.value, 0, 0, (byte) 0, (byte) 3);
		assertEquals(0xff0000, pixel(191, 191));
		assertEquals(0xffffff, pixel(175, 191));

		assertTrue(c.isShown() && c.isActive());
		vm.slots[3] = c.handle;
		// Op 1,4 on the handle in register 3, followed by method 9, leaves the canvas neither
		// shown nor active, with key state 0.
		Natives.op(1, 4, 3);
		Natives.call(c, 0x0B, 9);
		assertFalse(c.isShown() || c.isActive());
		assertEquals(0, c.getKeyState());
		Natives.create(0x0B, 0x0B);
		Canvas d = (Canvas) Natives.create(0x0B, 0x0A, 1, 2);
		Natives.create(0x0B, 0x0A, 1, 2).release();
		Natives.op(1, 6, 1, 3);
		// Only c and d are listed. The canvas released at once and the object from create(0x0B,
		// 0x0B) are both absent.
		assertArrayEquals(new int[] {c.handle, d.handle}, (int[]) vm.arrays[vm.slots[3]]);

		int[] sizes = {Font.SIZE_SMALL, Font.SIZE_LARGE};
		for (int i = 0; i < 2; i++) {
			// Builds a Vector whose last value is 0 and then 99. Each span must be as long as the
			// small and then the large font is high.
			vm.slots[1] = new Vector(0, 0, 0, i * 99).handle;
			Natives.op(1, 2, 1, 4);
			assertEquals(Font.getFont(0, 0, sizes[i]).getHeight(), ((Span) Natives.obj(4)).length);
		}
	}
}
