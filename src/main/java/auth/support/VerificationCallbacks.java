package auth.support;

/** What a phone verification tells its starter: the code was sent, or it failed. */
public interface VerificationCallbacks {
    /**
     * verificationId is the result of the backend's send-code task.
     */
    void onCodeSent(String verificationId);

    void onVerificationFailed(Exception exception);
}
