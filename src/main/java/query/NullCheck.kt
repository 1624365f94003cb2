package query

/** Nullness check on fn's result: flag 1 answers whether fn(x) is null, flag 0 whether it is not. */
class NullCheck(private val fn: (Any?) -> Any?, private val flag: Int) : (Any?) -> Any? {
    /**
     * Returns a Boolean; any flag other than 1 behaves like 0.
     */
    override fun invoke(x: Any?): Any? = (fn(x) == null) == (flag == 1)
}
