// Stand-in for the reCAPTCHA Enterprise SDK entry point: hands out a task client for a site key.
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Recaptcha {
    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> fetchTaskClient(Application application, String siteKey) {
        // The application is ignored and the client is ready at once, unlike the SDK.
        return Tasks.forResult(new RecaptchaTasksClient(siteKey));
    }
}
