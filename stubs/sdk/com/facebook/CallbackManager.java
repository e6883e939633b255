// Local stand-in for the Facebook SDK (login and Graph) (for builds and tests without Google/Facebook/VK services).
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

/**
 * Hands the login activity result (request code 0xface, started by LoginManager.logInWithReadPermissions) to the
 * callback registered with LoginManager; other results are ignored (returns false).
 */
public final class CallbackManager {
    private CallbackManager() {}

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 0xface) return false;
        return LoginManager.getInstance().onActivityResult(resultCode, data);
    }

    public static final class Factory {
        private Factory() {}

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
