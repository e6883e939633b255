// Local stand-in for Google Sign-In (Google Play services) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private GoogleSignIn() {}

    /**
     * The options are ignored, unlike the real client, which requests what they name.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }
}
