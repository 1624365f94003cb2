package providers

import inject.ValueProvider

// Asks [source] once, on the first get(), and keeps the value.
class LazyProvider(source: ValueProvider) : ValueProvider {
    /**
     * Kotlin's default lazy locks, so concurrent first calls ask source only once.
     */
    private val value by lazy { source.get() }

    override fun get(): Any? = value
}
