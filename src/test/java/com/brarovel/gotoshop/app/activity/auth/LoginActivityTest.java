/*
 * Tests signing in through LoginActivity against the test server. The cases are e-mail and
 * password, input validation, a refused password, and each social provider. The system properties
 * listed in STUBS carry the push token and the social account details for the test. loggedOut
 * clears these properties and GlobalIntent's static session before and after every test.
 * answerSignIn builds the activity the login screen started for a result and delivers that
 * activity's result back, because Robolectric only records started intents. Accounts, tokens and
 * social ids are made unique per test, so runs on the shared server do not see one another's data.
 */
package com.brarovel.gotoshop.app.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.Accounts;
import com.brarovel.gotoshop.Screens;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.app.activity.auth.profile.ProfileActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Logging in and the push token a login registers, through LoginActivity against the stub. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * This lists every property a test may set, so loggedOut can clear them all.
     */
    private static final String[] STUBS = {"gotoshop.stub.fcm.token", "gotoshop.stub.google.account",
            "gotoshop.stub.facebook.account", "gotoshop.stub.vk.account"};

    /**
     * Running both before and after keeps earlier leftovers out of this test and this test's
     * session out of the next one.
     */
    @Before
    @After
    public void loggedOut() {
        GlobalIntent.setSiteId("");
        GlobalIntent.setTokenSite("");
        GlobalIntent.setAuth(false);
        GlobalIntent.social = "";
        GlobalIntent.setSocialId("");
        for (String p : STUBS) System.clearProperty(p);
    }

    /** The login screen with the e-mail and password typed and sign-in tapped. */
    public static LoginActivity typed(String email, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled in.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        // The click starts validation and the login request. Callers check the outcome afterwards
        // and wait where the outcome is asynchronous.
        screen.findViewById(R.id.email_sign_in_button).performClick();
        return screen;
    }

    /** Runs the sign-in stand-in that the screen started for a result and hands its answer back, as Android does. */
    private static void answerSignIn(Activity screen, int button) throws ClassNotFoundException {
        screen.findViewById(button).performClick();
        // Robolectric records a start for result as a plain started intent too. Dropping that
        // entry leaves the login's own next screen as the next intent settle sees.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        // The class comes from the intent's component, so one helper serves every sign-in button.
        Activity picker = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        // receiveResult matches the intent to the pending request, then calls the screen's
        // onActivityResult with the code and data the sign-in activity set.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void assertProfileOpens() {
        // settle returns the next intent the app started. The wrong-password test expects null
        // here, meaning no screen was started.
        Intent next = Screens.settle();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(GlobalIntent.isAuth());
    }

    private static boolean tokenRegistered(String token) {
        try { // the delete answers success 1 only for a registered token
            return API.INSTANCE.getServiceApi().deleteToken(token).execute().body().getSuccess() == 1;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void emailLoginOpensProfileAndRegistersPushToken() {
        // nanoTime keeps the token unique, so a registration left behind by another test cannot
        // satisfy the check.
        String token = "fcm-login-" + System.nanoTime();
        System.setProperty("gotoshop.stub.fcm.token", token);
        // Creates a new account on the server with this password. The login below types its
        // generated e-mail.
        UserWrapper w = Accounts.signUp("Карл", "secret-login");

        typed(w.getUser().getEmail(), "secret-login");

        assertProfileOpens();
        assertEquals("Карл", GlobalIntent.getUser().getName());
        // The token is registered asynchronously after the login, so the test waits until the
        // server reports it.
        TestServer.await(() -> tokenRegistered(token));
    }

    @Test
    public void badInputAndWrongPasswordStayOnLogin() {
        // An empty e-mail fails with the required-field error before any request is sent.
        LoginActivity screen = typed("", "secret-x");
        assertEquals(screen.getString(R.string.error_field_required),
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.email_layout)).getError()));
        // The e-mail has no @ and the password is three characters, so both fields fail validation
        // together.
        screen = typed("no-at-sign", "123");
        assertEquals(screen.getString(R.string.error_invalid_email),
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.email_layout)).getError()));
        assertEquals(screen.getString(R.string.error_invalid_password),
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.password_layout)).getError()));

        UserWrapper w = Accounts.signUp("Ира", "secret-right");
        screen = typed(w.getUser().getEmail(), "wrong-password");

        // A refused password starts no screen, keeps the form visible and leaves the user logged
        // out. The server's message appears as a toast.
        assertNull(Screens.settle());
        assertFalse(GlobalIntent.isAuth());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_form).getVisibility());
        assertEquals("Incorrect e-mail or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleAccountLogsIn() throws Exception {
        // The value holds the id, name and e-mail, comma-separated, of the account that the Google
        // sign-in returns.
        System.setProperty("gotoshop.stub.google.account", "gm-2002,Борис Пробный,boris@example.com");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();

        answerSignIn(screen, R.id.gp);

        assertProfileOpens();
        assertEquals("boris@example.com", GlobalIntent.getUser().getEmail());
    }

    @Test
    public void firstFacebookAndVkLoginsRegister() throws Exception {
        for (String provider : new String[]{"fb", "vk"}) {
            // The first pass leaves a session behind, so each pass logs out again before starting.
            loggedOut();
            // A provider id the server has never seen makes this a first login, so the app
            // registers the account.
            String id = provider + "-new-" + System.nanoTime(), email = Accounts.newEmail();
            System.setProperty(provider.equals("fb") ? "gotoshop.stub.facebook.account" : "gotoshop.stub.vk.account",
                    id + ",Вера Новая," + email);
            LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();

            answerSignIn(screen, provider.equals("fb") ? R.id.fb : R.id.vk);

            // The screen finishes once the social registration has gone through.
            TestServer.await(screen::isFinishing);
            assertTrue(GlobalIntent.isAuth());
            // Logging in again with the same provider and id reads back the stored profile. The
            // provider is the assertion message, so a failure names the pass.
            UserWrapper again = socialAccount(provider, id);
            assertEquals(provider, "Вера Новая", again.getUser().getName());
            assertEquals(email, again.getUser().getEmail());
        }
    }

    @Test
    public void refusedFirstFacebookSignUpShowsTheFormAgain() throws Exception {
        System.setProperty("gotoshop.stub.facebook.account", "fb-new-" + System.nanoTime() + ",Вера Новая," + Accounts.newEmail());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        answerSignIn(screen, R.id.fb);
        // The sign-in answer has already been delivered. While the social registration endpoint
        // fails, the screen must bring the login form back and stay logged out.
        TestServer.broken("api/socialregister", () ->
                TestServer.await(() -> screen.findViewById(R.id.login_form).getVisibility() == View.VISIBLE));
        assertFalse(GlobalIntent.isAuth());
    }

    private static UserWrapper socialAccount(String provider, String id) throws IOException {
        // Logs in with the provider and id, then fetches the user with the returned id and bearer
        // token, which gives the profile as the server stored it.
        UserWrapper w = API.INSTANCE.getServiceApi().loginSocial(provider, id, null).execute().body();
        return API.INSTANCE.getServiceApi().getUser(String.valueOf(w.getId()), "Bearer " + w.getAccessToken()).execute().body();
    }
}
