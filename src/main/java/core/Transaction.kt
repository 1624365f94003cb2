package core

// Buffers writes and applies them to the connection's store on commit.
class Transaction(val connection: MutableMap<Any?, Any?>) {
    /**
     * LinkedHashMap keeps write order, and setting a key again replaces its earlier value.
     */
    private val writes = LinkedHashMap<Any?, Any?>()

    fun set(key: Any?, value: Any?) {
        writes[key] = value
    }

    fun commit() = connection.putAll(writes)
}
