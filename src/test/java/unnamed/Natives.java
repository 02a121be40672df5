/*
 * fresh builds a VmState with 32 registers and a five-entry type table. The wrappers let a test
 * name operand registers inline and read results back from Interpreter.state.
 */
package unnamed;

// Test helper: calls Interpreter as the VM does, operands in state.code and registers in state.slots
final class Natives
{
	static VmState fresh()
	{
		VmState vm = new VmState();
		vm.slots = new int[32];
		vm.typeTable = new VmState.Type[] {type(0, 0), type(4, 0), type(3, 0), type(48, 11), type(48, 19)};
		return vm;
	}

	private static VmState.Type type(int kind, int arg)
	{
		VmState.Type t = new VmState.Type();
		t.kind = (byte) kind;
		t.arg = (byte) arg;
		t.flag = 1;
		return t;
	}

	// Puts the operand registers after the current pc
	static void operands(int... registers)
	{
		VmState vm = Interpreter.state;
		// Index 0 stands for the current instruction, which is why savedPc is 0. Each register
		// number is cast to a byte, so numbers above 127 wrap negative.
		vm.code = new byte[registers.length + 1];
		for (int i = 0; i < registers.length; i++) {
			vm.code[i + 1] = (byte) registers[i];
		}
		vm.savedPc = 0;
	}

	static Value create(int group, int op, int... registers)
	{
		operands(registers);
		return Interpreter.createObject(group, op);
	}

	static void op(int group, int op, int... registers)
	{
		operands(registers);
		Interpreter.executeOp(group, op);
	}

	static void call(Value target, int type, int method, int... registers)
	{
		operands(registers);
		Interpreter.invokeMethod(target, type, method);
	}

	static int reg(int r)
	{
		return Interpreter.state.slots[r];
	}

	/**
	 * Reads register r as a handle into state.objects.
	 */
	static Value obj(int r)
	{
		return Interpreter.state.objects[Interpreter.state.slots[r]];
	}
}
