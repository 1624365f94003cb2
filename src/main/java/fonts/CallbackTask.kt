package fonts

import android.graphics.Typeface
import android.provider.FontsContract
import wrappers.ValueWrapper

// Hands [typeface] to the FontRequestCallback held by [callback] (kind 0: the font was retrieved).
class CallbackTask(@JvmField val kind: Int, private val callback: ValueWrapper?, private val typeface: Typeface?) : Runnable {
    /**
     * A null wrapper or a null held callback makes this do nothing. Kind is not read.
     */
    override fun run() {
        (callback?.get() as FontsContract.FontRequestCallback?)?.onTypefaceRetrieved(typeface)
    }
}
