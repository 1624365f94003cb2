/*
 * Packs many unrelated roles into one class: the integer kind records which constructor filled the
 * two untyped slots, primary and secondary, and so which methods can be used on that instance.
 * Methods cast those slots to the types their own constructor stored, so calling a method on an
 * instance built for another role fails with a ClassCastException. Roles include share and
 * key-event channel handlers, auth and reCAPTCHA task continuations, messenger request retry,
 * platform-data building, fragment lifecycle forwarding, loader dumping, motion-event lookup,
 * transport backend discovery, protocol frame logging, typeface callbacks, header building and
 * cached permission checks. Some methods fill an empty slot on first call and reuse it after that.
 */
package app.core

import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.content.pm.Signature
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.LongSparseArray
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.LifecycleOwner
import appcore.AppHandle
import authkit.AuthFailureException
import authkit.ResultCallback
import authkit.UserRecord
import authresults.CredentialInput
import authresults.TokenResult
import backends.BackendContextFactory
import backends.BackendRegistryImpl
import bytes.ByteSeq
import bytes.DataBuffer
import calls.PlatformCall
import clocks.WallClock
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.internal.firebase_auth_api.BackendRequest
import com.google.android.gms.internal.firebase_auth_api.RecaptchaConfig
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.auth.FirebaseAuth
import common.CharCombiner
import common.ClientTransport
import common.SettingId
import compat.PackageFlags
import debug.DebugTags
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import eventstore.LocalEventStore
import eventstore.SchemaHelper
import eventstore.StoreConfig
import fonts.CallbackExecutor
import fonts.CallbackTask
import fonts.FailureTask
import fonts.TypefaceResult
import frames.FrameError
import frames.FrameSettings
import com.google.common.base.Preconditions
import handlers.CallHandler
import headers.HeadersBuilder
import inject.AppContextHolder
import inject.ValueProvider
import input.KeyResponder
import input.MotionEventId
import io.flutter.view.FlutterCallbackInformation
import kakao.pigeon.CommonHostApi
import keychannel.KeyEventChannel
import loaders.LoaderEntry
import loaders.LoaderStore
import messaging.MessengerCompatProxy
import messaging.RpcClient
import messaging.RpcContinuations
import messaging.RpcExecutors
import plugins.MessageSender
import plugins.RecaptchaState
import plugins.ReplyAdapter
import plugins.ShareDelegate
import providers.LazyProvider
import replies.CallReply
import screens.ScreenFragment
import screens.ScreenFragmentManager
import sdkcore.SdkContextInfo
import sdkcore.SdkException
import sdkcore.SdkInfoSource
import sdkcore.TalkApps
import share.ShareResultManager
import com.google.common.base.Splitter
import com.google.common.base.Strings
import support.FrameDirections
import support.ModelProvider
import timing.KindedClock
import urls.RequestUrl
import wrappers.ValueWrapper
import java.io.PrintWriter
import java.lang.reflect.InvocationTargetException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.EnumMap
import java.util.Locale
import java.util.Objects
import java.util.PriorityQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import java.util.logging.Level
import java.util.logging.Logger

// One class serving several roles; [kind] selects the role.
class TaskDispatcher : ValueProvider, Continuation<Any?, Any?>, SdkInfoSource, CallHandler, KeyResponder, CommonHostApi {

    /**
     * Role selector set once by a constructor; toString, get and then switch on it, and every
     * other method assumes the slots hold what that role's constructor stored.
     */
    @JvmField
    val kind: Int

    /**
     * Second untyped slot; its type depends on kind (a ShareResultManager, Bundle,
     * CopyOnWriteArrayList, Level, LoaderStore, cached backend map or permission flag, among
     * others), so a cast must match the constructor that set it.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * First untyped slot; its type depends on kind (a Context, Logger, Resources, RpcClient,
     * channel or manager, among others). hasWakeLockPermission also uses it as a lazily filled
     * Boolean cache when it starts out null.
     */
    @JvmField
    var primary: Any? = null

    // Kind 16: the activity launchUrl starts intents from, while one is attached.
    var resumedActivity: Activity? = null

    /**
     * General constructor for roles that need no setup beyond storing both slots, such as the
     * typeface callback pair or the continuation inputs read by then.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Leaves both slots null; getInstance uses this form for the shared kind 0 instance, and the
     * permission checks rely on null slots meaning not yet checked.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Stores only primary; secondary starts null, which getCctBackend and the permission checks
     * read as nothing cached yet.
     */
    constructor(primary: Any?, kind: Int) {
        this.kind = kind
        secondary = null
        this.primary = primary
    }

    constructor(secondary: Any?, primary: Any?, kind: Int, flag: Boolean) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    constructor(ignored: Any?, primary: Any?, secondary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Wraps a binder as kind 26 and picks the wrapper from its interface descriptor, so exactly
     * one slot ends up non-null: primary holds a platform Messenger, secondary holds a
     * MessengerCompatProxy. Any other descriptor is logged and rejected with a RemoteException, so
     * no instance is created for it.
     */
    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        kind = 26
        val interfaceDescriptor = binder.interfaceDescriptor
        if (Objects.equals(interfaceDescriptor, "android.os.IMessenger")) {
            primary = Messenger(binder)
            secondary = null
        } else {
            if (!Objects.equals(interfaceDescriptor, "com.google.android.gms.iid.IMessengerCompat")) {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: $interfaceDescriptor")
                throw RemoteException()
            }
            secondary = MessengerCompatProxy(binder)
            primary = null
        }
    }

    /**
     * Kind 28 collects name=value strings through addParam and prints them in toString, prefixed
     * by the simple class name of the owner in secondary.
     */
    constructor(owner: Any?) {
        kind = 28
        secondary = owner
        primary = ArrayList<String>()
    }

    /**
     * Kind 17 handles share method calls in onMethodCall: primary performs the share, secondary
     * keeps the pending result callback and its done flag.
     */
    constructor(share: ShareDelegate?, manager: ShareResultManager) {
        kind = 17
        primary = share
        secondary = manager
    }

    /**
     * Kind 12 builds the argument Bundle for a provider sign-in flow: primary is the outer Bundle
     * and secondary is the nested custom-parameters Bundle that putAllStrings fills.
     */
    constructor(providerId: String?, auth: FirebaseAuth) {
        kind = 12
        val bundle = Bundle()
        primary = bundle
        val bundle2 = Bundle()
        secondary = bundle2
        val app = auth.app
        // checkNotDeleted runs before the app's options are read and again before its name is
        // read, so a deleted app fails here instead of producing a half-filled Bundle.
        app.checkNotDeleted()
        bundle.putString("com.google.firebase.auth.KEY_API_KEY", app.options.apiKey)
        bundle.putString("com.google.firebase.auth.KEY_PROVIDER_ID", providerId)
        // The custom-parameters Bundle is put into the outer one while still empty; putAllStrings
        // writes into that same object held in secondary.
        bundle.putBundle("com.google.firebase.auth.KEY_PROVIDER_CUSTOM_PARAMS", bundle2)
        bundle.putString("com.google.firebase.auth.internal.CLIENT_VERSION", CharCombiner.getDefault().versionName())
        bundle.putString("com.google.firebase.auth.KEY_TENANT_ID", auth.tenantId)
        app.checkNotDeleted()
        bundle.putString("com.google.firebase.auth.KEY_FIREBASE_APP_NAME", app.name)
        bundle.putString("com.google.firebase.auth.KEY_CUSTOM_AUTH_DOMAIN", auth.customAuthDomain)
    }

    /**
     * Kind 29 keeps Resources plus the package name that owns the app_name string, which
     * getStringResource needs to look up identifiers by name; any other kind simply keeps the
     * Context in primary.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            29 -> {
                Preconditions.checkNotNull(context)
                val resources = context.resources
                primary = resources
                secondary = resources.getResourcePackageName(R.string.app_name)
            }

            else -> {
                primary = context
            }
        }
    }

    /**
     * Kind 19 forwards fragment lifecycle events: primary is the owning manager and secondary the
     * list of registered entries checked by the dispatchOnFragment methods.
     */
    constructor(manager: ScreenFragmentManager) {
        kind = 19
        primary = manager
        secondary = CopyOnWriteArrayList<Any?>()
    }

    /**
     * Kind 21 handles key events: primary is the channel the event maps are sent on, and secondary
     * keeps the combining state used to turn dead-key code points into characters.
     */
    constructor(channel: KeyEventChannel) {
        kind = 21
        secondary = CharCombiner()
        primary = channel
    }

    /**
     * Kind 4 copies the url from a builder-style instance and wraps its header builder, so the
     * copy is read through a ValueWrapper instead of a live HeadersBuilder.
     */
    constructor(request: TaskDispatcher) {
        kind = 4
        primary = request.primary as RequestUrl?
        val headers = request.secondary as HeadersBuilder
        secondary = ValueWrapper(headers)
    }

    /**
     * Kind 6 holds two counters and kind 22 holds the motion-event store used by pollEvent; any
     * other kind becomes a frame logger whose Logger is named after ClientTransport and which logs
     * at FINE.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> {
                this.primary = AtomicLong()
                this.secondary = AtomicLong()
            }

            22 -> {
                this.primary = LongSparseArray<MotionEvent>()
                this.secondary = PriorityQueue<Long>()
            }

            else -> {
                // isLoggable checks this level against the logger, so with default logging
                // configuration the frame log methods build no strings unless FINE is enabled.
                val level = Level.FINE
                val logger = Logger.getLogger(ClientTransport::class.java.name)
                Preconditions.checkNotNull(level, "level")
                this.secondary = level
                Preconditions.checkNotNull(logger, "logger")
                this.primary = logger
            }
        }
    }

    /**
     * Kind 23 pairs a lifecycle owner with a LoaderStore taken from the owner's ViewModelStore
     * under a key built from the default-key prefix and the canonical class name; dump and
     * toString read these two slots.
     */
    constructor(owner: LifecycleOwner, store: ViewModelStore) {
        kind = 23
        primary = owner
        val modelProvider = ModelProvider(store, LoaderStore.FACTORY)
        // canonicalName is null only for local or anonymous classes, and that case is rejected
        // before the key is built.
        val canonicalName = LoaderStore::class.java.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        secondary = modelProvider.get(
            LoaderStore::class.java,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName"
        ) as LoaderStore
    }

    /**
     * Kind 18 wraps a single animator in a fresh AnimatorSet held in secondary; primary stays
     * null.
     */
    constructor(animator: Animator) {
        kind = 18
        primary = null
        val animatorSet = AnimatorSet()
        this.secondary = animatorSet
        animatorSet.play(animator)
    }

    /**
     * Kinds 4, 23, 24 and 28 have custom text; every other kind falls back to the default Object
     * representation.
     */
    override fun toString(): String {
        return when (kind) {
            4 -> "Request{url=".plus(primary as RequestUrl?).plus("}")
            23 -> {
                val stringBuilder = StringBuilder(128)
                stringBuilder.append("LoaderManager{")
                // The identity hash in hex tells apart loader managers that share the same owner.
                stringBuilder.append(Integer.toHexString(System.identityHashCode(this)))
                stringBuilder.append(" in ")
                DebugTags.appendShortClassTag(primary as LifecycleOwner?, stringBuilder)
                stringBuilder.append("}}")
                stringBuilder.toString()
            }

            24 -> {
                val callbackInformation = secondary as FlutterCallbackInformation
                "DartCallback( bundle path: ".plus(primary as String?).plus(", library path: ")
                    .plus(callbackInformation.callbackLibraryPath)
                    .plus(", function: ")
                    .plus(callbackInformation.callbackName)
                    .plus(" )")
            }

            // Example: with an owner of simple class name Foo and params added as a=1 then b=2,
            // the result is Foo{a=1, b=2}; with no params it is Foo{}.
            28 -> {
                val builder = StringBuilder(100)
                builder.append(secondary!!.javaClass.simpleName)
                builder.append('{')
                val params = primary as ArrayList<String>
                val size = params.size

                for (index in 0 until size) {
                    builder.append(params[index])

                    if (index < size - 1) {
                        builder.append(", ")
                    }
                }
                builder.append('}')
                builder.toString()
            }

            else -> super.toString()
        }
    }

    /**
     * Appends in call order and keeps duplicates; for example addParam(5, "size") adds size=5.
     * Only valid on kind 28, whose primary is the list.
     */
    fun addParam(value: Any?, name: String) {
        (primary as ArrayList<String>).add("$name=$value")
    }

    companion object {
        /**
         * Filled lazily by getInstance under the class lock; once set it is never replaced by the
         * code shown.
         */
        @JvmField
        var sharedInstance: TaskDispatcher? = null

        @JvmField
        var secondaryInstance: TaskDispatcher? = null

        // logs at most the first 64 bytes
        @JvmStatic
        fun previewBody(buffer: DataBuffer): String {
            // Sizes up to 64 return the hex of the whole buffer; larger ones return the hex of the
            // first 64 bytes followed by three dots, so a 100-byte buffer prints 64 bytes plus the
            // dots.
            val size: Long = buffer.size
            return if (size <= 64L) buffer.readAll().hex() else buffer.read(
                Math.min(
                    size,
                    64L
                )
                    .toInt()
            ).hex().plus("...")
        }

        /**
         * Locking on the class object makes concurrent first calls create only one instance; later
         * calls still take the lock before returning it.
         */
        @JvmStatic
        fun getInstance(): TaskDispatcher {
            synchronized(TaskDispatcher::class.java) {
                if (sharedInstance == null) {
                    val dispatcher = TaskDispatcher(0, false)
                    dispatcher.primary = null
                    dispatcher.secondary = null
                    sharedInstance = dispatcher
                }
                return sharedInstance!!
            }
        }

        /**
         * The owner must also be a ViewModelStoreOwner, otherwise the cast throws
         * ClassCastException before any loader store is created.
         */
        @JvmStatic
        fun fromLifecycleOwner(owner: LifecycleOwner): TaskDispatcher {
            return TaskDispatcher(owner, (owner as ViewModelStoreOwner).viewModelStore)
        }

        /**
         * Returns the Base64 text, without line breaks, of a SHA digest over the first signing
         * certificate of the calling app's own package; the platform branch only changes where
         * that certificate comes from.
         */
        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class, NoSuchAlgorithmException::class)
        fun getSignatureHash(context: Context): String {
            // From Android P the signing certificate history is read; index 0 is the certificate
            // hashed, and an absent or empty history throws IllegalStateException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val signingInfo = context.packageManager
                    .getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
                val history: Array<Signature> = signingInfo?.signingCertificateHistory ?: emptyArray()
                if (history.isEmpty()) {
                    throw IllegalStateException()
                }
                val messageDigest = MessageDigest.getInstance("SHA")
                messageDigest.update(history[0].toByteArray())
                return Base64.encodeToString(messageDigest.digest(), Base64.NO_WRAP)
            }
            // Before P the older signatures array is used; a null array is treated as empty and
            // also throws IllegalStateException.
            val signatures: Array<Signature> = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures ?: emptyArray()
            if (signatures.isEmpty()) {
                throw IllegalStateException()
            }
            val messageDigest = MessageDigest.getInstance("SHA")
            messageDigest.update(signatures[0].toByteArray())
            return Base64.encodeToString(messageDigest.digest(), Base64.NO_WRAP)
        }
    }

    /**
     * Kind 17 handler for share method calls. Only one result callback is kept at a time: a new
     * call replaces any callback still pending, and the older one is first answered with the
     * unavailable string so its caller is not left waiting.
     */
    override fun onMethodCall(call: PlatformCall, result: CallReply) {
        val manager = secondary as ShareResultManager
        val arguments = call.arguments
        // Non-map arguments throw before the pending callback state is touched.
        if (arguments !is Map<*, *>) {
            throw IllegalArgumentException("Map arguments expected")
        }
        val callbackDone = manager.callbackDone
        // When the done flag was true, no callback is pending; the flag is switched back to false
        // so the next result belongs to this call.
        if (callbackDone.compareAndSet(true, false)) {
            SharePlusPendingIntent.result = ""
            callbackDone.set(false)
            manager.callback = result
        } else {
            // Otherwise an earlier share has not finished; its callback receives the unavailable
            // string and then gives way to the new one.
            val previous = manager.callback
            if (previous != null) {
                previous.success("dev.fluttercommunity.plus/share/unavailable")
            }
            SharePlusPendingIntent.result = ""
            callbackDone.set(false)
            manager.callback = result
        }
        // Only the share method is served; any other name gets notImplemented, with this call's
        // callback already stored as pending.
        try {
            if (call.method as String? == "share") {
                val share = primary as ShareDelegate
                share.share(arguments)
                return
            }
            result.notImplemented()
        } catch (e: Throwable) {
            // On failure the flag is marked done and the callback cleared before reporting the
            // error, so a later call sees no pending share.
            manager.callbackDone.set(true)
            manager.callback = null
            result.error("Share failed", e.message, e)
        }
    }

    /**
     * Kind 21 key handler: converts down and up events into a string-keyed map and sends it over
     * the channel; the callback is handed on wrapped in adapters, so its answer comes from the
     * receiver of the message.
     */
    override fun handleEvent(event: KeyEvent, callback: ResultCallback) {
        val action = event.action
        // Actions other than down and up, such as multiple-key events, are answered false at once
        // and never reach the channel.
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
            callback.onHandled(false)
            return
        }
        // The combiner may fold a dead key into the following key's code point, or return null
        // when there is no character to report.
        val character = (secondary as CharCombiner).applyCombining(event.unicodeChar)
        // Any action reaching here is down or up, so not being down means up.
        val isKeyUp = action != KeyEvent.ACTION_DOWN
        val channel = primary as KeyEventChannel
        val reply = ReplyAdapter(callback, 8)
        val sender = channel.sender as MessageSender
        HashMap<String, Any>().run {
            this["type"] = if (isKeyUp) "keyup" else "keydown"
            this["keymap"] = "android"
            this["flags"] = event.flags
            this["plainCodePoint"] = event.getUnicodeChar(0)
            this["codePoint"] = event.unicodeChar
            this["keyCode"] = event.keyCode
            this["scanCode"] = event.scanCode
            this["metaState"] = event.metaState
            if (character != null) this["character"] = character.toString()
            this["source"] = event.source
            this["deviceId"] = event.deviceId
            this["repeatCount"] = event.repeatCount
            // Example: pressing a letter key sends type keydown with keymap android, its keyCode,
            // scanCode, metaState and codePoint, plus character when the combiner produced one.
            sender.send(this, ReplyAdapter(reply, 15))
        }
    }

    /**
     * Builds a new object on each call: kind 8 creates a backend registry from the held app
     * context and wrapped factory; every other kind creates a local event store from a lazily
     * provided schema helper and package name provider.
     */
    override fun get(): Any? {
        return when (kind) {
            8 -> {
                val context = (primary as AppContextHolder).context
                val contextFactory = (secondary as ValueWrapper).get() as BackendContextFactory?
                BackendRegistryImpl(context, contextFactory)
            }

            else -> {
                // The event store gets a fresh wall clock and a KindedClock for each call and the
                // shared default store configuration.
                val wallClock = WallClock()
                val clock = KindedClock(5)
                val schema = (primary as LazyProvider).get()
                val packageNameProvider = secondary as LazyProvider?
                val schemaHelper = schema as SchemaHelper?
                val config = StoreConfig.DEFAULT_CONFIG
                LocalEventStore(wallClock, clock, config, schemaHelper, packageNameProvider)
            }
        }
    }

    /**
     * Continuation used by the roles that chain tasks. Kinds 13 and 14 turn a token result into a
     * sign-in or a backend request, kind 15 turns a reCAPTCHA configuration into a client task,
     * and the remaining kind retries a messenger request.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (kind) {
            13 -> {
                // task.result throws if the previous task failed, so a failed token fetch ends
                // this continuation with that error.
                val tokenResult = task.result as TokenResult
                val instance = FirebaseAuth.getInstance(
                    AppHandle.getInstance((secondary as UserRecord).appName)
                )
                val credential = primary as CredentialInput?
                val token = tokenResult.token
                Preconditions.checkNotNull(token)
                instance.signIn(credential, token)
            }

            // Kind 14 passes a failure on as a failed task carrying the same exception, and only
            // submits a backend request when a token was obtained.
            14 -> {
                val firebaseAuth = secondary as FirebaseAuth

                if (!task.isSuccessful) {
                    val exception = task.exception
                    Preconditions.checkNotNull(exception)
                    // checkNotNull throws NullPointerException if a failed task reports no
                    // exception.
                    Tasks.forException<Any?>(exception!!)
                } else {
                    val client = firebaseAuth.backend
                    val value = primary as String?
                    val token = (task.result as TokenResult).token
                    Preconditions.checkNotNull(token)
                    val tenantValue = firebaseAuth.tenantId

                    client.submit(BackendRequest(value, token, tenantValue, 4))
                }
            }

            // Kind 15 resolves the site key for the tenant in primary and, when one is found,
            // fetches a client and stores it in the shared state so later calls can reuse it.
            15 -> {
                val clientTask: Task<RecaptchaTasksClient>
                if (!task.isSuccessful) {
                    val exception = task.exception
                    Preconditions.checkNotNull(exception)
                    val message = exception!!.message
                    Preconditions.checkNotNull(message)
                    clientTask = Tasks.forException(AuthFailureException(message!!))
                } else {
                    val config = task.result as RecaptchaConfig
                    val siteKeyPath = config.siteKeyPath

                    if (Strings.isNullOrEmpty(siteKeyPath)) {
                        clientTask = Tasks.forException(
                            AuthFailureException(
                                "No Recaptcha Enterprise siteKey configured for tenant/project "
                                    .plus(primary as String?)
                            )
                        )
                    } else {
                        // The configured path must split on slashes into exactly four parts, and
                        // the last one is the key; for example a/b/c/KEY gives KEY, while a/b/KEY
                        // or a/b/c/ gives no usable key and an invalid format error.
                        val parts = Splitter.on('/').splitToList(siteKeyPath)
                        val siteKey: String? = if (parts.size != 4) null else parts[3]

                        if (TextUtils.isEmpty(siteKey)) {
                            clientTask = Tasks.forException(Exception("Invalid siteKey format ".plus(siteKeyPath)))
                        } else {
                            if (Log.isLoggable("RecaptchaHandler", Log.INFO)) {
                                Log.i(
                                    "RecaptchaHandler",
                                    "Successfully obtained site key for tenant ".plus(primary as String?)
                                )
                            }
                            val state = secondary as RecaptchaState
                            val app = state.app
                            app.checkNotDeleted()
                            val application = app.context as Application
                            clientTask = Recaptcha.fetchTaskClient(application, siteKey!!)
                            // Configuration and client task are published together under the state
                            // lock, so a reader holding the same lock never sees the new config
                            // without the client for this tenant.
                            val tenant = primary as String?

                            synchronized(state.lock) {
                                state.config = config
                                state.clients[tenant] = clientTask
                            }
                        }
                    }
                }
                clientTask
            }

            else -> {
                // Default continuation for the messenger client: when the first reply succeeds
                // with a Bundle containing the google.messenger key, the same request data is sent
                // again and its unwrapped result is returned; any other outcome returns the
                // original task unchanged.
                val rpc = primary as RpcClient
                val data = secondary as Bundle?
                var result: Task<*> = task
                if (task.isSuccessful) {
                    val bundle = task.result as Bundle?
                    if (bundle != null && bundle.containsKey("google.messenger")) {
                        result = rpc.request(data).onSuccessTask(RpcExecutors.DIRECT, RpcContinuations.UNWRAP)
                    }
                }
                result
            }
        }
    }

    /**
     * Collects the identity values reported as platform data: a SHA-256 hash of the device id, the
     * app signing hash, a user-agent string, the app version name and the package name.
     */
    @Throws(SdkException::class, PackageManager.NameNotFoundException::class, NoSuchAlgorithmException::class)
    fun createUserAgent(): SdkContextInfo {
        val context = primary as Context
        // The non-null assertion throws NullPointerException if the system returns no Android id.
        val androidId = Settings.Secure.getString(context.contentResolver, "android_id")!!
        // All zero digits and whitespace are stripped first; for example 0a1 b0 becomes a1b, so
        // the hashed input is SDK-a1b.
        val trimmedId = "[0\\s]".toRegex().replace(androidId, "")
        val messageDigest = MessageDigest.getInstance("SHA-256")
        messageDigest.reset()
        messageDigest.update("SDK-".plus(trimmedId).toByteArray(Charsets.UTF_8))
        val digest = messageDigest.digest()
        val signatureHash = getSignatureHash(context)
        val sdkInt = Build.VERSION.SDK_INT
        val language = Locale.getDefault().language.lowercase()
        val country = Locale.getDefault().country.uppercase()
        val origin = getSignatureHash(context)
        // Non-ASCII characters in the model become asterisks and whitespace becomes dashes before
        // upper-casing; for example Ab Cd becomes AB-CD.
        val asciiModel = "[^\\p{ASCII}]".toRegex().replace(Build.MODEL, "*")
        val device = "\\s".toRegex().replace(asciiModel, "-").uppercase()
        val packageName = context.packageName
        // Example output: os/android-33 lang/en-US origin/HASH device/AB-CD android_pkg/PKG, where
        // HASH is the signing hash and PKG the package name.
        val format = String.format(
            "%s/android-%s %s/%s-%s %s/%s %s/%s %s/%s",
            "os",
            sdkInt,
            "lang",
            language,
            country,
            "origin",
            origin,
            "device",
            device,
            "android_pkg",
            packageName
        )
        // From Tiramisu the package lookup takes flags built by PackageFlags; earlier versions
        // pass 0.
        val versionName = if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageFlags.defaultPackageInfoFlags()
            ).versionName
        } else {
            context.packageManager.getPackageInfo(
                context.packageName,
                0
            ).versionName
        }
        // A missing version name stops the whole build with an SdkException instead of reporting
        // an empty field.
        if (versionName == null) {
            throw SdkException("Failed to get app version", null, null)
        }
        return SdkContextInfo(digest, signatureHash, format, versionName, context.packageName)
    }

    /**
     * Builds the info anew on each call, so its checked exceptions can also come out of this call.
     */
    override fun getPlatformData(): String {
        return createUserAgent().toJson()
    }

    /**
     * Counts an app as installed only when it has a launchable activity; a package without a
     * launcher entry reports false.
     */
    override fun isAppInstalled(packageName: String): Boolean {
        return (primary as Context).packageManager.getLaunchIntentForPackage(packageName) != null
    }

    /**
     * Delegates to resolveKakaoIntent, where a null target checks the fixed action instead of a
     * URL.
     */
    override fun isKakaoTalkAvailable(target: String?): Boolean {
        return resolveKakaoIntent(target)
    }

    /**
     * Needs an attached activity; without one the callback gets a failure and nothing is started.
     */
    override fun launchUrl(intentUrl: String, multiTask: Boolean, callback: (Result<Unit>) -> Unit) {
        val activity = resumedActivity
        if (activity == null) {
            callback(Result.failure(IllegalStateException("No activity is attached")))
            return
        }
        try {
            // The string is parsed as an intent URI; parse errors and start failures, such as no
            // matching activity, are both caught and passed to the callback as a failure.
            activity.startActivity(Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME))
            callback(Result.success(Unit))
        } catch (e: Exception) {
            callback(Result.failure(e))
        }
    }

    /**
     * Kind 19 dispatcher. The parent manager's dispatcher is notified first, always with recursive
     * true, so events climb the whole chain of nested managers before this level's registered list
     * is checked.
     */
    fun dispatchOnFragmentAttached(fragmentManagerState: ScreenFragment, recursive: Boolean) {
        val parent = (primary as ScreenFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchOnFragmentAttached(fragmentManagerState, true)
        }

        // any registered entry ends in an exception
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Same order as dispatchOnFragmentAttached: the parent chain is told about the pre-create
     * event before this level's list is checked.
     */
    fun dispatchOnFragmentPreCreated(fragmentManagerState: ScreenFragment, recursive: Boolean) {
        val parent = (primary as ScreenFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchOnFragmentPreCreated(fragmentManagerState, true)
        }

        // any registered entry ends in an exception
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards the created event up the parent chain first, then checks this level's list.
     */
    fun dispatchOnFragmentCreated(fragmentManagerState: ScreenFragment, recursive: Boolean) {
        val parent = (primary as ScreenFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchOnFragmentCreated(fragmentManagerState, true)
        }

        // any registered entry ends in an exception
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards the activity-created event up the parent chain first, then checks this level's
     * list.
     */
    fun dispatchOnFragmentActivityCreated(fragmentManagerState: ScreenFragment, recursive: Boolean) {
        val parent = (primary as ScreenFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchOnFragmentActivityCreated(fragmentManagerState, true)
        }

        // any registered entry ends in an exception
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards the view-created event up the parent chain first, then checks this level's list.
     */
    fun dispatchOnFragmentViewCreated(fragmentManagerState: ScreenFragment, recursive: Boolean) {
        val parent = (primary as ScreenFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchOnFragmentViewCreated(fragmentManagerState, true)
        }

        // any registered entry ends in an exception
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards the started event up the parent chain first, then checks this level's list.
     */
    fun dispatchOnFragmentStarted(fragmentManagerState: ScreenFragment, recursive: Boolean) {
        val parent = (primary as ScreenFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchOnFragmentStarted(fragmentManagerState, true)
        }

        // any registered entry ends in an exception
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards the resumed event up the parent chain first, then checks this level's list.
     */
    fun dispatchOnFragmentResumed(fragmentManagerState: ScreenFragment, recursive: Boolean) {
        val parent = (primary as ScreenFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchOnFragmentResumed(fragmentManagerState, true)
        }

        // any registered entry ends in an exception
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards the paused event up the parent chain first, then checks this level's list.
     */
    fun dispatchOnFragmentPaused(fragmentManagerState: ScreenFragment, recursive: Boolean) {
        val parent = (primary as ScreenFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchOnFragmentPaused(fragmentManagerState, true)
        }

        // any registered entry ends in an exception
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards the stopped event up the parent chain first, then checks this level's list.
     */
    fun dispatchOnFragmentStopped(fragmentManagerState: ScreenFragment, recursive: Boolean) {
        val parent = (primary as ScreenFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchOnFragmentStopped(fragmentManagerState, true)
        }

        // any registered entry ends in an exception
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Like the other lifecycle dispatchers, but also hands the saved state Bundle, which may be
     * null, unchanged to the parent chain.
     */
    fun dispatchOnFragmentSaveInstanceState(
        fragmentManagerState: ScreenFragment,
        savedInstanceState: Bundle?,
        recursive: Boolean
    ) {
        val parent = (primary as ScreenFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher
                .dispatchOnFragmentSaveInstanceState(fragmentManagerState, savedInstanceState, true)
        }

        // any registered entry ends in an exception
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards the view-destroyed event up the parent chain first, then checks this level's list.
     */
    fun dispatchOnFragmentViewDestroyed(fragmentManagerState: ScreenFragment, recursive: Boolean) {
        val parent = (primary as ScreenFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchOnFragmentViewDestroyed(fragmentManagerState, true)
        }

        // any registered entry ends in an exception
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards the destroyed event up the parent chain first, then checks this level's list.
     */
    fun dispatchOnFragmentDestroyed(fragmentManagerState: ScreenFragment, recursive: Boolean) {
        val parent = (primary as ScreenFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchOnFragmentDestroyed(fragmentManagerState, true)
        }

        // any registered entry ends in an exception
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards the detached event up the parent chain first, then checks this level's list.
     */
    fun dispatchOnFragmentDetached(fragmentManagerState: ScreenFragment, recursive: Boolean) {
        val parent = (primary as ScreenFragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchOnFragmentDetached(fragmentManagerState, true)
        }

        // any registered entry ends in an exception
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Kind 23 debug dump: prints nothing when the store is empty; otherwise it prints a header and
     * then one block per loader entry, indented under the given prefix.
     */
    fun dump(prefix: String, writer: PrintWriter) {
        val store = secondary as LoaderStore
        if (store.entries.size > 0) {
            writer.print(prefix)
            writer.println("Loaders:")
            val innerPrefix = "$prefix    "
            var i = 0
            // The entry map is read again on every pass and the loop ends by returning once the
            // index reaches its size.
            while (true) {
                val entries = store.entries
                if (i >= entries.size) {
                    return
                }
                // Keys and values are read by position, so the printed id and entry come from the
                // same index.
                val entry = entries.values[i] as LoaderEntry
                writer.print(prefix)
                writer.print("  #")
                writer.print(store.entries.keys[i])
                writer.print(": ")
                writer.println(entry.toString())
                writer.print(innerPrefix)
                writer.print("mId=")
                writer.print(0)
                writer.print(" mArgs=")
                var data: Any? = null
                writer.println(null as Any?)
                writer.print(innerPrefix)
                writer.print("mLoader=")
                writer.println(entry.loader)
                val loader = entry.loader
                val loaderPrefix = "$innerPrefix  "
                writer.print(loaderPrefix)
                writer.print("mId=")
                writer.print(0)
                writer.print(" mListener=")
                writer.println(loader.listener)
                if (loader.started || loader.contentChanged) {
                    writer.print(loaderPrefix)
                    writer.print("mStarted=")
                    writer.print(loader.started)
                    writer.print(" mContentChanged=")
                    writer.print(loader.contentChanged)
                    writer.print(" mProcessingChange=")
                    writer.println(false)
                }
                if (loader.abandoned || loader.reset) {
                    writer.print(loaderPrefix)
                    writer.print("mAbandoned=")
                    writer.print(loader.abandoned)
                    writer.print(" mReset=")
                    writer.println(loader.reset)
                }
                if (loader.task != null) {
                    writer.print(loaderPrefix)
                    writer.print("mTask=")
                    writer.print(loader.task)
                    writer.print(" waiting=")
                    writer.println(false)
                }
                if (loader.cancellingTask != null) {
                    writer.print(loaderPrefix)
                    writer.print("mCancellingTask=")
                    writer.print(loader.cancellingTask)
                    writer.print(" waiting=")
                    writer.println(false)
                }
                if (entry.observer != null) {
                    writer.print(innerPrefix)
                    writer.print("mCallbacks=")
                    writer.println(entry.observer)
                    val observer = entry.observer
                    val observerPrefix = "$innerPrefix  "
                    writer.print(observerPrefix)
                    writer.print("mDeliveredData=")
                    writer.println(observer.delivered)
                }
                writer.print(innerPrefix)
                writer.print("mData=")
                val rawData = entry.data
                // Identity comparison with the not-set marker means an entry that never received
                // data prints the tag for null instead of the marker object.
                if (rawData !== LiveData.NOT_SET) {
                    data = rawData
                }
                val builder = StringBuilder(64)
                DebugTags.appendShortClassTag(data, builder)
                writer.println(builder.append("}").toString())
                writer.print(innerPrefix)
                writer.print("mStarted=")
                // The entry counts as started while it has at least one active observer.
                writer.println(entry.activeCount > 0)
                i++
            }
        }
    }

    /**
     * Kind 22 lookup: the queue keeps stored event ids in ascending order. Ids older than the one
     * asked for are dropped together with their events, then the requested event is removed and
     * returned.
     */
    fun pollEvent(motionId: MotionEventId): MotionEvent? {
        val id = motionId.id
        val events = primary as LongSparseArray<MotionEvent>
        val queue = secondary as PriorityQueue<Long>

        // Example: with queued ids 3, 5 and 8, asking for 5 discards id 3 and its event, leaving 5
        // and 8 for the next step.
        while (!queue.isEmpty() && queue.peek() < id) {
            events.remove(queue.poll())
        }

        // The requested id is removed from the queue only when it is at the head; asking for 4 in
        // the example above leaves 5 in place.
        if (!queue.isEmpty() && queue.peek() == id) {
            queue.poll()
        }

        // Returns null when no event is stored for the id; either way the id is removed from the
        // array, so a second call for it returns null.
        val event: MotionEvent? = events.get(id)
        events.remove(id)
        return event
    }

    /**
     * Finds the backend factory class registered for a name in the metadata of the
     * TransportBackendDiscovery service and creates it by reflection. The name-to-class map is
     * built once and cached in secondary.
     */
    fun getCctBackend(name: String?): CctBackendFactory? {
        // A null secondary means the map has not been built; once built, even an empty map is
        // kept, so failed metadata lookups are not retried.
        if (secondary == null) {
            val context = primary as Context
            var bundle: Bundle?
            try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    bundle = null
                } else {
                    val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
                        ComponentName(
                            context,
                            TransportBackendDiscovery::class.java
                        ),
                        PackageManager.GET_META_DATA
                    )
                    // Without service info no metadata is available, which takes the same
                    // empty-map path as a missing package manager or unknown package.
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        bundle = null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                bundle = null
            }
            val backends: Map<String, String>
            if (bundle == null) {
                Log.w(
                    "BackendRegistry",
                    "Could not retrieve metadata, returning empty list of transport backends."
                )
                backends = Collections.emptyMap()
            } else {
                val hashMap = HashMap<String, String>()
                for (key: String in bundle.keySet()) {
                    val value = bundle.get(key)
                    // Only String metadata values under keys starting with backend: count; the
                    // rest of the key is the factory class name.
                    if (value is String && key.startsWith("backend:")) {
                        for (part in value.split(",")) {
                            val trimmed = part.trim()
                            if (trimmed.isNotEmpty()) {
                                // Each comma-separated name maps to that class; for key
                                // backend:x.Factory with value cct, other, both cct and other map
                                // to x.Factory. Blank names are skipped, and a name listed under
                                // two keys keeps the one stored last.
                                hashMap.put(trimmed, key.substring(8))
                            }
                        }
                    }
                }
                backends = hashMap
            }
            secondary = backends
        }

        // An unknown or null name returns null without any reflection.
        val className = (secondary as Map<*, *>).get(name) as String? ?: return null
        try {
            // The class must have an accessible no-argument constructor; the listed reflection
            // failures are logged and end in a null result.
            return Class.forName(className).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        }
        return null
    }

    /**
     * Frame logging role: true only when the held logger accepts the held level.
     */
    fun isLoggable(): Boolean {
        return (primary as Logger).isLoggable(secondary as Level)
    }

    /**
     * Logs a GO_AWAY frame with its debug data shown as a hex preview of at most 64 bytes.
     */
    fun logGoAway(direction: Int, lastStreamId: Int, errorCode: FrameError?, debugData: ByteSeq) {
        if (isLoggable()) {
            val logger = primary as Logger
            val level = secondary as Level
            val directionName = FrameDirections.describe(direction)
            val errorText = errorCode.toString()
            val length = debugData.size()
            // The byte sequence is copied into a fresh DataBuffer because previewBody reads from a
            // DataBuffer.
            val buffer = DataBuffer()
            buffer.writeBytes(debugData)
            logger.log(
                level,
                directionName
                    .plus(" GO_AWAY: lastStreamId=")
                    .plus(lastStreamId)
                    .plus(" errorCode=")
                    .plus(errorText)
                    .plus(" length=")
                    .plus(length)
                    .plus(" bytes=")
                    .plus(previewBody(buffer))
            )
        }
    }

    /**
     * Logs a WINDOW_UPDATE frame; no message string is built unless the level is enabled.
     */
    fun logWindowUpdate(increment: Long, direction: Int, streamId: Int) {
        if (isLoggable()) {
            (primary as Logger).log(
                secondary as Level,
                FrameDirections.describe(direction)
                    .plus(" WINDOW_UPDATE: streamId=")
                    .plus(streamId)
                    .plus(" windowSizeIncrement=")
                    .plus(increment)
            )
        }
    }

    /**
     * Logs a DATA frame, using previewBody on the given source for the byte preview.
     */
    fun logData(direction: Int, streamId: Int, source: DataBuffer, length: Int, endStream: Boolean) {
        if (isLoggable()) {
            (primary as Logger).log(
                secondary as Level,
                FrameDirections.describe(direction)
                    .plus(" DATA: streamId=")
                    .plus(streamId)
                    .plus(" endStream=")
                    .plus(endStream)
                    .plus(" length=")
                    .plus(length)
                    .plus(" bytes=")
                    .plus(previewBody(source))
            )
        }
    }

    /**
     * Logs only the settings that are marked set; the EnumMap prints them in SettingId declaration
     * order, for example as {A=1, B=2}.
     */
    fun logSettings(direction: Int, settings: FrameSettings) {
        if (isLoggable()) {
            (primary as Logger).log(
                secondary as Level,
                FrameDirections.describe(direction)
                    .plus(" SETTINGS: ack=false settings=")
                    .plus(
                        EnumMap<SettingId, Int>(SettingId::class.java).let { map ->
                            SettingId.values()
                                .filter { settings.isSet(it.id) }
                                .forEach {
                                    map[it] = settings.values[it.id]
                                }
                            map
                        }.toString()
                    )
            )
        }
    }

    /**
     * Logs a PING frame with its payload written as a decimal long.
     */
    fun logPing(direction: Int, data: Long) {
        if (isLoggable()) {
            (primary as Logger).log(
                secondary as Level,
                FrameDirections.describe(direction)
                    .plus(" PING: ack=false bytes=")
                    .plus(data)
            )
        }
    }

    /**
     * Logs a RST_STREAM frame; a null error code prints as null.
     */
    fun logRstStream(direction: Int, streamId: Int, errorCode: FrameError?) {
        if (isLoggable()) {
            (primary as Logger).log(
                secondary as Level,
                FrameDirections.describe(direction)
                    .plus(" RST_STREAM: streamId=")
                    .plus(streamId)
                    .plus(" errorCode=")
                    .plus(errorCode)
            )
        }
    }

    /**
     * Status 0 counts as success and posts a task carrying the typeface; any other status posts a
     * failure task with that status. The executor in secondary decides where the callback runs.
     */
    fun onTypefaceResult(result: TypefaceResult) {
        val executor = secondary as CallbackExecutor
        val callback = primary as ValueWrapper?
        val status = result.status
        if (status == 0) {
            val typeface = result.typeface
            executor.execute(CallbackTask(0, callback, typeface))
            return
        }
        executor.execute(FailureTask(callback, status))
    }

    /**
     * Returns true when at least one of the first three packages in TalkApps can handle the intent
     * and is signed with a signature listed in TalkApps.signatures.
     */
    fun resolveKakaoIntent(url: String?): Boolean {
        val intent: Intent
        // With a URL the check uses a VIEW intent for it; with null it uses the fixed custom
        // action in the DEFAULT category.
        if (url != null) {
            intent = Intent("android.intent.action.VIEW", Uri.parse(url))
        } else {
            intent = Intent("com.kakao.talk.intent.action.CAPRI_LOGGED_IN_ACTIVITY")
                .addCategory("android.intent.category.DEFAULT")
        }
        val context = primary as Context
        val pm = context.packageManager

        val validIntents = ArrayList<Intent>()
        val launcherIntents = ArrayList<LabeledIntent>()

        // Exactly three candidates are tried, so TalkApps.packageNames needs at least three
        // entries.
        for (index in 0 until 3) {
            val candidate = intent.clone() as Intent
            candidate.setPackage(TalkApps.packageNames[index])

            val sdkInt = Build.VERSION.SDK_INT
            // On each version the flags used keep resolution to activities that accept the default
            // category.
            val res: ResolveInfo? = if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                pm.resolveActivity(candidate, PackageFlags.resolveFlags())
            } else {
                pm.resolveActivity(candidate, PackageManager.MATCH_DEFAULT_ONLY)
            }

            if (res != null) {
                val pkg = res.activityInfo.applicationInfo.packageName
                // runCatching turns a lookup failure, such as an uninstalled package, into null,
                // so that candidate is skipped instead of aborting the scan.
                val pi: PackageInfo? = runCatching {
                    if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                        pm.getPackageInfo(pkg, PackageFlags.packageInfoFlags())
                    } else {
                        pm.getPackageInfo(pkg, if (sdkInt >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES)
                    }
                }.getOrNull()

                if (pi != null) {
                    // Signers come from signingInfo from P onward and from the older signatures
                    // array before that; a package reporting none is skipped.
                    val sigs: Array<Signature>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        pi.signingInfo?.apkContentsSigners
                    } else {
                        pi.signatures
                    }

                    if (sigs != null) {
                        for (signature in sigs) {
                            // only packages signed with a known signature are offered
                            if (TalkApps.signatures.contains(signature.toCharsString())) {
                                validIntents.add(candidate)
                                val info = res.activityInfo.applicationInfo
                                launcherIntents.add(
                                    LabeledIntent(
                                        intent,
                                        info.packageName,
                                        info.labelRes,
                                        info.icon
                                    )
                                )
                                break
                            }
                        }
                    }
                }
            }
        }

        // When more than one candidate matches, a chooser is built with the first labeled intent
        // as target and the others as initial intents; the method only reports whether any result
        // was found.
        var result: Intent? = null
        if (validIntents.isNotEmpty()) {
            if (validIntents.size == 1) {
                result = validIntents.first()
            } else {
                val chooser = Intent.createChooser(
                    launcherIntents.removeAt(0),
                    "Which version of KakaoTalk would you like to use?"
                )
                result = chooser
                if (launcherIntents.isNotEmpty()) {
                    chooser.putExtra("android.intent.extra.INITIAL_INTENTS", launcherIntents.toTypedArray())
                }
            }
        }
        return result != null
    }

    /**
     * Adds a header pair after checking both parts; any earlier header whose name matches,
     * ignoring case, is removed first, so the new one replaces them.
     */
    fun addHeader(name: String, value: String?) {
        val headers = (secondary as HeadersBuilder).values
        if (name.isEmpty()) {
            throw IllegalArgumentException("name is empty")
        }
        for (index in 0 until name.length) {
            val charAt = name[index]
            // Name characters must be printable ASCII from 0x20 to 0x7e; for example a tab at
            // index 3 fails with Unexpected char 0x09 at 3 in header name.
            if (charAt <= '\u001f' || charAt >= '\u007f') {
                throw IllegalArgumentException(
                    String.format(
                        Locale.US,
                        "Unexpected char %#04x at %d in header name: %s",
                        charAt.code,
                        index,
                        name
                    )
                )
            }
        }
        // The name is checked before the value, so a bad name is reported even when the value is
        // also null.
        if (value == null) {
            throw IllegalArgumentException("value == null")
        }
        for (index in 0 until value.length) {
            val charAt = value[index]
            if (charAt <= '\u001f' || charAt >= '\u007f') {
                throw IllegalArgumentException(
                    String.format(
                        Locale.US,
                        "Unexpected char %#04x at %d in header value: %s",
                        charAt.code,
                        index,
                        value
                    )
                )
            }
        }
        // headers are stored as name, value pairs
        var i = 0
        // Names sit at even indexes and values at the odd index after them, so the scan steps by
        // two.
        while (i < headers.size) {
            if (name.equals(headers[i], ignoreCase = true)) {
                headers.removeAt(i)
                headers.removeAt(i)
                // After removing a pair the index steps back so the +2 below lands on the pair
                // that moved into this slot; for Accept,a,accept,b adding ACCEPT removes both
                // pairs.
                i -= 2
            }
            i += 2
        }
        headers.add(name)
        // Trimming happens after validation, so leading and trailing spaces in the value are
        // allowed and then dropped.
        headers.add(value.trim())
    }

    /**
     * Checks the permission once and caches the Boolean in secondary; later calls ignore their
     * context argument and return the cached answer.
     */
    fun hasNetworkStatePermission(context: Context): Boolean {
        if (secondary == null) {
            secondary = context.checkCallingOrSelfPermission(
                "android.permission.ACCESS_NETWORK_STATE"
            ) == PackageManager.PERMISSION_GRANTED
        }
        // A denied permission is logged on every call, but only when debug logging is enabled for
        // that tag.
        if (!(secondary as Boolean) && Log.isLoggable("FirebaseInstanceId", Log.DEBUG)) {
            Log.d(
                "FirebaseInstanceId",
                "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return secondary as Boolean
    }

    /**
     * Same caching as the network check, but stored in primary, so the two answers never overwrite
     * each other on one instance.
     */
    fun hasWakeLockPermission(context: Context): Boolean {
        if (primary == null) {
            primary = context.checkCallingOrSelfPermission(
                "android.permission.WAKE_LOCK"
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (!(primary as Boolean) && Log.isLoggable("FirebaseInstanceId", Log.DEBUG)) {
            Log.d(
                "FirebaseInstanceId",
                "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return primary as Boolean
    }

    /**
     * Kind 29 lookup of a string resource by name within the package captured in the constructor.
     */
    fun getStringResource(name: String?): String? {
        val packageName = secondary as String?
        val resources = primary as Resources
        val identifier = resources.getIdentifier(name, "string", packageName)
        // getIdentifier returns 0 for an unknown or null name, and that case yields null instead
        // of throwing.
        return if (identifier == 0) null else resources.getString(identifier)
    }

    /**
     * Copies entries into the Bundle in secondary, the custom-parameters Bundle for kind 12; any
     * key or value that is not a String or null throws ClassCastException.
     */
    fun putAllStrings(map: Map<*, *>) {
        for ((keyString, valueString) in map) {
            (secondary as Bundle).putString(
                keyString as String?,
                valueString as String?
            )
        }
    }
}
