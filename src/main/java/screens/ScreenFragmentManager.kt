package screens

import app.core.TaskDispatcher

// Manages fragments; [parent] is the fragment whose children it manages (null at the top).
class ScreenFragmentManager(@JvmField val parent: ScreenFragment?) {
    /**
     * Built with this manager, so each manager has its own dispatcher.
     */
    @JvmField
    val lifecycleDispatcher = TaskDispatcher(this)
}
