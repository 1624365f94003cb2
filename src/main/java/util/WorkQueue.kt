package util

import app.tasks.ActionRunnable
import checks.Assert
import local.ScheduledTask
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

// A queue running its tasks on one thread of its own.
class WorkQueue {
    @Volatile private var thread: Thread? = null
    /**
     * The factory records the thread so verifyOnQueue can compare identity; as a daemon, it does
     * not keep the process alive.
     */
    val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "WorkQueue").apply { isDaemon = true }.also { thread = it }
    }

    fun schedule(timerId: TimerId, delayMs: Long, runnable: Runnable): ScheduledTask {
        val task = ScheduledTask(this, timerId, runnable)
        // Held while scheduling, so a task that fires at once waits until its future is set.
        synchronized(task) {
            task.future = executor.schedule(ActionRunnable(task, 23), delayMs, TimeUnit.MILLISECONDS)
        }
        return task
    }

    /**
     * Fails before the first task runs, because thread is still null until then.
     */
    fun verifyOnQueue() = Assert.hardAssert("Not on the work queue's thread", Thread.currentThread() === thread)
}
