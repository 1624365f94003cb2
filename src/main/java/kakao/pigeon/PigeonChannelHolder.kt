/*
 * Holds the messenger and a channel-name suffix for outgoing channels, plus a lazily built codec
 * from IndexedFactory(1) that is shared in this package.
 */
package kakao.pigeon

import auth.flow.IndexedFactory
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Codec for the channels opened through [PigeonChannelHolder]. */
@Suppress("UNCHECKED_CAST")
internal val codec: MessageCodec<Any?> by lazy(IndexedFactory(1) as () -> MessageCodec<Any?>)

internal class PigeonChannelHolder(
    val binaryMessenger: BinaryMessenger
) {
    val messageChannelSuffix: String = ""
}
