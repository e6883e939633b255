// Local stand-in for Firebase Instance ID (for builds and tests without Google/Facebook/VK services).
package com.google.firebase.iid;

import android.util.Log;

import java.io.IOException;

/**
 * The push token is system property {@code gotoshop.stub.fcm.token} (any non-empty string); unset means no token
 * ({@link #getToken()} returns null). The instance is never null.
 */
public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {}

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        String token = System.getProperty("gotoshop.stub.fcm.token");
        return token == null || token.isEmpty() ? null : token;
    }

    /** Nothing is registered anywhere, so there is nothing to delete; it only logs. */
    public void deleteInstanceId() throws IOException {
        Log.i("FirebaseInstanceId", "deleteInstanceId");
    }
}
