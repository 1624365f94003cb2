package plugins

import app.core.TaskDispatcher
import appcore.AppHandle
import com.google.android.gms.internal.firebase_auth_api.k0_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.auth.FirebaseAuth

// reCAPTCHA Enterprise state of one FirebaseAuth: the config from its backend and a task client per tenant.
class RecaptchaState(val recaptchaProvider: FirebaseAuth) {
    val app: AppHandle = recaptchaProvider.a
    val lock = Any()
    var config: k0_2? = null
    val clients = HashMap<String?, Task<RecaptchaTasksClient>>()

    // Whether enforcement is on for the provider, e.g. "PHONE_PROVIDER".
    fun y(provider: String): Boolean = synchronized(lock) { config?.enforcedProviders?.contains(provider) == true }

    // The tenant's client; fetched (config from the backend, then TaskDispatcher kind 15) when missing or forced.
    @Suppress("UNCHECKED_CAST")
    fun fetchClient(tenant: String?, force: Boolean): Task<RecaptchaTasksClient> {
        synchronized(lock) { clients[tenant]?.let { if (!force) return it } }
        return recaptchaProvider.e.getRecaptchaConfig(tenant)
            .continueWithTask(TaskDispatcher(15, tenant, this) as Continuation<k0_2, Task<RecaptchaTasksClient>>)
    }

    // A token for the action from the tenant's client.
    fun t(tenant: String?, force: Boolean, action: RecaptchaAction): Task<String> =
        fetchClient(tenant, force).continueWithTask { it.result.executeTask(action) }
}
