package query

/** A query node holding its value. */
class ValueNode(val value: Any?)
