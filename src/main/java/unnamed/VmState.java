package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The virtual machine: loads the modules of /x.bin on first use and runs their register bytecode; constants, classes
// and code are per module (the fields hold the running module's), calls nest up to 256 deep. Module: u8 n, n constants
// (tag 4, s32 number | tag 8, u16 length, UTF-16 chars: a TextBuffer handle); u8 n, n types (kind, arg, flag; appended
// to typeTable); u8 n, n classes (u8 n, n methods: registers, u8 k, k argument registers, u16 offset in the code); the
// code, which begins with the start-up code. An instruction is its opcode, then bytes (d, a, b, i: registers; s16: jump
// from the next instruction; numbers big-endian): 01 d s32: d = number | 02 d k: d = constants[k] | 03 d a: d = a |
// 04-11 d a b: d = a (+ - * / % & | ^ << >> == != < <=) b, comparisons 1 or 0 | 12 s16: jump | 13 a s16: jump if a == 0
// | 14 a s16: jump if a != 0 | 15 module class method d, one register per argument: call (into that module, its entry),
// result to d | 16 a: return a | 17 d t a: d = new array of the module's type t, length a | 18 d a i: d = a[i] | 19 a i
// b: a[i] = b | 1A d a: d = length of a | 1B d group op: d = createObject | 1C group op: executeOp | 1D a type method:
// invokeMethod on object a (these read their operand registers after the op byte, the VM goes on after them) | 1E d a
// type field: getField | 1F a type field b: setField | 20 d group id: getConstant | 21 group id a: setGlobal | 22 a:
// release object or array a | 23 d a type: d = matchesType(a, type) | 24 class method, one constant index per argument:
// ends the start-up code (which has 256 registers), naming the entry method and its arguments.
public final class VmState
{
	// One entry of a module's type table
	public static final class Type
	{
		public byte kind;
		public byte arg;
		public byte flag;
	}

	public byte[][] modules;
	public int mainModule;
	public ResourceIndex[] classes;
	public int classIndex;
	public int methodIndex;
	public byte[] code;
	public int pc;
	public int savedPc;
	public int entry;
	public int[] constants;
	public int[] slots;
	public boolean halted;
	public Value[] objects = new Value[64];
	public Object[] arrays = new Object[64];
	public ObjectTable objectTable = new ObjectTable();
	public Type[] typeTable = new Type[0];
	private int module;
	private int[][] pools;
	private ResourceIndex[][] tables;
	private int[] bases;
	private int[] starts;
	private int depth;
	private int[][] frames = new int[256][];
	private int[] returns = new int[256];
	private int[] callers = new int[256];
	private int[] results = new int[256];

	public VmState()
	{
		Interpreter.state = this;
	}

	// pc -1 runs the module's start-up code, else the code after pc until the frame entered with pc -1 returns
	public void execute(int m, int at)
	{
		enter(m);
		pc = at;
		if (at == -1) {
			slots = new int[256];
			pc = starts[m] - 1;
		}
		while (!halted) {
			int op = next();
			if (op >= 0x04 && op <= 0x11) {
				int d = next();
				int x = slots[next()];
				int y = slots[next()];
				switch (op) {
					case 0x04: x += y; break;
					case 0x05: x -= y; break;
					case 0x06: x *= y; break;
					case 0x07: x /= y; break;
					case 0x08: x %= y; break;
					case 0x09: x &= y; break;
					case 0x0A: x |= y; break;
					case 0x0B: x ^= y; break;
					case 0x0C: x <<= y; break;
					case 0x0D: x >>= y; break;
					case 0x0E: x = x == y ? 1 : 0; break;
					case 0x0F: x = x != y ? 1 : 0; break;
					case 0x10: x = x < y ? 1 : 0; break;
					default: x = x <= y ? 1 : 0;
				}
				slots[d] = x;
				continue;
			}
			int d;
			int a;
			Object array;
			switch (op) {
				case 0x01:
					d = next();
					slots[d] = next() << 24 | next() << 16 | next() << 8 | next();
					break;
				case 0x02:
					d = next();
					slots[d] = constants[next()];
					break;
				case 0x03:
					d = next();
					slots[d] = slots[next()];
					break;
				case 0x12:
				case 0x13:
				case 0x14:
					a = op == 0x12 ? 0 : slots[next()];
					d = (short) (next() << 8 | next());
					if (op == 0x12 || (a == 0) == (op == 0x13)) {
						pc += d;
					}
					break;
				case 0x15:
					a = next();
					load(a);
					ResourceIndex method = tables[a][next()].methods[next()];
					d = next();
					int[] locals = new int[method.slots.length];
					for (int i = 0; i < method.argSlots.length; i++) {
						locals[method.argSlots[i]] = slots[next()];
					}
					call(locals, method, d);
					enter(entry);
					break;
				case 0x16:
					a = slots[next()];
					depth--;
					slots = frames[depth];
					enter(callers[depth]);
					pc = returns[depth];
					if (results[depth] >= 0) {
						slots[results[depth]] = a;
					}
					if (pc == -1) {
						return;
					}
					break;
				case 0x17:
					d = next();
					a = (byte) (bases[module] + next());
					int length = slots[next()];
					int kind = typeTable[a].kind;
					slots[d] = objectTable.allocate((byte) a, kind == 4 ? (Object) new byte[length] : kind == 3 ? (Object) new char[length] : new int[length]);
					break;
				case 0x18:
					d = next();
					array = arrays[slots[next()]];
					a = slots[next()];
					slots[d] = array instanceof byte[] ? ((byte[]) array)[a] : array instanceof char[] ? ((char[]) array)[a] : ((int[]) array)[a];
					break;
				case 0x19:
					array = arrays[slots[next()]];
					a = slots[next()];
					d = slots[next()];
					if (array instanceof byte[]) {
						((byte[]) array)[a] = (byte) d;
					} else if (array instanceof char[]) {
						((char[]) array)[a] = (char) d;
					} else {
						((int[]) array)[a] = d;
					}
					break;
				case 0x1A:
					d = next();
					array = arrays[slots[next()]];
					slots[d] = array instanceof byte[] ? ((byte[]) array).length : array instanceof char[] ? ((char[]) array).length : ((int[]) array).length;
					break;
				case 0x1B:
					d = next();
					a = next();
					op = next();
					savedPc = pc;
					Value created = Interpreter.createObject(a, op);
					pc = Interpreter.idx;
					slots[d] = created == null ? 0 : created.handle;
					break;
				case 0x1C:
					a = next();
					op = next();
					savedPc = pc;
					Interpreter.executeOp(a, op);
					pc = savedPc;
					break;
				case 0x1D:
					Value target = objects[slots[next()]];
					a = next();
					op = next();
					savedPc = pc;
					Interpreter.invokeMethod(target, a, op);
					pc = savedPc;
					break;
				case 0x1E:
					d = next();
					target = objects[slots[next()]];
					a = next();
					slots[d] = Interpreter.getField(target, a, next());
					break;
				case 0x1F:
					target = objects[slots[next()]];
					a = next();
					d = next();
					Interpreter.setField(target, a, d, slots[next()]);
					break;
				case 0x20:
					d = next();
					a = next();
					slots[d] = Interpreter.getConstant(a, next());
					break;
				case 0x21:
					a = next();
					d = next();
					Interpreter.setGlobal(a, d, slots[next()]);
					break;
				case 0x22:
					a = slots[next()];
					Interpreter.releaseObject(objects[a]);
					objectTable.free(a);
					break;
				case 0x23:
					d = next();
					a = slots[next()];
					slots[d] = Interpreter.matchesType((byte) a, (byte) next()) ? 1 : 0;
					break;
				case 0x24:
					classIndex = next();
					methodIndex = next();
					return;
				default:
					throw new RuntimeException("bad instruction " + op + " at " + pc);
			}
		}
	}

	// Enters the method with the current pc as its return point
	public void invoke(int[] locals, ResourceIndex method)
	{
		call(locals, method, -1);
	}

	// Draws the message on the VM's screen and shows it by GameView.drawFrame (the view's own Graphics is protected)
	public void reportError()
	{
		if (Launcher.view == null) {
			return;
		}
		if (Display.screen == null) {
			Display.reset();
		}
		Graphics g = Display.screen.getGraphics();
		g.setColor(0xffffff);
		g.fillRect(0, 0, 208, 208);
		g.setColor(0);
		Font font = g.getFont();
		String s = Messages.errorMessages[1];
		for (int y = 4; s.length() > 0; y += font.getHeight()) {
			int n = s.length();
			while (font.stringWidth(s.substring(0, n)) > 204) {
				int space = s.lastIndexOf(' ', n - 1);
				n = space > 0 ? space : n - 1;
			}
			g.drawString(s.substring(0, n), 2, y, Graphics.TOP | Graphics.LEFT);
			s = s.substring(n).trim();
		}
		GameView.logoShowing = false;
		GameView.drawFrame();
		GameView.sleep(3000);
	}

	private int next()
	{
		return code[++pc] & 0xff;
	}

	// Keeps the caller's frame (its result goes to register result, none when -1) and sets entry and pc for the method
	private void call(int[] locals, ResourceIndex method, int result)
	{
		frames[depth] = slots;
		returns[depth] = pc;
		callers[depth] = module;
		results[depth++] = result;
		slots = locals;
		entry = method.module;
		pc = starts[entry] + method.start - 1;
	}

	private void enter(int m)
	{
		load(m);
		module = m;
		code = modules[m];
		constants = pools[m];
		classes = tables[m];
	}

	private void load(int m)
	{
		if (pools != null && pools[m] != null) {
			return;
		}
		if (pools == null) {
			pools = new int[modules.length][];
			tables = new ResourceIndex[modules.length][];
			bases = new int[modules.length];
			starts = new int[modules.length];
		}
		byte[] data = modules[m];
		int[] pool = new int[data[0] & 0xff];
		int p = 1;
		for (int i = 0; i < pool.length; i++) {
			if (data[p] == 8) {
				Interpreter.loadCharArray(pool, i, data, p - 1);
				p += 3 + 2 * ((data[p + 1] & 0xff) << 8 | data[p + 2] & 0xff);
			} else if (data[p] == 4) {
				pool[i] = data[p + 1] << 24 | (data[p + 2] & 0xff) << 16 | (data[p + 3] & 0xff) << 8 | data[p + 4] & 0xff;
				p += 5;
			} else {
				throw new RuntimeException("bad constant in module " + m);
			}
		}
		int base = typeTable.length;
		Type[] types = new Type[base + (data[p++] & 0xff)];
		System.arraycopy(typeTable, 0, types, 0, base);
		for (int i = base; i < types.length; i++) {
			types[i] = new Type();
			types[i].kind = data[p++];
			types[i].arg = data[p++];
			types[i].flag = data[p++];
		}
		ResourceIndex[] table = new ResourceIndex[data[p++] & 0xff];
		for (int c = 0; c < table.length; c++) {
			table[c] = new ResourceIndex();
			table[c].methods = new ResourceIndex[data[p++] & 0xff];
			for (int i = 0; i < table[c].methods.length; i++) {
				ResourceIndex method = new ResourceIndex();
				method.slots = new int[data[p++] & 0xff];
				method.argSlots = new int[data[p++] & 0xff];
				for (int k = 0; k < method.argSlots.length; k++) {
					method.argSlots[k] = data[p++] & 0xff;
				}
				method.module = m;
				method.start = (data[p] & 0xff) << 8 | data[p + 1] & 0xff;
				p += 2;
				table[c].methods[i] = method;
			}
		}
		typeTable = types;
		bases[m] = base;
		starts[m] = p;
		tables[m] = table;
		pools[m] = pool;
	}
}
