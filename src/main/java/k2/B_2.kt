package k2

/** A field to sort by and its direction. */
@Suppress("ClassName")
class B_2(@JvmField val a: f4.y, @JvmField val b: A_2)
