package loaders

import support.ModelProvider

// The loaders of one owner, kept in its view-model store.
class LoaderStore {
    // Entries sorted by id, sparse-array style.
    class Entries {
        @JvmField
        val keys: MutableList<Int> = ArrayList()

        @JvmField
        val values: MutableList<LoaderEntry> = ArrayList()

        val size: Int
            get() = keys.size

        fun put(key: Int, value: LoaderEntry) {
            // binarySearch needs sorted keys; a miss returns -(insertion point) - 1, e.g. -3 means
            // insert at 2.
            val at = keys.binarySearch(key)
            if (at >= 0) {
                values[at] = value
            } else {
                // Keys and values are inserted at the same index, so they stay paired.
                keys.add(-at - 1, key)
                values.add(-at - 1, value)
            }
        }
    }

    @JvmField
    val entries = Entries()

    companion object {
        @JvmField
        val FACTORY = ModelProvider.Factory { LoaderStore() }
    }
}
