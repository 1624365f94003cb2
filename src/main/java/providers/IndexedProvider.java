package providers;

/** A provider slot picked by index (IndexedFactory index 8 gives IndexedProvider(1)). */
public final class IndexedProvider {
    /**
     * No range check is made here.
     */
    public final int index;

    public IndexedProvider(int index) {
        this.index = index;
    }
}
