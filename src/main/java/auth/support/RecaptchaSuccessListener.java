/*
 * Stores the token on the helper, then starts verification from the helper's own fields with
 * recaptchaUsed true, so that token is sent.
 */
package auth.support;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Sends the reCAPTCHA token on to the helper's phone verification (kind 0, the only one). */
public final class RecaptchaSuccessListener implements OnSuccessListener<String> {
    private final PhoneAuthHelper helper;
    private final TaskCompletionSource tcs;

    public RecaptchaSuccessListener(PhoneAuthHelper helper, TaskCompletionSource tcs, int kind) {
        this.helper = helper;
        this.tcs = tcs;
    }

    @Override
    public void onSuccess(String token) {
        helper.recaptchaToken = token;
        // The helper's fields must already be set, since they supply every argument except tcs.
        helper.startVerification(helper.auth, helper.phoneNumber, helper.activity, helper.forced, true, helper.callbacks, tcs);
    }
}
