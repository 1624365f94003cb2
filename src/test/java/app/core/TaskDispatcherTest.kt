/*
 * Exercises TaskDispatcher, whose constructors take an int code, collaborators or both. Depending
 * on how it is built, the same class shares text, forwards key events, looks up motion events,
 * logs HTTP/2 frames, builds headers, wraps messengers, creates backends and stores, dispatches
 * fragment and loader calls, delivers font results, reads string resources and formats itself.
 * Each test builds its own dispatcher and checks return values, the primary and secondary fields,
 * or the shared log. Rec, the logger handler and the font callback all append to that log.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.*
import android.os.Handler
import android.provider.FontsContract.FontRequestCallback
import android.util.LongSparseArray
import android.view.*
import androidx.lifecycle.*
import backends.*
import bytes.*
import calls.PlatformCall
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import eventstore.*
import fonts.*
import frames.*
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugin.common.*
import io.flutter.view.FlutterCallbackInformation
import loaders.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import plugins.*
import replies.CallReply
import screens.*
import java.io.*
import java.lang.reflect.InvocationTargetException
import java.util.PriorityQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.*
import java.util.logging.Handler as LH

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    class Owner : LifecycleOwner, ViewModelStoreOwner {
        val s = ViewModelStore()
        override fun getViewModelStore() = s
        override val lifecycle = LifecycleRegistry(this)
    }

    val app = RuntimeEnvironment.getApplication()
    val log = ArrayList<Any?>()

    /**
     * Runs f and returns the exception it threw, or null, so a test can check the exception type
     * inline.
     */
    fun th(f: () -> Unit) = try { f(); null } catch (e: Exception) { e }

    inner class Rec : CallReply {
        override fun success(r: Any?) { log += "ok $r" }
        override fun error(c: String, m: String?, d: Any?) { log += "err $c $m" }
        override fun notImplemented() { log += "ni" }
    }

    @Test fun share() {
        val act = Robolectric.buildActivity(Activity::class.java).get()
        val del = ShareDelegate(app, act)
        val m = share.ShareResultManager()
        val d = TaskDispatcher(del, m)
        val a = mapOf("text" to "hi", "subject" to "S")
        fun sh(x: Any? = a, m: String = "share") = d.onMethodCall(PlatformCall(m, x), Rec())
        // The first share starts a chooser but replies nothing yet, so the log is still empty at
        // the next assertion.
        sh()
        val c = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, c.action)
        val s = c.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "hi", "S"), listOf(s.action, s.getStringExtra(Intent.EXTRA_TEXT), s.getStringExtra(Intent.EXTRA_SUBJECT)))
        assertEquals(listOf<Any>(), log)
        sh()
        // After activity is cleared, the next share gives the no-activity error and leaves the
        // manager with callbackDone set and no callback.
        del.activity = null
        sh()
        assertTrue(m.callbackDone.get()); assertNull(m.callback)
        sh(m = "x")
        // Non-map arguments throw IllegalArgumentException instead of replying, which is why the
        // log ends with only four entries.
        assertTrue(th { sh("t") } is IllegalArgumentException)
        val u = "ok dev.fluttercommunity.plus/share/unavailable"
        assertEquals(listOf(u, u, "err Share failed Sharing needs an activity", "ni"), log)
    }

    /**
     * A KeyEvent whose getUnicodeChar is fixed at c, so a test can feed chosen characters,
     * including a combining accent.
     */
    fun key(a: Int, c: Int) = object : KeyEvent(a, KeyEvent.KEYCODE_E) { override fun getUnicodeChar() = c }

    @Test fun keys() {
        val msg = DartMessenger()
        val got = ArrayList<Map<*, *>>()
        BasicMessageChannel<Any?>(msg, "flutter/keyevent", StandardMessageCodec.INSTANCE, null)
            .setMessageHandler { m, r -> got += m as Map<*, *>; r.reply(mapOf("handled" to (got.size == 1))) }
        val d = TaskDispatcher(keychannel.KeyEventChannel(MessageSender(msg)))
        val cb = authkit.ResultCallback { log += it }
        d.handleEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_E), cb)
        d.handleEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_E), cb)
        // ACTION_MULTIPLE gives false without sending any message: got[2] is the later accent
        // event, not this one.
        d.handleEvent(KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_E, 2), cb)
        assertEquals(listOf(true, false, false), log)
        val g = got[0]
        assertEquals(setOf("type", "keymap", "flags", "plainCodePoint", "codePoint", "keyCode", "scanCode", "metaState",
            "character", "source", "deviceId", "repeatCount"), g.keys)
        assertEquals(listOf("keydown", "android", 33, "e", 101), listOf(g["type"], g["keymap"], g["keyCode"], g["character"], g["codePoint"]))
        assertEquals("keyup", got[1]["type"])
        // A combining grave accent (0x60 with the COMBINING_ACCENT bit) is sent as a plain
        // backtick; the following e key is then combined with it into è.
        d.handleEvent(key(0, KeyCharacterMap.COMBINING_ACCENT or 0x60), cb)
        d.handleEvent(key(0, 'e'.code), cb)
        assertEquals(listOf("`", "è"), got.drop(2).map { it["character"] })
        d.handleEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT), cb)
        // Shift has no printable character, so its message omits character and carries codePoint
        // 0.
        assertEquals(g.keys - "character", got[4].keys)
        assertEquals(listOf("keydown", 0, KeyEvent.KEYCODE_SHIFT_LEFT), listOf(got[4]["type"], got[4]["codePoint"], got[4]["keyCode"]))
    }

    @Test fun motion() {
        val d = TaskDispatcher(22)
        val ev = (1L..3L).associateWith { MotionEvent.obtain(0, it, 0, 0f, 0f, 0) }
        // Fills the dispatcher's id-to-event map and its queue of pending ids directly, using ids
        // 1 to 3.
        ev.forEach { (k, v) -> (d.primary as LongSparseArray<MotionEvent>).put(k, v); (d.secondary as PriorityQueue<Long>).add(k) }
        assertSame(ev[2], d.pollEvent(input.MotionEventId(2)))
        // Polling id 2 also dropped the smaller id 1, so id 1 now gives null; id 3 is still
        // available, and an id that was never stored gives null.
        assertNull(d.pollEvent(input.MotionEventId(1)))
        assertSame(ev[3], d.pollEvent(input.MotionEventId(3)))
        assertNull(d.pollEvent(input.MotionEventId(9)))
    }

    @Test fun frameLog() {
        val lg = Logger.getLogger("common.ClientTransport")
        lg.addHandler(object : LH() {
            override fun publish(r: LogRecord) { log += r.message }
            override fun flush() {}
            override fun close() {}
        })
        lg.level = Level.FINE
        val d = TaskDispatcher(3)
        // The payload is 65 bytes, one more than the 64 that the DATA line prints before the
        // trailing dots.
        val payload = DataBuffer().apply { writeBytes(ByteArray(65) { it.toByte() }, 0, 65) }
        d.logData(0, 3, payload, 65, true)
        // Logging reads the payload without consuming it, so all 65 bytes are still there.
        assertEquals(ByteSeq(ByteArray(65) { it.toByte() }).hex(), payload.readAll().hex())
        // The first argument picks the direction: 0 logs INBOUND and 1 logs OUTBOUND.
        d.logGoAway(1, 5, FrameError.PROTOCOL_ERROR, ByteSeq(byteArrayOf(1, 2)))
        // Setting id 4 is INITIAL_WINDOW_SIZE in HTTP/2, so it is logged under that name.
        d.logSettings(0, FrameSettings().set(4, 9))
        d.logPing(1, 7)
        d.logRstStream(0, 3, FrameError.CANCEL)
        // The arguments are increment, direction and stream id, so this logs streamId=3 with
        // windowSizeIncrement=100.
        d.logWindowUpdate(100, 1, 3)
        lg.level = Level.INFO
        // With the logger at INFO this ping is not logged, so the list keeps its six lines.
        d.logPing(1, 7)
        assertEquals(listOf("INBOUND DATA: streamId=3 endStream=true length=65 bytes=" + (0 until 64).joinToString("") { "%02x".format(it) } + "...",
            "OUTBOUND GO_AWAY: lastStreamId=5 errorCode=PROTOCOL_ERROR length=2 bytes=0102",
            "INBOUND SETTINGS: ack=false settings={INITIAL_WINDOW_SIZE=9}", "OUTBOUND PING: ack=false bytes=7",
            "INBOUND RST_STREAM: streamId=3 errorCode=CANCEL", "OUTBOUND WINDOW_UPDATE: streamId=3 windowSizeIncrement=100"), log)
    }

    @Test fun headers() {
        val h = headers.HeadersBuilder()
        val b = TaskDispatcher(1, urls.RequestUrl("http://h/p"), h)
        b.addHeader("A", " 1 ")
        b.addHeader("b", "2")
        // Names match case-insensitively. Adding a removes the earlier A, the new pair goes last,
        // and values are trimmed, giving b 2 a 3.
        b.addHeader("a", "3 ")
        assertEquals(listOf("b", "2", "a", "3"), h.values)
        // An empty name, a newline in the name, a control character in the value, a non-ASCII name
        // or a null value each throw and add nothing, so four values remain.
        for (p in listOf("" to "v", "a\n" to "v", "a" to "v\u0001", "é" to "v", "a" to null))
            assertTrue(p.toString(), th { b.addHeader(p.first, p.second) } is IllegalArgumentException)
        assertEquals(4, h.values.size)
        assertEquals("Request{url=http://h/p}", TaskDispatcher(b).toString())
    }

    /**
     * A Binder whose interface descriptor is s; the dispatcher picks its wrapper from that
     * descriptor and throws RemoteException for an unknown one.
     */
    fun binder(s: String) = Binder().apply { attachInterface(null, s) }

    @Test fun messaging() {
        assertTrue(TaskDispatcher(binder("android.os.IMessenger")).primary is Messenger)
        assertTrue(TaskDispatcher(binder("com.google.android.gms.iid.IMessengerCompat")).secondary is messaging.MessengerCompatProxy)
        assertTrue(th { TaskDispatcher(binder("x")) } is RemoteException)
        val data = Bundle().apply { putString("q", "1") }
        val d = TaskDispatcher(26, messaging.RpcClient(), data)
        // A reply bundle holding google.messenger makes then return a new task, whose result
        // bundle carries the request's q value.
        val again = d.then(Tasks.forResult<Any?>(Bundle().apply { putString("google.messenger", "m") })) as Task<*>
        assertEquals("1", (again.result as Bundle).getString("q"))
        // A bundle without that key, or a failed task, comes back as the same task object.
        for (t in listOf(Tasks.forResult<Any?>(Bundle()), Tasks.forException<Any?>(Exception()))) assertSame(t, d.then(t))
        val net = "android.permission.ACCESS_NETWORK_STATE"; val wake = "android.permission.WAKE_LOCK"
        val sa = shadowOf(app)
        sa.denyPermissions(wake)
        sa.grantPermissions(net)
        val p = TaskDispatcher(0, null, null)
        val q = { listOf(p.hasNetworkStatePermission(app), p.hasWakeLockPermission(app)) }
        assertEquals(listOf(true, false), q())
        sa.denyPermissions(net)
        sa.grantPermissions(wake)
        // Swapping the grants changes nothing, because the first answers are kept in primary and
        // secondary.
        assertEquals(listOf(true, false), q())
        p.primary = null; p.secondary = null
        // Clearing both cached values makes the checks read the current grants.
        assertEquals(listOf(false, true), q())
    }

    @Test fun backends() {
        val d = TaskDispatcher(app, 3)
        assertTrue(d.getCctBackend("cct") is CctBackendFactory)
        assertNull(d.getCctBackend("x"))
        val f = BackendContextFactory()
        val r = TaskDispatcher(8, inject.AppContextHolder(app), wrappers.ValueWrapper(f)).get() as BackendRegistryImpl
        assertSame(app, r.context); assertSame(f, r.contextFactory)
        val sh = SchemaHelper(); val pk = providers.LazyProvider { "pkg" }
        val s = TaskDispatcher(9, providers.LazyProvider { sh }, pk).get() as LocalEventStore
        // The schema helper is taken out of its provider, the package-name provider is stored as
        // is, and the clock kind is 5.
        assertEquals(listOf(sh, pk, 5), listOf(s.schemaHelper, s.packageNameProvider, s.clock.kind))
    }

    @Test fun fragments() {
        val top = ScreenFragmentManager(null)
        val f = ScreenFragment(top)
        val child = ScreenFragmentManager(f).lifecycleDispatcher
        val reg = top.lifecycleDispatcher.secondary as CopyOnWriteArrayList<Any?>
        val ms = TaskDispatcher::class.java.methods.filter { it.name.startsWith("dispatchOnFragment") }
        // There are thirteen public dispatchOnFragment methods. The three-parameter ones take
        // fragment, null and false; the rest take fragment and false.
        assertEquals(13, ms.size)
        for (m in ms) {
            val a = if (m.parameterCount == 3) arrayOf(f, null, false) else arrayOf(f, false)
            m.invoke(child, *a)
            reg.add(Any())
            // With a plain object in the parent's list, dispatching on the child fails with
            // ClassCastException. This shows the child's dispatch reaches entries registered on
            // the parent.
            assertTrue(m.name, (th { m.invoke(child, *a) } as InvocationTargetException).cause is ClassCastException)
            reg.clear()
        }
        val o = Owner()
        val l = TaskDispatcher.fromLifecycleOwner(o)
        // The loader store comes from the owner, so the same owner gives the same store and a new
        // owner gives a different one.
        assertSame(l.secondary, TaskDispatcher.fromLifecycleOwner(o).secondary)
        assertNotSame(l.secondary, TaskDispatcher.fromLifecycleOwner(Owner()).secondary)
        assertTrue(l.toString(), Regex("LoaderManager\\{[0-9a-f]+ in Owner\\{[0-9a-f]+}}").matches(l.toString()))
        val e = LoaderEntry(LoaderEntry.Loader().apply { started = true }, LoaderEntry.Observer())
        val e2 = LoaderEntry(LoaderEntry.Loader(), null).apply { data = "v" }
        (l.secondary as LoaderStore).entries.apply { put(4, e2); put(1, e) }
        val w = StringWriter()
        l.dump("", PrintWriter(w))
        val out = w.toString()
        // Entry 1 prints directly after the header even though it was put after entry 4, and each
        // entry's text shows its loader flags and its data.
        for (s in listOf("Loaders:\n  #1: $e\n", "  #4: $e2\n", "mStarted=true mContentChanged=false", "mDeliveredData=false", "mData=null}", "mData=String{"))
            assertTrue(s, s in out)
    }

    @Test fun fonts() {
        val cb = object : FontRequestCallback() {
            override fun onTypefaceRetrieved(t: Typeface?) { log += t }
            override fun onTypefaceRequestFailed(r: Int) { log += r }
        }
        val d = TaskDispatcher(0, wrappers.ValueWrapper(cb), CallbackExecutor(Handler(Looper.getMainLooper())))
        d.onTypefaceResult(TypefaceResult(0, Typeface.DEFAULT))
        d.onTypefaceResult(TypefaceResult(3, null))
        // Results go through the executor's main-looper handler, so nothing arrives until the
        // looper idles.
        assertEquals(0, log.size)
        shadowOf(Looper.getMainLooper()).idle()
        // Code 0 delivers the typeface, while code 3 is passed to the failure callback as the
        // reason.
        assertEquals(listOf(Typeface.DEFAULT, 3), log)
    }

    @Test fun stringsAndToString() {
        val r = TaskDispatcher(app, 29)
        assertEquals("Kakao SDK host", r.getStringResource("app_name"))
        assertNull(r.getStringResource("nope"))
        val o = TaskDispatcher(Owner())
        // addParam takes the value first and the name second.
        o.addParam(1, "a"); o.addParam("x", "b")
        assertEquals("Owner{a=1, b=x}", o.toString())
        assertEquals("DartCallback( bundle path: bp, library path: lp, function: fn )",
            TaskDispatcher(24, "bp", FlutterCallbackInformation("fn", "lp")).toString())
    }
}
