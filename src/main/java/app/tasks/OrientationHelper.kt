package app.tasks

import android.view.View
import layout.AxisHelper
import layout.LayoutManager
import options.ClientOptions
import render.RenderTarget
import java.util.Collections
import java.util.IdentityHashMap
import java.util.LinkedHashMap

abstract class OrientationHelper {

    var state: Any? = null

    constructor(kind: Int) {
        // Any kind other than 1 gives an identity-based set, so elements are matched by reference,
        // not by equals.
        when (kind) {
            1 -> state = LinkedHashMap<Any?, Any?>()
            else -> state = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
        }
    }

    constructor(options: ClientOptions) {
        state = options
    }

    constructor()

    /**
     * Adds or removes [item] from the tracked set; [onActive] runs when the first item
     * is added and [onInactive] when the last one is removed.
     */
    @Suppress("UNCHECKED_CAST")
    open fun update(add: Boolean, item: Any?) {
        // This cast succeeds only for the set made by the identity-set constructor; a helper built
        // with kind 1 holds a LinkedHashMap, and one built from ClientOptions holds the options,
        // so update fails on either.
        val items = state as MutableSet<Any?>
        val size = items.size
        // The size is read before the change, so onActive fires on a 0 to 1 add and onInactive
        // only when a remove takes the size from 1 to 0; adding an item already present leaves the
        // size unchanged and fires nothing.
        if (add) {
            items.add(item)
            if (size == 0) {
                onActive()
                return
            }
        } else if (items.remove(item) && size == 1) {
            onInactive()
        }
    }

    abstract fun apply(target: RenderTarget)

    abstract fun describe(): String

    abstract fun measureStart(view: View): Int

    abstract fun measureEnd(view: View): Int

    abstract fun startOffset(): Int

    abstract fun endOffset(): Int

    abstract fun totalSpace(): Int

    abstract fun onActive()

    abstract fun onInactive()

    companion object {

        /**
         * Creates an OrientationHelper for the given layout manager and orientation.
         *
         * @param layoutManager The layout manager to attach to.
         * @param orientation   The desired orientation (0 or 1).
         * @return A new OrientationHelper
         */
        @JvmStatic
        fun create(layoutManager: LayoutManager,
        orientation: Int): OrientationHelper {
            // Only 0 and 1 are accepted; any other value throws IllegalArgumentException.
            if (orientation == 0) {
                return AxisHelper(layoutManager, 0)
            } else if (orientation == 1) {
                return AxisHelper(layoutManager, 1)
            } else {
                throw IllegalArgumentException("invalid orientation")
            }
        }
    }
}
