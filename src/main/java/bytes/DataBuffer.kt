package bytes

import app.tasks.ByteSink

// A growing byte buffer. Reads copy bytes out and leave them in place (the frame logger only previews them).
class DataBuffer : ByteSink {
    private var data = ByteArray(0)

    val size: Long
        get() = data.size.toLong()

    override fun writeBytes(bytes: ByteArray, off: Int, len: Int) {
        data += bytes.copyOfRange(off, off + len)
    }

    fun writeBytes(seq: ByteSeq) = writeBytes(seq.bytes, 0, seq.size())

    /**
     * copyOf pads with zeros past the stored bytes. A count of 5 on 3 bytes gives those 3 bytes
     * and then 2 zeros.
     */
    fun read(count: Int): ByteSeq = ByteSeq(data.copyOf(count))

    fun readAll(): ByteSeq = ByteSeq(data)
}
