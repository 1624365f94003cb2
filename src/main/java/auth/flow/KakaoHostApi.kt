package auth.flow

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Pigeon host API of the Kakao auth module: opens an authorize url and answers with the redirect. */
interface KakaoHostApi {
    fun authorize(url: String, redirectUri: String, callback: (Result<String>) -> Unit)

    companion object {
        // Built once, on first use, and shared by every setUp call.
        @Suppress("UNCHECKED_CAST")
        private val codec: MessageCodec<Any?> by lazy(IndexedFactory(1) as () -> MessageCodec<Any?>)

        /** Registers [api] on the authorize channel (args [url, redirectUri]), or clears it when null. */
        fun setUp(binaryMessenger: BinaryMessenger, api: KakaoHostApi?) {
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger, "dev.flutter.pigeon.kakao_flutter_sdk_auth.KakaoHostApi.authorize", codec, null
            )
            // A null api removes the handler from the channel.
            channel.setMessageHandler(api?.let {
                BasicMessageChannel.MessageHandler { message, reply ->
                    val args = message as List<*>
                    // Kind 4 is not 3, so a success reply carries the redirect url itself.
                    it.authorize(args[0] as String, args[1] as String, ReplyCallback(reply, 4))
                }
            })
        }
    }
}
