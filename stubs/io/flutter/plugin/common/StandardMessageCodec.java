// Stand-in for Flutter's StandardMessageCodec: a small binary codec for null, Boolean, Integer, Long, Double, String, List, Map.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Each value is a type byte then its body; ints, longs and doubles are little-endian, strings, lists
// and maps carry an int count first. Subclasses add types by overriding writeValue/readValueOfType.
public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    /**
     * These type bytes differ from Flutter's. There DOUBLE is 6, STRING 7, LIST 12 and MAP 13, and
     * 5 and 8–11 are big integers and typed arrays. Bytes written by this stub therefore won't
     * decode as Flutter's format.
     */
    private static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 5, STRING = 6, LIST = 7, MAP = 8;

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, message);
        return ByteBuffer.wrap(stream.toByteArray());
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) return null;
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object value = readValue(message);
        if (message.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        return value;
    }

    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null) {
            stream.write(NULL);
        } else if (value instanceof Boolean) {
            stream.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer) {
            stream.write(INT);
            writeLong(stream, (Integer) value, 4);
        } else if (value instanceof Long) {
            stream.write(LONG);
            writeLong(stream, (Long) value, 8);
        } else if (value instanceof Double) {
            // Flutter pads the stream to an 8-byte boundary before a double's bytes. This stub
            // writes them with no padding.
            stream.write(DOUBLE);
            writeLong(stream, Double.doubleToLongBits((Double) value), 8);
        } else if (value instanceof String) {
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            stream.write(STRING);
            // Every size here is a 4-byte int. Flutter writes a size below 254 as one byte, and a
            // larger size as a marker byte followed by 2 or 4 bytes.
            writeLong(stream, bytes.length, 4);
            stream.write(bytes, 0, bytes.length);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            stream.write(LIST);
            writeLong(stream, list.size(), 4);
            for (Object item : list) writeValue(stream, item);
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            stream.write(MAP);
            writeLong(stream, map.size(), 4);
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else {
            // Flutter also encodes Short, Byte, Float, BigInteger and typed arrays. In this stub
            // those values throw.
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    private static void writeLong(ByteArrayOutputStream stream, long value, int bytes) {
        for (int i = 0; i < bytes; i++) stream.write((int) (value >>> (8 * i)));
    }

    protected Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        return readValueOfType(buffer.get(), buffer);
    }

    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            case NULL: return null;
            case TRUE: return true;
            case FALSE: return false;
            case INT: return buffer.getInt();
            case LONG: return buffer.getLong();
            case DOUBLE: return buffer.getDouble();
            case STRING: {
                byte[] bytes = new byte[buffer.getInt()];
                buffer.get(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            }
            case LIST: {
                int size = buffer.getInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(readValue(buffer));
                return list;
            }
            case MAP: {
                int size = buffer.getInt();
                Map<Object, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < size; i++) map.put(readValue(buffer), readValue(buffer));
                return map;
            }
            default: throw new IllegalArgumentException("Message corrupted");
        }
    }
}
