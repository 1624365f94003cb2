package concurrent

import app.tasks.ActionRunnable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

// Runs the queued runnables one at a time, in order, on executor (the drain is ActionRunnable opcode 8).
class SerialExecutor(val executor: Executor) : Executor {
    val queue = ConcurrentLinkedQueue<Runnable>()
    val running = AtomicBoolean(false)

    override fun execute(command: Runnable) {
        // The command is queued before a drain is posted, so that drain can find it.
        queue.add(command)
        // Each command posts its own drain task to executor.
        executor.execute(ActionRunnable(this, 8))
    }
}
