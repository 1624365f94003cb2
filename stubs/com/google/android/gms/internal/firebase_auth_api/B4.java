// Stand-in for Firebase Auth's internal string check: null or empty.
package com.google.android.gms.internal.firebase_auth_api;

public final class B4 {
    private B4() {
    }

    public static boolean M(String s) {
        return s == null || s.isEmpty();
    }
}
