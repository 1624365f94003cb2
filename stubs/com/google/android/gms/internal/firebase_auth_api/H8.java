// Stand-in for Firebase Auth's internal unchecked exception: wraps a parse failure.
package com.google.android.gms.internal.firebase_auth_api;

public final class H8 extends RuntimeException {
    public H8(Throwable cause) {
        super(cause);
    }
}
