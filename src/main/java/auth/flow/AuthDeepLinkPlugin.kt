/*
 * Runs a redirect session from the attached activity, or fails at once with NO_ACTIVITY when none
 * is set.
 */
package auth.flow

import android.app.Activity
import util.InternalUtils

/** KakaoHostApi handler: runs the redirect flow from the attached [activity]. */
class AuthDeepLinkPlugin : KakaoHostApi {
    var activity: Activity? = null

    override fun authorize(url: String, redirectUri: String, callback: (Result<String>) -> Unit) {
        val activity = activity
            ?: return callback(Result.failure(RedirectException("NO_ACTIVITY", "No activity is attached.")))
        RedirectSession.start(activity, url, redirectUri) { outcome ->
            val value = outcome.value
            // A Failure value becomes a failed Result with its exception; any other value is taken
            // as the redirected url string.
            callback(if (value is InternalUtils.Failure) Result.failure(value.exception) else Result.success(value as String))
        }
    }
}
