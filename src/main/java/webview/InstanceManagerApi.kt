package webview

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import java.util.function.Supplier

// The Dart side of the instance manager, reached through messenger.
class InstanceManagerApi(val messenger: BinaryMessenger) {
    companion object {
        /**
         * The codec is fetched on each get, and every call returns the same shared instance.
         */
        val codecProvider = Supplier<MessageCodec<Any?>> { StandardMessageCodec.INSTANCE }
    }
}
