/*
 * Checks that WrappedOutputStream passes single-byte writes, whole-array writes and offset ranges
 * through to a file stream or a DataBuffer. It also checks that closing the wrapper leaves the
 * underlying stream open.
 */
package app.tasks

import bytes.DataBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.io.FileOutputStream

class WrappedOutputStreamTest {
    @Test
    fun fileStreamGetsBytesAndStaysOpenAfterClose() {
        val file = File.createTempFile("wrapped", ".bin").apply { deleteOnExit() }
        FileOutputStream(file).use { out ->
            val wrapped = WrappedOutputStream(out)
            wrapped.write(1)
            wrapped.write(byteArrayOf(2, 3))
            // Closing the wrapper leaves out open: the 4 written afterwards still reaches the
            // file.
            wrapped.close()
            out.write(4)
        }
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), file.readBytes())
    }

    @Test
    fun byteSinkGetsSingleAndRangedWritesInOrder() {
        val buffer = DataBuffer()
        val wrapped = WrappedOutputStream(buffer)
        wrapped.write(7)
        // Offset 1 with length 2 writes only 8 and 9.
        wrapped.write(byteArrayOf(0, 8, 9, 0), 1, 2)
        assertEquals("070809", buffer.readAll().hex())
    }
}
