package input

// Identifies a stored MotionEvent; ids grow with time.
class MotionEventId(@JvmField val id: Long)
