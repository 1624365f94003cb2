/*
 * Checked exception carrying only a message.
 */
package auth.support;

public final class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}
