/*
 * Exercises ActionRunnable, which takes a target and an int code and, when run, performs the
 * action chosen by that code on the target. Targets come from executors, lifecycle owners,
 * messaging, a local document store with its work queue, and webview and upload classes. Each
 * target is run through run, and the test then checks its fields, its callbacks, or lines captured
 * by ShadowLog through logged.
 */
package app.tasks

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle.Event.*
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import auth.User
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import common.*
import concurrent.SerialExecutor
import core.TransactionRunner
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.StandardMessageCodec
import remote.OnlineStateTracker
import local.*
import model.MutationBatch
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import remote.Datastore
import remote.Stream
import remote.StreamState
import scopes.ArrayIndexScope
import streaming.UpstreamState
import streams.StreamCallback
import ui.PendingRunnable
import util.TimerId
import util.WorkQueue
import webview.InstanceManager
import webview.InstanceManagerApi
import java.util.AbstractMap.SimpleEntry
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class ActionRunnableTest {
    private fun run(t: Any?, op: Int) = ActionRunnable(t, op).run()
    private fun logged(tag: String, msg: String) = ShadowLog.getLogsForTag(tag).any { it.msg == msg }

    @Test fun executorsAndUi() {
        val posted = ArrayList<Runnable>()
        val ex = SerialExecutor(Executor { posted.add(it) })
        val log = ArrayList<Int>()
        run(WorkerTask(ex, Runnable { run(ex, 8); log.add(1) }), 5)
        run(WorkerTask(ex, Runnable { log.add(2) }), 5)
        // Running the first posted runnable runs only task 1, which itself runs code 8 on the
        // serial executor. That leaves two posted runnables, and draining them runs task 2.
        posted.removeAt(0).run()
        assertEquals(listOf(1), log)
        assertEquals(2, posted.size)
        while (posted.isNotEmpty()) posted.removeAt(0).run()
        assertEquals(listOf(1, 2), log)
        var n = 0
        val p = PendingRunnable(Runnable { n++ })
        run(p, 11); assertEquals(1, n); assertNull(p.pending)
        p.pending = Runnable { throw RuntimeException() }
        // If the pending runnable throws, the exception propagates and pending stays set, whereas
        // a normal run clears it.
        assertThrows(RuntimeException::class.java) { run(p, 11) }; assertNotNull(p.pending)
        var got: Any? = 1
        // Code 21 delivers null to the sink.
        run(channels.ResultSink { got = it }, 21); assertNull(got)
        run(RetryTask(Runnable { n++ }), 1); assertEquals(2, n)
        run(TaskOwner(TaskOwner.Worker(Handler(Looper.getMainLooper()), Runnable { n++ })), 2)
        assertEquals(2, n)
        // Code 2 posts through the worker's handler, so n only changes once the main looper idles.
        shadowOf(Looper.getMainLooper()).idle(); assertEquals(3, n)
        got = 1
        run(operations.OperationRunner { got = it }, 7); assertNull(got)
        run(ui.Redrawer(Runnable { n = 9 }), 12); assertEquals(9, n)
    }

    @Test fun lifecycleAndFlutter() {
        val o = ProcessLifecycleOwner()
        val ev = ArrayList<Any>()
        o.registry.addObserver(LifecycleEventObserver { _, e -> ev.add(e) })
        o.resumedCounter = 1
        // With one activity still resumed, code 10 dispatches nothing. With none resumed it
        // pauses, and with none started it then stops and sets stopSent.
        run(o, 10); assertTrue(ev.isEmpty())
        o.resumedCounter = 0; o.startedCounter = 1
        run(o, 10); assertEquals(listOf(ON_PAUSE), ev)
        o.startedCounter = 0
        run(o, 10); assertEquals(listOf(ON_PAUSE, ON_STOP), ev); assertTrue(o.stopSent)
        val jni = FlutterJNI()
        // Code 9 makes the JNI record one font manager prefetch.
        run(engine.EngineHost(engine.EngineHost.Loader(jni)), 9); assertEquals(1, jni.fontManagerPrefetches)
        val p = io.flutter.plugin.platform.p_2()
        run(p, 18); assertEquals(false, p.lastFlag)
        val w = OnlineStateTracker(); w.state = 1; w.onlineStateTimer = Any()
        run(w, 20)
        // Starting from state 1 with a pending timer, code 20 clears the timer, moves to state 3
        // and logs the ten-second timeout.
        assertNull(w.onlineStateTimer); assertEquals(3, w.state)
        assertTrue(logged("OnlineStateTracker", "Backend didn't respond within 10 seconds\n"))
        // Run again with no timer left, it throws.
        assertThrows(IllegalStateException::class.java) { run(w, 20) }
    }

    @Test fun messaging() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("q", 0)
        val q = PrefsQueue(prefs, "k", ",")
        q.queue.add("a"); q.queue.add("b")
        // Each queued item is written followed by the separator, so a and b give a,b,.
        run(q, 3); assertEquals("a,b,", prefs.getString("k", null))
        val it = IntentTask(Intent("x"))
        // Running twice still leaves one successful completion with a null result.
        run(it, 4); run(it, 4)
        assertTrue(it.completion.task.isSuccessful); assertNull(it.completion.task.result)
        val fm = FirebaseMessaging()
        val job = ListenerKey.Job(fm, false)
        val e = SimpleEntry(ListenerKey(job), null)
        run(e, 6); assertEquals(0, fm.syncRequests)
        job.enabled = true
        // A sync is requested only while the job is enabled.
        run(e, 6); assertEquals(1, fm.syncRequests)
    }

    @Test fun firestore() {
        val db = SqlDatabase(SQLiteDatabase.create(null))
        val queue = WorkQueue()
        // Blocks until the queue's executor has run everything submitted before this empty task.
        val flush = { queue.executor.submit {}.get() }
        val docs = db.documentCache.documents
        docs["a"] = mapOf("x" to 1); docs["b"] = mapOf("x" to 2)
        val idx = object : HashSet<Any>() {
            // Fails the test if an index entry is added outside a database transaction.
            override fun add(element: Any) = super.add(element).also { assertTrue(db.db.inTransaction()) }
        }
        val s = BackfillScheduler(IndexBackfiller(db, idx), queue)
        run(s, 15)
        // Both cached documents are backfilled, and the scheduler queues its next run under
        // INDEX_BACKFILL.
        assertTrue(logged("IndexBackfiller", "Documents written: 2"))
        assertEquals(TimerId.INDEX_BACKFILL, s.task!!.timerId)
        val job = ScheduledJob(GarbageCollector(db), CollectionParams(1), queue)
        run(job, 16)
        // Collection with parameter 1 removes document a and keeps b, and the job stays active
        // with a GARBAGE_COLLECTION timer.
        assertEquals(setOf("b"), docs.keys)
        assertTrue(job.active); assertEquals(TimerId.GARBAGE_COLLECTION, job.task!!.timerId)
        val u = User("u1")
        val mq = db.mutationQueue(u, db.indexManager(u)) as TransactionRunner
        mq.batches.add(MutationBatch(2, mapOf<Any, Map<String, Any>>("b" to mapOf("y" to 5))))
        mq.batches.add(MutationBatch(1, mapOf<Any, Map<String, Any>>("c" to mapOf("k" to 1))))
        // With no BUILD_OVERLAYS row in data_migrations, the migration builds no overlays.
        run(MigrationTask(db), 17)
        assertTrue(db.overlayCache(u).overlays.isEmpty())
        db.execute("INSERT INTO data_migrations VALUES (?)", "BUILD_OVERLAYS")
        run(MigrationTask(db), 17)
        // Batches are applied over the cached documents: b keeps x=2 and gains y=5, and c, which
        // is not cached, holds only k=1. The migration row is then deleted.
        assertEquals(mapOf("b" to mapOf("x" to 2, "y" to 5), "c" to mapOf("k" to 1)), db.overlayCache(u).overlays)
        db.query("SELECT * FROM data_migrations").cursor().use { assertEquals(0, it.count) }
        val st = Stream(queue)
        st.backoff.delayMs = 500
        run(StreamCallback(st), 19)
        val hc = st.healthCheck
        run(StreamCallback(st), 19)
        assertSame(hc, st.healthCheck)
        // The second run keeps the same health check, and the stream ends Open with its backoff
        // reset to 0.
        assertEquals(StreamState.Open, st.state); assertEquals(0L, st.backoff.delayMs)
        val ds = Datastore()
        val r = TransactionRunner(ds, TaskFunction { it.set("k", "v"); Tasks.forResult("r") }, queue)
        run(r, 14); flush()
        // A successful function commits its write and completes the result task with r.
        assertEquals("r", r.result.task.result); assertEquals("v", ds.connection["k"])
        run(TransactionRunner(ds, TaskFunction { it.set("e", 1); Tasks.forException<Any>(Exception()) }, queue), 14)
        // A failed function's write is not applied.
        flush(); assertNull(ds.connection["e"])
    }

    @Test fun firestoreBranches() {
        val oom = OutOfMemoryError()
        // Code 22 throws a new OutOfMemoryError whose cause is the given error, and it wraps an
        // ordinary exception in a RuntimeException.
        assertSame(oom, assertThrows(OutOfMemoryError::class.java) { run(oom, 22) }.cause)
        val ex = Exception()
        assertSame(ex, assertThrows(RuntimeException::class.java) { run(ex, 22) }.cause)
        val queue = WorkQueue()
        var runs = 0
        val t = queue.schedule(TimerId.HEALTH_CHECK_TIMEOUT, 0, Runnable { runs++ })
        queue.executor.submit {}.get()
        assertEquals(1, runs)
        // Run on the queue's executor, code 23 does not run an already-run task again; run
        // directly, it throws IllegalStateException.
        queue.executor.submit(ActionRunnable(t, 23)).get()
        assertEquals(1, runs)
        assertThrows(IllegalStateException::class.java) { run(t, 23) }
        for ((c, d) in listOf(false to false, true to false, false to true)) {
            val up = UpstreamState().apply { cancelled = c; completed = d }
            val h = ScopeHolder(ArrayIndexScope(up), 1)
            run(h, 0)
            // The upstream is cancelled only when it was neither cancelled nor completed, and
            // pending is cleared in every case.
            assertEquals(!c && !d, up.cancelled != c); assertNull(h.pending)
        }
    }

    @Test fun webviewAndStorage() {
        val msgr = DartMessenger()
        val got = ArrayList<Any?>()
        BasicMessageChannel<Any?>(msgr, "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference", StandardMessageCodec.INSTANCE, null)
            .setMessageHandler { m, r -> got.add(m); r.reply(listOf<Any?>(null)) }
        val h = Handler(Looper.getMainLooper())
        val m = InstanceManager(ApiHolder(InstanceManagerApi(msgr)), h, 1000)
        val id = m.addHostCreatedInstance(Any())
        // enqueue puts the weak reference on its queue, as if the instance had been collected.
        m.weakInstances[id]!!.enqueue()
        m.closed = true
        run(m, 25)
        // While closed, code 25 sends nothing and does not repost the release task.
        assertTrue(got.isEmpty()); assertFalse(h.hasCallbacks(m.releaseTask))
        m.closed = false
        run(m, 25)
        // Once open, it reports the collected id over removeStrongReference, empties all three
        // maps and reposts the release task.
        assertEquals(listOf(listOf(id)), got)
        assertTrue(m.strongInstances.isEmpty() && m.weakInstances.isEmpty() && m.identifiers.isEmpty())
        assertTrue(h.hasCallbacks(m.releaseTask))
        val v = object : com.google.firebase.storage.UploadTask() {
            override fun run() { throw RuntimeException() }
        }
        // ended is set even when run throws.
        assertThrows(RuntimeException::class.java) { run(v, 13) }; assertTrue(v.ended)
        val v2 = com.google.firebase.storage.UploadTask()
        // A normal run takes one step and then ends.
        run(v2, 13); assertEquals(1, v2.steps); assertTrue(v2.ended)
    }
}
