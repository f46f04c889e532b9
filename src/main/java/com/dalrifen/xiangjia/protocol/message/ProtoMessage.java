/*
 * Reflection codec shared by every message type. toByteArray drives writeFields and writeValue,
 * which recurse into arrays and nested messages. mergeFrom mirrors this with readFields and
 * readValue, filling the given instance in place. Writer and reader take field order from the same
 * per-class cache, so they agree without a schema. A nested message type also needs a public
 * no-argument constructor to be read.
 */
package com.dalrifen.xiangjia.protocol.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every request and response body. The codec writes the public instance fields of a message,
 * sorted by name: int, long, double and boolean at fixed width; String as a length (-1 for null) and its
 * UTF-8 bytes; an array as a length (-1 for null) and its elements; a nested message as 0 (-1 for null)
 * and its own fields. A null array reads back as an empty one.
 */
public abstract class ProtoMessage {

    /**
     * Built lazily per class and never changed after insertion; all access goes through fields(),
     * which locks the map.
     */
    private static final Map<Class, Field[]> FIELDS = new HashMap<Class, Field[]>();

    /**
     * String.compareTo is case-sensitive, so an uppercase initial sorts before every lowercase
     * one.
     */
    private static final Comparator<Field> BY_NAME = new Comparator<Field>() {
        @Override
        public int compare(Field a, Field b) {
            return a.getName().compareTo(b.getName());
        }
    };

    /**
     * Only IO and access failures are wrapped here; an unsupported field type throws
     * IllegalArgumentException straight from writeValue. Example: AddToAlbumRequest with albumId
     * "ab" and a null auth encodes as int 2, then the two bytes, then int -1, ten bytes in all.
     */
    public static byte[] toByteArray(ProtoMessage msg) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            writeFields(new DataOutputStream(bytes), msg);
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot encode " + msg.getClass().getName(), e);
        }
        return bytes.toByteArray();
    }

    /**
     * Every field of msg is overwritten, because the encoding has no optional fields. Truncated
     * data ends in EOFException, and reflection failures become IOException.
     */
    public static <T extends ProtoMessage> T mergeFrom(T msg, byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            readFields(in, msg);
        } catch (ReflectiveOperationException e) {
            throw new IOException("cannot decode " + msg.getClass().getName(), e);
        }
        // Extra bytes mean the data does not match this type; a type with no fields accepts only
        // empty data.
        if (in.available() > 0) {
            throw new IOException(in.available() + " bytes left after " + msg.getClass().getName());
        }
        return msg;
    }

    private static Field[] fields(Class cls) {
        synchronized (FIELDS) {
            Field[] fields = FIELDS.get(cls);
            if (fields == null) {
                List<Field> list = new ArrayList<Field>();
                // Inherited public fields are included too; the sort supplies the fixed order that
                // reflection does not promise.
                for (Field field : cls.getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        list.add(field);
                    }
                }
                fields = list.toArray(new Field[list.size()]);
                Arrays.sort(fields, BY_NAME);
                FIELDS.put(cls, fields);
            }
            return fields;
        }
    }

    private static void writeFields(DataOutputStream out, ProtoMessage msg) throws IOException, IllegalAccessException {
        for (Field field : fields(msg.getClass())) {
            writeValue(out, field.getType(), field.get(msg));
        }
    }

    private static void writeValue(DataOutputStream out, Class type, Object value) throws IOException, IllegalAccessException {
        if (type == int.class) {
            out.writeInt((Integer) value);
        } else if (type == long.class) {
            out.writeLong((Long) value);
        } else if (type == double.class) {
            out.writeDouble((Double) value);
        } else if (type == boolean.class) {
            out.writeBoolean((Boolean) value);
        } else if (type != String.class && !type.isArray() && !ProtoMessage.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("unsupported field type " + type.getName());
        } else if (value == null) {
            out.writeInt(-1);
        } else if (type == String.class) {
            byte[] bytes = ((String) value).getBytes("UTF-8");
            out.writeInt(bytes.length);
            out.write(bytes);
        } else if (type == byte[].class) {
            out.writeInt(((byte[]) value).length);
            out.write((byte[]) value);
        } else if (type.isArray()) {
            int length = Array.getLength(value);
            out.writeInt(length);
            for (int i = 0; i < length; i++) {
                // Elements reuse writeValue with the component type, so null String elements
                // become -1 and nested arrays recurse.
                writeValue(out, type.getComponentType(), Array.get(value, i));
            }
        } else {
            // The 0 only tells present from null; the nested fields follow with no size prefix.
            out.writeInt(0);
            writeFields(out, (ProtoMessage) value);
        }
    }

    private static ProtoMessage readFields(DataInputStream in, ProtoMessage msg) throws IOException, ReflectiveOperationException {
        for (Field field : fields(msg.getClass())) {
            field.set(msg, readValue(in, field.getType()));
        }
        return msg;
    }

    private static Object readValue(DataInputStream in, Class type) throws IOException, ReflectiveOperationException {
        if (type == int.class) {
            return in.readInt();
        } else if (type == long.class) {
            return in.readLong();
        } else if (type == double.class) {
            return in.readDouble();
        } else if (type == boolean.class) {
            return in.readBoolean();
        }
        int length = in.readInt();
        // Rejects counts larger than the bytes left, before any string or array is allocated.
        if (length < -1 || length > in.available()) {
            throw new IOException("bad length " + length + " for " + type.getName());
        }
        if (type == String.class) {
            if (length < 0) {
                return null;
            }
            byte[] bytes = new byte[length];
            in.readFully(bytes);
            return new String(bytes, "UTF-8");
        } else if (type.isArray()) {
            // Math.max turns the -1 marker into a zero-length array, and the loop below does not
            // run for it.
            Object array = Array.newInstance(type.getComponentType(), Math.max(length, 0));
            if (type == byte[].class) {
                in.readFully((byte[]) array);
            } else {
                for (int i = 0; i < length; i++) {
                    Array.set(array, i, readValue(in, type.getComponentType()));
                }
            }
            return array;
        } else if (ProtoMessage.class.isAssignableFrom(type)) {
            // Built through the public no-argument constructor, then filled field by field.
            return length < 0 ? null : readFields(in, (ProtoMessage) type.getConstructor().newInstance());
        }
        throw new IOException("unsupported field type " + type.getName());
    }
}
