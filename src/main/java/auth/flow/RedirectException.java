/*
 * Carries a redirect error code and message as a Throwable.
 */
package auth.flow;

public final class RedirectException extends Throwable {
    public final String errorCode;
    public final String errorMessage;

    public RedirectException(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Reports only the message, not the code.
     */
    @Override
    public final String getMessage() {
        return this.errorMessage;
    }
}
