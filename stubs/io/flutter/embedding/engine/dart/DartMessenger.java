// Stand-in for Flutter's DartMessenger: an in-process BinaryMessenger that hands each message to the handler on its channel.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartMessenger implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    @Override
    public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    // Runs the channel's handler on the caller's thread (its exceptions reach the caller); with no
    // handler the reply is null. Each side gets its own copy of the bytes, read from position 0.
    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            if (callback != null) callback.reply(null);
            return;
        }
        // Handlers here are this side's own; Flutter's messenger sends to Dart instead.
        handler.onMessage(copy(message), reply -> {
            if (callback != null) callback.reply(copy(reply));
        });
    }

    // The message is the bytes before the position when the sender left it after writing, else up to the limit.
    private static ByteBuffer copy(ByteBuffer buffer) {
        if (buffer == null) return null;
        ByteBuffer source = buffer.duplicate();
        int size = source.position() > 0 ? source.position() : source.limit();
        source.position(0).limit(size);
        ByteBuffer copy = ByteBuffer.allocate(size);
        copy.put(source).flip();
        return copy;
    }
}
