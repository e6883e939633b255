// Local stand-in for the Facebook SDK (login and Graph) (for builds and tests without Google/Facebook/VK services).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The login screen that LoginManager.logInWithReadPermissions starts for result. It finishes at once: with
 * {@code RESULT_OK} and the user id of {@code gotoshop.stub.facebook.account} (see {@link FacebookSdk}), or with
 * {@code RESULT_CANCELED} when no account is set.
 *
 * <p>Library manifests are not merged here, so the app manifest must declare
 * {@code <activity android:name="com.facebook.FacebookActivity"/>} for a device run. Under Robolectric a test builds
 * this activity with the started Intent and hands its result to the caller with
 * {@code shadowOf(caller).receiveResult(intent, resultCode, resultIntent)}.
 */
public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] account = FacebookSdk.account();
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putExtra("gotoshop.stub.facebook.user_id", account[0])
                    .putExtra("gotoshop.stub.facebook.token", "stub-facebook-token-" + account[0]));
        }
        finish();
    }
}
