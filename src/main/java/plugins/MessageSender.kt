/*
 * Wraps one BasicMessageChannel that uses the standard codec. send hands the map and the reply
 * callback to that channel unchanged.
 */
package plugins

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

// Sends key-event maps to Dart on the "flutter/keyevent" channel.
class MessageSender(messenger: BinaryMessenger) {
    @JvmField
    val channel = BasicMessageChannel<Any?>(messenger, "flutter/keyevent", StandardMessageCodec.INSTANCE, null)

    /**
     * The reply receives Dart's answer, as ReplyAdapter kind 15 does when reading "handled".
     */
    fun send(message: Map<String, Any>, reply: BasicMessageChannel.Reply<Any?>) = channel.send(message, reply)
}
