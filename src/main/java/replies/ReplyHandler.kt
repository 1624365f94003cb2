package replies

import android.util.Log

// Kind 1: the reply to removeStrongReference(id); an error list (more than one element) or a non-list is logged.
class ReplyHandler(val kind: Int, val id: Long) {
    fun handle(reply: Any?) {
        // An empty or one-element list counts as success and logs nothing.
        if (reply !is List<*> || reply.size > 1) Log.e("InstanceManager", "removeStrongReference($id) failed: $reply")
    }
}
