// Stand-in for Firestore's garbage-collection parameters: the cache size kept and the interval between runs.
package local;

public class CollectionParams {
    public static long intervalMs = 5 * 60_000L;
    public final int maxDocuments;

    public CollectionParams(int maxDocuments) {
        this.maxDocuments = maxDocuments;
    }
}
