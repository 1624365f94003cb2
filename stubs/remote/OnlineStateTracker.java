// Stand-in for Firestore's OnlineStateTracker: its state, its pending timeout timer, and a logged warning.
package remote;

import android.util.Log;

public class OnlineStateTracker {
    // Current online state; 1 while waiting for the backend, 3 after the timeout.
    public int state;
    // The pending timeout timer, null when none.
    public Object onlineStateTimer;

    public void logClientOfflineWarningIfNecessary(String warning) {
        // Logs every time; Firestore once.
        Log.w("OnlineStateTracker", warning);
    }

    public void setAndBroadcastState(int state) {
        this.state = state;
    }
}
