/*
 * Drives the launch through Screens.launch() and checks which activity the app lands on. The cases
 * are a fresh install, a settings request that fails, and saved sessions that the server accepts
 * or refuses. GlobalIntent keeps the city and the login in statics, so freshInstall resets them
 * before each test. Each session test stores its state with saveConfig before launching, so the
 * start reads it back the way it would after a restart.
 */
package com.brarovel.gotoshop.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.Screens;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.app.activity.chooser.ChooseForAppCityActivity;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher intent through SplashActivity to the screen where the app lands, against the stub. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void freshInstall() {
        // the app's statics outlive one test's App; a new install has none of what an earlier test saved
        GlobalIntent.clearCity();
        GlobalIntent.setSiteId("");
        GlobalIntent.setTokenSite("");
        GlobalIntent.social = "";
        GlobalIntent.setSocialId("");
    }

    private static void savedCity() {
        // City id 2, the same one the first-start test picks. With a city saved, the launch lands
        // on the shops instead of the city chooser.
        GlobalIntent.setCity(City.create(2, "Харьков", 49.9935, 36.2304), App.get());
    }

    @Test
    public void firstStartChoosesCityThenShowsItsShops() {
        Activity screen = Screens.launch();
        assertTrue(screen instanceof ChooseForAppCityActivity);
        // The chooser's list holds three cities from the test server.
        assertEquals(3, Screens.lists(screen).get(0).getAdapter().getItemCount());

        // Picking the city with id 2, which the assertions check.
        Activity home = Screens.tapRow(screen, "Харьков");

        assertTrue(home instanceof ShopsActivity);
        assertEquals(2, GlobalIntent.getCity().getId());
        // The first list's row at index 1 must mention a shop.
        String rows = Screens.rowText(Screens.lists(home).get(0), 1);
        assertTrue(rows, rows.contains("АТБ"));
        assertEquals(1, App.get().getAppSettings().getCommentsGuest()); // a guest start loads the app settings
    }

    @Test
    public void settingsServerErrorStillGoesOn() {
        // While the settings request fails, the launch still reaches the city chooser instead of
        // stopping.
        TestServer.broken("api/settings", () -> assertTrue(Screens.launch() instanceof ChooseForAppCityActivity));
    }

    @Test
    public void savedSessionLogsInAgain() {
        savedCity();
        GlobalIntent.getUser().setEmail("anna@example.com");
        GlobalIntent.setPassword("secret1");
        GlobalIntent.setSiteId("1");
        // This stores the e-mail, password and site id, so the launch sees a saved session and
        // logs in with them.
        GlobalIntent.saveConfig(App.get());

        assertTrue(Screens.launch() instanceof ShopsActivity);
        assertTrue(GlobalIntent.isAuth());
        assertEquals("Анна Тестова", GlobalIntent.getUser().getName());
    }

    @Test
    public void failedLoginAtLaunchGoesOnAsGuest() {
        savedCity();
        GlobalIntent.getUser().setEmail("anna@example.com");
        // The server no longer accepts this password. The launch still reaches the shops, but as a
        // guest with the site id cleared.
        GlobalIntent.setPassword("changed elsewhere");
        GlobalIntent.setSiteId("1");
        GlobalIntent.saveConfig(App.get());

        assertTrue(Screens.launch() instanceof ShopsActivity);
        assertFalse(GlobalIntent.isAuth());
        assertEquals("", GlobalIntent.getSiteId());
    }

    @Test
    public void savedSocialSessionLogsInAgain() {
        savedCity();
        // A social session holds a provider and its id but no password.
        GlobalIntent.social = "fb";
        GlobalIntent.setSocialId("fb-1001");
        GlobalIntent.setSiteId("1");
        GlobalIntent.saveConfig(App.get());

        assertTrue(Screens.launch() instanceof ShopsActivity);
        assertTrue(GlobalIntent.isAuth());
    }
}
