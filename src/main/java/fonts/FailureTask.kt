package fonts

import android.provider.FontsContract
import wrappers.ValueWrapper

// Tells the FontRequestCallback held by [callback] that the request failed with [status].
class FailureTask(private val callback: ValueWrapper?, private val status: Int) : Runnable {
    /**
     * A null wrapper or a null held callback makes this do nothing.
     */
    override fun run() {
        (callback?.get() as FontsContract.FontRequestCallback?)?.onTypefaceRequestFailed(status)
    }
}
