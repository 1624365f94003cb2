// Stand-in for the reCAPTCHA Enterprise task client: gives a token for an action, derived from its site key.
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class RecaptchaTasksClient {
    public final String siteKey;

    public RecaptchaTasksClient(String siteKey) {
        this.siteKey = siteKey;
    }

    public Task<String> executeTask(RecaptchaAction action) {
        // The token is built from the site key and action, unlike the SDK, which fetches one.
        return Tasks.forResult(siteKey + ":" + action.getAction());
    }
}
