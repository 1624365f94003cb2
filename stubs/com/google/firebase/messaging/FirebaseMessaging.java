// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: no backend; counts the m() (sync) requests.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    // The shared instance: the last one created.
    public static FirebaseMessaging m;

    public int syncRequests;

    public FirebaseMessaging() {
        m = this;
    }

    public void m() {
        syncRequests++;
    }
}
