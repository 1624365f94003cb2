package layout

import android.view.View

/** Lays out [view]; helpers read its size and padding from here. */
class LayoutManager(val view: View) {
    /**
     * Read from the view on every access, so these follow later layouts.
     */
    val width get() = view.width
    val height get() = view.height
    val paddingLeft get() = view.paddingLeft
    val paddingTop get() = view.paddingTop
    val paddingRight get() = view.paddingRight
    val paddingBottom get() = view.paddingBottom
}
