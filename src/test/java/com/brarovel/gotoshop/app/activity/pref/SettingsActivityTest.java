/*
 * Tests SettingsActivity for a logged-in user whose city is Харьков (id 2), against TestServer.
 * Each test builds the screen, clicks a setting and checks where the value lands: on the server
 * through getUserSettings or getSubscriptions, or on the device through PrefUtils, LocationHelper
 * and FavoriteShopsUtils. A subscription is made through CreateNotificationActivity, started for
 * result, and the result is handed back by hand. loggedIn runs before and loggedOut after each
 * test, resetting the language, the default Locale and the session.
 */
package com.brarovel.gotoshop.app.activity.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.Accounts;
import com.brarovel.gotoshop.Screens;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.subscr.Subscription;
import com.brarovel.gotoshop.api.model.user.UserSetting;
import com.brarovel.gotoshop.api.model.user.UserSettingManager;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.FavoriteShopsUtils;
import com.brarovel.gotoshop.utils.PrefUtils;
import com.brarovel.gotoshop.app.fragment.location.LocationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/** The settings screen of a logged-in user, with CreateNotificationActivity, against the stub. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * JUnit creates a new instance for each test, so this captures the default Locale before each
     * one and loggedOut can restore it after the language test changes it.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void loggedIn() {
        // The nanoTime suffix gives each test a new account.
        Accounts.logIn("Оля-" + System.nanoTime());
        GlobalIntent.setAuth(true);
        GlobalIntent.setCity(City.create(2, "Харьков", 49.9935, 36.2304), App.get());
    }

    @After
    public void loggedOut() {
        // The language is reset to LANG_RU on the shared UserSettingManager, since
        // languageAndAnswerNotificationsReachServer switches it.
        UserSettingManager.getInstance(App.get()).getUserSetting().setLang(UserSetting.LANG_RU);
        Locale.setDefault(locale);
        GlobalIntent.saveLocale(App.get(), locale);
        GlobalIntent.setSiteId("");
        GlobalIntent.setTokenSite("");
        GlobalIntent.setAuth(false);
    }

    private static Activity settings() {
        Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Lets the screen's start-up requests finish; the intent that settle returns is ignored.
        Screens.settle();
        return screen;
    }

    private static UserSetting onServer() {
        try {
            // Uses the current session's user id and token, so it reads the settings of the
            // account that loggedIn created.
            return API.INSTANCE.getServiceApi().getUserSettings(GlobalIntent.getUser().getUserId(), GlobalIntent.getAuthToken())
                    .execute().body().getSettings();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static List<Subscription> subscriptions() {
        try {
            return API.INSTANCE.getServiceApi().getSubscriptions(GlobalIntent.getAuthToken()).execute().body().getSubscribersapp();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void languageAndAnswerNotificationsReachServer() {
        Activity screen = settings();
        // Only a change is checked, so the test passes whichever way the switch starts.
        int answers = onServer().getAppNotifyNewAnswers();

        screen.findViewById(R.id.notify_new_answers).performClick();
        TestServer.await(() -> onServer().getAppNotifyNewAnswers() != answers);

        screen.findViewById(R.id.language).performClick();
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the second language in the dialog. The test then expects LANG_UK on the server and
        // "uk" saved in the local locale.
        languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
        TestServer.await(() -> UserSetting.LANG_UK.equals(onServer().getLang()));
        assertEquals("uk", GlobalIntent.loadLocale(App.get()).getLanguage());
    }

    @Test
    public void deleteOldNotesSwitchedOffIsKeptOnTheDevice() {
        SwitchCompat deleteOld = settings().findViewById(R.id.delete_old_notes);
        // Makes sure the switch is on first, so that the next click turns it off whatever its
        // starting state.
        if (!deleteOld.isChecked()) deleteOld.performClick();

        deleteOld.performClick();
        // The fallback is DELETE_OLD_NOTES, so if nothing were stored the assertion would fail.
        assertEquals(UserSetting.NOT_DELETE_OLD_NOTES, PrefUtils.getInt(App.get(), R.string.pref_category_user_setting,
                R.string.pref_key_delete_old_notes, UserSetting.DELETE_OLD_NOTES));
    }

    @Test
    public void nearAndFavouriteShopSwitchesAreKept() {
        Activity screen = settings();
        boolean near = LocationHelper.isNearShopsEnabled(screen), favourite = FavoriteShopsUtils.isEnabled(screen);

        screen.findViewById(R.id.show_near_shops).performClick();
        screen.findViewById(R.id.favorite_shops).performClick();

        assertEquals(!near, LocationHelper.isNearShopsEnabled(screen));
        assertEquals(!favourite, FavoriteShopsUtils.isEnabled(screen));
        // Logging out in the middle of the test clears the session, and a newly built settings
        // screen then hides the user section.
        loggedOut();
        assertEquals(View.GONE, settings().findViewById(R.id.user_settings).getVisibility());
    }

    @Test
    public void subscriptionIsCreatedListedAndRemoved() {
        Activity screen = settings();
        screen.findViewById(R.id.add_subscription).performClick();
        // The add button starts CreateNotificationActivity for a result. Its intent is taken from
        // the shadow and run separately.
        Intent create = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity creator = Robolectric.buildActivity(CreateNotificationActivity.class, create).setup().get();

        creator.findViewById(R.id.create).performClick();

        TestServer.await(creator::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(creator).getResultCode());
        // The new subscription's city is the global one, id 2.
        assertEquals(2, subscriptions().get(0).getCitiesId());
        // Robolectric does not route the creator's result back by itself, so it is delivered by
        // hand and the list reloads.
        shadowOf(screen).receiveResult(create, Activity.RESULT_OK, null);
        RecyclerView list = screen.findViewById(R.id.subscriptions);
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(Screens.rowText(list, 0), Screens.rowText(list, 0).contains("Харьков"));

        // Scrolling and idling make sure that row 0's view holder exists before its remove button
        // is clicked.
        list.scrollToPosition(0);
        Screens.idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestServer.await(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(subscriptions().isEmpty());
        // Removing the last subscription must leave the settings screen open.
        assertFalse(screen.isFinishing());
    }
}
