package maps;

import java.util.LinkedHashMap;

/** A map that keeps keys in insertion order. */
public class CompactMap extends LinkedHashMap<Object, Object> {
    /**
     * The capacity is only the initial size; the map still grows past it.
     */
    public CompactMap(int capacity) {
        super(capacity);
    }
}
