package local

import util.TimerId
import util.WorkQueue
import java.util.concurrent.ScheduledFuture

// A delayed action on a work queue; a null future means it was cleared and must not run.
class ScheduledTask(val queue: WorkQueue, val timerId: TimerId, val action: Runnable) {
    /**
     * Both accessors lock the task itself, the same lock WorkQueue.schedule holds.
     */
    @get:Synchronized @set:Synchronized
    var future: ScheduledFuture<*>? = null

    fun clear() {
        future = null
    }
}
