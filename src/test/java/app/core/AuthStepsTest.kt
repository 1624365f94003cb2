/*
 * Robolectric tests of TaskDispatcher steps and reCAPTCHA handling on FirebaseAuth instances built
 * by auth. Each TaskDispatcher kind is run through then on a finished task, and the test checks
 * the resulting task's value or exception. The tests cover the bundle of sign-in settings, backend
 * requests built from a token, site-key parsing and client caching in RecaptchaState. They end
 * with RecaptchaConfigListener falling back to plain verification when no client can be made.
 */
package app.core

import android.os.Bundle
import appcore.AppHandle
import auth.support.*
import authkit.*
import authresults.*
import com.google.android.gms.internal.firebase_auth_api.*
import com.google.android.gms.tasks.*
import com.google.android.recaptcha.*
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import plugins.RecaptchaState

@RunWith(RobolectricTestRunner::class)
class AuthStepsTest {
    /**
     * Each call uses a distinct app name so instances don't clash; tenant "ten", a custom domain
     * and a fresh RecaptchaState are attached to every instance.
     */
    fun auth(n: String) = FirebaseAuth.getInstance(AppHandle.initialize(RuntimeEnvironment.getApplication(), AppHandle.Options("K1"), n))
        .also { it.tenantId = "ten"; it.customAuthDomain = "d.example"; it.recaptcha = RecaptchaState(it) }

    fun ok(v: Any?) = Tasks.forResult<Any?>(v)
    /**
     * Calls the dispatcher's then on an already completed task and returns the task it produces.
     */
    fun run(d: TaskDispatcher, t: Task<Any?>) = d.then(t) as Task<*>

    @Test fun steps() {
        val a = auth("a")
        val d = TaskDispatcher("google.com", a)
        d.putAllStrings(mapOf("prompt" to "consent"))
        val b = d.primary as Bundle
        // The provider and auth settings land in the primary bundle under prefixed keys, while
        // putAllStrings entries go into the nested custom-params bundle.
        assertEquals(listOf("K1", "google.com", "Android/Local/app-core-1.0", "ten", "a", "d.example", "consent"),
            listOf("KEY_API_KEY", "KEY_PROVIDER_ID", "internal.CLIENT_VERSION", "KEY_TENANT_ID", "KEY_FIREBASE_APP_NAME",
                "KEY_CUSTOM_AUTH_DOMAIN").map { b.getString("com.google.firebase.auth.$it") } +
                b.getBundle("com.google.firebase.auth.KEY_PROVIDER_CUSTOM_PARAMS")!!.getString("prompt"))
        val c = CredentialInput("password", "pw")
        val h = run(TaskDispatcher(13, c, UserRecord("a")), ok(TokenResult("tok"))).result as BackendRequest
        // Kind 13 takes the token from the TokenResult and yields a kind 1 request carrying the
        // credential and tenant.
        assertEquals(listOf(c, "tok", "ten", 1), listOf(h.value, h.token, h.tenant, h.kind))
        val h4 = run(TaskDispatcher(14, "nm", a), ok(TokenResult("tok"))).result as BackendRequest
        // Kind 14 yields a kind 4 request carrying the new name.
        assertEquals(listOf("nm", "tok", 4), listOf(h4.value, h4.token, h4.kind))
        val ex = Exception("x")
        // A failed input task passes its exception through unchanged, as the same instance.
        assertSame(ex, run(TaskDispatcher(14, "nm", a), Tasks.forException(ex)).exception)
    }

    @Test fun recaptchaClient() {
        val st = auth("r").recaptcha
        val cfg = RecaptchaConfig("projects/p/keys/KEY")
        val t = run(TaskDispatcher(15, "ten", st), ok(cfg))
        // The site key is the segment after "keys/" in the config's key path.
        assertEquals("KEY", (t.result as RecaptchaTasksClient).siteKey)
        assertSame(cfg, st.config); assertSame(t, st.clients["ten"])
        // An empty key and a path without "keys/" fail with different messages.
        val e = run(TaskDispatcher(15, "t2", st), ok(RecaptchaConfig(""))).exception
        assertTrue(e is AuthFailureException)
        assertEquals("No Recaptcha Enterprise siteKey configured for tenant/project t2", e!!.message)
        assertEquals("Invalid siteKey format projects/p/KEY", run(TaskDispatcher(15, "t2", st), ok(RecaptchaConfig("projects/p/KEY"))).exception!!.message)
        // Only the successful fetch is cached, so the two failures for t2 leave one entry.
        assertEquals(1, st.clients.size)
    }

    @Test fun configListener() {
        val ph = "+15551234567"
        val log = ArrayList<String>()
        fun go(a: FirebaseAuth, t: Task<Any?>): Any? {
            val cb = object : VerificationCallbacks {
                override fun onCodeSent(id: String) { log += id }
                override fun onVerificationFailed(e: Exception) { log += "fail" }
            }
            val tcs = TaskCompletionSource<Any?>()
            // The listener and its helper share the same auth, phone number and callbacks; its
            // result arrives through tcs.
            val l = RecaptchaConfigListener().also {
                it.auth = a; it.phoneNumber = ph; it.callbacks = cb; it.taskCompletionSource = tcs
                it.action = RecaptchaAction.custom("send")
                it.helper = PhoneAuthHelper().also { h -> h.auth = a; h.phoneNumber = ph; h.callbacks = cb }
            }
            (l as OnCompleteListener<Any?>).onComplete(t)
            return tcs.task.result
        }
        val on = auth("on")
        on.backend.recaptchaConfigs["ten"] = RecaptchaConfig("projects/p/keys/KEY", "PHONE_PROVIDER")
        // Setting config directly makes isEnforced see PHONE_PROVIDER without a backend fetch.
        on.recaptcha.config = on.backend.recaptchaConfigs["ten"]
        assertEquals("verification:$ph:KEY:send", go(on, ok(null)))
        // Clearing the cache makes fetchClient ask the backend again, which now returns a key path
        // without "keys/", so no token can be made.
        on.recaptcha.clients.clear()
        on.backend.recaptchaConfigs["ten"] = RecaptchaConfig("projects/p/KEY")
        // With no client, verification goes ahead without a token, giving "verification:" plus the
        // number alone.
        assertEquals("verification:$ph", go(on, ok(null)))
        assertEquals("verification:$ph", go(auth("off"), Tasks.forException(Exception("boom"))))
        // Three runs produce three log entries, so each run invoked exactly one callback.
        assertEquals(3, log.size)
    }
}
