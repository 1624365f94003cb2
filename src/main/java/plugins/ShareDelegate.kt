package plugins

import android.app.Activity
import android.content.Context
import android.content.Intent

class ShareDelegate(@JvmField val context: Context, @JvmField var activity: Activity?) {
    // Opens the system chooser over a plain-text ACTION_SEND with args "text" and "subject".
    fun share(args: Map<*, *>) {
        // Absent "text" or "subject" args put null extras rather than failing.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, args["text"] as String?)
            .putExtra(Intent.EXTRA_SUBJECT, args["subject"] as String?)
        // activity is a var that can be cleared, so it is checked on every call.
        val activity = activity ?: throw IllegalStateException("Sharing needs an activity")
        // A null title lets the system chooser use its default heading.
        activity.startActivity(Intent.createChooser(send, null))
    }
}
