package share

import replies.CallReply
import java.util.concurrent.atomic.AtomicBoolean

// The reply of the share in progress; callbackDone is true while none is pending.
class ShareResultManager {
    /**
     * Starts as true, since no share is pending until one sets it to false.
     */
    @JvmField
    val callbackDone = AtomicBoolean(true)

    @JvmField
    var callback: CallReply? = null
}
