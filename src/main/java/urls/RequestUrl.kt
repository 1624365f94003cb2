/*
 * Wraps a URL string; toString returns it unchanged.
 */
package urls

class RequestUrl(private val url: String) {
    override fun toString(): String = url
}
