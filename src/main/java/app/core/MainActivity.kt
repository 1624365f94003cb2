package app.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import auth.flow.KakaoPlugin
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import kakao.pigeon.KakaoDeepLinkPlugin

/**
 * The start: runs the Flutter engine and attaches both plug-ins to it and to this activity. The
 * engine and its plug-ins outlive a configuration change, as a Flutter host keeps them.
 */
class MainActivity : Activity() {

    private lateinit var activityBinding: ActivityPluginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses an engine that a host handed in or that was kept across a configuration change,
        // and makes one only when neither exists.
        val flutterEngine = engine ?: FlutterEngine(applicationContext).also { engine = it }
        activityBinding = ActivityPluginBinding(this)
        val attached = plugins
        // Plug-ins still set means this is a recreation after a configuration change, so only the
        // activity side reattaches.
        if (attached != null) {
            attached.forEach { (it as ActivityAware).onReattachedToActivityForConfigChanges(activityBinding) }
            return
        }
        val binding = FlutterPlugin.FlutterPluginBinding(applicationContext, flutterEngine.binaryMessenger)
        pluginBinding = binding
        // Each plug-in attaches to the engine first and then to the activity.
        plugins = listOf(KakaoDeepLinkPlugin(), KakaoPlugin()).onEach {
            it.onAttachedToEngine(binding)
            (it as ActivityAware).onAttachedToActivity(activityBinding)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // After setIntent, a later getIntent returns this intent and not the launching one.
        setIntent(intent)
        activityBinding.onNewIntent(intent)
    }

    override fun onDestroy() {
        val attached = plugins.orEmpty()
        // A configuration change keeps the engine and plug-ins for the next instance. A real
        // finish detaches both sides and drops them, so the next onCreate starts fresh.
        if (isChangingConfigurations) {
            attached.forEach { (it as ActivityAware).onDetachedFromActivityForConfigChanges() }
        } else {
            attached.forEach {
                (it as ActivityAware).onDetachedFromActivity()
                // pluginBinding is set whenever plugins is, so the !! holds here.
                it.onDetachedFromEngine(pluginBinding!!)
            }
            plugins = null
            pluginBinding = null
            engine = null
        }
        super.onDestroy()
    }

    companion object {
        /** The running engine; a host may hand one in before the start, else onCreate makes it. */
        @JvmStatic
        var engine: FlutterEngine? = null

        /**
         * Kept static so they outlive one activity instance.
         */
        private var plugins: List<FlutterPlugin>? = null
        private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null
    }
}
