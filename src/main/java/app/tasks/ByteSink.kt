package app.tasks

// Receives ranged byte writes.
interface ByteSink {
    /**
     * Takes len bytes starting at off. DataBuffer throws when the range runs past bytes.
     */
    fun writeBytes(bytes: ByteArray, off: Int, len: Int)
}
