// Stand-in for Firebase Auth: one per app, with a backend client whose answers are computed from the requests.
package com.google.firebase.auth;

import appcore.AppHandle;
import authkit.AuthFailureException;
import authresults.CredentialInput;
import com.google.android.gms.internal.firebase_auth_api.BackendRequest;
import com.google.android.gms.internal.firebase_auth_api.RecaptchaConfig;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.common.base.Strings;
import java.util.HashMap;
import java.util.Map;
import plugins.RecaptchaState;

public class FirebaseAuth {
    private static final Map<AppHandle, FirebaseAuth> instances = new HashMap<>();

    public final AppHandle app;
    public final Backend backend = new Backend();
    // Tenant id and custom auth domain, null when not set.
    public String tenantId;
    public String customAuthDomain;
    // Set up by the host when reCAPTCHA Enterprise is used.
    public RecaptchaState recaptcha;

    private FirebaseAuth(AppHandle app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance(AppHandle app) {
        return instances.computeIfAbsent(app, FirebaseAuth::new);
    }

    public String getTenantId() {
        return tenantId;
    }

    public RecaptchaState getRecaptcha() {
        return recaptcha;
    }

    // Signs in with the credential for the user whose id token this is (backend call 1).
    public Task<BackendRequest> signIn(CredentialInput credential, String token) {
        return backend.submit(new BackendRequest(credential, token, tenantId, 1));
    }

    public static final class Backend {
        // The server side's reCAPTCHA config by tenant (null key: the project).
        public final Map<String, RecaptchaConfig> recaptchaConfigs = new HashMap<>();

        // Accepts a request carrying a value and an id token, and answers with it.
        public Task<BackendRequest> submit(BackendRequest request) {
            if (request.value == null || Strings.isNullOrEmpty(request.token)) {
                return Tasks.forException(new AuthFailureException("Invalid request: missing value or id token"));
            }
            return Tasks.forResult(request);
        }

        // A tenant without a config gets one with no site key.
        public Task<RecaptchaConfig> getRecaptchaConfig(String tenant) {
            RecaptchaConfig config = recaptchaConfigs.get(tenant);
            return Tasks.forResult(config == null ? new RecaptchaConfig("") : config);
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
