/*
 * Launches the shops home against the test server and checks its category rows, the near and
 * favourite rows, the search box, the drawer counters and the city chooser. It also covers the
 * no-server screen, a single category's shop list, and the product-category picker started from
 * the home menu. The @Before sets up a guest in Kyiv, resets the favourites timestamp and the
 * drawer's last selection, and saves the config, so each launch starts from the same state. The
 * @After clears the location stub. Most checks read the outer list's rows as text joined by
 * newlines, with each row's parts separated by ' | '.
 */
package com.brarovel.gotoshop.app.activity.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.Accounts;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.Screens;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.handler.FavoriteShopsHandler;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.app.activity.NoInternetActivity;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.activity.chooser.ChooseForAppCityActivity;
import com.brarovel.gotoshop.app.activity.filter.shop.FilterFavoriteShopActivity;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersActivity;
import com.brarovel.gotoshop.app.activity.filter.category.FilterCategoryActivity;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.FavoriteShopsUtils;
import com.brarovel.gotoshop.utils.PrefUtils;
import com.brarovel.gotoshop.app.activity.filter.category.FilterCategoryHelper;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The shops home, a category's shops, near and favourite shops, search, the drawer and the city choice. */
@RunWith(RobolectricTestRunner.class)
public class ShopsActivityTest {

    private static final City KYIV = City.create(1, "Киев", 50.4501, 30.5234);

    @Before
    public void guestInKyiv() {
        GlobalIntent.setSiteId("");
        GlobalIntent.setTokenSite("");
        GlobalIntent.social = "";
        GlobalIntent.setSocialId("");
        GlobalIntent.clearCity();
        GlobalIntent.setCity(KYIV, App.get());
        // Saved as in favouriteShopsShowOnTheHomeAndOpenTheirDeals, so the launched app restores
        // this guest and city.
        GlobalIntent.saveConfig(App.get());
        FavoriteShopsHandler.setLastUpdatedTime(0);
        NavigationActivity.resetLastSelected();
    }

    @After
    public void noLocation() {
        System.clearProperty("gotoshop.stub.location");
    }

    private static String rows(Activity screen) {
        // Only the outermost list is read; a row's nested strip shows up inside its text, e.g. a
        // category name followed by its shops in brackets.
        RecyclerView list = Screens.lists(screen).get(0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(Screens.rowText(list, i));
        return String.join("\n", rows);
    }

    private static String drawerText(Activity screen, int item) {
        NavigationView nav = screen.findViewById(R.id.nav_view);
        // The counters and the city name sit in each menu item's action view, under R.id.text, not
        // in the item's title.
        return ((TextView) nav.getMenu().findItem(item).getActionView().findViewById(R.id.text)).getText().toString();
    }

    /** Opens the drawer and taps the item, as a user would; the intent of the screen it starts. */
    private static Intent drawer(Activity screen, int item) {
        DrawerLayout layout = screen.findViewById(R.id.drawer_layout);
        layout.openDrawer(GravityCompat.START, false);
        NavigationView nav = screen.findViewById(R.id.nav_view);
        ((NavigationActivity) screen).onNavigationItemSelected(nav.getMenu().findItem(item));
        layout.closeDrawer(GravityCompat.START, false); // the close animation's end: no frames are drawn here
        return Screens.settle();
    }

    private static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.shop_input)).setText(text);
        // Each entry is followed by settle, so the search reply is in before the next assertion
        // reads the rows.
        Screens.settle();
    }

    @Test
    public void homeShowsTheCityShopsByCategory() {
        Activity home = Screens.launch();

        assertTrue(home instanceof ShopsActivity);
        String rows = rows(home);
        // A category row lists its shops with their deal counts; a count of one reads "deal".
        assertTrue(rows, rows.contains("Супермаркеты | [АТБ | 4 deals; Сильпо | 3 deals; Фора | 1 deal]"));
        assertTrue(rows, rows.contains("Электроника | [Фокстрот"));
        // A closed shop is not listed.
        assertFalse(rows, rows.contains("Закрытый магазин"));
        assertFalse(rows, rows.contains("Favorites")); // a guest has no favourite shops
        assertEquals("Киев", drawerText(home, R.id.nav_city));
    }

    @Test
    public void searchNarrowsTheHomeAndSaysWhenNothingIsFound() {
        PrefUtils.saveBoolean(App.get(), R.string.pref_key_show_near_shops, false); // else the near row counts as a hit
        Activity home = Screens.launch();

        ((EditText) home.findViewById(R.id.shop_input)).setText("Силь"); // then typed on before its reply
        // The reply for the earlier text must not replace this one's.
        type(home, "Фокс");
        String rows = rows(home);
        assertTrue(rows, rows.contains("Электроника | [Фокстрот"));
        assertFalse(rows, rows.contains("АТБ"));

        type(home, "Нетакого");
        // No match shows the not-found view.
        assertEquals(View.VISIBLE, home.findViewById(R.id.not_found).getVisibility());

        type(home, "Фо"); // under 3 letters: all shops again
        assertEquals(View.GONE, home.findViewById(R.id.not_found).getVisibility());
        assertTrue(rows(home).contains("АТБ"));
    }

    @Test
    public void nearShopsComeFirstAndShowAllListsThem() {
        Activity home = Screens.launch();
        // no location permission: the near row asks to turn location on, and a tap asks for the permission
        RecyclerView list = Screens.lists(home).get(0);
        // The near row is first; its container is the tap target.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        // The tap ends in a permission request rather than a location.
        assertTrue(shadowOf(home).getLastRequestedPermission().requestedPermissions.length > 0);
        Screens.settle(); // the system's permission dialog

        // Grants location, turns location mode on and stubs the position, then launches again so
        // the near row is built with a location.
        shadowOf(App.get()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(App.get().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        System.setProperty("gotoshop.stub.location", "50.4501,30.5234");
        home = Screens.launch();

        // The near row comes first, with the closest shop's distance in km.
        String near = rows(home).split("\n")[0];
        assertTrue(near, near.startsWith("Nearby | Show all | [АТБ | 4 deals | 0.26 км; Фокстрот"));
        assertFalse(near, near.contains("Закрытый магазин"));

        list = Screens.lists(home).get(0);
        // The near row's more button opens the full near list.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more).performClick();
        Activity nearList = Screens.follow(Screens.settle());

        assertEquals("Nearby", nearList.getTitle().toString());
        String shops = rows(nearList);
        for (String shop : new String[]{"АТБ", "Фокстрот", "Аптека АНЦ", "Сильпо", "Фора"}) assertTrue(shops, shops.contains(shop));
    }

    @Test
    public void favouriteShopsShowOnTheHomeAndOpenTheirDeals() throws Exception {
        Accounts.logIn("Вера");
        GlobalIntent.setPassword("secret-Вера"); // the session the splash restores
        GlobalIntent.saveConfig(App.get());
        // One shop is made favourite on the server before the launch, so the home shows it.
        assertTrue(API.INSTANCE.getServiceApi().addFavoriteShop(1, 4, GlobalIntent.getAuthToken()).execute().isSuccessful());
        Activity home = Screens.launch();

        String rows = rows(home);
        // The favourites row ends with an Add tile after its shops.
        assertTrue(rows, rows.contains("Favorites | [Фокстрот | 2 deals; Add]"));

        RecyclerView favourites = null;
        RecyclerView list = Screens.lists(home).get(0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The favourites strip is found by its row's text and taken from inside that row.
            if (Screens.rowText(list, i).startsWith("Favorites")) favourites = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.listView);
        }
        // Tile 0 is the favourite shop and opens its deals; tile 1 is Add and opens the
        // favourite-shop picker.
        favourites.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent deals = Screens.settle();
        assertEquals(ProductFiltersActivity.class.getName(), deals.getComponent().getClassName());

        favourites.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(FilterFavoriteShopActivity.class.getName(), Screens.settle().getComponent().getClassName());

        FavoriteShopsUtils.setEnabled(App.get(), false); // turned off in the settings: no favourites row
        home = Screens.launch();
        assertFalse(rows(home).contains("Favorites"));
    }

    @Test
    public void drawerCountsFavouritesAndUnreadNotifications() {
        GlobalIntent.getUser().setEmail("anna@example.com");
        GlobalIntent.setPassword("secret1");
        GlobalIntent.setSiteId("1");
        // Email, password and site id are set and saved so the launch finds a signed-in user,
        // which isAuth then confirms.
        GlobalIntent.saveConfig(App.get());

        Activity home = Screens.launch();

        assertTrue(GlobalIntent.isAuth());
        // Counters read as text: two favourites and no unread notifications for this user.
        assertEquals("2", drawerText(home, R.id.nav_favorite));
        assertEquals("0", drawerText(home, R.id.nav_notification));
        assertEquals("Киев", drawerText(home, R.id.nav_city));
    }

    @Test
    public void cityChosenFromTheDrawerReloadsTheHome() {
        Activity home = Screens.launch();
        Intent chooser = drawer(home, R.id.nav_city);
        Activity choose = Screens.follow(chooser);
        assertTrue(choose instanceof ChooseForAppCityActivity);

        Activity same = Screens.tapRow(choose, "Киев"); // the same city: the choice only closes
        assertNull(same);
        assertTrue(choose.isFinishing());

        // The chooser intent is followed again for a fresh chooser, since the first one has
        // finished.
        Activity kharkiv = Screens.tapRow(Screens.follow(chooser), "Харьков");

        assertTrue(kharkiv instanceof ShopsActivity);
        assertEquals("Харьков", drawerText(kharkiv, R.id.nav_city));
        String rows = rows(kharkiv);
        assertTrue(rows, rows.contains("АТБ"));
        assertFalse(rows, rows.contains("Фора")); // a Kyiv-only shop
    }

    @Test
    public void noServerScreenSaysSoAndRepeatCloses() {
        NoInternetActivity.start(App.get(), false);
        // Read from the application's started activities, since no activity started this screen.
        NoInternetActivity screen = (NoInternetActivity) Screens.follow(shadowOf(App.get()).getNextStartedActivity());

        assertEquals(screen.getString(R.string.no_server), ((TextView) screen.findViewById(R.id.text)).getText().toString());
        // The click handler is called directly with no view.
        screen.clickRepeat(null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void categoryListShowsItsShopsAndSearchesThem() {
        Activity home = Screens.launch();
        ShopsActivityHelper.start(home, true, GlobalCategories.getCategoriesList().get(0), null); // as "Show all" does
        Activity category = Screens.follow(Screens.settle());

        assertEquals("Супермаркеты", category.getTitle().toString());
        String rows = rows(category);
        assertTrue(rows, rows.contains("АТБ") && rows.contains("Сильпо") && rows.contains("Фора"));
        assertFalse(rows, rows.contains("Фокстрот"));

        type(category, "Силь");
        // The text before the first ' | ' is the name of the first row's shop, the only match.
        assertEquals("Сильпо", rows(category).split(" \\| ")[0]);

        ((EditText) category.findViewById(R.id.shop_input)).setText("Силь");
        type(category, "Фор"); // typed before the reply for "Силь"
        assertEquals("Фора", rows(category).split(" \\| ")[0]);
    }

    @Test
    public void aCityWithoutShopsEndsItsProgress() {
        PrefUtils.saveBoolean(App.get(), R.string.pref_key_show_near_shops, false);
        // A city where the home gets no shops, with the near row turned off above so nothing else
        // fills the list.
        GlobalIntent.setCity(City.create(9, "Ужгород", 48.62, 22.29), App.get());
        GlobalIntent.saveConfig(App.get());
        Activity home = Screens.launch();

        assertTrue(home instanceof ShopsActivity);
        // The progress bar is hidden even though no shops arrive.
        assertEquals(View.GONE, home.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void dealsByProductCategoryFromTheHomeMenu() {
        Activity home = Screens.launch();
        shadowOf(home).clickMenuItem(R.id.action_search_category);
        Intent picker = Screens.settle();
        assertEquals(FilterCategoryActivity.class.getName(), picker.getComponent().getClassName());

        // The picker's answer is built by hand: a list of one tag under the helper's key, returned
        // as OK.
        ArrayList<Tag<?>> chosen = new ArrayList<>();
        chosen.add(new Tag<>(2, "Молочные продукты"));
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES, chosen));

        // The home answers by starting the deal list and storing the chosen tag, id 2, first in
        // the global tags.
        assertEquals(ProductFiltersActivity.class.getName(), Screens.settle().getComponent().getClassName());
        assertEquals(2, GlobalIntent.getTags().get(0).getId());
    }
}
