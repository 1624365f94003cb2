package query

/** A field to sort by and its direction. */
class OrderBy(@JvmField val field: Field, @JvmField val direction: Direction)
