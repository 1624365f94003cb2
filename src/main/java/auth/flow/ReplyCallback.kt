package auth.flow

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import kakao.pigeon.PigeonError

/**
 * Sends a host API result on [reply]: success as a one-element list (kind 3, launchUrl, sends [null];
 * other kinds the value), failure as the error list [code, message, details].
 */
class ReplyCallback<T>(private val reply: BasicMessageChannel.Reply<Any?>, private val kind: Int) : (Result<T>) -> Unit {
    override fun invoke(result: Result<T>) {
        // A null exception means success. Each failure type maps to the three-element error list.
        val e = result.exceptionOrNull()
        reply.reply(
            when (e) {
                // Kind 3 answers with null even when the result holds a value.
                null -> listOf(if (kind == 3) null else result.getOrNull())
                is PigeonError -> listOf(e.code, e.errorMessage, e.details)
                is RedirectException -> listOf(e.errorCode, e.errorMessage, null)
                else -> listOf(
                    e::class.java.simpleName,
                    e.toString(),
                    "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}",
                )
            }
        )
    }
}
