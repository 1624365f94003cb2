package auth.flow

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver

/**
 * Opens the authorize url in a browser and waits: a redirect to the redirect uri sends RESULT_OK with
 * key_result_url; coming back without one sends RESULT_CANCELED. Either way it finishes.
 */
class RedirectActivity : Activity() {
    private var receiver: ResultReceiver? = null
    private var redirectUri: String? = null
    // The resume right after create is not a return from the browser.
    private var firstResume = true

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        receiver = intent.getParcelableExtra(RedirectSession.KEY_RECEIVER)
        redirectUri = intent.getStringExtra(RedirectSession.KEY_REDIRECT_URI)
        // A recreated activity has already opened the browser and must not open it again.
        if (savedInstanceState == null) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra(RedirectSession.KEY_URL))))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val url = intent.dataString
        val redirectUri = redirectUri
        // Only a url under the redirect uri counts as a result. Any other intent is ignored and
        // the activity keeps waiting.
        if (url != null && redirectUri != null && url.startsWith(redirectUri)) {
            send(RESULT_OK, Bundle().apply { putString("key_result_url", url) })
        }
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            return
        }
        // When a redirect has already come, onNewIntent has cleared receiver, so this cancel sends
        // nothing.
        send(RESULT_CANCELED, Bundle().apply {
            putString("key_error_code", "CANCELED")
            putString("key_error_message", "User canceled login.")
        })
    }

    // Sends at most one result, then finishes.
    private fun send(code: Int, data: Bundle) {
        // No receiver means a result was already sent or none was passed in.
        val receiver = receiver ?: return
        // Cleared before sending, so a second send, such as the resume after a redirect, does
        // nothing.
        this.receiver = null
        receiver.send(code, data)
        finish()
    }
}
