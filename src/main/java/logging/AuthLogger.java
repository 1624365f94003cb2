package logging;

import android.util.Log;

/** Logs under a tag, each message led by the joined prefixes. */
public final class AuthLogger {
    private final String tag;
    private final String prefix;

    public AuthLogger(String tag, String... prefixes) {
        this.tag = tag;
        // No prefixes gives no brackets; ("a", "b") gives "[a b] ".
        this.prefix = prefixes.length == 0 ? "" : "[" + String.join(" ", prefixes) + "] ";
    }

    public void logError(String format, Object... args) {
        // The format follows String.format rules, so a stray % throws.
        Log.e(tag, prefix + String.format(format, args));
    }
}
