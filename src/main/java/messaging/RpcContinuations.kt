package messaging

import android.os.Bundle
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Tasks

/**
 * The continuations here hold no state, so one shared instance serves every task.
 */
object RpcContinuations {
    // the RPC's answer bundle becomes the result of the task
    @JvmField
    val UNWRAP = SuccessContinuation<Bundle, Bundle> { Tasks.forResult(it) }
}
