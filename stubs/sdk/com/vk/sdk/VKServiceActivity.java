// Local stand-in for the VK SDK (for builds and tests without Google/Facebook/VK services).
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The login screen that {@link VKSdk#login} starts for result. It finishes at once: with {@code RESULT_OK} and the
 * account of system property {@code gotoshop.stub.vk.account}, or with {@code RESULT_CANCELED} when it is unset or
 * blank.
 *
 * <p>Property format: {@code id,name,email[,photoUrl]} (comma-separated, no commas inside values; empty email = none;
 * the name is split at its first space into users.get's first_name / last_name). Example:
 * {@code -Dgotoshop.stub.vk.account=3001,Ann Lee,ann@example.com,https://img.example/ann.jpg}. The same property
 * answers {@code VKApi.users().get(...)}.
 *
 * <p>Library manifests are not merged here, so the app manifest must declare
 * {@code <activity android:name="com.vk.sdk.VKServiceActivity"/>} for a device run. Under Robolectric a test builds
 * this activity with the started Intent and hands its result to the caller with
 * {@code shadowOf(caller).receiveResult(intent, resultCode, resultIntent)}.
 */
public class VKServiceActivity extends Activity {
    static final String EXTRA_USER_ID = "gotoshop.stub.vk.user_id";
    static final String EXTRA_EMAIL = "gotoshop.stub.vk.email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String value = System.getProperty("gotoshop.stub.vk.account");
        String[] f = (value == null ? "" : value + ",,").split(",", -1);
        if (f[0].trim().isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_USER_ID, f[0].trim())
                    .putExtra(EXTRA_EMAIL, f[2].trim().isEmpty() ? null : f[2].trim()));
        }
        finish();
    }
}
