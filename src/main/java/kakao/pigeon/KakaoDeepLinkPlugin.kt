package kakao.pigeon

import android.content.Intent
import app.core.TaskDispatcher
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * Flutter plugin for the Kakao SDK common module.
 * Registers [CommonHostApi] and forwards `kakaolink` deep links to Dart
 * through CommonFlutterApi.onDeepLinkReceived.
 *
 * Activity binding:
 * - onAttachedToActivity also handles the intent the activity was started with
 * - onNewIntent handles intents delivered to the running activity
 */
class KakaoDeepLinkPlugin : FlutterPlugin, ActivityAware, PluginRegistry.NewIntentListener {

    private var activityBinding: ActivityPluginBinding? = null

    private var pigeonHolder: PigeonChannelHolder? = null
    private var hostImpl: TaskDispatcher? = null

    /**
     * Handles intents delivered to the running activity.
     */
    override fun onNewIntent(intent: Intent): Boolean = handleDeepLink(intent)

    /**
     * Processes a deep link intent.
     * A `kakaolink` view intent has its raw URL sent to Dart and returns true;
     * other intents, or a scheme not starting with "kakao", return false.
     */
    fun handleDeepLink(intent: Intent?): Boolean {
        val data = intent?.data
        // Only a non-null scheme not starting with "kakao" is rejected here. Null data or a null
        // scheme falls through to the next check.
        if (data?.scheme != null && !data.scheme!!.startsWith("kakao")) return false

        val deepLink: String = when {
            data != null && Intent.ACTION_VIEW == intent?.action &&
                data.host == "kakaolink" -> data.toString()
            else -> return false
        }

        // Forward the raw URL to Dart
        pigeonHolder?.let { holder ->
            val channelName = "dev.flutter.pigeon.kakao_flutter_sdk_common.CommonFlutterApi.onDeepLinkReceived" +
                if (holder.messageChannelSuffix.isNotEmpty()) ".${holder.messageChannelSuffix}" else ""
            // A channel is built for each link. The URL is sent as a one-element list.
            BasicMessageChannel<Any?>(holder.binaryMessenger, channelName, codec, null)
                .send(listOf(deepLink), FlutterApiReply(channelName, 2) {})
        }
        // true is returned even when pigeonHolder is null and nothing was sent.
        return true
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // This is registered as the CommonHostApi handler. It receives the activity only while one
        // is attached.
        hostImpl = TaskDispatcher(binding.applicationContext, 16)
        CommonHostApi.setUp(binding.binaryMessenger, hostImpl)
        pigeonHolder = PigeonChannelHolder(binding.binaryMessenger)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clears all four handlers before the references are dropped.
        CommonHostApi.setUp(binding.binaryMessenger, null)
        hostImpl = null
        pigeonHolder = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        hostImpl?.resumedActivity = binding.activity
        activityBinding = binding
        binding.addOnNewIntentListener(this)
        // The launch intent is checked only on first attach, so a link that started the activity
        // is forwarded once. Later links arrive through onNewIntent.
        handleDeepLink(binding.activity.intent)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        hostImpl?.resumedActivity = null
        // The listener must be removed, or the old binding keeps calling this plugin.
        activityBinding?.removeOnNewIntentListener(this)
        activityBinding = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        hostImpl?.resumedActivity = binding.activity
        activityBinding = binding
        // The launch intent is not handled again here, so a configuration change does not resend
        // the same link.
        binding.addOnNewIntentListener(this)
    }

    override fun onDetachedFromActivity() {
        hostImpl?.resumedActivity = null
        activityBinding?.removeOnNewIntentListener(this)
        activityBinding = null
    }
}
