package query

/** Sort direction. */
enum class Direction { ASCENDING, DESCENDING }
