/*
 * Acts as a family of one-argument functions selected by caseIndex at construction. Depending on
 * the case, it unwraps a ValueNode, casts to Field, renders an OrderBy as a field name plus a
 * direction, wraps an argument list in a FunctionCall or a NullCheck, or returns Unit or null. The
 * null-check and even-count cases check how many arguments they get and throw
 * IllegalArgumentException when the count is wrong.
 */
package kakao.pigeon

import query.Direction
import query.Field
import query.FunctionCall
import query.NullCheck
import query.OrderBy
import query.ValueNode

/**
 * Group of single-argument functions; [caseIndex] selects which one [invoke] runs.
 */
class QueryFunctionMapper(private val caseIndex: Int) : (Any?) -> Any? {
    override fun invoke(function: Any?): Any? {
        when (caseIndex) {
            // Case 0 ignores its argument.
            0 -> return Unit
            1 -> {
                // An argument that is not a ValueNode throws ClassCastException here, and the
                // other cases that use a plain as cast behave the same way.
                return (function as ValueNode).value
            }
            2 -> {
                // as? returns null instead of throwing when function is not a Field.
                return function as? Field
            }
            3 -> {
                val fieldWithDirection = function as OrderBy
                // The direction text is appended with no separator, so field "age" ascending gives
                // "ageasc", and any direction other than ASCENDING gives a "desc" suffix.
                return fieldWithDirection.field.name + if (fieldWithDirection.direction == Direction.ASCENDING) "asc" else "desc"
            }
            // Cases 4 to 19 pass the list to FunctionCall, each with its own first argument. The numbers
            // are not in case order, e.g. case 9 passes 0 and case 15 passes 1.
            4 -> {
                return FunctionCall(4, function as List<*>)
            }
            5 -> {
                return FunctionCall(7, function as List<*>)
            }
            6 -> {
                return FunctionCall(10, function as List<*>)
            }
            7 -> {
                return FunctionCall(11, function as List<*>)
            }
            8 -> {
                return FunctionCall(12, function as List<*>)
            }
            9 -> {
                return FunctionCall(0, function as List<*>)
            }
            10 -> {
                return FunctionCall(6, function as List<*>)
            }
            11 -> {
                return FunctionCall(2, function as List<*>)
            }
            12 -> {
                return FunctionCall(3, function as List<*>)
            }
            13 -> {
                return FunctionCall(9, function as List<*>)
            }
            14 -> {
                return FunctionCall(5, function as List<*>)
            }
            15 -> {
                return FunctionCall(1, function as List<*>)
            }
            16 -> {
                return FunctionCall(8, function as List<*>)
            }
            17 -> {
                return FunctionCall(13, function as List<*>)
            }
            18 -> {
                return FunctionCall(15, function as List<*>)
            }
            19 -> {
                return FunctionCall(14, function as List<*>)
            }
            20 -> {
                val args = function as List<*>
                if (args.size != 1) {
                    throw IllegalArgumentException("IsNull function should have exactly 1 params, but ${args.size} were given.")
                }
                // The single argument must itself be a one-argument function, and the generic
                // types are not checked, so only a value that is not a function fails here.
                val param = args[0] as (Any?) -> Any?
                return NullCheck(param, 1)
            }
            // Mirrors case 20 with the IsNotNull message, and passes 0 rather than 1 as
            // NullCheck's second argument.
            21 -> {
                val args = function as List<*>
                if (args.size != 1) {
                    throw IllegalArgumentException("IsNotNull function should have exactly 1 params, but ${args.size} were given.")
                }
                val param = args[0] as (Any?) -> Any?
                return NullCheck(param, 0)
            }
            22 -> {
                val args = function as List<*>
                // Only even counts pass, so four arguments pass and three throw. An empty list
                // also passes and reaches FunctionCall(16, emptyList).
                if (args.size % 2 != 0) {
                    throw IllegalArgumentException("Function should have even number of params, but ${args.size} were given.")
                }
                return FunctionCall(16, args)
            }
            // Cases 23 to 25, and any index outside 0 to 25, return null whatever the argument is.
            23 -> {
                return null
            }
            24 -> {
                return null
            }
            25 -> {
                return null
            }
            else -> {
                return null
            }
        }
    }
}
