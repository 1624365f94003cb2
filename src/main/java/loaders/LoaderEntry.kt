package loaders

import androidx.lifecycle.LiveData
import debug.DebugTags

// A loader with its observer; as live data it holds the loader's last result (LiveData.NOT_SET until there is one).
class LoaderEntry(@JvmField val loader: Loader, @JvmField val observer: Observer?) : LiveData() {
    /**
     * All flags start false and both task slots start null.
     */
    class Loader {
        @JvmField var listener: Any? = null
        @JvmField var started = false
        @JvmField var contentChanged = false
        @JvmField var abandoned = false
        @JvmField var reset = false
        @JvmField var task: Any? = null
        @JvmField var cancellingTask: Any? = null
    }

    class Observer {
        @JvmField var delivered = false
    }

    /**
     * Starts with the identity hash in hex, so two entries with the same loader still print
     * differently.
     */
    override fun toString(): String {
        val builder = StringBuilder(64).append("LoaderInfo{").append(Integer.toHexString(System.identityHashCode(this)))
        builder.append(" : ")
        DebugTags.appendShortClassTag(loader, builder)
        return builder.append("}}").toString()
    }
}
