package l2

/** A function node: its kind number and its arguments. */
@Suppress("ClassName")
data class d_2(val kind: Int, val args: List<*>)
