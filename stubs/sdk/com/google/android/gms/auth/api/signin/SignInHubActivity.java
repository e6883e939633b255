// Local stand-in for Google Sign-In (Google Play services) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The "account picker" that {@link GoogleSignInClient#getSignInIntent()} starts. It finishes at once:
 * with {@code RESULT_OK} and the account of system property {@code gotoshop.stub.google.account}, or with
 * {@code RESULT_CANCELED} (no data) when the property is unset or blank.
 *
 * <p>Property format: {@code id,name,email[,photoUrl]} (comma-separated, no commas inside values; an empty email
 * or photoUrl means none). Example: {@code -Dgotoshop.stub.google.account=10001,Ann Lee,ann@example.com}.
 *
 * <p>Library manifests are not merged here, so the app manifest must declare
 * {@code <activity android:name="com.google.android.gms.auth.api.signin.SignInHubActivity"/>} for a device run.
 * Under Robolectric (which does not launch started activities) a test builds this activity with the started Intent,
 * then hands its result to the caller with {@code shadowOf(caller).receiveResult(intent, resultCode, resultIntent)}.
 */
public class SignInHubActivity extends Activity {
    static final String EXTRA_ID = "gotoshop.stub.google.id";
    static final String EXTRA_NAME = "gotoshop.stub.google.name";
    static final String EXTRA_EMAIL = "gotoshop.stub.google.email";
    static final String EXTRA_PHOTO = "gotoshop.stub.google.photo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String value = System.getProperty("gotoshop.stub.google.account");
        String[] f = value == null ? new String[0] : value.split(",", -1);
        if (f.length == 0 || f[0].trim().isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent()
                    .putExtra(EXTRA_ID, f[0].trim())
                    .putExtra(EXTRA_NAME, f.length > 1 ? f[1].trim() : "")
                    .putExtra(EXTRA_EMAIL, f.length > 2 && !f[2].trim().isEmpty() ? f[2].trim() : null)
                    .putExtra(EXTRA_PHOTO, f.length > 3 ? f[3].trim() : null);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
