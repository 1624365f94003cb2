/*
 * Static helpers: startBuilder appends its five strings in argument order, and logConcat logs a
 * followed by b at error level under tag.
 */
package app.tasks;

import android.util.Log;

/** String building and logging shortcuts. */
public final class TextHelpers {
    private TextHelpers() {
    }

    public static StringBuilder startBuilder(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static void logConcat(String a, String b, String tag) {
        Log.e(tag, a + b);
    }
}
