// Stand-in for Firebase Auth's internal string helpers: plain concatenation.
package com.google.android.gms.internal.firebase_auth_api;

public final class z7 {
    private z7() {
    }

    public static String p(String a, String b) {
        return a + b;
    }

    // Appends a and b to sb and returns the whole text.
    public static String k(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
