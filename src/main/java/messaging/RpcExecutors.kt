package messaging

import java.util.concurrent.Executor

/**
 * DIRECT adds no thread hop, so its work blocks the caller.
 */
object RpcExecutors {
    // runs each task at once on the calling thread
    @JvmField
    val DIRECT = Executor { it.run() }
}
