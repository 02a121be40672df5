/*
 * Connects a bytecode virtual machine to host objects by turning numbered operations into calls on
 * classes such as Display, Storage, Timer, TextBuffer, Painter, Vector and Group. createObject,
 * executeOp and invokeMethod take a group or type number plus an operation number, read one-byte
 * register numbers from state.code just after state.savedPc, and call the matching host method.
 * Registers in state.slots hold plain ints, booleans as nonzero, or handles that index
 * state.objects and state.arrays. Results go back into a destination register as an int, as 1 or
 * 0, or as a handle, with 0 for null. getConstant, setGlobal, getField and setField read no
 * operands and take all their input as arguments.
 */
package unnamed;

/**
 * Every member is static, so the class serves exactly one interpreter at a time: whatever VmState
 * is in state is the one every method reads and writes.
 */
public final class Interpreter {
    /**
     * Shared machine state used by every method here: code is the instruction byte stream, slots
     * the registers, objects and arrays the handle-indexed stores, and objectTable the per-handle
     * bookkeeping. It must be assigned before any other method is called.
     */
    public static VmState state;

    /**
     * Read cursor into state.code for the current instruction. Each decoding method reloads it
     * from state.savedPc on entry and advances it with pre-increment, so the byte at savedPc
     * itself is never read as an operand and the first operand sits at savedPc + 1.
     */
    public static int idx = 0;
    // Register indices decoded from the code stream; dst receives results.
    private static int dst;
    /**
     * arg0 to arg5 hold operand register numbers in stream order, each in 0..255. A case fills
     * only as many as it reads, so the higher ones keep values left over from earlier instructions
     * and must not be read unless the current case has just set them.
     */
    private static int arg0;
    private static int arg1;
    private static int arg2;
    private static int arg3;
    private static int arg4;
    private static int arg5;

    /**
     * Finds the position in state.typeTable whose kind, arg and flag all equal the given bytes.
     * The result is the type id passed to objectTable.allocate when a new array is created, so the
     * triple chosen at each call site decides the element type recorded for that array.
     */
    private static byte findIndex(byte kind, byte arg, byte flag) {
        int index = 0;
        // Linear scan from entry 0, returning at the first full match, so if two entries share a
        // triple the lower index always wins.
        while (index < state.typeTable.length) {
            if (kind == state.typeTable[index].kind && arg == state.typeTable[index].arg && flag == state.typeTable[index].flag) {
                return (byte) index;
            }
            index = index + 1;
        }
        // A miss returns 0, the same value as a match at entry 0, so callers cannot tell the two
        // cases apart from the result alone.
        return 0;
    }

    /**
     * Builds a new host object for a constructor number. group picks the class and op picks the
     * constructor overload; each case reads exactly as many operand bytes as that constructor has
     * parameters. An unknown group or op reads nothing and returns null. Unlike executeOp and
     * invokeMethod, the advanced cursor is left in idx and is not written back to state.savedPc,
     * so a caller that wants to continue after the operands has to take it from idx.
     */
    public static Value createObject(int group, int op) {
        // Decoding starts at the saved program counter; operand bytes follow the instruction at
        // savedPc + 1, savedPc + 2, and so on.
        idx = state.savedPc;
        // Stays null when no case matches, which is what the method returns for an unsupported
        // group and op pair.
        Value created = null;

        switch (group) {
            case 0x07:
                switch (op) {
                    case 0x0B:
                        // Masking with 0xFF turns the signed Java byte into an unsigned register
                        // number, so a stored byte of -1 selects register 255 rather than a
                        // negative index.
                        arg0 = state.code[++idx] & 0xFF;
                        // The register holds a handle; it indexes state.objects and the entry is
                        // cast to Vector for the copy constructor. A handle that points at an
                        // object of another class fails here with a ClassCastException.
                        created = new Vector((Vector) state.objects[state.slots[arg0]]);
                        break;
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        // The four registers are read in the same order their operand bytes
                        // appear, so the first operand byte becomes the first constructor
                        // argument.
                        created = new Vector(state.slots[arg0], state.slots[arg1], state.slots[arg2], state.slots[arg3]);
                        break;
                }

                break;
            case 0x08:
                switch (op) {
                    case 0x07:
                        arg0 = state.code[++idx] & 0xFF;
                        created = new TextBuffer(state.slots[arg0]);
                        break;
                    case 0x14:
                        arg0 = state.code[++idx] & 0xFF;
                        // Booleans travel as ints in registers: any nonzero value becomes true and
                        // only 0 becomes false.
                        created = new TextBuffer(state.slots[arg0] != 0);
                        break;
                    case 0x13:
                        arg0 = state.code[++idx] & 0xFF;
                        // Array handles index state.arrays rather than state.objects; the entry
                        // must really be a char[] for the cast to succeed.
                        created = new TextBuffer((char[]) state.arrays[state.slots[arg0]]);
                        break;
                    case 0x0A:
                        arg0 = state.code[++idx] & 0xFF;
                        // The cast keeps the low 16 bits of the register, so a value of 65601
                        // becomes char 65, which is 'A'.
                        created = new TextBuffer((char) state.slots[arg0]);
                        break;
                    case 0x0B:
                        arg0 = state.code[++idx] & 0xFF;
                        // The cast keeps only the low 8 bits, so a register value of 300 reaches
                        // the constructor as 44.
                        created = new TextBuffer((byte) state.slots[arg0]);
                        break;
                    case 0x03:
                        arg0 = state.code[++idx] & 0xFF;
                        created = new TextBuffer((TextBuffer) state.objects[state.slots[arg0]]);
                        break;
                    case 0x0F:
                        arg0 = state.code[++idx] & 0xFF;
                        // Narrowed to 16 bits before the call, so values outside -32768..32767
                        // wrap around.
                        created = new TextBuffer((short) state.slots[arg0]);
                        break;
                    case 0x15:
                        arg0 = state.code[++idx] & 0xFF;
                        // Same pattern as the char[] case above, but the handle must point at a
                        // byte[] in state.arrays.
                        created = new TextBuffer((byte[]) state.arrays[state.slots[arg0]]);
                        break;
                }

                break;
            case 0x0B:
                switch (op) {
                    case 0x0B:
                        // Parameterless constructors consume no operand bytes, so idx stays equal
                        // to savedPc for this case.
                        created = new Canvas();
                        break;
                    case 0x0A:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        // The second register is read as a boolean, nonzero meaning true.
                        created = new Canvas(state.slots[arg0], state.slots[arg1] != 0);
                        break;
                }

                break;
            case 0x0C:
                switch (op) {
                    case 0x07:
                        created = new Session();
                        break;
                }

                break;
            case 0x0D:
                switch (op) {
                    case 0x04:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        arg4 = state.code[++idx] & 0xFF;
                        arg5 = state.code[++idx] & 0xFF;
                        // Six operand bytes are consumed in order and each selects a register
                        // whose int value is passed straight through.
                        created = new Rectangle(state.slots[arg0], state.slots[arg1], state.slots[arg2], state.slots[arg3], state.slots[arg4], state.slots[arg5]);
                        break;
                    case 0x08:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        // Same class as the six-operand case above, chosen here by op with three
                        // register values instead.
                        created = new Rectangle(state.slots[arg0], state.slots[arg1], state.slots[arg2]);
                        break;
                    case 0x07:
                        created = new Rectangle();
                        break;
                }

                break;
            case 0x0E:
                switch (op) {
                    case 0x02:
                        created = new Counter();
                        break;
                    case 0x04:
                        arg0 = state.code[++idx] & 0xFF;
                        // The single register value is passed as a plain int, not as a handle.
                        created = new Counter(state.slots[arg0]);
                        break;
                }

                break;
            case 0x0F:
                switch (op) {
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
                        // The register holds the handle of an existing TextBuffer, which the new
                        // Stream is built around.
                        created = new Stream((TextBuffer) state.objects[state.slots[arg0]]);
                        break;
                }

                break;
            case 0x13:
                switch (op) {
                    case 0x03:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        created = new Sprite(state.slots[arg0], state.slots[arg1], state.slots[arg2], state.slots[arg3]);
                        break;
                }

                break;
            case 0x14:
                switch (op) {
                    case 0x06:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        // The first operand is a handle to a Container object; the other three are
                        // plain int register values.
                        created = new Tween((Container) state.objects[state.slots[arg0]], state.slots[arg1], state.slots[arg2], state.slots[arg3]);
                        break;
                }

                break;
            case 0x16:
                switch (op) {
                    case 0x0E:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        // Both operands are handles that must resolve to Frame objects in
                        // state.objects.
                        created = new Group((Frame) state.objects[state.slots[arg0]], (Frame) state.objects[state.slots[arg1]]);
                        break;
                }

                break;
        }

        // Returned without storing a handle anywhere; placing the new object's handle in a
        // register is left to the caller.
        return created;
    }

    /**
     * Maps a group and id pair to the int value the bytecode sees for a host constant. Most
     * entries are fixed literals, some read live Display or Storage state, and any unknown pair
     * falls through to 0.
     */
    public static int getConstant(int group, int id) {

        switch (group) {
            case 0x01:
                switch (id) {
                    case 0x00:
                        // An unset display object reads as handle 0, the same convention every
                        // method here uses for null.
                        if (Display.primary == null) {
                            return 0;
                        }
                        return Display.primary.handle;
                    case 0x01:
                        // Literal results are returned as they stand, with no lookup; changing one
                        // changes what every program reading this constant sees.
                        return 3;
                    case 0x02:
                        return 2;
                    case 0x03:
                        if (Display.secondary == null) {
                            return 0;
                        }
                        return Display.secondary.handle;
                    case 0x04:
                        return 1;
                    case 0x05:
                        if (Display.image == null) {
                            return 0;
                        }
                        return Display.image.handle;
                }

                // A break here, reached when id matches no case, leaves the outer switch and ends
                // at the final return 0.
                break;
            case 0x09:
                switch (id) {
                    case 0x00:
                        return 0;
                    case 0x01:
                        return 1;
                    case 0x02:
                        return 2;
                    case 0x03:
                        return 208;
                    case 0x04:
                        return 208;
                    case 0x05:
                        // The boolean is reported as 1 or 0 so the bytecode can test it as an int.
                        if (Storage.autoSave) {
                            return 1;
                        }
                        return 0;
                    case 0x06:
                        return 2;
                    case 0x07:
                        return 1;
                    case 0x08:
                        return 0;
                    case 0x09:
                        // Read live on each call, so a later setGlobal on the same group and id is
                        // visible here at once.
                        if (Storage.locked) {
                            return 1;
                        }
                        return 0;
                }

                break;
            case 0x0A:
                switch (id) {
                    case 0x00:
                        // Fixed ints, negative ones included, returned verbatim; they are not
                        // derived from any other state.
                        return -8;
                    case 0x01:
                        return -3;
                    case 0x02:
                        return 27;
                    case 0x03:
                        return -1;
                    case 0x04:
                        return -5;
                    case 0x05:
                        return -7;
                    case 0x06:
                        return 23;
                    case 0x07:
                        return -1;
                    case 0x08:
                        return -2;
                    case 0x09:
                        return -4;
                    case 0x0A:
                        return 59;
                    case 0x0B:
                        return 16711935;
                    case 0x0C:
                        return -6;
                }

                break;
            case 0x12:
                switch (id) {
                    case 0x00:
                        return 4;
                    case 0x01:
                        return 5;
                    case 0x02:
                        return 3;
                    case 0x03:
                        return 6;
                    case 0x04:
                        return 1;
                    case 0x05:
                        return 9;
                    case 0x06:
                        return 8;
                    case 0x07:
                        return 7;
                    case 0x08:
                        return 2;
                }

                break;
            case 0x14:
                switch (id) {
                    case 0x00:
                        return 1;
                    case 0x01:
                        return 0;
                }

                break;
            case 0x16:
                switch (id) {
                    case 0x00:
                        return 1;
                    case 0x01:
                        return 2;
                }

                break;
        }

        // Default for every unknown group or id and for any inner switch that breaks without
        // returning.
        return 0;
    }

    /**
     * Writes to a host global selected by group and id. Only the pairs also readable through
     * getConstant's live cases are writable here; every other pair is ignored with no error.
     */
    public static void setGlobal(int group, int id, int value) {

        switch (group) {
            case 0x01:
                switch (id) {
                    case 0x05:
                        // value is used directly as a handle into state.objects and cast to Image,
                        // so it must be a handle and not a register number.
                        Display.image = (Image) state.objects[value];
                        break;
                }

                break;
            case 0x09:
                switch (id) {
                    case 0x05:
                        // Nonzero stores true and 0 stores false, the inverse of the 1/0 encoding
                        // getConstant returns for the same id.
                        Storage.autoSave = value != 0;
                        break;
                    case 0x09:
                        Storage.locked = value != 0;
                        break;
                }

                break;
        }
    }

    /**
     * Runs a static host operation that has no receiver object. group picks the host class and op
     * the call; operands are read from the code stream and any result is written to the register
     * named by dst. The advanced cursor is stored back into state.savedPc at the end, so the next
     * instruction starts after the last operand read. An unknown pair reads nothing and leaves
     * savedPc unchanged.
     */
    public static void executeOp(int group, int op) {
        // Reloaded on every call, so whatever idx was left holding by an earlier call does not
        // leak into this one.
        idx = state.savedPc;

        switch (group) {
            case 0x01:
                switch (op) {
                    case 0x01:
                        // Operations without operands read no bytes, so savedPc is written back
                        // unchanged.
                        Display.reset();
                        break;
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
                        // The destination byte always comes after the argument bytes, so reading
                        // dst first would swap the two registers.
                        dst = state.code[++idx] & 0xFF;
                        // The register handle resolves to a Vector; the handle of the returned
                        // object, not the object itself, is stored into the destination register.
                        state.slots[dst] = Display.findValue((Vector) state.objects[state.slots[arg0]]).handle;
                        break;
                    case 0x03:
                        arg0 = state.code[++idx] & 0xFF;
                        Display.show(state.slots[arg0]);
                        break;
                    case 0x04:
                        arg0 = state.code[++idx] & 0xFF;
                        Display.hide(state.slots[arg0]);
                        break;
                    case 0x05:
                        Display.flush();
                        break;
                    case 0x06:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // Fetches the canvases for the int in the first operand register; a null
                        // result is reported to the bytecode as handle 0.
                        Canvas[] canvases = Display.getCanvases(state.slots[arg0]);
                        int arrayHandle = 0;
                        if (canvases != null) {
                            // Allocates a fresh int array the same length as the canvases, tagged
                            // with the type id findIndex returns for its triple, and receives its
                            // handle.
                            arrayHandle = state.objectTable.allocate(findIndex((byte) 48, (byte) 11, (byte) 1), new int[canvases.length]);
                            // The new array is fetched back through state.arrays with the returned
                            // handle so it can be filled in place.
                            int[] handles = (int[]) state.arrays[arrayHandle];
                            for (int i = 0; i < handles.length; i++) {
                                Value element = canvases[i];
                                // Each slot receives the canvas's handle, or 0 for a null entry;
                                // for example, three canvases whose middle one is null fill the
                                // array with the first handle, 0 and the third handle.
                                handles[i] = element == null ? 0 : element.handle;
                            }
                        }
                        // The destination receives either the new array's handle or 0, so 0 covers
                        // the case where no canvas array was returned.
                        state.slots[dst] = arrayHandle;
                        break;
                    case 0x07:
                        arg0 = state.code[++idx] & 0xFF;
                        // The handle in the register must resolve to an Image in state.objects.
                        Display.setImage((Image) state.objects[state.slots[arg0]]);
                        break;
                }

                break;
            case 0x02:
                switch (op) {
                    case 0x05:
                        arg0 = state.code[++idx] & 0xFF;
                        // Passes the register value to the ObjectTable static method as-is; no
                        // handle lookup happens here.
                        ObjectTable.pin(state.slots[arg0]);
                        break;
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        ObjectTable.release(state.slots[arg0]);
                        break;
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // A null lookup result is written as 0. Otherwise the object is wrapped
                        // using the codecId recorded in objectTable for its own handle, and the
                        // wrapper's handle, not the original's, goes to the destination.
                        Value stored = (Value) ObjectTable.get(state.slots[arg0]);
                        if (stored == null) {
                            state.slots[dst] = 0;
                        } else {
                            state.slots[dst] = ObjectCodec.wrap((byte) 48, state.objectTable.entries[stored.handle].codecId, stored).handle;
                        }
                        break;
                    case 0x04:
                        arg0 = state.code[++idx] & 0xFF;
                        ObjectTable.remove(state.slots[arg0]);
                        break;
                    case 0x03:
                        arg0 = state.code[++idx] & 0xFF;
                        // The register holds an array handle whose entry in state.arrays must be
                        // an int[]; the whole array is handed over in one call.
                        ObjectTable.addAll((int[]) state.arrays[state.slots[arg0]]);
                        break;
                    case 0x06:
                        arg0 = state.code[++idx] & 0xFF;
                        ObjectTable.replace((int[]) state.arrays[state.slots[arg0]]);
                        break;
                }

                break;
            case 0x03:
                switch (op) {
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // The handle of the object found by Container.lookup is stored; the
                        // register operand is passed as a plain int.
                        state.slots[dst] = Container.lookup(state.slots[arg0]).handle;
                        break;
                }

                break;
            case 0x07:
                switch (op) {
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // Both registers hold Vector handles, and the boolean result is written as
                        // 1 or 0.
                        state.slots[dst] = Vector.equal((Vector) state.objects[state.slots[arg0]], (Vector) state.objects[state.slots[arg1]]) ? 1 : 0;
                        break;
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = Vector.overlap((Vector) state.objects[state.slots[arg0]], (Vector) state.objects[state.slots[arg1]]) ? 1 : 0;
                        break;
                }

                break;
            case 0x09:
                switch (op) {
                    case 0x05:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        // The third operand is an array handle that must resolve to a byte[]; the
                        // other three are plain register ints.
                        Storage.write(state.slots[arg0], state.slots[arg1], (byte[]) state.arrays[state.slots[arg2]], state.slots[arg3]);
                        break;
                    case 0x06:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        arg4 = state.code[++idx] & 0xFF;
                        // The first and third operands are handles to ObjectCodec objects, each
                        // turned into an id by ObjectCodec.idOf before the call; the other three
                        // are plain ints.
                        Storage.copy(ObjectCodec.idOf((ObjectCodec) state.objects[state.slots[arg0]]), state.slots[arg1], ObjectCodec.idOf((ObjectCodec) state.objects[state.slots[arg2]]), state.slots[arg3], state.slots[arg4]);
                        break;
                    case 0x07:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = Storage.sizeOf(state.slots[arg0]);
                        break;
                    case 0x04:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = Storage.count((TextBuffer) state.objects[state.slots[arg0]]);
                        break;
                    case 0x09:
                        // Writes the constant 1 to the destination without calling any host code;
                        // only one operand byte is consumed.
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = 1;
                        break;
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
                        Storage.remove((TextBuffer) state.objects[state.slots[arg0]]);
                        break;
                    case 0x08:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // The first operand is a byte[] handle and the next two are plain ints;
                        // the int result is stored directly.
                        state.slots[dst] = Storage.search((byte[]) state.arrays[state.slots[arg0]], state.slots[arg1], state.slots[arg2]);
                        break;
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // A missing record is stored as 0, otherwise its handle, following the
                        // null-as-0 convention.
                        Value record = Storage.lookup((TextBuffer) state.objects[state.slots[arg0]]);
                        if (record == null) {
                            state.slots[dst] = 0;
                        } else {
                            state.slots[dst] = record.handle;
                        }
                        break;
                    case 0x03:
                        arg0 = state.code[++idx] & 0xFF;
                        Storage.store((TextBuffer) state.objects[state.slots[arg0]]);
                        break;
                }

                break;
            case 0x11:
                switch (op) {
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        // Both register values go through as plain ints, first operand first.
                        Timer.start(state.slots[arg0], state.slots[arg1]);
                        break;
                    case 0x02:
                        Timer.reset();
                        break;
                    case 0x03:
                        arg0 = state.code[++idx] & 0xFF;
                        Timer.schedule(state.slots[arg0]);
                        break;
                    case 0x04:
                        Timer.pause();
                        break;
                    case 0x05:
                        Timer.resume();
                        break;
                }

                break;
            case 0x12:
                switch (op) {
                    case 0x01:
                        dst = state.code[++idx] & 0xFF;
                        // An empty poll yields 0 in the destination register, otherwise the polled
                        // object's handle.
                        Value polled = Queue.poll();
                        if (polled == null) {
                            state.slots[dst] = 0;
                        } else {
                            state.slots[dst] = polled.handle;
                        }
                        break;
                }

                break;
        }

        // Stores the cursor so the caller resumes at the byte after the last operand; for example,
        // a one-argument call with a destination advances savedPc by exactly 2.
        state.savedPc = idx;
    }

    /**
     * Reads a numbered field from an object already resolved from its handle and returns it as an
     * int. type picks the class the target is cast to and field the member. References come back
     * as handles with 0 for null, booleans as 1 or 0, and any unknown type or field as 0.
     */
    public static int getField(Value target, int type, int field) {

        switch (type) {
            case 0x04:
                switch (field) {
                    case 0x01:
                        // The target must really be a Span for the cast to succeed; type must
                        // match the object's actual class.
                        return ((Span) target).length;
                    case 0x02:
                        return ((Span) target).start;
                    case 0x03:
                        return ((Span) target).end;
                }

                break;
            case 0x05:
                switch (field) {
                    case 0x01:
                        return ((Picture) target).width;
                    case 0x02:
                        return ((Picture) target).height;
                }

                break;
            case 0x07:
                switch (field) {
                    case 0x01:
                        // Vector field numbers are 1 for width, 2 for y, 3 for x and 4 for height;
                        // setField uses the same numbering, so the two must change together.
                        return ((Vector) target).width;
                    case 0x02:
                        return ((Vector) target).y;
                    case 0x03:
                        return ((Vector) target).x;
                    case 0x04:
                        return ((Vector) target).height;
                }

                break;
            case 0x0A:
                switch (field) {
                    case 0x01:
                        // A null reference field reads as 0, so the bytecode sees a null handle
                        // instead of an exception.
                        if (((Image) target).value == null) {
                            return 0;
                        }
                        return ((Image) target).value.handle;
                    case 0x02:
                        // A boolean field is reported as 1 or 0.
                        if (((Image) target).visible) {
                            return 1;
                        }
                        return 0;
                    case 0x03:
                        return ((Image) target).width;
                    case 0x04:
                        return ((Image) target).height;
                    case 0x05:
                        if (((Image) target).next == null) {
                            return 0;
                        }
                        return ((Image) target).next.handle;
                }

                break;
            case 0x0B:
                switch (field) {
                    case 0x01:
                        if (((Canvas) target).current == null) {
                            return 0;
                        }
                        return ((Canvas) target).current.handle;
                }

                break;
            case 0x12:
                switch (field) {
                    case 0x01:
                        if (((Queue) target).head == null) {
                            return 0;
                        }
                        return ((Queue) target).head.handle;
                }

                break;
            // Types 0x13 and 0x14 share this branch and both cast to Sprite, so a 0x14 target must
            // also be usable as a Sprite; fields 1 to 4 read the same way for both.
            case 0x13:
            case 0x14:
                switch (field) {
                    case 0x01:
                        return ((Sprite) target).width;
                    case 0x02:
                        return ((Sprite) target).y;
                    case 0x03:
                        if (((Sprite) target).visible) {
                            return 1;
                        }
                        return 0;
                    case 0x04:
                        return ((Sprite) target).height;
                    // Fields above 4 are served only when type is 0x14, by casting to Tween; for
                    // type 0x13 they fall out to the final return 0.
                    default:
                        // Tween-only fields
                        if (type == 0x14) {
                            switch (field) {
                                case 0x05:
                                    if (((Tween) target).startValue == null) {
                                        return 0;
                                    }
                                    return ((Tween) target).startValue.handle;
                                case 0x06:
                                    if (((Tween) target).endValue == null) {
                                        return 0;
                                    }
                                    return ((Tween) target).endValue.handle;
                            }
                        }
                        // Reached for a Tween field other than 5 or 6 too, which ends at return 0.
                        break;
                }

                break;
            case 0x16:
                switch (field) {
                    case 0x01:
                        return ((Group) target).size;
                    case 0x02:
                        return ((Group) target).capacity;
                }

                break;
            case 0x17:
                switch (field) {
                    case 0x01:
                        // Descriptor fields 1 to 7 read id, type, valid as 1 or 0, value, length,
                        // offset and extra in that order.
                        return ((Descriptor) target).id;
                    case 0x02:
                        return ((Descriptor) target).type;
                    case 0x03:
                        if (((Descriptor) target).valid) {
                            return 1;
                        }
                        return 0;
                    case 0x04:
                        return ((Descriptor) target).value;
                    case 0x05:
                        return ((Descriptor) target).length;
                    case 0x06:
                        return ((Descriptor) target).offset;
                    case 0x07:
                        return ((Descriptor) target).extra;
                }

                break;
            case 0x18:
                switch (field) {
                    case 0x01:
                        return ((Layer) target).z;
                }

                break;
        }

        // Default for an unmatched type or field, which cannot be told apart from a real 0 value.
        return 0;
    }

    /**
     * Writes a numbered field on an already resolved object; only a subset of the fields getField
     * can read are writable. Unknown type or field pairs do nothing, so a mistyped number is
     * silently ignored.
     */
    public static void setField(Value target, int type, int field, int value) {

        switch (type) {
            // Every Vector field is narrowed to short before storing, so a value of 70000 is
            // stored as 4464 and getField then reads back 4464, not 70000.
            case 0x07:
                switch (field) {
                    case 0x04:
                        ((Vector) target).height = (short) value;
                        break;
                    case 0x01:
                        ((Vector) target).width = (short) value;
                        break;
                    case 0x03:
                        ((Vector) target).x = (short) value;
                        break;
                    case 0x02:
                        ((Vector) target).y = (short) value;
                        break;
                }

                break;
            case 0x13:
            // Only field 3, visible, is writable for both Sprite types; nonzero stores true.
            case 0x14:
                switch (field) {
                    case 0x03:
                        ((Sprite) target).visible = value != 0;
                        break;
                }

                break;
            // Image width and height take the full int, while visible follows the nonzero-is-true
            // rule.
            case 0x0A:
                switch (field) {
                    case 0x03:
                        ((Image) target).width = value;
                        break;
                    case 0x04:
                        ((Image) target).height = value;
                        break;
                    case 0x02:
                        ((Image) target).visible = value != 0;
                        break;
                }

                break;
            case 0x18:
                switch (field) {
                    case 0x01:
                        ((Layer) target).z = value;
                        break;
                }

                break;
        }
    }

    /**
     * Calls a numbered method on an already resolved receiver. type picks the class target is cast
     * to and method the call; operands come from the code stream after savedPc in the order the
     * method's parameters are listed, with dst last when there is a result. The cursor is written
     * back to state.savedPc at the end, just as in executeOp.
     */
    public static void invokeMethod(Value target, int type, int method) {
        // Decoding restarts from the saved counter, independent of where idx was left by getField,
        // setField or an earlier call.
        idx = state.savedPc;

        switch (type) {
            case 0x03:
                switch (method) {
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // The argument register value is passed as a plain int; the int result
                        // goes straight to the destination register.
                        state.slots[dst] = ((Container) target).getItem(state.slots[arg0]);
                        break;
                    case 0x02:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Container) target).count();
                        break;
                    case 0x03:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // Three plain int arguments, then the destination byte, for four operand
                        // bytes in all.
                        state.slots[dst] = ((Container) target).locate(state.slots[arg0], state.slots[arg1], state.slots[arg2]);
                        break;
                    case 0x04:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Container) target).getX(state.slots[arg0]);
                        break;
                    case 0x05:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Container) target).getY(state.slots[arg0]);
                        break;
                    // Method 0x06 and method 0x09 both call setCell. Here the fourth operand is a
                    // handle to an ObjectCodec object, converted with ObjectCodec.idOf, whereas
                    // 0x09 passes the raw register value.
                    case 0x06:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        ((Container) target).setCell(state.slots[arg0], state.slots[arg1], state.slots[arg2], ObjectCodec.idOf((ObjectCodec) state.objects[state.slots[arg3]]));
                        break;
                    case 0x07:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // The element is wrapped with the codecId objectTable records for its
                        // handle, and the wrapper's handle is stored; a null element stores 0
                        // without wrapping.
                        Value element = (Value) ((Container) target).elementAt(state.slots[arg0], state.slots[arg1], state.slots[arg2]);
                        state.slots[dst] = element == null ? 0 : ObjectCodec.wrap((byte) 48, state.objectTable.entries[element.handle].codecId, element).handle;
                        break;
                    case 0x08:
                        arg0 = state.code[++idx] & 0xFF;
                        ((Container) target).paint((Painter) state.objects[state.slots[arg0]]);
                        break;
                    case 0x09:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        ((Container) target).setCell(state.slots[arg0], state.slots[arg1], state.slots[arg2], state.slots[arg3]);
                        break;
                    case 0x0A:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Container) target).getSelected();
                        break;
                    case 0x0B:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Container) target).getValue(state.slots[arg0]);
                        break;
                    case 0x0C:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Container) target).isSet(state.slots[arg0]) ? 1 : 0;
                        break;
                }

                break;
            case 0x04:
                switch (method) {
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // Two overloads share one receiver type: 0x01 passes a TextBuffer from an
                        // object handle, 0x02 passes the register value narrowed to a char.
                        state.slots[dst] = ((Span) target).widthOf((TextBuffer) state.objects[state.slots[arg0]]);
                        break;
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Span) target).widthOf((char) state.slots[arg0]);
                        break;
                }

                break;
            // Painter calls return nothing, so no case here reads a destination byte.
            case 0x06:
                switch (method) {
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        ((Painter) target).setClip((Vector) state.objects[state.slots[arg0]]);
                        break;
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        ((Painter) target).drawText((TextBuffer) state.objects[state.slots[arg0]], (Span) state.objects[state.slots[arg1]], state.slots[arg2], state.slots[arg3]);
                        break;
                    case 0x03:
                        arg0 = state.code[++idx] & 0xFF;
                        ((Painter) target).fillRect((Vector) state.objects[state.slots[arg0]]);
                        break;
                    case 0x04:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        ((Painter) target).fillRect(state.slots[arg0], state.slots[arg1], state.slots[arg2], state.slots[arg3]);
                        break;
                    case 0x05:
                        ((Painter) target).reset();
                        break;
                    case 0x06:
                        arg0 = state.code[++idx] & 0xFF;
                        ((Painter) target).drawRect((Vector) state.objects[state.slots[arg0]]);
                        break;
                    case 0x07:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        ((Painter) target).drawLine(state.slots[arg0], state.slots[arg1], state.slots[arg2], state.slots[arg3]);
                        break;
                    case 0x08:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        ((Painter) target).drawRect(state.slots[arg0], state.slots[arg1], state.slots[arg2], state.slots[arg3]);
                        break;
                    case 0x09:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        ((Painter) target).drawAt(state.slots[arg0], state.slots[arg1], (Vector) state.objects[state.slots[arg2]]);
                        break;
                    case 0x0A:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        ((Painter) target).setClip(state.slots[arg0], state.slots[arg1], state.slots[arg2], state.slots[arg3]);
                        break;
                    case 0x0B:
                        arg0 = state.code[++idx] & 0xFF;
                        ((Painter) target).setColor(state.slots[arg0]);
                        break;
                    // The fourth and fifth register values are narrowed to byte, so a value of 300
                    // arrives as 44; the first operand is a Picture handle.
                    case 0x0C:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        arg4 = state.code[++idx] & 0xFF;
                        ((Painter) target).drawPicture((Picture) state.objects[state.slots[arg0]], state.slots[arg1], state.slots[arg2], (byte) state.slots[arg3], (byte) state.slots[arg4]);
                        break;
                }

                break;
            case 0x07:
                switch (method) {
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        ((Vector) target).place((Vector) state.objects[state.slots[arg0]], state.slots[arg1] != 0);
                        break;
                    case 0x0A:
                        dst = state.code[++idx] & 0xFF;
                        // The returned object's handle, not the object, is stored in the
                        // destination register.
                        state.slots[dst] = ((Vector) target).getValue().handle;
                        break;
                    case 0x10:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        ((Vector) target).setNested((Vector) state.objects[state.slots[arg0]], state.slots[arg1] != 0);
                        break;
                    case 0x0C:
                        arg0 = state.code[++idx] & 0xFF;
                        ((Vector) target).assign((Vector) state.objects[state.slots[arg0]]);
                        break;
                    case 0x07:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        ((Vector) target).attach((Vector) state.objects[state.slots[arg0]], state.slots[arg1] != 0);
                        break;
                    case 0x05:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // The boolean result of matches is stored as 1 or 0.
                        state.slots[dst] = ((Vector) target).matches((Vector) state.objects[state.slots[arg0]]) ? 1 : 0;
                        break;
                    case 0x0D:
                        arg0 = state.code[++idx] & 0xFF;
                        ((Vector) target).setFrom((Vector) state.objects[state.slots[arg0]]);
                        break;
                    case 0x03:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Vector) target).isEnabled() ? 1 : 0;
                        break;
                    case 0x09:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        ((Vector) target).translate(state.slots[arg0], state.slots[arg1]);
                        break;
                    case 0x0E:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        ((Vector) target).scale(state.slots[arg0], state.slots[arg1]);
                        break;
                    case 0x08:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // Two plain int arguments followed by the destination; the boolean result
                        // is stored as 1 or 0.
                        state.slots[dst] = ((Vector) target).overlaps(state.slots[arg0], state.slots[arg1]) ? 1 : 0;
                        break;
                    case 0x04:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        ((Vector) target).setPoint(state.slots[arg0], state.slots[arg1]);
                        break;
                    case 0x06:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        ((Vector) target).resize(state.slots[arg0], state.slots[arg1]);
                        break;
                    case 0x0F:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        ((Vector) target).setRect(state.slots[arg0], state.slots[arg1], state.slots[arg2], state.slots[arg3]);
                        break;
                    case 0x11:
                        arg0 = state.code[++idx] & 0xFF;
                        ((Vector) target).addChild((Vector) state.objects[state.slots[arg0]]);
                        break;
                }

                break;
            case 0x08:
                switch (method) {
                    case 0x01:
                        dst = state.code[++idx] & 0xFF;
                        // The byte[] from getBytes is stored as a new array tagged by the
                        // findIndex triple, and its handle goes to the destination register.
                        // Stream's 0x01 case below uses the same triple.
                        state.slots[dst] = state.objectTable.allocate(findIndex((byte) 4, (byte) 0, (byte) 1), ((TextBuffer) target).getBytes());
                        break;
                    case 0x02:
                        dst = state.code[++idx] & 0xFF;
                        // Same pattern for a char[], with a different triple passed to findIndex.
                        state.slots[dst] = state.objectTable.allocate(findIndex((byte) 3, (byte) 0, (byte) 1), ((TextBuffer) target).toCharArray());
                        break;
                    case 0x04:
                        dst = state.code[++idx] & 0xFF;
                        // A plain int result, stored without any handle conversion.
                        state.slots[dst] = ((TextBuffer) target).length();
                        break;
                    case 0x05:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // The substring is a new object whose handle is returned, so the
                        // destination receives a handle rather than characters.
                        state.slots[dst] = ((TextBuffer) target).substring(state.slots[arg0], state.slots[arg1]).handle;
                        break;
                    case 0x06:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((TextBuffer) target).substring(state.slots[arg0]).handle;
                        break;
                    case 0x08:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // The comparison result is stored as a plain int; its sign is what callers
                        // compare.
                        state.slots[dst] = ((TextBuffer) target).compareTo((TextBuffer) state.objects[state.slots[arg0]]);
                        break;
                    case 0x09:
                        arg0 = state.code[++idx] & 0xFF;
                        ((TextBuffer) target).append((TextBuffer) state.objects[state.slots[arg0]]);
                        break;
                    case 0x0C:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((TextBuffer) target).indexOf((TextBuffer) state.objects[state.slots[arg0]], state.slots[arg1]);
                        break;
                    case 0x0D:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // The register is narrowed to 16 bits, so 65601 searches for char 65, 'A'.
                        state.slots[dst] = ((TextBuffer) target).indexOf((char) state.slots[arg0]);
                        break;
                    case 0x0E:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // Both operands are TextBuffer handles, and the result's handle goes to
                        // the destination.
                        state.slots[dst] = ((TextBuffer) target).replace((TextBuffer) state.objects[state.slots[arg0]], (TextBuffer) state.objects[state.slots[arg1]]).handle;
                        break;
                    case 0x10:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((TextBuffer) target).toLowerCase().handle;
                        break;
                    case 0x11:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // The character code is stored as a plain int in the register.
                        state.slots[dst] = ((TextBuffer) target).charAt(state.slots[arg0]);
                        break;
                    case 0x12:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((TextBuffer) target).toUpperCase().handle;
                        break;
                    case 0x16:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((TextBuffer) target).trim().handle;
                        break;
                    case 0x17:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // The first operand is the character, narrowed to char, and the second the
                        // start index, the reverse of neither being a handle.
                        state.slots[dst] = ((TextBuffer) target).indexOf((char) state.slots[arg0], state.slots[arg1]);
                        break;
                }

                break;
            case 0x0A:
                switch (method) {
                    case 0x01:
                        dst = state.code[++idx] & 0xFF;
                        // The index is returned as a plain int; 0x02 below sets it from a
                        // register.
                        state.slots[dst] = ((Image) target).getIndex();
                        break;
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
                        ((Image) target).setIndex(state.slots[arg0]);
                        break;
                }

                break;
            case 0x0B:
                switch (method) {
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        ((Canvas) target).setMode(state.slots[arg0]);
                        break;
                    case 0x02:
                        ((Canvas) target).start();
                        break;
                    case 0x03:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        ((Canvas) target).setFlag(state.slots[arg0], state.slots[arg1] != 0);
                        break;
                    case 0x04:
                        ((Canvas) target).stop();
                        break;
                    case 0x05:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Canvas) target).getWidth();
                        break;
                    case 0x06:
                        dst = state.code[++idx] & 0xFF;
                        // The boolean is stored as 1 or 0.
                        state.slots[dst] = ((Canvas) target).isShown() ? 1 : 0;
                        break;
                    case 0x07:
                        ((Canvas) target).repaint();
                        break;
                    case 0x08:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Canvas) target).getHeight();
                        break;
                    case 0x09:
                        ((Canvas) target).pause();
                        break;
                    case 0x0C:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Canvas) target).isActive() ? 1 : 0;
                        break;
                    case 0x0D:
                        dst = state.code[++idx] & 0xFF;
                        // The key state comes back as a plain int and is stored unchanged.
                        state.slots[dst] = ((Canvas) target).getKeyState();
                        break;
                    case 0x0E:
                        ((Canvas) target).resume();
                        break;
                }

                break;
            // Session methods take no operands and return nothing, so no bytes are read and
            // savedPc is rewritten unchanged.
            case 0x0C:
                switch (method) {
                    case 0x01:
                        ((Session) target).open();
                        break;
                    case 0x03:
                        ((Session) target).close();
                        break;
                    case 0x04:
                        ((Session) target).start();
                        break;
                    case 0x05:
                        ((Session) target).stop();
                        break;
                    case 0x06:
                        ((Session) target).reset();
                        break;
                    case 0x08:
                        ((Session) target).flush();
                        break;
                    case 0x09:
                        ((Session) target).pause();
                        break;
                    case 0x0A:
                        ((Session) target).resume();
                        break;
                    case 0x0B:
                        ((Session) target).update();
                        break;
                }

                break;
            // Rectangle methods read only a destination byte and store an int result.
            case 0x0D:
                switch (method) {
                    case 0x01:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Rectangle) target).getLeft();
                        break;
                    case 0x02:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Rectangle) target).getTop();
                        break;
                    case 0x03:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Rectangle) target).getRight();
                        break;
                    case 0x05:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Rectangle) target).getBottom();
                        break;
                    case 0x06:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Rectangle) target).getWidth();
                        break;
                    case 0x09:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Rectangle) target).getHeight();
                        break;
                }

                break;
            case 0x0E:
                switch (method) {
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // The argument is a plain int, and whatever add returns is stored in the
                        // destination register.
                        state.slots[dst] = ((Counter) target).add(state.slots[arg0]);
                        break;
                    case 0x03:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Counter) target).get();
                        break;
                }

                break;
            case 0x0F:
                switch (method) {
                    case 0x01:
                        dst = state.code[++idx] & 0xFF;
                        // Uses the same findIndex triple as TextBuffer's getBytes, so both arrays
                        // are recorded with the same type id.
                        state.slots[dst] = state.objectTable.allocate(findIndex((byte) 4, (byte) 0, (byte) 1), ((Stream) target).getBytes());
                        break;
                    case 0x03:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // The first operand must be a byte[] handle; the boolean result is stored
                        // as 1 or 0.
                        state.slots[dst] = ((Stream) target).write((byte[]) state.arrays[state.slots[arg0]]) ? 1 : 0;
                        break;
                }

                break;
            case 0x12:
                switch (method) {
                    case 0x01:
                        ((Queue) target).clear();
                        break;
                    case 0x02:
                        ((Queue) target).flush();
                        break;
                }

                break;
            // Methods 1, 2, 4 and 5 are shared by both types through a Sprite cast; any other
            // method number goes to the default branch.
            case 0x13:
            case 0x14:
                switch (method) {
                    case 0x01:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Sprite) target).getPosition();
                        break;
                    case 0x02:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Sprite) target).getFrame();
                        break;
                    case 0x04:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Sprite) target).getLayer();
                        break;
                    case 0x05:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        ((Sprite) target).setPosition(state.slots[arg0], state.slots[arg1], state.slots[arg2]);
                        break;
                    // Methods 7 and 8 run only when type is 0x14, through a Tween cast; for type
                    // 0x13 these numbers read nothing and do nothing.
                    default:
                        // Tween-only methods
                        if (type == 0x14) {
                            switch (method) {
                                case 0x07:
                                    arg0 = state.code[++idx] & 0xFF;
                                    ((Tween) target).setTarget(state.slots[arg0]);
                                    break;
                                case 0x08:
                                    arg0 = state.code[++idx] & 0xFF;
                                    arg1 = state.code[++idx] & 0xFF;
                                    arg2 = state.code[++idx] & 0xFF;
                                    arg3 = state.code[++idx] & 0xFF;
                                    arg4 = state.code[++idx] & 0xFF;
                                    ((Tween) target).attach((Container) state.objects[state.slots[arg0]], state.slots[arg1], state.slots[arg2], state.slots[arg3], state.slots[arg4]);
                                    break;
                            }
                        }
                        break;
                }

                break;
            // Group methods range from receiver calls to the static collides, so not every case
            // uses target.
            case 0x16:
                switch (method) {
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        ((Group) target).paint((Painter) state.objects[state.slots[arg0]], (Vector) state.objects[state.slots[arg1]]);
                        break;
                    case 0x02:
                        ((Group) target).clear();
                        break;
                    case 0x03:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Group) target).indexAt(state.slots[arg0], state.slots[arg1]);
                        break;
                    case 0x04:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        ((Group) target).moveTo(state.slots[arg0], state.slots[arg1]);
                        break;
                    case 0x05:
                        arg0 = state.code[++idx] & 0xFF;
                        ((Group) target).remove((Sprite) state.objects[state.slots[arg0]]);
                        break;
                    case 0x06:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        arg4 = state.code[++idx] & 0xFF;
                        ((Group) target).insert((Sprite) state.objects[state.slots[arg0]], state.slots[arg1], state.slots[arg2], state.slots[arg3], state.slots[arg4]);
                        break;
                    case 0x07:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        ((Group) target).setViewport(state.slots[arg0], state.slots[arg1], state.slots[arg2], state.slots[arg3]);
                        break;
                    case 0x08:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Group) target).countAt(state.slots[arg0], state.slots[arg1]);
                        break;
                    case 0x09:
                        arg0 = state.code[++idx] & 0xFF;
                        ((Group) target).add((Sprite) state.objects[state.slots[arg0]]);
                        break;
                    case 0x0A:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        ((Group) target).scroll(state.slots[arg0], state.slots[arg1], state.slots[arg2]);
                        break;
                    case 0x0B:
                        arg0 = state.code[++idx] & 0xFF;
                        ((Group) target).bringToFront((Sprite) state.objects[state.slots[arg0]]);
                        break;
                    case 0x0C:
                        ((Group) target).sort();
                        break;
                    case 0x0D:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        ((Group) target).setSize(state.slots[arg0], state.slots[arg1]);
                        break;
                    case 0x0F:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        // collides is called statically on two Sprite handles, so the receiver
                        // plays no part; only the result, as 1 or 0, is stored.
                        state.slots[dst] = Group.collides((Sprite) state.objects[state.slots[arg0]], (Sprite) state.objects[state.slots[arg1]]) ? 1 : 0;
                        break;
                    case 0x10:
                        arg0 = state.code[++idx] & 0xFF;
                        ((Group) target).setLayer(state.slots[arg0]);
                        break;
                    case 0x11:
                        dst = state.code[++idx] & 0xFF;
                        // A null sprite array is reported as handle 0.
                        Sprite[] sprites = ((Group) target).getSprites();
                        int arrayHandle = 0;
                        if (sprites != null) {
                            // Allocates an int array the same length as the sprites, with its own
                            // findIndex triple, fetches it back through state.arrays, and fills it
                            // below with each sprite's handle.
                            arrayHandle = state.objectTable.allocate(findIndex((byte) 48, (byte) 19, (byte) 1), new int[sprites.length]);
                            int[] handles = (int[]) state.arrays[arrayHandle];
                            for (int i = 0; i < handles.length; i++) {
                                Value element = sprites[i];
                                // Null sprites become handle 0, so the array length always equals
                                // the sprite count.
                                handles[i] = element == null ? 0 : element.handle;
                            }
                        }
                        state.slots[dst] = arrayHandle;
                        break;
                }

                break;
            case 0x18:
                switch (method) {
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        ((Layer) target).setBounds(state.slots[arg0], state.slots[arg1], state.slots[arg2], state.slots[arg3]);
                        break;
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Layer) target).getCell(state.slots[arg0]);
                        break;
                    case 0x03:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        Value item = ((Layer) target).getObject(state.slots[arg0]);
                        // A null result becomes 0, otherwise the object's handle.
                        state.slots[dst] = item == null ? 0 : item.handle;
                        break;
                    case 0x04:
                        arg0 = state.code[++idx] & 0xFF;
                        ((Layer) target).removeAt(state.slots[arg0]);
                        break;
                    case 0x05:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Layer) target).getFlags(state.slots[arg0]);
                        break;
                    case 0x06:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        arg4 = state.code[++idx] & 0xFF;
                        ((Layer) target).fill(state.slots[arg0], state.slots[arg1], state.slots[arg2], state.slots[arg3], state.slots[arg4]);
                        break;
                }

                break;
        }

        // Saving idx here is what moves the program counter past this call's operand bytes.
        state.savedPc = idx;
    }

    /**
     * Marks an object's table entry as released, marks the entry of its recorded parent too, then
     * calls the object's own release. null returns at once, and a second call for the same object
     * returns at the state check without calling release again.
     */
    public static void releaseObject(Object obj) {
        if (obj == null) {
            return;
        }
        // The handle is a short used directly as an index into objectTable.entries.
        short handle = ((Value) obj).handle;
        // A state of -1 means the entry has already been released, and the method returns before
        // touching anything else.
        if (state.objectTable.entries[handle].state == -1) {
            return;
        }
        // Set before release() runs, so any repeated call on this object made while it releases
        // stops at the check above.
        state.objectTable.entries[handle].state = -1;
        Value parent = state.objectTable.entries[handle].parent;
        if (parent != null) {
            // The parent's entry is marked with the same -1, but the parent's own release method
            // is not called here.
            state.objectTable.entries[parent.handle].state = -1;
        }
        ((Value) obj).release();
    }

    // Decodes a constant (tag 8: big-endian length followed by UTF-16 chars) and stores its handle.
    public static void loadCharArray(int[] target, int index, byte[] data, int offset) {
        // The first increment skips the byte at the incoming offset, so the tag is read from
        // offset + 1. offset is a local copy, so the caller's value does not move; a tag-8 entry
        // takes 1 + 1 + 2 + 2 × length bytes from the original offset.
        offset++;
        // Only tag 8 is decoded; any other tag leaves loaded null and stores 0.
        byte tag = data[offset];
        Value loaded = null;

        switch (tag) {
            case 0x08:
                offset++;
                // Two bytes form the length, high byte first: bytes 0x00 and 0x03 give 3, and 0x01
                // 0x00 gives 256.
                int high = (data[offset] & 0xFF) << 8;
                offset++;
                int length = high | data[offset] & 0xFF;
                // A zero length produces an empty array and reads no character bytes.
                char[] chars = new char[length];
                for (int i = 0; i < length; i++) {
                    offset++;
                    // Each character takes two bytes, high first: 0x00 then 0x41 becomes 'A'.
                    int charHigh = (data[offset] & 0xFF) << 8;
                    offset++;
                    chars[i] = (char) (charHigh | data[offset] & 0xFF);
                }
                // The chars become a new TextBuffer, and its handle is what gets stored.
                loaded = new TextBuffer(chars);
                break;
        }

        // The result is written into target[index], so the caller's int array receives either the
        // handle or 0.
        if (loaded == null) {
            target[index] = 0;
        } else {
            target[index] = loaded.handle;
        }
    }

    /**
     * Tells whether an object of type may be used where expected is required. An exact match
     * always passes, expected 0 accepts any type, and type 0x14 is also accepted where 0x13 is
     * expected. For example, (0x14, 0x13) gives true, while (0x13, 0x14) gives false.
     */
    public static boolean matchesType(byte type, byte expected) {

        // Entered only on a mismatch against a nonzero expected type; everything else falls to the
        // final true.
        if (type != expected && expected != 0) {
            switch (type) {
                // The one substitution allowed is 0x14 standing in for 0x13, and never the other
                // way round.
                case 0x14:
                    if (expected == 0x13) {
                        return true;
                    }
                    return false;
            }

            // Any other mismatch is rejected.
            return false;
        }

        return true;
    }

}
