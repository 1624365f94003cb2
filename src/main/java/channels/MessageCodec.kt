package channels

typealias MessageCodec = io.flutter.plugin.common.MessageCodec<Any?>
