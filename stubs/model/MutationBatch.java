// Stand-in for Firestore's mutation batch: an id and, per document key, the fields the batch writes.
package model;

import java.util.Map;
import java.util.Set;

public class MutationBatch {
    public final int batchId;
    public final Map<Object, Map<String, Object>> mutations;

    public MutationBatch(int batchId, Map<Object, Map<String, Object>> mutations) {
        this.batchId = batchId;
        this.mutations = mutations;
    }

    public Set<Object> keys() {
        return mutations.keySet();
    }
}
