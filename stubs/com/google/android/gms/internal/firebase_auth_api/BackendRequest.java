// Stand-in for a Firebase Auth backend request: a value sent under a user's id token for a tenant; kind names the call.
package com.google.android.gms.internal.firebase_auth_api;

public final class BackendRequest {
    public final Object value;
    public final String token;
    public final String tenant;
    public final int kind;

    public BackendRequest(Object value, String token, String tenant, int kind) {
        this.value = value;
        this.token = token;
        this.tenant = tenant;
        this.kind = kind;
    }
}
