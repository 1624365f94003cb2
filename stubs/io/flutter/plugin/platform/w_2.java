// Stand-in for an online-state tracker (obfuscated w_2): its state, its pending timeout timer, and a logged warning.
package io.flutter.plugin.platform;

import android.util.Log;

public class w_2 {
    // Current online state; 1 while waiting for the backend, 3 after the timeout.
    public int a;
    // The pending timeout timer, null when none.
    public Object d;

    public void b(String warning) {
        Log.w("OnlineStateTracker", warning);
    }

    public void c(int state) {
        a = state;
    }
}
