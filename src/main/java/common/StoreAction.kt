package common

import java.util.function.Supplier
import local.CollectionParams
import local.GarbageCollector

// Kind 9: one garbage-collection run, as a transaction body.
class StoreAction(val kind: Int, val collector: GarbageCollector, val params: CollectionParams) : Supplier<Any?> {
    /**
     * Each call to get runs a new collection, and nothing is cached.
     */
    override fun get(): Any? = collector.collect(params)
}
