package messaging

import android.os.Bundle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

// Stand-in for the messaging RPC to Play services: answers each request with a copy of the bundle sent.
class RpcClient {
    /**
     * A null request is answered with an empty bundle, and the task is already complete.
     */
    fun request(data: Bundle?): Task<Bundle> = Tasks.forResult(Bundle().apply { if (data != null) putAll(data) })
}
