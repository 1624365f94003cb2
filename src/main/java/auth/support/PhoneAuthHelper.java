package auth.support;

import android.app.Activity;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;

/** Starts phone verification: the backend sends the code, then the task source and callbacks learn the outcome. */
public class PhoneAuthHelper {
    // The verification a reCAPTCHA token goes on to (RecaptchaSuccessListener), set by whoever starts it.
    public FirebaseAuth auth;
    public String phoneNumber;
    public Activity activity;
    public boolean forced;
    public VerificationCallbacks callbacks;
    // Sent along when recaptchaUsed is true.
    public String recaptchaToken;

    // activity and forced matter only to the real service (web reCAPTCHA fallback, forced resend).
    public void startVerification(FirebaseAuth auth, String phoneNumber, Activity activity, boolean forced, boolean recaptchaUsed, VerificationCallbacks callbacks, TaskCompletionSource tcs) {
        // The token goes out only when recaptchaUsed is true. Otherwise the request is sent
        // without it, even when recaptchaToken is set.
        auth.backend.sendVerificationCode(phoneNumber, recaptchaUsed ? recaptchaToken : null).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // trySet leaves an already completed source as it is, where setResult would throw.
                tcs.trySetResult(task.getResult());
                // Each outcome reaches both the task source and the callbacks.
                callbacks.onCodeSent(task.getResult());
            } else {
                tcs.trySetException(task.getException());
                callbacks.onVerificationFailed(task.getException());
            }
        });
    }
}
