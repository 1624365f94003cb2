package headers

// Request headers as a flat list: name, value, name, value, ...
class HeadersBuilder {
    /**
     * Even indexes hold names, and the odd index after each holds its value.
     */
    @JvmField
    val values: MutableList<String> = ArrayList()
}
