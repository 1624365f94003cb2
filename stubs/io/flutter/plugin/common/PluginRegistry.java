// Stand-in for Flutter's PluginRegistry: only the new-intent listener plug-ins implement.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface NewIntentListener {
        // True when the listener handled the intent.
        boolean onNewIntent(Intent intent);
    }
}
