package plugins

import authkit.ResultCallback
import io.flutter.plugin.common.BasicMessageChannel

// kind 15: the key channel's Reply, reads `handled` from the reply map (false when there is none) and passes it
// to [target]; kind 8: passes onHandled on to the ResultCallback [target].
class ReplyAdapter(private val target: Any?, @JvmField val kind: Int) : BasicMessageChannel.Reply<Any?>, ResultCallback {
    /**
     * A null reply or an absent "handled" counts as false; a non-Boolean value makes the cast
     * throw.
     */
    override fun reply(reply: Any?) = onHandled((reply as Map<*, *>?)?.get("handled") as Boolean? ?: false)

    /**
     * target must be a ResultCallback, otherwise this cast throws.
     */
    override fun onHandled(handled: Boolean) = (target as ResultCallback).onHandled(handled)
}
