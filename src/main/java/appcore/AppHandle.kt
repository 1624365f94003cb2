/*
 * Keeps a process-wide registry of apps keyed by name, guarded by locking on the map. initialize
 * stores a handle, getInstance looks it up or throws, and delete marks the handle so
 * checkNotDeleted throws, then drops it from the registry.
 */
package appcore

import android.content.Context

// An initialized app (context, options, name), found by name until deleted.
class AppHandle private constructor(val context: Context, val options: Options, val name: String) {
    class Options(val apiKey: String?)

    @Volatile
    private var deleted = false

    fun checkNotDeleted() = check(!deleted) { "AppHandle $name was deleted" }

    fun delete() {
        deleted = true
        synchronized(apps) { apps.remove(name) }
    }

    companion object {
        const val DEFAULT_NAME = "[DEFAULT]"
        private val apps = HashMap<String, AppHandle>()

        /**
         * The application context is stored when there is one; a handle already under that name is
         * replaced without being marked deleted.
         */
        @JvmStatic
        @JvmOverloads
        fun initialize(context: Context, options: Options, name: String = DEFAULT_NAME): AppHandle =
            AppHandle(context.applicationContext ?: context, options, name).also { synchronized(apps) { apps[name] = it } }

        @JvmStatic
        fun getInstance(name: String): AppHandle =
            synchronized(apps) { apps[name] } ?: throw IllegalStateException("AppHandle $name doesn't exist")
    }
}
