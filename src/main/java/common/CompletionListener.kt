package common

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import core.Transaction
import core.TransactionRunner

// Kind 1: when the update function's task succeeded, commits the transaction and completes the runner's result.
class CompletionListener(val kind: Int, val runner: TransactionRunner, val transaction: Transaction) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        // A failed update function leaves the transaction uncommitted and fails the result with
        // its exception.
        if (!task.isSuccessful) {
            runner.result.setException(task.exception!!)
            return
        }
        // The commit comes before setResult, so whoever sees the result finds the writes already
        // applied.
        transaction.commit()
        runner.result.setResult(task.result)
    }
}
