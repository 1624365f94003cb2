package query

/** A named field. */
class Field(val name: String)
