// Stand-in for Flutter's ActivityPluginBinding: the attached activity and its new-intent listeners.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;
import io.flutter.plugin.common.PluginRegistry;
import java.util.ArrayList;
import java.util.List;

/**
 * A class here; in Flutter this is an interface with more listener kinds.
 */
public class ActivityPluginBinding {
    private final Activity activity;
    private final List<PluginRegistry.NewIntentListener> listeners = new ArrayList<>();

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public synchronized void addOnNewIntentListener(PluginRegistry.NewIntentListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeOnNewIntentListener(PluginRegistry.NewIntentListener listener) {
        listeners.remove(listener);
    }

    // The host calls this with each new intent; every listener gets it, true if any handled it.
    public boolean onNewIntent(Intent intent) {
        List<PluginRegistry.NewIntentListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        boolean handled = false;
        for (PluginRegistry.NewIntentListener listener : current) handled |= listener.onNewIntent(intent);
        return handled;
    }
}
