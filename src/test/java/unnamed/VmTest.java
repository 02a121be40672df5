/*
 * Runs hand-assembled modules directly on VmState, without the emulator. The tests cover calls,
 * loops, arrays, cross-module calls, natives, bad code and halting. The last test compares the
 * shipped x.bin byte for byte with what Asm.game() builds.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Asm.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class VmTest
{
	private VmState vm;

	// Runs the start-up code and the entry method as GameView.run does; returns the entry's registers
	private int[] run(Asm... modules)
	{
		vm = new VmState();
		vm.modules = new byte[modules.length][];
		for (Asm m : modules) {
			// Each module is stored at its own Asm index, so the arguments may come in any order
			// as long as the indexes cover 0 to n-1. The last one given is the main module.
			vm.modules[m.index] = m.bytes();
		}
		vm.mainModule = modules.length - 1;
		vm.execute(vm.mainModule, -1);
		ResourceIndex method = vm.classes[vm.classIndex].methods[vm.methodIndex];
		int[] locals = new int[method.slots.length];
		for (int i = 0; i < method.argSlots.length; i++) {
			// The entry's argument constant indexes follow the current pc, and each resolved
			// constant is copied into its argument slot.
			locals[method.argSlots[i]] = vm.constants[vm.code[++vm.pc]];
		}
		vm.pc = -1;
		vm.invoke(locals, method);
		// Running from pc -1, the entry must return with pc back at -1.
		vm.execute(vm.entry, vm.pc);
		assertEquals(-1, vm.pc);
		return locals;
	}

	@Test
	public void callsBranchesArraysAndModules()
	{
		Asm main = new Asm(1);
		main.type(48, 11);
		main.op(ENTRY, 0, 0, main.number(5), main.number(3));
		main.method(0, 8, 0, 1);
		main.op(CALL, 1, 0, 1, 2, 0, 1).op(CALL, 0, 0, 0, 3, 2).set(4, 2).op(ALOAD, 5, 3, 4).op(ALEN, 6, 3).op(RET, 2);
		// pow(base, exponent)
		main.method(0, 5, 0, 1);
		// pow(5, 3) starts register 2 at 1 and multiplies it by 5 until the exponent reaches 0,
		// going 1, 5, 25, 125.
		main.set(2, 1).set(3, 1).set(4, 0).label("loop").op(LE, 4, 1, 4).jump(JNZ, 4, "end");
		main.op(MUL, 2, 2, 0).op(SUB, 1, 1, 3).jump(JUMP, 0, "loop").label("end").op(RET, 2);
		Asm other = new Asm(0);
		int bytes = other.type(4, 0);
		other.method(0, 4, 0);
		// Makes a 3-byte array and stores the value from register 0 at index 2, giving {0, 0,
		// 125}.
		other.set(1, 3).op(NEWA, 2, bytes, 1).set(3, 2).op(ASTORE, 2, 3, 0).op(RET, 2);
		int[] r = run(main, other);
		assertEquals(125, r[2]);
		assertArrayEquals(new byte[] {0, 0, 125}, (byte[]) vm.arrays[r[3]]);
		assertEquals(125, r[5]);
		assertEquals(3, r[6]);
	}

	@Test
	public void nativesContinueAfterTheirOperands()
	{
		Asm m = new Asm(0);
		m.op(ENTRY, 0, 0);
		m.method(0, 10);
		m.set(0, 2).set(1, 3).set(2, 10).set(3, 20).op(NEW, 4, 0x07, 0x02, 0, 1, 2, 3).op(SET, 4, 0x07, 0x03, 2);
		m.op(GET, 5, 4, 0x07, 0x03).op(INVOKE, 4, 0x07, 0x08, 2, 1, 6).op(OP, 0x09, 0x09, 7).op(CONSTANT, 8, 0x09, 0x03);
		m.op(GLOBAL, 0x09, 0x09, 6).set(9, 0x14).op(IS, 9, 9, 0x13).op(FREE, 4).op(RET, 0);
		int[] r = run(m);
		// Every native must resume after its own operand bytes. Otherwise the later registers
		// would not hold 10, 1, 1, 208 and 1.
		assertArrayEquals(new int[] {10, 1, 1, 208, 1}, new int[] {r[5], r[6], r[7], r[8], r[9]});
		assertTrue(Storage.locked);
		assertNull(vm.objects[r[4]]);
		// Resets the static flag so the other tests start unlocked.
		Storage.locked = false;
	}

	@Test(timeout = 5000)
	public void badCodeFailsAndHaltStops()
	{
		vm = new VmState();
		vm.modules = new byte[][] {{0, 0, 0, (byte) 0xff}};
		try {
			vm.execute(0, -1);
			fail();
		} catch (RuntimeException e) {
			// A 0xff byte in the code stream fails with "bad instruction". Referring to a constant
			// that does not exist fails with "bad constant".
			assertTrue(e.getMessage().startsWith("bad instruction"));
		}
		vm = new VmState();
		vm.modules = new byte[][] {{1, 5}};
		try {
			vm.execute(0, -1);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("bad constant"));
		}
		vm = new VmState();
		vm.modules = new byte[][] {{0, 0, 0, JUMP, -1, -3}};
		// With halted set before execute, the JUMP code must not keep running. The 5-second
		// timeout fails the test if it does.
		vm.halted = true;
		vm.execute(0, -1);
	}

	@Test
	public void shippedGameIsWhatAsmBuilds() throws Exception
	{
		assertArrayEquals(Asm.game(), Files.readAllBytes(Paths.get("src/main/resources/x.bin")));
	}
}
