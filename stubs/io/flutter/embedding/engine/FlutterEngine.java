// Stand-in for Flutter's FlutterEngine: the engine's one in-process messenger.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartMessenger;

public class FlutterEngine {
    private final DartMessenger messenger = new DartMessenger();

    // The context is the app's; this stand-in runs no Dart, so it needs nothing from it.
    public FlutterEngine(Context context) {
    }

    public DartMessenger getBinaryMessenger() {
        return messenger;
    }
}
