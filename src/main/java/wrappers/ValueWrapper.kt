/*
 * Holds one value, possibly null, and returns it from get.
 */
package wrappers

class ValueWrapper(private val value: Any?) {
    fun get(): Any? = value
}
