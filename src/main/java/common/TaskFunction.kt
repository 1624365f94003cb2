package common

import com.google.android.gms.tasks.Task
import core.Transaction

// A transaction's update function.
fun interface TaskFunction {
    /**
     * The transaction commits only when the returned task succeeds.
     */
    fun apply(transaction: Transaction): Task<*>
}
