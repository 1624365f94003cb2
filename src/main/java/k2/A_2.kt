package k2

/** Sort direction. */
@Suppress("ClassName")
enum class A_2 { ASCENDING, DESCENDING }
