// Stand-in for Firebase Auth's internal unchecked exception: wraps a parse failure.
package com.google.android.gms.internal.firebase_auth_api;

public final class JsonParseException extends RuntimeException {
    public JsonParseException(Throwable cause) {
        super(cause);
    }
}
