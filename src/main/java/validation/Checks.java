/*
 * Holds static argument checks that throw IllegalArgumentException on bad input.
 */
package validation;

/** Argument checks. */
public final class Checks {
    private Checks() {
    }

    public static String checkString(String s) {
        // Only length zero is rejected, so a whitespace-only string passes.
        if (s == null || s.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return s;
    }
}
