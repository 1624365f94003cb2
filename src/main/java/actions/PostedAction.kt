package actions

import app.tasks.TaskOwner

// Posted by opcode 2; kind 11 runs the worker's action.
class PostedAction(val worker: TaskOwner.Worker, val kind: Int) : Runnable {
    /**
     * Runs the worker's action on the calling thread; kind is not read here.
     */
    override fun run() = worker.action.run()
}
