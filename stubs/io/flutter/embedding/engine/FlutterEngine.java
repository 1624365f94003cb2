// Stand-in for Flutter's FlutterEngine: holds the application context and the engine's one in-process messenger.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartMessenger;

public class FlutterEngine {
    private final Context applicationContext;
    private final DartMessenger messenger = new DartMessenger();

    public FlutterEngine(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public DartMessenger getDartExecutor() {
        return messenger;
    }

    public DartMessenger getBinaryMessenger() {
        return messenger;
    }
}
