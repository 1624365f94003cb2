package kakao.pigeon

// region QueryFunctionMapper.kt

/**
 * Group of single-argument functions; [caseIndex] selects which one [invoke] runs.
 */
class QueryFunctionMapper(private val caseIndex: Int) : (Any?) -> Any? {
    /**
     * caseIndex is fixed at construction. Each case casts function to the type it expects, so a
     * mismatched argument throws ClassCastException.
     */
    override fun invoke(function: Any?): Any? {
        when (caseIndex) {
            // The argument is ignored.
            0 -> return Unit
            1 -> {
                return (function as k2.N_2).b()
            }
            2 -> {
                // as? returns null instead of throwing when function is not f4.y.
                return function as? f4.y
            }
            3 -> {
                val fieldWithDirection = function as k2.B_2
                // The two parts are joined with no separator. Any direction other than ASCENDING
                // gives "desc".
                return fieldWithDirection.a.a() + if (fieldWithDirection.b == k2.A_2.ASCENDING) "asc" else "desc"
            }
            // Cases 4 to 19 pass the list to l2.d_2, each with its own first argument. The numbers
            // are not in case order, e.g. case 9 passes 0 and case 15 passes 1.
            4 -> {
                return l2.d_2(4, function as List<*>)
            }
            5 -> {
                return l2.d_2(7, function as List<*>)
            }
            6 -> {
                return l2.d_2(10, function as List<*>)
            }
            7 -> {
                return l2.d_2(11, function as List<*>)
            }
            8 -> {
                return l2.d_2(12, function as List<*>)
            }
            9 -> {
                return l2.d_2(0, function as List<*>)
            }
            10 -> {
                return l2.d_2(6, function as List<*>)
            }
            11 -> {
                return l2.d_2(2, function as List<*>)
            }
            12 -> {
                return l2.d_2(3, function as List<*>)
            }
            13 -> {
                return l2.d_2(9, function as List<*>)
            }
            14 -> {
                return l2.d_2(5, function as List<*>)
            }
            15 -> {
                return l2.d_2(1, function as List<*>)
            }
            16 -> {
                return l2.d_2(8, function as List<*>)
            }
            17 -> {
                return l2.d_2(13, function as List<*>)
            }
            18 -> {
                return l2.d_2(15, function as List<*>)
            }
            19 -> {
                return l2.d_2(14, function as List<*>)
            }
            20 -> {
                val args = function as List<*>
                // The size is checked before args[0] is read, so an empty list throws here rather
                // than IndexOutOfBoundsException.
                if (args.size != 1) {
                    throw g1.a_2.u("IsNull function should have exactly 1 params, but %d were given.", args.size)
                }
                // This is an unchecked cast. A non-function element throws only where it is later
                // invoked as one.
                val param = args[0] as (Any?) -> Any?
                return l2.r_2(param, 1)
            }
            21 -> {
                val args = function as List<*>
                if (args.size != 1) {
                    throw g1.a_2.u("IsNotNull function should have exactly 1 params, but %d were given.", args.size)
                }
                val param = args[0] as (Any?) -> Any?
                return l2.r_2(param, 0)
            }
            22 -> {
                val args = function as List<*>
                // Parameters must come in pairs: 4 is accepted, 3 throws. An empty list passes.
                if (args.size % 2 != 0) {
                    throw g1.a_2.u("Function should have even number of params, but %d were given.", args.size)
                }
                return l2.d_2(16, args)
            }
            // Cases 23 to 25 and any unknown index return null.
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

// endregion
