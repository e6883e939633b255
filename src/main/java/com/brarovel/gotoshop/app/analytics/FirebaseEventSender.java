/*
 * Logs each named event to Firebase Analytics with no parameters, through the instance fetched
 * once from the given context.
 */
package com.brarovel.gotoshop.app.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEventSender implements IEventSender {

    private final FirebaseAnalytics analytics;

    public FirebaseEventSender(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void event(String name) {
        analytics.logEvent(name, null);
    }
}
