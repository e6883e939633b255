/*
 * Tests the profile screen for a user logged in through Accounts.logIn, covering editing the name
 * and logging out. profileOf opens the screen and waits until the user's e-mail appears, so each
 * test starts with the profile loaded. The checks then call the server directly with the saved id
 * and token to confirm what the screen did.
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
import com.brarovel.gotoshop.BuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;

/** The profile of a logged-in user, editing it and logging out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Searches the whole window's view tree. FIND_VIEWS_WITH_TEXT matches any view whose text
     * contains the given string, ignoring case.
     */
    private static boolean shows(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }


    private static Activity profileOf(String name) {
        UserWrapper w = Accounts.logIn(name);
        // The auth flag is set by hand, as a successful login on the login screen would set it.
        GlobalIntent.setAuth(true);
        Activity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The e-mail comes from the server, so once it is shown the profile has loaded.
        TestServer.await(() -> shows(screen, w.getUser().getEmail()));
        assertTrue(shows(screen, name));
        return screen;
    }

    @Test
    public void editedNameIsSaved() throws IOException {
        Activity screen = profileOf("Лена");
        // The token and id are read before editing, so the server can be asked for the saved name
        // afterwards.
        String token = GlobalIntent.getTokenSite(), id = GlobalIntent.getSiteId();

        shadowOf(screen).clickMenuItem(R.id.action_edit);
        // Lets the edit mode's views appear before the name field is looked up.
        Screens.idle();
        ((EditText) screen.findViewById(R.id.etName)).setText("Елена");
        RegisterActivityTest.tap(screen, R.string.save);

        TestServer.await(() -> "Profile saved".equals(ShadowToast.getTextOfLatestToast()));
        // After saving, the screen leaves edit mode: the name field is gone and the new name is
        // shown.
        TestServer.await(() -> shows(screen, "Елена") && screen.findViewById(R.id.etName) == null);
        // The server holds the new name, not just the screen.
        assertEquals("Елена", API.INSTANCE.getServiceApi().getUser(id, "Bearer " + token).execute().body().getUser().getName());
    }

    @Test
    public void logoutEndsSessionAndOpensLogin() throws IOException {
        Activity screen = profileOf("Миша");
        String token = GlobalIntent.getTokenSite(), id = GlobalIntent.getSiteId(), push = "fcm-logout-" + System.nanoTime();
        System.setProperty("gotoshop.stub.fcm.token", push);
        // Registers a push token for this session, so the test can later check that logout removed
        // it.
        API.INSTANCE.getServiceApi().setPushToken(push, BuildConfig.VERSION_CODE, GlobalIntent.getAuthToken()).execute();
        GlobalIntent.saveConfig(screen); // as the login screen stores a login

        RegisterActivityTest.tap(screen, R.string.logout);

        TestServer.await(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(GlobalIntent.isAuth());
        assertEquals("", GlobalIntent.getSiteId());
        GlobalIntent.loadData(screen); // the next start reads no e-mail of the old user
        assertNull(GlobalIntent.getUser().getEmail());
        // The old session token no longer works, and the server answers 401.
        assertEquals(401, API.INSTANCE.getServiceApi().getUser(id, "Bearer " + token).execute().code());
        System.clearProperty("gotoshop.stub.fcm.token");
        // Success 0 means the token is no longer registered, because logout already removed it.
        assertEquals(0, API.INSTANCE.getServiceApi().deleteToken(push).execute().body().getSuccess());
    }
}
