package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Builds the modules of x.bin (the format is at the top of VmState), and the game that ships: main writes it
final class Asm
{
	/**
	 * Opcode bytes as they are written into code; each value must match the interpreter's
	 * numbering.
	 */
	static final int CONST = 1, LOAD = 2, MOVE = 3, ADD = 4, SUB = 5, MUL = 6, DIV = 7, REM = 8, AND = 9, OR = 10,
		XOR = 11, SHL = 12, SHR = 13, EQ = 14, NE = 15, LT = 16, LE = 17, JUMP = 18, JZ = 19, JNZ = 20, CALL = 21,
		RET = 22, NEWA = 23, ALOAD = 24, ASTORE = 25, ALEN = 26, NEW = 27, OP = 28, INVOKE = 29, GET = 30, SET = 31,
		CONSTANT = 32, GLOBAL = 33, FREE = 34, IS = 35, ENTRY = 36;

	final int index;
	private final ByteArrayOutputStream pool = new ByteArrayOutputStream();
	private final ByteArrayOutputStream types = new ByteArrayOutputStream();
	private final ByteArrayOutputStream code = new ByteArrayOutputStream();
	private final List<ByteArrayOutputStream> classes = new ArrayList<>();
	private final List<Integer> methodCounts = new ArrayList<>();
	private final Map<String, Integer> labels = new HashMap<>();
	private final Map<Integer, String> jumps = new HashMap<>();
	private int constants;
	private int typeCount;

	Asm(int index)
	{
		this.index = index;
	}

	// Adds a string constant; returns its index
	int string(String s)
	{
		// Tag 8, then a 2-byte length and 2 bytes a char, high byte first: "Hi" gives 8, 0, 2, 0,
		// 72, 0, 105.
		pool.write(8);
		put(pool, s.length(), 2);
		for (char c : s.toCharArray()) {
			put(pool, c, 2);
		}
		// Strings and numbers share one index sequence, counted from 0.
		return constants++;
	}

	int number(int v)
	{
		// Tag 4 and a 4-byte value, high byte first.
		pool.write(4);
		put(pool, v, 4);
		return constants++;
	}

	// Adds an array type (flag 1); returns its index in this module
	int type(int kind, int arg)
	{
		// Three bytes a type: kind, arg and flag. Kind and arg must fit a byte.
		types.write(kind);
		types.write(arg);
		types.write(1);
		return typeCount++;
	}

	// Starts a method of class cls at the current code; returns its index in the class
	int method(int cls, int registers, int... argRegisters)
	{
		// Adds empty classes up to cls, so class indexes may be skipped; a skipped class is
		// written with no methods.
		while (classes.size() <= cls) {
			classes.add(new ByteArrayOutputStream());
			methodCounts.add(0);
		}
		ByteArrayOutputStream c = classes.get(cls);
		// Method entry: register count, argument count, the argument registers, then a 2-byte code
		// offset.
		c.write(registers);
		c.write(argRegisters.length);
		for (int r : argRegisters) {
			c.write(r);
		}
		// Offsets are 2 bytes, so code must stay under 65536 bytes.
		put(c, code.size(), 2);
		methodCounts.set(cls, methodCounts.get(cls) + 1);
		return methodCounts.get(cls) - 1;
	}

	// One instruction: opcode and operand bytes
	Asm op(int... bytes)
	{
		for (int b : bytes) {
			code.write(b);
		}
		return this;
	}

	Asm set(int register, int value)
	{
		// CONST, the register, then 4 bytes: set(2, 10) writes 1, 2, 0, 0, 0, 10.
		op(CONST, register);
		put(code, value, 4);
		return this;
	}

	Asm label(String name)
	{
		labels.put(name, code.size());
		return this;
	}

	// JUMP to the label, or JZ / JNZ on the register
	Asm jump(int opcode, int register, String label)
	{
		op(opcode);
		if (opcode != JUMP) {
			op(register);
		}
		// Records where the 2-byte offset goes; bytes() fills it once every label is known, so
		// forward jumps work.
		jumps.put(code.size(), label);
		return op(0, 0);
	}

	byte[] bytes()
	{
		byte[] c = code.toByteArray();
		for (Map.Entry<Integer, String> j : jumps.entrySet()) {
			int at = j.getKey();
			// The offset counts from the byte after the operand: a label at 20 reached from an
			// operand at 10 gives 8. Backward jumps are negative, and an unknown label throws
			// NullPointerException.
			int offset = labels.get(j.getValue()) - at - 2;
			c[at] = (byte) (offset >> 8);
			c[at + 1] = (byte) offset;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Counts are single bytes, because write keeps only the low 8 bits. Past 255 constants,
		// types, classes or methods in a class, the count wraps without error.
		out.write(constants);
		out.write(pool.toByteArray(), 0, pool.size());
		out.write(typeCount);
		out.write(types.toByteArray(), 0, types.size());
		out.write(classes.size());
		for (int i = 0; i < classes.size(); i++) {
			out.write(methodCounts.get(i));
			out.write(classes.get(i).toByteArray(), 0, classes.get(i).size());
		}
		out.write(c, 0, c.length);
		return out.toByteArray();
	}

	// The chunks of x.bin in the given order: the main module (the highest index) first
	static byte[] file(Asm... modules)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Asm m : modules) {
			byte[] data = m.bytes();
			// Chunk header: tag 101, the module index, then a 2-byte length. Data over 65535 bytes
			// gets a wrong length.
			out.write(101);
			out.write(m.index);
			put(out, data.length, 2);
			out.write(data, 0, data.length);
		}
		return out.toByteArray();
	}

	private static void put(ByteArrayOutputStream out, int v, int size)
	{
		for (int i = size - 1; i >= 0; i--) {
			// Highest byte first; write keeps the low 8 bits of each shift.
			out.write(v >> 8 * i);
		}
	}

	// The shipped game: draws a title and a box, arrow keys move the box, the right soft key ends it
	static byte[] game()
	{
		Asm a = new Asm(0);
		// ENTRY runs class 0, method 0 with these constants as its arguments: the title, and the
		// box's start at 88, 100.
		a.op(ENTRY, 0, 0, a.string("Arrow keys move the box"), a.number(88), a.number(100));
		// 23 registers; the arguments land in 13 (the title), 1 (x) and 2 (y).
		a.method(0, 23, 13, 1, 2);
		a.op(CONSTANT, 0, 0x01, 0x00).op(CONSTANT, 7, 0x12, 0x04).op(CONSTANT, 12, 0x0A, 0x05);
		a.op(CONSTANT, 8, 0x0A, 0x03).op(CONSTANT, 9, 0x0A, 0x08).op(CONSTANT, 10, 0x0A, 0x01).op(CONSTANT, 11, 0x0A, 0x09);
		// 14 holds 0, 15 the screen size, 16 the box size, 17 the step, and 18 the largest x or y
		// (208 - 32 = 176). These are followed by three colours and the text position 8.
		a.set(14, 0).set(15, 208).set(16, 32).set(17, 4).set(18, 208 - 32).set(19, 0x203050).set(20, 0xffffff).set(21, 0xffc020).set(22, 8);
		// Register 3 is zero when no event waits, and the frame is then drawn.
		a.label("poll").op(OP, 0x12, 0x01, 3).jump(JZ, 3, "draw");
		a.op(GET, 4, 3, 0x12, 0x01).op(GET, 5, 4, 0x17, 0x02).op(EQ, 6, 5, 7).jump(JZ, 6, "done");
		a.op(GET, 5, 4, 0x17, 0x04).op(EQ, 6, 5, 12).jump(JNZ, 6, "quit");
		for (int k = 0; k < 4; k++) {
			// k 0 and 1 step y (register 2) down and up, k 2 and 3 step x (register 1). A key that
			// does not match jumps past its step.
			a.op(EQ, 6, 5, 8 + k).jump(JZ, 6, "key" + k).op(k % 2 == 0 ? SUB : ADD, 2 - k / 2, 2 - k / 2, 17).label("key" + k);
		}
		// Both coordinates pass through clamp with the limit in register 18, keeping the 32-pixel
		// box on the 208 screen.
		a.op(CALL, 0, 0, 1, 1, 1, 18).op(CALL, 0, 0, 1, 2, 2, 18);
		a.label("done").op(INVOKE, 3, 0x12, 0x02).jump(JUMP, 0, "poll");
		a.label("draw").op(INVOKE, 0, 0x06, 0x0B, 19).op(INVOKE, 0, 0x06, 0x04, 14, 14, 15, 15);
		a.op(INVOKE, 0, 0x06, 0x0B, 20).op(INVOKE, 0, 0x06, 0x02, 13, 14, 22, 22);
		a.op(INVOKE, 0, 0x06, 0x0B, 21).op(INVOKE, 0, 0x06, 0x04, 1, 2, 16, 16);
		a.op(OP, 0x01, 0x05).jump(JUMP, 0, "poll");
		a.label("quit").op(INVOKE, 3, 0x12, 0x02).op(RET, 14);
		// clamp(v, max): v within 0..max
		a.method(0, 3, 0, 1);
		// A negative v becomes 0 and a v above max becomes max: clamp(-4, 176) is 0, clamp(180,
		// 176) is 176.
		a.set(2, 0).op(LT, 2, 0, 2).jump(JZ, 2, "low").set(0, 0).label("low");
		a.op(LE, 2, 0, 1).jump(JNZ, 2, "high").op(MOVE, 0, 1).label("high").op(RET, 0);
		return file(a);
	}

	public static void main(String[] args) throws Exception
	{
		FileOutputStream out = new FileOutputStream("src/main/resources/x.bin");
		out.write(game());
		out.close();
	}
}
