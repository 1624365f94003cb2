/*
 * Ties an AuthDeepLinkPlugin's lifetime to the Flutter engine and keeps its activity in step with
 * the activity lifecycle. Attaching to the engine creates the handler and registers it with
 * KakaoHostApi, and detaching passes null to setUp and drops it. Each activity callback sets or
 * clears the handler's activity, so it is null between a configuration-change detach and reattach.
 */
package auth.flow

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

/**
 * Flutter plugin that registers [KakaoHostApi] and passes the current activity
 * to its handler.
 */
class KakaoPlugin : FlutterPlugin, ActivityAware {

    private var deepLinkPlugin: AuthDeepLinkPlugin? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        deepLinkPlugin = AuthDeepLinkPlugin()
        KakaoHostApi.setUp(binding.binaryMessenger, deepLinkPlugin)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        KakaoHostApi.setUp(binding.binaryMessenger, null)
        deepLinkPlugin = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // With no handler created yet, the activity is not kept anywhere.
        deepLinkPlugin?.activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        deepLinkPlugin?.activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        deepLinkPlugin?.activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        deepLinkPlugin?.activity = null
    }
}
