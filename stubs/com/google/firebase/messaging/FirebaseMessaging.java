// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: no backend; counts the sync requests.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public int syncRequests;

    public void startSync() {
        syncRequests++;
    }
}
