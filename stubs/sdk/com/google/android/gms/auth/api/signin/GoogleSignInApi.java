// Local stand-in for Google Sign-In (Google Play services) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class GoogleSignInApi {
    public GoogleSignInApi() {}

    /**
     * Reads the result Intent of {@link SignInHubActivity}. Never null: a cancel, a foreign Intent or null data give
     * a result with {@code isSuccess() == false}.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ID);
        if (TextUtils.isEmpty(id)) return new GoogleSignInResult(null);
        String photo = data.getStringExtra(SignInHubActivity.EXTRA_PHOTO);
        return new GoogleSignInResult(new GoogleSignInAccount(id,
                data.getStringExtra(SignInHubActivity.EXTRA_NAME),
                data.getStringExtra(SignInHubActivity.EXTRA_EMAIL),
                TextUtils.isEmpty(photo) ? null : Uri.parse(photo)));
    }
}
