/*
 * hardAssert throws IllegalStateException with message when condition is false.
 */
package checks

object Assert {
    fun hardAssert(message: String, condition: Boolean) = check(condition) { message }
}
