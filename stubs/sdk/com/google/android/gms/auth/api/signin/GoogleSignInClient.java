// Local stand-in for Google Sign-In (Google Play services) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public final class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /** An Intent for {@link SignInHubActivity}, which answers with the configured account. */
    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }
}
