// Stand-in for Firebase Auth's reCAPTCHA config: the Enterprise site key path and the providers it is enforced for.
package com.google.android.gms.internal.firebase_auth_api;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class RecaptchaConfig {
    // "projects/<project>/keys/<site key>", empty when none is configured.
    public final String siteKeyPath;
    // Providers with reCAPTCHA Enterprise enforcement on, e.g. "PHONE_PROVIDER".
    public final Set<String> enforcedProviders;

    public RecaptchaConfig(String siteKeyPath, String... enforcedProviders) {
        this.siteKeyPath = siteKeyPath;
        this.enforcedProviders = new HashSet<>(Arrays.asList(enforcedProviders));
    }
}
