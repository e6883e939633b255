// Local stand-in for Google Sign-In (Google Play services) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String displayName, String email, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Null when the configured account has no e-mail. */
    public String getEmail() {
        return email;
    }

    /** Null when the configured account has no photo URL. */
    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
