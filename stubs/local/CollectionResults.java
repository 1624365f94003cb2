// Stand-in for Firestore's garbage-collection results: how many documents one run removed.
package local;

public class CollectionResults {
    public final int documentsRemoved;

    public CollectionResults(int documentsRemoved) {
        this.documentsRemoved = documentsRemoved;
    }
}
