/*
 * Tests e-mail registration and password restore, each screen opened from its link on the login
 * screen. tap presses buttons by their visible label, as a user would. canLogIn checks a
 * registration on the server by repeating the app's password login. It applies Hash.md5 to the
 * password, then applies it again to that result joined with the hash from loadLoginHash. A
 * registration counts only when the server accepts those credentials.
 */
package com.brarovel.gotoshop.app.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.Accounts;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.service.ServiceApi;
import com.brarovel.gotoshop.utils.Hash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;

/** Registering with e-mail and asking for a new password, from the login screen's links. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** Taps the button that shows {@code text}, as a user would. */
    static void tap(Activity screen, int text) {
        // Collects every view showing the label; only the first clickable one is tapped, so a
        // non-clickable title with the same words is passed over.
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v.isClickable()) {
            v.performClick();
            return;
        }
        // With no clickable match, the test fails and names the missing label.
        throw new AssertionError("no button " + screen.getString(text));
    }

    /**
     * Opens the login screen and taps the link. It then builds the screen the link started from
     * the recorded intent, because Robolectric only records it.
     */
    private static Activity opened(Class<? extends Activity> type, int link) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, link);
        return Robolectric.buildActivity(type, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static boolean canLogIn(String email, String password) throws IOException {
        ServiceApi api = API.INSTANCE.getServiceApi();
        String hash = api.loadLoginHash().execute().body().getHash();
        // Returns whether the server accepted the login. A refusal yields false, not an exception.
        return api.login("password", email, Hash.md5(Hash.md5(password) + hash), null).execute().isSuccessful();
    }

    @Test
    public void registeredAccountCanLogIn() throws IOException {
        Activity screen = opened(RegisterActivity.class, R.string.register);
        String email = Accounts.newEmail();
        type(screen, R.id.etName, "Гена");
        type(screen, R.id.email, email);
        type(screen, R.id.password, "secret-signup");
        type(screen, R.id.password_again, "secret-signup");

        tap(screen, R.string.register);

        // The screen finishes once the server has accepted the registration.
        TestServer.await(screen::isFinishing);
        assertEquals("Registration complete. You can log in as " + email, ShadowToast.getTextOfLatestToast());
        assertTrue(canLogIn(email, "secret-signup"));
    }

    @Test
    public void mismatchedPasswordsRegisterNothing() throws IOException {
        Activity screen = opened(RegisterActivity.class, R.string.register);
        String email = Accounts.newEmail();
        type(screen, R.id.etName, "Гена");
        type(screen, R.id.email, email);
        type(screen, R.id.password, "secret-signup");
        // The passwords differ, so the screen refuses before sending anything and stays open.
        type(screen, R.id.password_again, "secret-other");

        tap(screen, R.string.register);

        assertEquals(screen.getString(R.string.passwords_not_same), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Nothing reached the server, so these credentials cannot log in.
        assertFalse(canLogIn(email, "secret-signup"));
    }

    @Test
    public void restorePasswordSendsInstructions() {
        String email = Accounts.signUp("Даша", "secret-other").getUser().getEmail();
        Activity screen = opened(RestorePasswordActivity.class, R.string.restore_pass);
        // The prefix makes an address that no account uses, so the server refuses the restore.
        type(screen, R.id.email, "nobody-" + email);
        tap(screen, R.string.send);

        // The form container is shown again after the refusal, and the screen stays open.
        TestServer.await(() -> screen.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        assertFalse(screen.isFinishing());

        // The registered address succeeds: the screen finishes and a toast confirms it.
        type(screen, R.id.email, email);
        tap(screen, R.string.send);

        TestServer.await(screen::isFinishing);
        assertEquals("Instructions to reset the password were sent to " + email, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restorePasswordCanBeSentAgainAfterANetworkFailure() {
        String email = Accounts.signUp("Даша", "secret-other").getUser().getEmail();
        Activity screen = opened(RestorePasswordActivity.class, R.string.restore_pass);
        type(screen, R.id.email, email);
        // While the reset request fails, the form comes back. Afterwards the same form can be sent
        // again, and this time the screen finishes.
        TestServer.broken("api/resetpassword!", () -> {
            tap(screen, R.string.send);
            TestServer.await(() -> screen.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        });
        tap(screen, R.string.send);
        TestServer.await(screen::isFinishing);
    }
}
