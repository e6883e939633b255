// Local stand-in for the Facebook SDK (login and Graph) (for builds and tests without Google/Facebook/VK services).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

/**
 * Login goes through {@link FacebookActivity}, started for result with request code 0xface; the caller forwards the
 * result to {@code CallbackManager.onActivityResult}, which ends here: RESULT_OK with a user id gives
 * {@code onSuccess}, RESULT_OK without one {@code onError}, anything else {@code onCancel}, on the latest registered
 * callback.
 */
public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {}

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The permissions are ignored: the stub token carries none, and the Graph reply gives the
     * email whenever the account has one.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), 0xface);
    }

    public boolean onActivityResult(int resultCode, Intent data) {
        FacebookCallback<LoginResult> cb = callback;
        if (cb == null) return false;
        if (resultCode != Activity.RESULT_OK) {
            cb.onCancel();
            return true;
        }
        String userId = data == null ? null : data.getStringExtra("gotoshop.stub.facebook.user_id");
        if (TextUtils.isEmpty(userId)) {
            cb.onError(new FacebookException("Login result without a user id"));
        } else {
            cb.onSuccess(new LoginResult(
                    new AccessToken(data.getStringExtra("gotoshop.stub.facebook.token"), userId)));
        }
        return true;
    }
}
