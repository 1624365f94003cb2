/*
 * Handles a key event, then reports through ResultCallback whether it was handled.
 */
package input

import android.view.KeyEvent
import authkit.ResultCallback

interface KeyResponder {
    fun handleEvent(event: KeyEvent, callback: ResultCallback)
}
