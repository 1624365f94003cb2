package common

// A registered listener; its job runs (opcode 6) only while enabled.
class ListenerKey(val job: Job) {
    /**
     * enabled is a var, so the job can be switched off after registration.
     */
    class Job(val payload: Any?, var enabled: Boolean) {
        fun isEnabled() = enabled
    }
}
