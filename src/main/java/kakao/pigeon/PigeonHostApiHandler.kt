/*
 * Handles one CommonHostApi channel, chosen by the operation number given at construction: 0 is
 * platform data, 1 is the app-installed check, 2 is KakaoTalk availability, and any other number
 * is launchUrl. Arguments are unpacked from the message list by position. The three synchronous
 * operations reply with a one-element list on success or a three-element list on failure, while
 * launchUrl replies later.
 */
package kakao.pigeon

import android.util.Log
import auth.flow.ReplyCallback
import io.flutter.plugin.common.BasicMessageChannel

class PigeonHostApiHandler(private val api: CommonHostApi, private val operation: Int) : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (operation) {
            0 -> {
                val list = try {
                    listOf(api.getPlatformData())
                } catch (e: Throwable) {
                    // A PigeonError keeps its own code, message and details, and any other
                    // throwable becomes its class name, its text, and its cause plus stack trace.
                    if (e is PigeonError) listOf(e.code, e.errorMessage, e.details)
                    else listOf(
                        e::class.java.simpleName,
                        e.toString(),
                        "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}",
                    )
                }
                reply.reply(list)
            }
            1 -> {
                // This cast runs outside the try, so a failure here does not become an error
                // reply.
                val packageName = (message as List<*>)[0] as String
                val list = try {
                    listOf(api.isAppInstalled(packageName))
                } catch (e: Throwable) {
                    if (e is PigeonError) listOf(e.code, e.errorMessage, e.details)
                    else listOf(
                        e::class.java.simpleName,
                        e.toString(),
                        "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}",
                    )
                }
                reply.reply(list)
            }
            2 -> {
                // The cast is nullable, so a null first element passes through as a null target.
                val target = (message as List<*>)[0] as String?
                val list = try {
                    listOf(api.isKakaoTalkAvailable(target))
                } catch (e: Throwable) {
                    if (e is PigeonError) listOf(e.code, e.errorMessage, e.details)
                    else listOf(
                        e::class.java.simpleName,
                        e.toString(),
                        "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}",
                    )
                }
                reply.reply(list)
            }
            else -> {
                val args = message as List<*>
                val url = args[0] as String
                val useCustomTab = args[1] as Boolean
                // Nothing is replied here; ReplyCallback gets the reply object so launchUrl's
                // result can complete it.
                api.launchUrl(url, useCustomTab, ReplyCallback(reply, 3))
            }
        }
    }
}
