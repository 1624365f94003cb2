package plugins

import app.core.TaskDispatcher
import appcore.AppHandle
import com.google.android.gms.internal.firebase_auth_api.RecaptchaConfig
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.auth.FirebaseAuth

// reCAPTCHA Enterprise state of one FirebaseAuth: the config from its backend and a task client per tenant.
class RecaptchaState(val recaptchaProvider: FirebaseAuth) {
    val app: AppHandle = recaptchaProvider.app
    /**
     * Guards config and clients; isEnforced and the cache lookup in fetchClient read under it.
     */
    val lock = Any()
    var config: RecaptchaConfig? = null
    /**
     * Keyed by tenant; a null tenant is a valid key here.
     */
    val clients = HashMap<String?, Task<RecaptchaTasksClient>>()

    // Whether enforcement is on for the provider, e.g. "PHONE_PROVIDER".
    fun isEnforced(provider: String): Boolean = synchronized(lock) { config?.enforcedProviders?.contains(provider) == true }

    // The tenant's client; fetched (config from the backend, then TaskDispatcher kind 15) when missing or forced.
    @Suppress("UNCHECKED_CAST")
    fun fetchClient(tenant: String?, force: Boolean): Task<RecaptchaTasksClient> {
        // With force set, a cached task is skipped and a new fetch starts; the lock covers only
        // the lookup.
        synchronized(lock) { clients[tenant]?.let { if (!force) return it } }
        // Both the config fetch and TaskDispatcher kind 15 run after the lock is released.
        return recaptchaProvider.backend.getRecaptchaConfig(tenant)
            .continueWithTask(TaskDispatcher(15, tenant, this) as Continuation<RecaptchaConfig, Task<RecaptchaTasksClient>>)
    }

    // A token for the action from the tenant's client.
    fun fetchToken(tenant: String?, force: Boolean, action: RecaptchaAction): Task<String> =
        fetchClient(tenant, force).continueWithTask { it.result.executeTask(action) }
}
