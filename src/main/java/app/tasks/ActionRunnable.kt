/*
 * Bundles many unrelated deferred jobs into one Runnable: the constructors only store an integer
 * opcode and a target, and run() uses the opcode to pick a branch that casts the target to the
 * type that branch expects. Nothing happens until run() is called. Some branches keep themselves
 * going: opcode 8 re-posts itself while its queue is non-empty, opcodes 15 and 16 schedule a fresh
 * ActionRunnable with the same target and opcode after each pass, and the final branch reposts the
 * manager's release task.
 */
package app.tasks

import actions.PostedAction
import android.database.Cursor
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import auth.User
import channels.ResultSink
import checks.Assert
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.storage.UploadTask
import common.Action
import common.ChannelCall
import common.CompletionListener
import common.IntentTask
import common.ListenerKey
import common.PrefsQueue
import common.StoreAction
import common.TaskFunction
import concurrent.SerialExecutor
import core.Transaction
import core.TransactionRunner
import engine.EngineHost
import local.CollectionParams
import local.CollectionResults
import local.DocumentCache
import local.IndexBackfiller
import local.MutationQueue
import local.OverlayCache
import local.RowCallback
import local.ScheduledTask
import model.MutationBatch
import operations.OperationRunner
import platform.PlatformHandle
import remote.Datastore
import remote.OnlineStateTracker
import remote.Stream
import remote.StreamState
import remote.StreamTask
import replies.ReplyHandler
import scopes.ArrayIndexScope
import streaming.UpstreamState
import streams.StreamCallback
import ui.PendingRunnable
import ui.Redrawer
import util.TimerId
import util.WorkQueue
import logging.Logger
import webview.InstanceManager
import webview.InstanceManagerApi
import webview.KeyedReference
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs one of several deferred actions on [target], selected by [opcode].
 */
class ActionRunnable : Runnable {

    /**
     * Chooses the branch in run(); any value outside 0 to 24 falls through to the instance-manager
     * branch.
     */
    val opcode: Int

    /**
     * Cast to a different type in each branch, so pairing it with the wrong opcode fails with a
     * ClassCastException when run() executes.
     */
    val target: Any?

    constructor(target: Any?, opcode: Int) {
        this.opcode = opcode
        this.target = target
    }

    // The third argument is accepted but not kept.
    constructor(opcode: Int, target: Any?, extra: Any?) {
        this.opcode = opcode
        this.target = target
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (opcode) {
            0 -> {
                // The scope is cancelled only while its upstream is neither cancelled nor
                // completed, but pending is cleared in every case, including when scope is null.
                val holder = target as ScopeHolder
                val arrayIndexScope: ArrayIndexScope? = holder.scope
                if (arrayIndexScope != null) {
                    val state: UpstreamState = arrayIndexScope.upstream
                    if (!state.cancelled && !state.completed) {
                        arrayIndexScope.cancel()
                    }
                }
                holder.pending = null
            }
            1 -> {
                val retryTask = target as RetryTask
                retryTask.retry()
            }
            2 -> {
                val worker = (target as TaskOwner).worker
                // The worker's job is posted onto its executor as a new action rather than run
                // inline on this thread.
                worker.executor.post(PostedAction(worker, 11))
            }
            3 -> {
                val prefsQueue = target as PrefsQueue
                // Holding the queue's lock while building the string keeps other code that locks
                // the queue from changing it mid-iteration; for example, elements a and b with
                // separator "," are saved as "a,b,".
                synchronized(prefsQueue.queue) {
                    val editor = prefsQueue.prefs.edit()
                    val key = prefsQueue.key
                    val builder = StringBuilder()
                    // Every element is followed by the separator, the last one included
                    for (element in prefsQueue.queue) {
                        builder.append(element)
                        builder.append(prefsQueue.separator)
                    }
                    editor.putString(key, builder.toString()).apply()
                }
            }
            4 -> {
                val intentTask = target as IntentTask
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + intentTask.intent.action + " finishing.")
                intentTask.completion.trySetResult(null)
            }
            5 -> {
                val workerTask = target as WorkerTask
                val executor: Executor = workerTask.executor
                // The executor is assumed to be a SerialExecutor, so the callback joins its
                // one-at-a-time queue.
                val callback = Action(workerTask, 5)
                (executor as SerialExecutor).execute(callback)
            }
            6 -> {
                // The target is a map entry whose key carries the job, and sync starts only while
                // that job is enabled.
                val job = ((target as Map.Entry<*, *>).key as ListenerKey).job
                if (job.isEnabled()) {
                    val messaging = job.payload as FirebaseMessaging
                    messaging.startSync()
                }
            }
            7 -> {
                val runner = target as OperationRunner
                runner.perform(null)
            }
            8 -> {
                val serial = target as SerialExecutor
                val executor: Executor = serial.executor
                val queue: ConcurrentLinkedQueue<*> = serial.queue
                val running: AtomicBoolean = serial.running
                // Only the caller that flips running from false to true drains; a concurrent call
                // that loses the race does nothing, because the active run's finally block
                // re-posts if work remains.
                if (running.compareAndSet(false, true)) {
                    try {
                        // Only one queued runnable runs per pass, so long queues are spread over
                        // several executor submissions.
                        val runnable = queue.poll() as Runnable?
                        runnable?.run()
                    } finally {
                        running.set(false)
                        // Checked after running is reset, so a runnable enqueued during this pass
                        // is picked up by a new ActionRunnable with opcode 8.
                        if (!queue.isEmpty()) {
                            executor.execute(ActionRunnable(serial, 8))
                        }
                    }
                }
            }
            9 -> {
                val host = target as EngineHost
                val flutterJNI = host.loader.jni
                flutterJNI.prefetchDefaultFontManager()
            }
            10 -> {
                val owner = target as ProcessLifecycleOwner
                val registry: LifecycleRegistry = owner.registry
                // ON_PAUSE is sent only when no activity remains resumed, and pauseSent records
                // that it was sent.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }

                // Requiring pauseSent means ON_STOP is never dispatched before ON_PAUSE, even when
                // the started count is already zero.
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
            11 -> {
                val holder = target as PendingRunnable
                val runnable = holder.pending
                // pending is cleared only after run() returns normally; if it throws, the runnable
                // stays set.
                if (runnable != null) {
                    runnable.run()
                    holder.pending = null
                }
            }
            12 -> {
                Redrawer.redraw(target as Redrawer)
            }
            13 -> {
                val task = target as UploadTask
                // ensureFinalState() runs in finally, so it runs even when run() throws.
                try {
                    task.run()
                } finally {
                    task.ensureFinalState()
                }
            }
            14 -> {
                val runner = target as TransactionRunner
                val datastore = runner.datastore as Datastore
                // The transaction uses the datastore's connection; the update function's returned
                // Task gets a completion listener that runs on the runner's queue executor and
                // receives both the runner and this transaction.
                val transaction = Transaction(datastore.connection)
                ((runner.updateFunction as TaskFunction).apply(transaction) as Task<Any?>)
                    .addOnCompleteListener((runner.queue as WorkQueue).executor, CompletionListener(1, runner, transaction))
            }
            15 -> {
                val scheduler = target as BackfillScheduler
                val backfiller = scheduler.backfiller
                // The backfill runs inside a persistence transaction and yields the number of
                // documents written, which is logged.
                val written = backfiller.persistence.runTransaction("Backfill Indexes", Action(backfiller, 17)) as Int
                Logger.log(1, "IndexBackfiller", "Documents written: %s", arrayOf<Any?>(written))
                val delay = IndexBackfiller.backfillDelayMs
                // Each pass schedules the next one with the same target and opcode and stores the
                // handle in scheduler.task, so backfill repeats every backfillDelayMs.
                scheduler.task = scheduler.queue.schedule(TimerId.INDEX_BACKFILL, delay, ActionRunnable(scheduler, 15))
            }
            16 -> {
                val job = target as ScheduledJob
                val collector = job.collector
                val params = job.payload
                val results = collector.persistence.runTransaction("Collect garbage", StoreAction(9, collector, params)) as CollectionResults
                // Marks the job active and, as with backfill, reschedules itself every intervalMs,
                // storing the new handle in job.task.
                job.active = true
                val delay = CollectionParams.intervalMs
                job.task = job.queue.schedule(TimerId.GARBAGE_COLLECTION, delay, ActionRunnable(job, 16))
            }
            17 -> {
                val migration = target as MigrationTask
                val found = arrayOf(false)
                val database = migration.database
                // found[0] can become true only through the RowCallback passed to forEach; when it
                // stays false the whole migration is skipped.
                database.query("SELECT migration_name FROM data_migrations").forEach(RowCallback(found, 1))

                if (found[0]) {
                    val hashSet = HashSet<String>()
                    // Collects every distinct user id that owns mutation queue rows, so each
                    // user's queue is processed once.
                    val cursor: Cursor = database.query("SELECT DISTINCT uid FROM mutation_queues").cursor()
                    try {
                        while (cursor.moveToNext()) {
                            hashSet.add(cursor.getString(0))
                        }
                    } catch (th: Throwable) {
                        try {
                            cursor.close()
                        } catch (th2: Throwable) {
                            th.addSuppressed(th2)
                        }
                        throw th
                    }
                    // Reached only when the loop finished without throwing, so the cursor is
                    // closed exactly once on either path.
                    cursor.close()

                    val documentCache: DocumentCache = database.documentCache
                    for (str in hashSet) {
                        val userId = User(str)
                        val mutationQueue: MutationQueue = database.mutationQueue(userId, database.indexManager(userId))
                        // Gathers the document keys touched by every pending batch in this user's
                        // queue, using a set so keys shared by several batches count once.
                        val keys = HashSet<Any?>()
                        val batches = (mutationQueue as TransactionRunner).allBatches() as ArrayList<*>
                        val size = batches.size
                        var index = 0
                        while (index < size) {
                            val batch = batches[index]
                            index++
                            keys.addAll((batch as MutationBatch).keys())
                        }

                        val overlayCache: OverlayCache = database.overlayCache(userId)
                        // Loads the cached documents for those keys and writes them through a call
                        // built from this user's queue, overlay cache and index manager.
                        ChannelCall(documentCache, mutationQueue, overlayCache, database.indexManager(userId), 26).write(documentCache.getAll(keys))
                    }
                    // Runs only after all users were processed, and removes just the
                    // BUILD_OVERLAYS row.
                    database.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS")
                }
            }
            18 -> {
                val p = target as io.flutter.plugin.platform.p_2
                p.f(false)
            }
            19 -> {
                val stream = (target as StreamCallback).stream as Stream
                val simpleName = stream.javaClass.simpleName
                Logger.log(1, simpleName, "(%x) Stream is open", arrayOf<Any?>(System.identityHashCode(stream)))
                // Marking the stream open also resets its backoff, so the next reconnect starts
                // again from the initial delay.
                stream.state = StreamState.Open
                stream.backoff.reset()
                // A health-check timer is scheduled only if none is pending, so repeated open
                // events do not stack timers.
                if (stream.healthCheck == null) {
                    stream.healthCheck = stream.queue.schedule(TimerId.HEALTH_CHECK_TIMEOUT, Stream.healthCheckDelayMs, StreamTask(stream, 1))
                }
            }
            20 -> {
                val tracker = target as OnlineStateTracker
                // The timer reference is cleared first because this callback is that timer firing.
                tracker.onlineStateTimer = null
                // This timeout must fire only while tracker.state is still 1; any other state means the
                // timer should have been cancelled.
                Assert.hardAssert(
                    "Timer should be canceled if we transitioned to a different state.",
                    tracker.state == 1
                )
                tracker.logClientOfflineWarningIfNecessary("Backend didn't respond within 10 seconds\n")
                // After the warning is logged, the tracker moves to state 3 and broadcasts it.
                tracker.setAndBroadcastState(3)
            }
            21 -> {
                val sink = target as ResultSink
                sink.complete(null)
            }
            22 -> {
                // This branch always throws: an OutOfMemoryError is rethrown as a new
                // OutOfMemoryError carrying the original as its cause, and any other throwable is
                // wrapped in a RuntimeException.
                val th = target as Throwable
                if (th is OutOfMemoryError) {
                    val error = OutOfMemoryError("Firestore (26.3.0) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data.")
                    error.initCause(th)
                    throw error
                }
                throw RuntimeException("Internal error in Cloud Firestore (26.3.0).", th)
            }
            23 -> {
                val task = target as ScheduledTask
                // Must be running on the task's own queue; the action runs only while future is
                // still set, and clear() happens before the action so it runs at most once.
                task.queue.verifyOnQueue()
                if (task.future != null) {
                    task.clear()
                    task.action.run()
                }
            }
            24 -> {
                val handle = target as PlatformHandle
            }
            else -> {
                // Stops doing anything once the manager is closed, so the periodic release loop
                // ends there.
                val manager = target as InstanceManager
                if (!manager.closed) {
                    while (true) {
                        // Drains every reference collected so far; a reference with no recorded
                        // identifier is dropped without a message.
                        val reference = manager.referenceQueue.poll() as KeyedReference? ?: break
                        val identifier = manager.identifiers.remove(reference)
                        if (identifier != null) {
                            // The instance is removed from both the weak and the strong maps
                            // before the other side is asked to drop its strong reference to the
                            // same identifier.
                            manager.weakInstances.remove(identifier)
                            manager.strongInstances.remove(identifier)
                            val api = manager.apiHolder.api
                            val reply = ReplyHandler(1, identifier)
                            ChannelCall(
                                api.messenger,
                                "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference",
                                InstanceManagerApi.codecProvider.get(),
                                null
                            ).send(listOf(identifier), Action(reply, 26))
                        }
                    }
                    // Reposts the release task after releaseInterval, so the queue is drained
                    // periodically until the manager closes.
                    manager.handler.postDelayed(manager.releaseTask, manager.releaseInterval)
                }
            }
        }
    }
}
