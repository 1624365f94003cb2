package screens

// A fragment living in [manager].
open class ScreenFragment(private val manager: ScreenFragmentManager) {
    /**
     * Always returns the manager given at construction; the reference never changes.
     */
    fun parentManager(): ScreenFragmentManager = manager
}
