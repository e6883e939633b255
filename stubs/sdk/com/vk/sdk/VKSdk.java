// Local stand-in for the VK SDK (for builds and tests without Google/Facebook/VK services).
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vk.sdk.api.VKError;

/**
 * {@link #login} starts {@link VKServiceActivity} for result with request code 0x564B; the caller hands the result
 * to {@link #onActivityResult}, which calls {@code onResult(token)} (the token also becomes
 * {@link VKAccessToken#currentToken()}) or {@code onError(VKError)} on a cancel.
 */
public final class VKSdk {
    static final int REQUEST_CODE = 0x564B;

    private VKSdk() {}

    /** Nothing to initialise (no app id needed); never throws. */
    public static void initialize(Context context) {}

    /**
     * The scope is ignored, unlike the SDK, which requests those permissions.
     */
    public static void login(Activity activity, String... scope) {
        activity.startActivityForResult(new Intent(activity, VKServiceActivity.class), REQUEST_CODE);
    }

    /** Returns false, and calls nothing, for results that are not the login's. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data,
            VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE) return false;
        String userId = data == null ? null : data.getStringExtra(VKServiceActivity.EXTRA_USER_ID);
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(userId)) {
            callback.onError(new VKError(VKError.VK_CANCELED, "Login cancelled"));
            return true;
        }
        VKAccessToken token = new VKAccessToken(userId, "stub-vk-token-" + userId,
                data.getStringExtra(VKServiceActivity.EXTRA_EMAIL));
        VKAccessToken.setCurrent(token);
        callback.onResult(token);
        return true;
    }
}
