package k2

/** A query node holding its value. */
@Suppress("ClassName")
class N_2(private val value: Any?) {
    fun b(): Any? = value
}
