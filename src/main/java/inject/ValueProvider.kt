/*
 * A single-method supplier of a value that may be null.
 */
package inject

fun interface ValueProvider {
    fun get(): Any?
}
