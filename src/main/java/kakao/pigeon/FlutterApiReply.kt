package kakao.pigeon

import io.flutter.plugin.common.BasicMessageChannel

/**
 * Reply to a Flutter API call on [channelName] (kind 2: a method without a result). A list of more than
 * one element is the error [code, message, details]; any other list is success; anything else means Dart
 * did not answer.
 */
@Suppress("UNUSED_PARAMETER")
class FlutterApiReply(private val channelName: String, kind: Int, private val callback: (Result<Unit>) -> Unit) :
    BasicMessageChannel.Reply<Any?> {
    /**
     * The callback is invoked exactly once per reply, with either success or a failure.
     */
    override fun reply(reply: Any?) {
        callback(
            when {
                reply !is List<*> -> Result.failure(
                    PigeonError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")
                )
                // Element 0 is cast to String and element 1 to String?, so a reply of another
                // shape throws here.
                reply.size > 1 -> Result.failure(PigeonError(reply[0] as String, reply[1] as String?, reply[2]))
                else -> Result.success(Unit)
            }
        )
    }
}
