package app.tasks

import local.IndexBackfiller
import local.ScheduledTask
import util.WorkQueue

// Repeats the index backfill on the work queue; task is the next scheduled pass.
class BackfillScheduler(val backfiller: IndexBackfiller, val queue: WorkQueue) {
    /**
     * Starts null, with no pass scheduled.
     */
    var task: ScheduledTask? = null
}
