// Stand-in for Firestore's remote document cache: document key -> fields, in insertion order.
package local;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentCache {
    public final Map<Object, Map<String, Object>> documents = new LinkedHashMap<>();

    // Every requested key, mapped to its document or to null when the cache has none.
    public Map<Object, Map<String, Object>> getAll(Iterable<?> keys) {
        Map<Object, Map<String, Object>> found = new HashMap<>();
        // Missing keys map to null; Firestore gives an invalid document instead.
        for (Object key : keys) found.put(key, documents.get(key));
        return found;
    }
}
