package layout

import android.view.View
import app.tasks.OrientationHelper
import render.RenderTarget

/** Measures child views along x (orientation 0) or y (1) inside the layout manager's padding. */
class AxisHelper(private val layoutManager: LayoutManager, private val orientation: Int) : OrientationHelper() {
    /**
     * Any orientation other than 0 is measured as vertical here.
     */
    private val horizontal get() = orientation == 0

    override fun describe() = if (horizontal) "horizontal (x)" else "vertical (y)"

    override fun measureStart(view: View) = if (horizontal) view.left else view.top

    override fun measureEnd(view: View) = if (horizontal) view.right else view.bottom

    override fun startOffset() = if (horizontal) layoutManager.paddingLeft else layoutManager.paddingTop

    /**
     * The end edge sits inside the trailing padding; e.g. height 200 with paddingBottom 11 gives
     * 189.
     */
    override fun endOffset() = with(layoutManager) { if (horizontal) width - paddingRight else height - paddingBottom }

    /**
     * This is the space between the paddings; e.g. 93 - 3 = 90 for width 100 with padding 3 and 7.
     */
    override fun totalSpace() = endOffset() - startOffset()

    // An axis helper draws nothing and tracks no observers.
    override fun apply(target: RenderTarget) = Unit

    override fun onActive() = Unit

    override fun onInactive() = Unit
}
