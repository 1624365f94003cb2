package channels

// Hands a result to its consumer.
class ResultSink(private val consumer: (Any?) -> Unit) {
    /**
     * Calls the consumer on the caller's thread, once per complete call.
     */
    fun complete(value: Any?) = consumer(value)
}
