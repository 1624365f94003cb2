// Stand-in for Firestore's LRU garbage collector: trims the document cache to the allowed size, oldest first.
package local;

import java.util.Iterator;
import java.util.Map;

public class GarbageCollector {
    public final SqlDatabase persistence;

    public GarbageCollector(SqlDatabase persistence) {
        this.persistence = persistence;
    }

    public CollectionResults collect(CollectionParams params) {
        Map<Object, Map<String, Object>> documents = persistence.documentCache.documents;
        Iterator<Object> oldestFirst = documents.keySet().iterator();
        int removed = 0;
        // Trims by document count, unlike Firestore, which goes by cache bytes.
        while (documents.size() > params.maxDocuments) {
            oldestFirst.next();
            oldestFirst.remove();
            removed++;
        }
        return new CollectionResults(removed);
    }
}
