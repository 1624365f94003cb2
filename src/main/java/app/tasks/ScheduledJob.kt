package app.tasks

import local.CollectionParams
import local.GarbageCollector
import local.ScheduledTask
import util.WorkQueue

// Repeats garbage collection on the work queue; task is the next scheduled run.
class ScheduledJob(val collector: GarbageCollector, val payload: CollectionParams, val queue: WorkQueue) {
    /**
     * Starts inactive, with no run scheduled.
     */
    var active = false
    var task: ScheduledTask? = null
}
