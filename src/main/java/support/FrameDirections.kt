package support

/**
 * Any direction other than 0 is reported as OUTBOUND.
 */
object FrameDirections {
    // 0 = a frame received, 1 = a frame sent
    @JvmStatic
    fun describe(direction: Int): String = if (direction == 0) "INBOUND" else "OUTBOUND"
}
