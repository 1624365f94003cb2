package kakao.pigeon

import auth.flow.IndexedFactory
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Generated interface from Pigeon for Kakao SDK Common module. */
interface CommonHostApi {

    /** Returns the platform data. */
    fun getPlatformData(): String

    /** Checks whether the given package has a launch intent. */
    fun isAppInstalled(packageName: String): Boolean

    /** Checks whether KakaoTalk is available. */
    fun isKakaoTalkAvailable(target: String?): Boolean

    /** Opens the URL and reports the outcome to [callback]. */
    fun launchUrl(intentUrl: String, multiTask: Boolean, callback: (Result<Unit>) -> Unit)

    /**
     * Registers or clears handlers on the four CommonHostApi channels.
     */
    companion object {
        /** The codec used by CommonHostApi. */
        @Suppress("UNCHECKED_CAST")
        private val codec: MessageCodec<Any?> by lazy(IndexedFactory(2) as () -> MessageCodec<Any?>)

        /** Sets up an instance of `CommonHostApi` to handle messages through the `binaryMessenger`. */
        @Suppress("TooGenericExceptionCaught", "UNCHECKED_CAST")
        fun setUp(binaryMessenger: BinaryMessenger, api: CommonHostApi?) {
            // The source string is empty, so suffixStr is always "". A non-empty value would be
            // passed with a leading dot.
            val suffixStr = "".let { if (it.isNotEmpty()) ".$it" else "" }
            // Each block binds one channel. The index given to PigeonHostApiHandler must match the
            // method, e.g. 1 for isAppInstalled.
            run {
                // Each channel uses the shared codec. The Dart side must use the same channel
                // name.
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.kakao_flutter_sdk_common.CommonHostApi.getPlatformData$suffixStr", codec, null)
                if (api != null) {
                    channel.setMessageHandler(PigeonHostApiHandler(api, 0))
                } else {
                    // A null api clears the handler. This is how onDetachedFromEngine unregisters
                    // all four channels.
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.kakao_flutter_sdk_common.CommonHostApi.isAppInstalled$suffixStr", codec, null)
                if (api != null) {
                    channel.setMessageHandler(PigeonHostApiHandler(api, 1))
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.kakao_flutter_sdk_common.CommonHostApi.isKakaoTalkAvailable$suffixStr", codec, null)
                if (api != null) {
                    channel.setMessageHandler(PigeonHostApiHandler(api, 2))
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                // Index 3 falls into the handler's else branch. This is the only method that
                // replies through a callback rather than before onMessage returns.
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.kakao_flutter_sdk_common.CommonHostApi.launchUrl$suffixStr", codec, null)
                if (api != null) {
                    channel.setMessageHandler(PigeonHostApiHandler(api, 3))
                } else {
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}
