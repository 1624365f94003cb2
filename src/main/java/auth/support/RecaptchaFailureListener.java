/*
 * Holds every argument of a phone verification. If fetching the reCAPTCHA token fails, it logs a
 * warning and reruns startVerification with recaptchaUsed false, so no token is sent. The same
 * task source and callbacks are passed on, so the starter still learns the outcome through them.
 */
package auth.support;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;

/** Without a reCAPTCHA token, verification starts anyway. */
public final class RecaptchaFailureListener implements OnFailureListener {
    private final PhoneAuthHelper helper;
    private final FirebaseAuth auth;
    private final String phoneNumber;
    private final Activity activity;
    private final boolean forced;
    private final VerificationCallbacks callbacks;
    private final TaskCompletionSource tcs;

    public RecaptchaFailureListener(PhoneAuthHelper helper, FirebaseAuth auth, String phoneNumber, Activity activity, boolean forced, VerificationCallbacks callbacks, TaskCompletionSource tcs) {
        this.helper = helper;
        this.auth = auth;
        this.phoneNumber = phoneNumber;
        this.activity = activity;
        this.forced = forced;
        this.callbacks = callbacks;
        this.tcs = tcs;
    }

    @Override
    public void onFailure(Exception e) {
        Log.w("PhoneAuthHelper", "reCAPTCHA token failed, verifying without it: " + e.getMessage());
        // Because false is passed, any helper.recaptchaToken left over from an earlier attempt is
        // not sent.
        helper.startVerification(auth, phoneNumber, activity, forced, false, callbacks, tcs);
    }
}
