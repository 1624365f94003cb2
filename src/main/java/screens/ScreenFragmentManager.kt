package screens

import android.app.Activity
import app.core.TaskDispatcher

// Manages fragments for [host]; [parent] is the fragment whose children it manages (null at the top).
class ScreenFragmentManager(@JvmField val host: Host, @JvmField val parent: ScreenFragment?) {
    class Host(@JvmField val activity: Activity?)

    @JvmField
    val lifecycleDispatcher = TaskDispatcher(this)
}
