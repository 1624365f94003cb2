/*
 * Runs once the reCAPTCHA configuration load completes and decides how phone verification starts.
 * If the auth instance reports reCAPTCHA enforcement for the phone provider, it fetches a token
 * and hands the result to success and failure listeners. Otherwise it starts verification
 * directly.
 */
package auth.support;

import app.tasks.TextHelpers;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.auth.FirebaseAuth;

public final class RecaptchaConfigListener implements OnCompleteListener {
    public RecaptchaAction action;
    public FirebaseAuth auth;
    public VerificationCallbacks callbacks;
    public boolean isForced;
    public String phoneNumber;
    public TaskCompletionSource taskCompletionSource;
    public PhoneAuthHelper helper;
    public Activity activity;

    @Override
    public final void onComplete(Task task) {
        if (!task.isSuccessful()) {
            // A failed config load is only logged; execution continues, so verification still
            // proceeds.
            TextHelpers.logConcat("Failed to initialize reCAPTCHA config: ", task.getException().getMessage(), "b");
        }
        if (auth.getRecaptcha() != null && auth.getRecaptcha().isEnforced("PHONE_PROVIDER")) {
            auth.getRecaptcha().fetchToken(auth.getTenantId(), false, action).addOnSuccessListener(new RecaptchaSuccessListener(helper, taskCompletionSource, 0)).addOnFailureListener(new RecaptchaFailureListener(helper, auth, phoneNumber, activity, isForced, callbacks, taskCompletionSource));
            return;
        }
        // Reached when no reCAPTCHA is present or it is not enforced, passing false in place of a
        // fetched token.
        helper.startVerification(auth, phoneNumber, activity, isForced, false, callbacks, taskCompletionSource);
    }
}
