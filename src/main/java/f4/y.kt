package f4

/** A named field; a() is its name. */
@Suppress("ClassName")
class y(private val name: String) {
    fun a(): String = name
}
