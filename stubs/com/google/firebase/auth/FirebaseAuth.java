// Stand-in for Firebase Auth: one per app, with a backend client whose answers are computed from the requests.
package com.google.firebase.auth;

import appcore.AppHandle;
import authkit.AuthFailureException;
import authresults.CredentialInput;
import com.google.android.gms.internal.firebase_auth_api.B4;
import com.google.android.gms.internal.firebase_auth_api.h_2;
import com.google.android.gms.internal.firebase_auth_api.k0_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;
import plugins.RecaptchaState;

public class FirebaseAuth {
    private static final Map<AppHandle, FirebaseAuth> instances = new HashMap<>();

    public final AppHandle a;
    public final Backend e = new Backend();
    // Tenant id and custom auth domain, null when not set.
    public String k;
    public String A;
    // Set up by the host when reCAPTCHA Enterprise is used.
    public RecaptchaState recaptcha;

    private FirebaseAuth(AppHandle app) {
        a = app;
    }

    public static synchronized FirebaseAuth getInstance(AppHandle app) {
        return instances.computeIfAbsent(app, FirebaseAuth::new);
    }

    public String f() {
        return k;
    }

    public RecaptchaState t() {
        return recaptcha;
    }

    // Signs in with the credential for the user whose id token this is (backend call 1).
    public Task<h_2> m(CredentialInput credential, String token) {
        return e.submit(new h_2(credential, token, k, 1));
    }

    public static final class Backend {
        // The server side's reCAPTCHA config by tenant (null key: the project).
        public final Map<String, k0_2> recaptchaConfigs = new HashMap<>();

        // Accepts a request carrying a value and an id token, and answers with it.
        public Task<h_2> submit(h_2 request) {
            if (request.value == null || B4.M(request.token)) {
                return Tasks.forException(new AuthFailureException("Invalid request: missing value or id token"));
            }
            return Tasks.forResult(request);
        }

        // A tenant without a config gets one with no site key.
        public Task<k0_2> getRecaptchaConfig(String tenant) {
            k0_2 config = recaptchaConfigs.get(tenant);
            return Tasks.forResult(config == null ? new k0_2("") : config);
        }

        // Sends the code to an E.164 number; the verification id names the number and the reCAPTCHA token sent.
        public Task<String> sendVerificationCode(String phoneNumber, String recaptchaToken) {
            if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{5,14}")) {
                return Tasks.forException(new AuthFailureException("Invalid phone number: " + phoneNumber));
            }
            return Tasks.forResult("verification:" + phoneNumber + (recaptchaToken == null ? "" : ":" + recaptchaToken));
        }
    }
}
