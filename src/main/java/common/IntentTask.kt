package common

import android.content.Intent
import com.google.android.gms.tasks.TaskCompletionSource

// An intent being processed and the completion set when it is done (or timed out by opcode 4).
class IntentTask(val intent: Intent) {
    /**
     * The result type is Void, so completion only signals that the intent is done.
     */
    val completion = TaskCompletionSource<Void?>()
}
