package bytes

// An immutable sequence of bytes.
class ByteSeq(bytes: ByteArray) {
    /**
     * The copy keeps later changes to the caller's array from showing through.
     */
    internal val bytes = bytes.copyOf()

    fun size(): Int = bytes.size

    fun hex(): String = bytes.joinToString("") { "%02x".format(it) }
}
