package frames

// The values of a SETTINGS frame, indexed by setting id; isSet tells which ones the frame carries.
class FrameSettings {
    private var setMask = 0

    @JvmField
    val values = IntArray(7)

    fun isSet(id: Int): Boolean = (setMask and (1 shl id)) != 0

    fun set(id: Int, value: Int): FrameSettings {
        setMask = setMask or (1 shl id)
        values[id] = value
        return this
    }
}
