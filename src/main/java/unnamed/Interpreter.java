package unnamed;

public final class Interpreter {
    public static VmState state;

    public static int idx = 0;
    // Register indices decoded from the code stream; dst receives results.
    private static int dst;
    private static int arg0;
    private static int arg1;
    private static int arg2;
    private static int arg3;
    private static int arg4;
    private static int arg5;

    private static byte findIndex(byte obj, byte field, byte edge) {
        int index = 0;
        while (index < state.typeTable.length) {
            if (obj == state.typeTable[index].kind && field == state.typeTable[index].arg && 1 == state.typeTable[index].flag) {
                byte i = (byte) index;
                return i;
            }
            index = index + 1;
        }
        byte i = (byte) 0;
        return i;
    }

    public static Value createObject(int group, int op) {
        idx = state.savedPc;
        Value created = null;

        switch (group) {
            case 0x07:
                switch (op) {
                    case 0x0B:
                        arg0 = state.code[++idx] & 0xFF;
                        Vector source = (Vector) state.objects[state.slots[arg0]];
                        created = new Vector(source);
                        break;
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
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
                        boolean flag = state.slots[arg0] != 0;
                        created = new TextBuffer(flag);
                        break;
                    case 0x13:
                        arg0 = state.code[++idx] & 0xFF;
                        char[] chars = (char[]) state.arrays[state.slots[arg0]];
                        created = new TextBuffer(chars);
                        break;
                    case 0x0A:
                        arg0 = state.code[++idx] & 0xFF;
                        created = new TextBuffer((char) state.slots[arg0]);
                        break;
                    case 0x0B:
                        arg0 = state.code[++idx] & 0xFF;
                        created = new TextBuffer((byte) state.slots[arg0]);
                        break;
                    case 0x03:
                        arg0 = state.code[++idx] & 0xFF;
                        TextBuffer copySource = (TextBuffer) state.objects[state.slots[arg0]];
                        created = new TextBuffer(copySource);
                        break;
                    case 0x0F:
                        arg0 = state.code[++idx] & 0xFF;
                        created = new TextBuffer((short) state.slots[arg0]);
                        break;
                    case 0x15:
                        arg0 = state.code[++idx] & 0xFF;
                        byte[] bytes = (byte[]) state.arrays[state.slots[arg0]];
                        created = new TextBuffer(bytes);
                        break;
                }

                break;
            case 0x0B:
                switch (op) {
                    case 0x0B:
                        created = new Canvas();
                        break;
                    case 0x0A:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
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
                        created = new Rectangle(state.slots[arg0], state.slots[arg1], state.slots[arg2], state.slots[arg3], state.slots[arg4], state.slots[arg5]);
                        break;
                    case 0x08:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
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
                        created = new Counter(state.slots[arg0]);
                        break;
                }

                break;
            case 0x0F:
                switch (op) {
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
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
                        created = new Tween((Container) state.objects[state.slots[arg0]], state.slots[arg1], state.slots[arg2], state.slots[arg3]);
                        break;
                }

                break;
            case 0x16:
                switch (op) {
                    case 0x0E:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        Frame first = (Frame) state.objects[state.slots[arg0]];
                        Frame second = (Frame) state.objects[state.slots[arg1]];
                        created = new Group(first, second);
                        break;
                }

                break;
        }

        return created;
    }

    public static int getConstant(int group, int id) {

        switch (group) {
            case 0x01:
                switch (id) {
                    case 0x00:
                        if (Display.primary == null) {
                            return 0;
                        }
                        return Display.primary.handle;
                    case 0x01:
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
                        if (Storage.locked) {
                            return 1;
                        }
                        return 0;
                }

                break;
            case 0x0A:
                switch (id) {
                    case 0x00:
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

        int fallback = 0;
        return fallback;
    }

    public static void setGlobal(int group, int id, int value) {

        switch (group) {
            case 0x01:
                switch (id) {
                    case 0x05:
                        Image image = (Image) state.objects[value];
                        Display.image = image;
                        break;
                }

                break;
            case 0x09:
                switch (id) {
                    case 0x05:
                        boolean autoSave = value != 0;
                        Storage.autoSave = autoSave;
                        break;
                    case 0x09:
                        boolean locked = value != 0;
                        Storage.locked = locked;
                        break;
                }

                break;
        }
    }

    public static void executeOp(int group, int op) {
        idx = state.savedPc;

        switch (group) {
            case 0x01:
                switch (op) {
                    case 0x01:
                        Display.reset();
                        break;
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        Vector key = (Vector) state.objects[state.slots[arg0]];
                        Value found = Display.findValue(key);
                        state.slots[dst] = found.handle;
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
                        Canvas[] canvases = Display.getCanvases(state.slots[arg0]);
                        int[] arrayHandle = new int[1];
                        if (canvases != null) {
                            arrayHandle[0] = state.objectTable.allocate(findIndex((byte) 48, (byte) 11, (byte) 1), new int[canvases.length]);
                            int[] handles = (int[]) state.arrays[arrayHandle[0]];
                            for (int i = 0; i < handles.length; i++) {
                                Value element = canvases[i];
                                handles[i] = element == null ? 0 : element.handle;
                            }
                        }
                        state.slots[dst] = arrayHandle[0];
                        break;
                    case 0x07:
                        arg0 = state.code[++idx] & 0xFF;
                        Image image = (Image) state.objects[state.slots[arg0]];
                        Display.setImage(image);
                        break;
                }

                break;
            case 0x02:
                switch (op) {
                    case 0x05:
                        arg0 = state.code[++idx] & 0xFF;
                        ObjectTable.pin(state.slots[arg0]);
                        break;
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        ObjectTable.release(state.slots[arg0]);
                        break;
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        Value stored = (Value) ObjectTable.get(state.slots[arg0]);
                        if (stored == null) {
                            state.slots[dst] = 0;
                        } else {
                            Value wrapped = ObjectCodec.wrap((byte) 48, state.objectTable.entries[stored.handle].codecId, stored);
                            state.slots[dst] = wrapped.handle;
                        }
                        break;
                    case 0x04:
                        arg0 = state.code[++idx] & 0xFF;
                        ObjectTable.remove(state.slots[arg0]);
                        break;
                    case 0x03:
                        arg0 = state.code[++idx] & 0xFF;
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
                        Value container = Container.lookup(state.slots[arg0]);
                        state.slots[dst] = container.handle;
                        break;
                }

                break;
            case 0x07:
                switch (op) {
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        Vector left = (Vector) state.objects[state.slots[arg0]];
                        Vector right = (Vector) state.objects[state.slots[arg1]];
                        boolean equal = Vector.equal(left, right);
                        state.slots[dst] = equal ? 1 : 0;
                        break;
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        Vector first = (Vector) state.objects[state.slots[arg0]];
                        Vector second = (Vector) state.objects[state.slots[arg1]];
                        boolean overlapping = Vector.overlap(first, second);
                        state.slots[dst] = overlapping ? 1 : 0;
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
                        Storage.write(state.slots[arg0], state.slots[arg1], (byte[]) state.arrays[state.slots[arg2]], state.slots[arg3]);
                        break;
                    case 0x06:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        arg3 = state.code[++idx] & 0xFF;
                        arg4 = state.code[++idx] & 0xFF;
                        {
                            ObjectCodec from = (ObjectCodec) state.objects[state.slots[arg0]];
                            int fromOffset = state.slots[arg1];
                            ObjectCodec to = (ObjectCodec) state.objects[state.slots[arg2]];
                            int toOffset = state.slots[arg3];
                            int length = state.slots[arg4];
                            Storage.copy(ObjectCodec.idOf(from), fromOffset, ObjectCodec.idOf(to), toOffset, length);
                        }
                        break;
                    case 0x07:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = Storage.sizeOf(state.slots[arg0]);
                        break;
                    case 0x04:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        TextBuffer countName = (TextBuffer) state.objects[state.slots[arg0]];
                        state.slots[dst] = Storage.count(countName);
                        break;
                    case 0x09:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = 1;
                        break;
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
                        TextBuffer removeName = (TextBuffer) state.objects[state.slots[arg0]];
                        Storage.remove(removeName);
                        break;
                    case 0x08:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        arg2 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        byte[] data = (byte[]) state.arrays[state.slots[arg0]];
                        int start = state.slots[arg1];
                        int end = state.slots[arg2];
                        state.slots[dst] = Storage.search(data, start, end);
                        break;
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        TextBuffer lookupName = (TextBuffer) state.objects[state.slots[arg0]];
                        Value record = Storage.lookup(lookupName);
                        if (record == null) {
                            state.slots[dst] = 0;
                        } else {
                            state.slots[dst] = record.handle;
                        }
                        break;
                    case 0x03:
                        arg0 = state.code[++idx] & 0xFF;
                        TextBuffer storeName = (TextBuffer) state.objects[state.slots[arg0]];
                        Storage.store(storeName);
                        break;
                }

                break;
            case 0x11:
                switch (op) {
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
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

        state.savedPc = idx;
    }

    public static int getField(Value target, int type, int field) {

        switch (type) {
            case 0x04:
                switch (field) {
                    case 0x01:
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
                        if (((Image) target).value == null) {
                            return 0;
                        }
                        return ((Image) target).value.handle;
                    case 0x02:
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

        int fallback = 0;
        return fallback;
    }

    public static void setField(Value target, int type, int field, int value) {

        switch (type) {
            case 0x07:
                switch (field) {
                    case 0x04:
                        Vector heightTarget = (Vector) target;
                        heightTarget.height = (short) value;
                        break;
                    case 0x01:
                        Vector widthTarget = (Vector) target;
                        widthTarget.width = (short) value;
                        break;
                    case 0x03:
                        Vector xTarget = (Vector) target;
                        xTarget.x = (short) value;
                        break;
                    case 0x02:
                        Vector yTarget = (Vector) target;
                        yTarget.y = (short) value;
                        break;
                }

                break;
            case 0x13:
            case 0x14:
                switch (field) {
                    case 0x03:
                        Sprite sprite = (Sprite) target;
                        {
                            boolean visible = value != 0;
                            sprite.visible = visible;
                        }
                        break;
                }

                break;
            case 0x0A:
                switch (field) {
                    case 0x03:
                        Image widthImage = (Image) target;
                        widthImage.width = value;
                        break;
                    case 0x04:
                        Image heightImage = (Image) target;
                        heightImage.height = value;
                        break;
                    case 0x02:
                        Image visibleImage = (Image) target;
                        boolean visible = value != 0;
                        visibleImage.visible = visible;
                        break;
                }

                break;
            case 0x18:
                switch (field) {
                    case 0x01:
                        Layer layer = (Layer) target;
                        layer.z = value;
                        break;
                }

                break;
        }
    }

    public static void invokeMethod(Value target, int type, int method) {
        idx = state.savedPc;

        switch (type) {
            case 0x03:
                switch (method) {
                    case 0x01:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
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
                        state.slots[dst] = ((Span) target).widthOf((TextBuffer) state.objects[state.slots[arg0]]);
                        break;
                    case 0x02:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((Span) target).widthOf((char) state.slots[arg0]);
                        break;
                }

                break;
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
                        Vector placed = (Vector) state.objects[state.slots[arg0]];
                        boolean placeFlag = state.slots[arg1] != 0;
                        ((Vector) target).place(placed, placeFlag);
                        break;
                    case 0x0A:
                        dst = state.code[++idx] & 0xFF;
                        Value value = ((Vector) target).getValue();
                        state.slots[dst] = value.handle;
                        break;
                    case 0x10:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        Vector nested = (Vector) state.objects[state.slots[arg0]];
                        boolean nestedFlag = state.slots[arg1] != 0;
                        ((Vector) target).setNested(nested, nestedFlag);
                        break;
                    case 0x0C:
                        arg0 = state.code[++idx] & 0xFF;
                        Vector assigned = (Vector) state.objects[state.slots[arg0]];
                        ((Vector) target).assign(assigned);
                        break;
                    case 0x07:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        Vector attached = (Vector) state.objects[state.slots[arg0]];
                        boolean attachFlag = state.slots[arg1] != 0;
                        ((Vector) target).attach(attached, attachFlag);
                        break;
                    case 0x05:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        Vector other = (Vector) state.objects[state.slots[arg0]];
                        boolean matches = ((Vector) target).matches(other);
                        state.slots[dst] = matches ? 1 : 0;
                        break;
                    case 0x0D:
                        arg0 = state.code[++idx] & 0xFF;
                        Vector from = (Vector) state.objects[state.slots[arg0]];
                        ((Vector) target).setFrom(from);
                        break;
                    case 0x03:
                        dst = state.code[++idx] & 0xFF;
                        boolean enabled = ((Vector) target).isEnabled();
                        state.slots[dst] = enabled ? 1 : 0;
                        break;
                    case 0x09:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        int dx = state.slots[arg0];
                        int dy = state.slots[arg1];
                        ((Vector) target).translate(dx, dy);
                        break;
                    case 0x0E:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        int scaleX = state.slots[arg0];
                        int scaleY = state.slots[arg1];
                        ((Vector) target).scale(scaleX, scaleY);
                        break;
                    case 0x08:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        int px = state.slots[arg0];
                        int py = state.slots[arg1];
                        boolean overlaps = ((Vector) target).overlaps(px, py);
                        state.slots[dst] = overlaps ? 1 : 0;
                        break;
                    case 0x04:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        int pointX = state.slots[arg0];
                        int pointY = state.slots[arg1];
                        ((Vector) target).setPoint(pointX, pointY);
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
                        int rectX = state.slots[arg0];
                        int rectY = state.slots[arg1];
                        int rectWidth = state.slots[arg2];
                        int rectHeight = state.slots[arg3];
                        ((Vector) target).setRect(rectX, rectY, rectWidth, rectHeight);
                        break;
                    case 0x11:
                        arg0 = state.code[++idx] & 0xFF;
                        Vector child = (Vector) state.objects[state.slots[arg0]];
                        ((Vector) target).addChild(child);
                        break;
                }

                break;
            case 0x08:
                switch (method) {
                    case 0x01:
                        dst = state.code[++idx] & 0xFF;
                        byte[] bytes = ((TextBuffer) target).getBytes();
                        state.slots[dst] = state.objectTable.allocate(findIndex((byte) 4, (byte) 0, (byte) 1), bytes);
                        break;
                    case 0x02:
                        dst = state.code[++idx] & 0xFF;
                        char[] chars = ((TextBuffer) target).toCharArray();
                        state.slots[dst] = state.objectTable.allocate(findIndex((byte) 3, (byte) 0, (byte) 1), chars);
                        break;
                    case 0x04:
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((TextBuffer) target).length();
                        break;
                    case 0x05:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        Value range = ((TextBuffer) target).substring(state.slots[arg0], state.slots[arg1]);
                        state.slots[dst] = range.handle;
                        break;
                    case 0x06:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        Value tail = ((TextBuffer) target).substring(state.slots[arg0]);
                        state.slots[dst] = tail.handle;
                        break;
                    case 0x08:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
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
                        state.slots[dst] = ((TextBuffer) target).indexOf((char) state.slots[arg0]);
                        break;
                    case 0x0E:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        Value replaced = ((TextBuffer) target).replace((TextBuffer) state.objects[state.slots[arg0]], (TextBuffer) state.objects[state.slots[arg1]]);
                        state.slots[dst] = replaced.handle;
                        break;
                    case 0x10:
                        dst = state.code[++idx] & 0xFF;
                        Value lower = ((TextBuffer) target).toLowerCase();
                        state.slots[dst] = lower.handle;
                        break;
                    case 0x11:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((TextBuffer) target).charAt(state.slots[arg0]);
                        break;
                    case 0x12:
                        dst = state.code[++idx] & 0xFF;
                        Value upper = ((TextBuffer) target).toUpperCase();
                        state.slots[dst] = upper.handle;
                        break;
                    case 0x16:
                        dst = state.code[++idx] & 0xFF;
                        Value trimmed = ((TextBuffer) target).trim();
                        state.slots[dst] = trimmed.handle;
                        break;
                    case 0x17:
                        arg0 = state.code[++idx] & 0xFF;
                        arg1 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
                        state.slots[dst] = ((TextBuffer) target).indexOf((char) state.slots[arg0], state.slots[arg1]);
                        break;
                }

                break;
            case 0x0A:
                switch (method) {
                    case 0x01:
                        dst = state.code[++idx] & 0xFF;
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
                        state.slots[dst] = ((Canvas) target).getKeyState();
                        break;
                    case 0x0E:
                        ((Canvas) target).resume();
                        break;
                }

                break;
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
                        byte[] streamBytes = ((Stream) target).getBytes();
                        state.slots[dst] = state.objectTable.allocate(findIndex((byte) 4, (byte) 0, (byte) 1), streamBytes);
                        break;
                    case 0x03:
                        arg0 = state.code[++idx] & 0xFF;
                        dst = state.code[++idx] & 0xFF;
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
                        state.slots[dst] = Group.collides((Sprite) state.objects[state.slots[arg0]], (Sprite) state.objects[state.slots[arg1]]) ? 1 : 0;
                        break;
                    case 0x10:
                        arg0 = state.code[++idx] & 0xFF;
                        ((Group) target).setLayer(state.slots[arg0]);
                        break;
                    case 0x11:
                        dst = state.code[++idx] & 0xFF;
                        Sprite[] sprites = ((Group) target).getSprites();
                        int[] arrayHandle = new int[1];
                        if (sprites != null) {
                            arrayHandle[0] = state.objectTable.allocate(findIndex((byte) 48, (byte) 19, (byte) 1), new int[sprites.length]);
                            int[] handles = (int[]) state.arrays[arrayHandle[0]];
                            for (int i = 0; i < handles.length; i++) {
                                Value element = sprites[i];
                                handles[i] = element == null ? 0 : element.handle;
                            }
                        }
                        state.slots[dst] = arrayHandle[0];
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

        state.savedPc = idx;
    }

    public static void releaseObject(Object obj) {
        if (obj == null) {
            return;
        }
        short handle = ((Value) obj).handle;
        if (state.objectTable.entries[handle].state == -1) {
            return;
        }
        state.objectTable.entries[handle].state = -1;
        Value parent = state.objectTable.entries[handle].parent;
        if (parent != null) {
            state.objectTable.entries[parent.handle].state = -1;
        }
        ((Value) obj).release();
    }

    // Decodes a constant (tag 8: big-endian length followed by UTF-16 chars) and stores its handle.
    public static void loadCharArray(int[] target, int index, byte[] data, int offset) {
        offset++;
        byte tag = data[offset];
        Value loaded = null;

        switch (tag) {
            case 0x08:
                offset++;
                int high = (data[offset] & 0xFF) << 8;
                offset++;
                int length = high | data[offset] & 0xFF;
                char[] chars = new char[length];
                for (int i = 0; i < length; i++) {
                    offset++;
                    int charHigh = (data[offset] & 0xFF) << 8;
                    offset++;
                    chars[i] = (char) (charHigh | data[offset] & 0xFF);
                }
                TextBuffer text = new TextBuffer(chars);
                loaded = text;
                break;
        }

        if (loaded == null) {
            target[index] = 0;
        } else {
            target[index] = loaded.handle;
        }
    }

    public static boolean matchesType(byte type, byte expected) {

        if (type != expected && expected != 0) {
            switch (type) {
                case 0x14:
                    if (expected == 0x13) {
                        return true;
                    }
                    return false;
            }

            return false;
        }

        return true;
    }

}
