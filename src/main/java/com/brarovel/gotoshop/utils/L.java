package com.brarovel.gotoshop.utils;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** Logger: debug output only when enabled by {@link #init(boolean)}; errors always, exceptions to Crashlytics. */
public class L {

    /**
     * False until init, so debug output stays silent by default.
     */
    private static boolean enabled;

    public static void init(boolean enabled) {
        L.enabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        // Errors are logged whether or not logging is enabled.
        Log.e(tag, msg, t);
    }

    public static void logException(Throwable t) {
        if (enabled) Log.e("L", "logException", t);
        // Recorded to Crashlytics even when local logging is off.
        FirebaseCrashlytics.getInstance().recordException(t);
    }
}
