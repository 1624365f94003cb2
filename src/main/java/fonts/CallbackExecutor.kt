package fonts

import android.os.Handler
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

// Runs font callbacks on the thread of [handler].
class CallbackExecutor(private val handler: Handler) : Executor {
    override fun execute(command: Runnable) {
        // post returns false when the looper is quitting, and the command would then never run.
        if (!handler.post(command)) throw RejectedExecutionException("$handler is shutting down")
    }
}
