package support

import androidx.lifecycle.ViewModelStore

// Gets a view model from [store] by key, creating it with [factory] (and keeping it there) when absent.
class ModelProvider(private val store: ViewModelStore, private val factory: Factory) {
    fun interface Factory {
        fun create(cls: Class<*>): Any
    }

    fun <T> get(cls: Class<T>, key: String): T {
        val existing = store.get(key)
        // A value of another class stored under key is replaced, not returned.
        if (cls.isInstance(existing)) return cls.cast(existing)
        // The cast throws if factory returns an object of the wrong class.
        val created = cls.cast(factory.create(cls))
        store.put(key, created)
        return created
    }
}
