// Stand-in for Firestore's index backfiller: adds cached documents that are not indexed yet to the index.
package local;

import java.util.Set;

public class IndexBackfiller {
    public static long backfillDelayMs = 60_000L;
    public final SqlDatabase persistence;
    public final Set<Object> indexManager;

    public IndexBackfiller(SqlDatabase persistence, Set<Object> indexManager) {
        this.persistence = persistence;
        this.indexManager = indexManager;
    }

    // One pass; returns the number of documents written to the index.
    public int backfill() {
        int written = 0;
        // Unlike Firestore's backfiller, no per-pass document cap.
        for (Object key : persistence.documentCache.documents.keySet()) {
            if (indexManager.add(key)) written++;
        }
        return written;
    }
}
