package logging

import android.util.Log

object Logger {
    // level counts up from Log.VERBOSE: 0 verbose, 1 debug, 2 info, 3 warn, 4 error.
    fun log(level: Int, tag: String, format: String, args: Array<Any?>) {
        // Log.VERBOSE is 2, so level 4 prints at Log.ERROR, which is 6.
        Log.println(Log.VERBOSE + level, tag, String.format(format, *args))
    }
}
