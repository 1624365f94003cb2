package app.tasks

import android.os.Handler

// Owns a worker whose action opcode 2 posts on the worker's handler.
class TaskOwner(val worker: Worker) {
    /**
     * When posted to executor, action runs on that handler's thread and not on the poster's.
     */
    class Worker(val executor: Handler, val action: Runnable)
}
