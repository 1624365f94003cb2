package auth.support;

import app.tasks.TextHelpers;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Runs when the reCAPTCHA config fetch completes and always continues the phone verification,
 * whether or not that fetch succeeded.
 */
public final class RecaptchaConfigListener implements OnCompleteListener {
    public RecaptchaAction action;
    public FirebaseAuth auth;
    public VerificationCallbacks callbacks;
    public boolean isForced;
    public String phoneNumber;
    public TaskCompletionSource taskCompletionSource;
    public PhoneAuthHelper taskSource;
    public Activity activity;

    @Override
    public final void onComplete(Task task) {
        PhoneAuthHelper helper = this.taskSource;
        TaskCompletionSource taskCompletionSource = this.taskCompletionSource;
        FirebaseAuth firebaseAuth = this.auth;
        RecaptchaAction recaptchaAction = this.action;
        String phoneNumber = this.phoneNumber;
        Activity activity = this.activity;
        boolean forced = this.isForced;
        VerificationCallbacks callbacks = this.callbacks;
        // A failed fetch is only logged, and the flow still goes on below.
        if (!task.isSuccessful()) {
            TextHelpers.logConcat("Failed to initialize reCAPTCHA config: ", task.getException().getMessage(), "b");
        }
        // When this "PHONE_PROVIDER" check passes, the listeners take over the result and the
        // direct start below is skipped.
        if (firebaseAuth.getRecaptcha() != null && firebaseAuth.getRecaptcha().isEnforced("PHONE_PROVIDER")) {
            firebaseAuth.getRecaptcha().fetchToken(firebaseAuth.getTenantId(), Boolean.FALSE, recaptchaAction).addOnSuccessListener(new RecaptchaSuccessListener(helper, taskCompletionSource, 0)).addOnFailureListener(new RecaptchaFailureListener(helper, firebaseAuth, phoneNumber, activity, forced, callbacks, taskCompletionSource));
            return;
        }
        // Fallback path, which starts verification directly with the fifth argument false.
        helper.startVerification(firebaseAuth, phoneNumber, activity, forced, false, callbacks, taskCompletionSource);
    }
}
