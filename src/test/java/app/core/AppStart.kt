/*
 * Robolectric harness that starts MainActivity on a deep link and talks to it over the pigeon
 * channels. It calls host APIs through call, which sends the arguments as a list, drains the main
 * looper and returns the first reply. It then drives the authorize flow through RedirectActivity.
 * Inputs come from system properties with defaults, and each result is printed rather than
 * asserted.
 */
package app.core

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import auth.flow.IndexedFactory
import auth.flow.RedirectActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MessageCodec
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The Dart side: mvn -B test -Dtest=AppStart -Dlink=... (see README)
const val H = "common.CommonHostApi."
const val K = "kakao0123456789abcdef://"
/**
 * Filled by the reply callback of call; cleared before each send, so it only ever holds the latest
 * call's reply.
 */
val replies = ArrayList<Any?>()

/**
 * Needs MainActivity.engine set beforehand, which launch does; the codec comes from
 * IndexedFactory(1), the same codec PartsTest round-trips.
 */
@Suppress("UNCHECKED_CAST")
fun chan(n: String) = BasicMessageChannel(MainActivity.engine!!.binaryMessenger,
    "dev.flutter.pigeon.kakao_flutter_sdk_$n", IndexedFactory(1)() as MessageCodec<Any?>, null)

/**
 * Runs queued main-looper tasks, so channel messages and replies are delivered before the next
 * line reads them.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun call(n: String, vararg a: Any?): Any? {
    replies.clear()
    // Arguments go out as one list, the form pigeon handlers expect.
    chan(n).send(a.toList()) { replies += it }
    idle()
    return replies.firstOrNull()
}

/**
 * Gives the package exactly one signing certificate, so code reading signingInfo finds one.
 */
fun signed(p: PackageInfo, s: Signature) = p.apply { signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(s)) } }

fun view(u: String) = Intent(Intent.ACTION_VIEW, Uri.parse(u))

fun launch(link: String, got: (Any?) -> Unit) = run {
    MainActivity.engine = FlutterEngine(RuntimeEnvironment.getApplication())
    // Replies with an empty list, which FlutterApiReply counts as success, and passes the received
    // message to got.
    chan("common.CommonFlutterApi.onDeepLinkReceived").setMessageHandler { m, r -> got(m); r.reply(listOf<Any>()) }
    Robolectric.buildActivity(MainActivity::class.java, view(link)).setup()
}

@RunWith(RobolectricTestRunner::class)
class AppStart {
    fun p(k: String, d: String?): String? = System.getProperty(k, d)

    @Test
    fun run() {
        // a device has these; Robolectric's has not
        val app = RuntimeEnvironment.getApplication()
        // Without a signature and an android_id, platform-data code that reads them would find
        // nothing under Robolectric.
        signed(shadowOf(app.packageManager).getInternalMutablePackageInfo("app.core"), Signature("0a0b"))
        Settings.Secure.putString(app.contentResolver, "android_id", "1234")
        val c = launch(p("link", K + "kakaolink?x=1")!!) { println("onDeepLinkReceived <- $it") }
        fun show(n: String, vararg a: Any?) = println("$n${a.toList()} -> ${call(n, *a)}")
        show(H + "getPlatformData")
        show(H + "isAppInstalled", p("pkg", "app.core"))
        show(H + "isKakaoTalkAvailable", p("target", null))
        show(H + "launchUrl", p("url", "https://example.com"), false)
        val s = shadowOf(c.get())
        println("launchUrl started: ${s.nextStartedActivity?.toUri(1)}")
        val r = p("redirectUri", K + "oauth")!!
        val u = p("authUrl", "https://example.com/oauth/authorize")
        call("auth.KakaoHostApi.authorize", u, r)
        val rc = Robolectric.buildActivity(RedirectActivity::class.java, s.nextStartedActivity).setup()
        println("RedirectActivity opened: ${shadowOf(rc.get()).nextStartedActivity?.dataString}")
        val b = p("back", "$r?code=demo")!!
        // An empty "back" simulates returning without a redirect by pausing and resuming;
        // otherwise the redirect URI arrives as a new intent.
        if (b.isEmpty()) rc.pause().resume() else rc.newIntent(view(b))
        idle()
        println("auth.KakaoHostApi.authorize[$u, $r] -> ${replies.firstOrNull()}")
        // Destroying the controller ends MainActivity after the printed results.
        c.destroy()
    }
}
