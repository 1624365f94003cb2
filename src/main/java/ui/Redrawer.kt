package ui

// Redraws by running its draw callback.
class Redrawer(private val draw: Runnable) {
    companion object {
        /**
         * Runs draw on the calling thread; repeated calls are not merged.
         */
        fun redraw(redrawer: Redrawer) = redrawer.draw.run()
    }
}
