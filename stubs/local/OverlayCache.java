// Stand-in for Firestore's document overlay cache: document key -> fields as the local writes leave them.
package local;

import java.util.HashMap;
import java.util.Map;

public class OverlayCache {
    public final Map<Object, Map<String, Object>> overlays = new HashMap<>();

    public void saveOverlays(Map<Object, Map<String, Object>> byKey) {
        overlays.putAll(byKey);
    }
}
