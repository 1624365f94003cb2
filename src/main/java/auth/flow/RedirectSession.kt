/*
 * Launches the redirect activity with the url, redirect uri and a result receiver as extras.
 */
package auth.flow

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import result.Outcome

/** Starts [RedirectActivity] for one authorize url; its result reaches the callback on the main thread. */
object RedirectSession {
    const val KEY_URL = "key_url"
    const val KEY_REDIRECT_URI = "key_redirect_uri"
    /**
     * RedirectActivity reads the receiver back under this key and sends it at most one result.
     */
    const val KEY_RECEIVER = "key_result_receiver"

    fun start(activity: Activity, url: String, redirectUri: String, callback: (Outcome) -> Unit) {
        // Each start makes its own receiver around its own callback.
        val receiver = RedirectResultReceiver(callback, this, Handler(Looper.getMainLooper()))
        activity.startActivity(
            Intent(activity, RedirectActivity::class.java)
                .putExtra(KEY_URL, url)
                .putExtra(KEY_REDIRECT_URI, redirectUri)
                .putExtra(KEY_RECEIVER, receiver)
        )
    }
}
