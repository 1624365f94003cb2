package operations

// Performs its operation on the argument it is given.
class OperationRunner(private val operation: (Any?) -> Unit) {
    /**
     * Returns what operation returns, which is Unit; any exception reaches the caller.
     */
    fun perform(arg: Any?) = operation(arg)
}
