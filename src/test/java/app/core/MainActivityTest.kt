/*
 * Drives MainActivity under Robolectric through deep-link intents and through host calls made with
 * call, and checks each reply as a list. Every test starts from an activity launched on a
 * kakaolink URI, with its delivered links collected in links. Every test ends by destroying that
 * activity and removing sig from TalkApps.signatures, so a signature trusted in talk does not
 * carry into later tests. Error replies have three elements, and err returns the first one, the
 * error code.
 */
package app.core

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.ResultReceiver
import android.provider.Settings
import android.util.Base64
import auth.flow.RedirectActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import kakao.pigeon.KakaoDeepLinkPlugin
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sdkcore.TalkApps
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    val app = RuntimeEnvironment.getApplication()
    val pm = shadowOf(app.packageManager)
    /**
     * Each delivered deep link arrives here as a one-element list holding the full URI, and the
     * launch link x=1 is the first entry.
     */
    val links = ArrayList<Any?>()
    val sig = Signature("0a0b")
    lateinit var c: ActivityController<MainActivity>

    @Before fun start() { c = launch(K + "kakaolink?x=1") { links += it } }

    @After fun end() { c.destroy(); TalkApps.signatures -= sig.toCharsString() }

    fun err(r: Any?) = (r as List<*>).run { assertEquals(3, size); this[0] }

    @Test fun deepLink() {
        // Of these three, only the K kakaolink link is passed on; the https URI with the same host
        // and the K oauth path are not forwarded.
        for (u in listOf(K + "kakaolink?y=2", "https://kakaolink?x=1", K + "oauth?x=1")) c.newIntent(view(u))
        // The recreated activity instance still forwards kakaolink intents, so z=3 follows y=2 in
        // links.
        c.recreate().newIntent(view(K + "kakaolink?z=3"))
        assertEquals(listOf("x=1", "y=2", "z=3").map { listOf(K + "kakaolink?$it") }, links)
    }

    @Test fun platformData() {
        val p = signed(pm.getInternalMutablePackageInfo("app.core"), sig)
        Settings.Secure.putString(app.contentResolver, "android_id", "1234")
        val j = JSONObject((call(H + "getPlatformData") as List<*>).single() as String)
        // The expected hash is the SHA digest of the signature bytes, Base64-encoded with flag 2
        // (NO_WRAP, no line breaks); the user agent repeats it as origin.
        val h = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(sig.toByteArray()), 2)
        assertEquals(listOf(h, "os/android-35 lang/en-US origin/$h device/ROBOLECTRIC android_pkg/app.core", "1.0.0", "app.core"),
            listOf("signatureHash", "userAgent", "versionName", "packageName").map(j::get))
        // p is the package's internal mutable info, so clearing its versionName changes what the
        // next call reads, and the reply becomes an SdkException error.
        p.versionName = null
        assertEquals("SdkException", err(call(H + "getPlatformData")))
    }

    @Test fun appInstalled() {
        pm.installPackage(PackageInfo().apply { packageName = "x.y" })
        assertEquals(listOf(true, false), listOf("app.core", "x.y").map { (call(H + "isAppInstalled", it) as List<*>)[0] })
        // With no argument, the exception escapes from call instead of becoming a reply, so
        // nothing reaches replies.
        assertThrows(IndexOutOfBoundsException::class.java) { call(H + "isAppInstalled") }
        assertEquals(0, replies.size)
    }

    @Test fun talk() {
        val t = "com.kakao.talk"
        val a = ComponentName(t, "A")
        fun av(vararg x: String?) = x.map { (call(H + "isKakaoTalkAvailable", it) as List<*>)[0] }
        assertEquals(listOf(false), av(null))
        pm.installPackage(signed(PackageInfo().apply { packageName = t }, sig))
        pm.addActivityIfNotPresent(a)
        pm.addIntentFilterForActivity(a, IntentFilter("$t.intent.action.CAPRI_LOGGED_IN_ACTIVITY").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        pm.addIntentFilterForActivity(a, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("kakaotalk") })
        // Even after the package is installed with both intent filters, it reports false until its
        // signature's char string is in TalkApps.signatures.
        assertEquals(listOf(false), av(null))
        TalkApps.signatures += sig.toCharsString()
        // Once the signature is trusted, a null URL and a kakaotalk URL give true, while an https
        // URL gives false.
        assertEquals(listOf(true, true, false), av(null, "kakaotalk://x", "https://x"))
    }

    @Test fun launchUrl() {
        val u = "intent://example.com#Intent;scheme=https;package=x.y;end"
        assertEquals(listOf(null), call(H + "launchUrl", u, false))
        // The started intent, written back as an intent: URI, equals the input, so scheme, package
        // and target all survive the parsing.
        assertEquals(u, shadowOf(c.get()).nextStartedActivity.toUri(Intent.URI_INTENT_SCHEME))
        // From here on Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves, and launchUrl reports that as an error reply.
        shadowOf(app).checkActivities(true)
        assertEquals("ActivityNotFoundException", err(call(H + "launchUrl", u, false)))
        MainActivity.engine = FlutterEngine(app)
        KakaoDeepLinkPlugin().onAttachedToEngine(FlutterPluginBinding(app, MainActivity.engine!!.binaryMessenger))
        assertEquals("IllegalStateException", err(call(H + "launchUrl", u, false)))
    }

    @Test fun authorize() {
        val r = K + "oauth"
        val s = shadowOf(c.get())
        fun go() = call("auth.KakaoHostApi.authorize", "https://a/auth", r).let { s.nextStartedActivity }
        fun redirect() = Robolectric.buildActivity(RedirectActivity::class.java, go()).setup()
            .also { assertEquals("https://a/auth", shadowOf(it.get()).nextStartedActivity.dataString) }
        redirect().newIntent(view("$r?code=1"))
        idle()
        assertEquals(listOf(listOf("$r?code=1")), replies)
        // Pausing and resuming the redirect activity without delivering a redirect ends the flow
        // as a CANCELED error.
        redirect().pause().resume()
        idle()
        assertEquals(listOf(listOf("CANCELED", "User canceled login.", null)), replies)
        // Result code -1 is RESULT_OK; a blank key_result_url sent through the result receiver
        // yields an UNKNOWN error.
        go().getParcelableExtra("key_result_receiver", ResultReceiver::class.java)!!.send(-1, Bundle().apply { putString("key_result_url", " ") })
        idle()
        assertEquals("UNKNOWN", err(replies[0]))
    }
}
