/*
 * Event store limits: a storage cap in bytes and an event clean-up age in milliseconds.
 */
package eventstore

class StoreConfig(@JvmField val maxStorageSizeInBytes: Long, @JvmField val eventCleanUpAgeMs: Long) {
    companion object {
        // 10 MB, events kept for 7 days
        @JvmField
        val DEFAULT_CONFIG = StoreConfig(10L * 1024 * 1024, 7L * 24 * 60 * 60 * 1000)
    }
}
