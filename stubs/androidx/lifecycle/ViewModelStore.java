// Stand-in for androidx.lifecycle.ViewModelStore: keeps view models by key.
package androidx.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    private final HashMap<String, Object> models = new HashMap<>();

    public Object get(String key) {
        return models.get(key);
    }

    /**
     * A replaced model is not cleared here, unlike androidx, which calls onCleared on it.
     */
    public void put(String key, Object model) {
        models.put(key, model);
    }
}
