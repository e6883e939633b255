// Local stand-in for Firebase Crashlytics (for builds and tests without Google/Facebook/VK services).
package com.google.firebase.crashlytics;

import android.util.Log;

/** Writes to android.util.Log (tag "FirebaseCrashlytics"); needs no Firebase configuration. */
public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {}

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "recordException", throwable);
    }
}
