package query

/** A function node: its kind number and its arguments. */
data class FunctionCall(val kind: Int, val args: List<*>)
