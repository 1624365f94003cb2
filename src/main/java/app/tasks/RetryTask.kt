package app.tasks

// Runs its action again on each retry and counts the attempts.
class RetryTask(private val action: Runnable) {
    var attempts = 0

    /**
     * The count rises before the run, so a throwing action still counts as an attempt.
     */
    fun retry() {
        attempts++
        action.run()
    }
}
