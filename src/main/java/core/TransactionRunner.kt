package core

import com.google.android.gms.tasks.TaskCompletionSource
import common.TaskFunction
import local.MutationQueue
import model.MutationBatch
import remote.Datastore
import util.WorkQueue

// Runs updateFunction in a transaction over datastore on queue (opcode 14), completing result;
// built with no arguments it is a user's mutation queue (opcode 17).
class TransactionRunner(val datastore: Datastore?, val updateFunction: TaskFunction?, val queue: WorkQueue?) : MutationQueue {
    val result = TaskCompletionSource<Any?>()
    val batches = ArrayList<MutationBatch>()

    /**
     * With no datastore, function or queue, this object serves only as a mutation queue.
     */
    constructor() : this(null, null, null)

    /**
     * Returns a copy, so callers may sort or change it without touching batches.
     */
    override fun allBatches(): ArrayList<MutationBatch> = ArrayList(batches)
}
