/*
 * Runs a receiver-taking suspending lambda once as a continuation built on
 * RestrictedContinuationImpl, which takes a completion but no context. The suppressions allow
 * using that internal class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kakao.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

private class ScopedSuspendBlock(
    completion: Continuation<Any?>,
    private val receiver: Any?,
    private val block: (Any?, Continuation<Any?>) -> Any?
) : RestrictedContinuationImpl(completion) {
    // 0: not started, 1: block invoked, 2: completed
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                label = 1
                result.getOrThrow()
                // The block gets this object as its continuation, so if it suspends, its later
                // result resumes here at label 1.
                return block.invoke(receiver, this)
            }
            1 -> {
                label = 2
                return result.getOrThrow()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
