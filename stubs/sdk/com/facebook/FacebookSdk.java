// Local stand-in for the Facebook SDK (login and Graph) (for builds and tests without Google/Facebook/VK services).
package com.facebook;

import android.content.Context;

/**
 * The fake account behind login and the Graph "me" request is system property {@code gotoshop.stub.facebook.account}
 * in the format {@code id,name,email} (comma-separated, no commas inside values; empty email = none), e.g.
 * {@code -Dgotoshop.stub.facebook.account=2001,Ann Lee,ann@example.com}. Unset or blank: login is cancelled.
 */
public final class FacebookSdk {
    private FacebookSdk() {}

    /** Nothing to initialise; may be called any number of times. */
    public static void sdkInitialize(Context context) {}

    /** The configured account as {id, name, email} (email may be ""), or null. */
    static String[] account() {
        String value = System.getProperty("gotoshop.stub.facebook.account");
        if (value == null || value.split(",", -1)[0].trim().isEmpty()) return null;
        String[] f = (value + ",,").split(",", -1);
        return new String[] {f[0].trim(), f[1].trim(), f[2].trim()};
    }
}
