/*
 * An OutputStream that forwards writes either to a FileOutputStream (mode 1) or to a ByteSink
 * (mode 0), chosen by which constructor is used. In mode 0, single bytes and whole arrays both
 * reach writeBytes through the three-argument write. In mode 1, writes and flush go to the file
 * stream, but close does not close it.
 */
package app.tasks

import java.io.FileOutputStream
import java.io.OutputStream

class WrappedOutputStream : OutputStream {

    private val mode: Int
    private val delegate: Any

    // Constructor for FileOutputStream with mode 1
    constructor(stream: FileOutputStream) : super() {
        this.mode = 1
        this.delegate = stream
    }

    // Constructor for ByteSink with mode 0
    constructor(sink: ByteSink) : super() {
        this.mode = 0
        this.delegate = sink
    }

    private fun reset() {
        // Intentionally empty
    }

    /**
     * In mode 1 the wrapped file stream is left open; it must be closed by whoever owns it.
     */
    override fun close() {
        when (mode) {
            1 -> {
                // No-op for mode 1
            }
            else -> super.close()
        }
    }

    override fun flush() {
        when (mode) {
            1 -> (delegate as FileOutputStream).flush()
            else -> super.flush()
        }
    }

    final override fun write(b: Int) {
        when (mode) {
            // A single byte is wrapped in a one-element array so it reaches writeBytes by the same
            // path as bulk writes.
            0 -> write(byteArrayOf(b.toByte()), 0, 1)
            else -> (delegate as FileOutputStream).write(b)
        }
    }

    override fun write(b: ByteArray) {
        when (mode) {
            // In mode 0, the base OutputStream implementation calls write(b, 0, b.size), which
            // forwards to writeBytes.
            1 -> (delegate as FileOutputStream).write(b)
            else -> super.write(b)
        }
    }

    final override fun write(b: ByteArray, off: Int, len: Int) {
        when (mode) {
            0 -> (delegate as ByteSink).writeBytes(b, off, len)
            else -> (delegate as FileOutputStream).write(b, off, len)
        }
    }
}
