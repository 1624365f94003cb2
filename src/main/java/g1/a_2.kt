package g1

/** Error helpers. */
@Suppress("ClassName")
object a_2 {
    fun u(format: String, vararg args: Any?): IllegalArgumentException =
        IllegalArgumentException(String.format(format, *args))
}
