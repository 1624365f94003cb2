package common

import android.content.SharedPreferences
import java.util.ArrayDeque

// A queue of strings that opcode 3 saves under key in prefs, each element followed by separator.
class PrefsQueue(val prefs: SharedPreferences, val key: String, val separator: String) {
    /**
     * ArrayDeque rejects null elements.
     */
    val queue = ArrayDeque<String>()
}
