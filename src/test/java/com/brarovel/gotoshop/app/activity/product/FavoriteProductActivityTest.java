/*
 * Tests favourite deals through the UI and the server. signedIn saves a session and launches the
 * app to the shops home; deals opens a shop's list as its tile would; star taps a row's star;
 * favourites opens FavoriteProductActivity. Each result is checked on two sides:
 * FavoriteProductsHandler's local count, and held, which lists the names the server returns. Other
 * tests cover deleting all, filtering by shop through FilterShopActivity, leaving mid-delete, a
 * guest, a login screen login and a shop outside the city. fresh resets the session, city, cached
 * favourites, notes lists and the local product table before each test.
 */
package com.brarovel.gotoshop.app.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.Accounts;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.Screens;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.auth.LoginActivityTest;
import com.brarovel.gotoshop.app.activity.filter.shop.FilterShopActivity;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersHelper;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalNotesLists;
import com.brarovel.gotoshop.app.fragment.product.ProductListFlags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Favourite deals: starred in a deal list, listed on the favourites screen, un-starred, filtered by shop, all deleted. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteProductActivityTest {
    private static final City KYIV = City.create(1, "Киев", 50.4501, 30.5234);

    @Before
    public void fresh() {
        // Clears the tokens and social ids so that no earlier test's account is reused.
        GlobalIntent.setSiteId("");
        GlobalIntent.setTokenSite("");
        GlobalIntent.social = "";
        GlobalIntent.setSocialId("");
        GlobalIntent.setCity(KYIV, App.get());
        // The cached favourites and notes lists are emptied so that counts start at 0 and the next
        // login loads the notes lists again.
        FavoriteProductsHandler.getFavorites().clear();
        GlobalNotesLists.setNotesLists(null);
        // Room rejects queries on the main thread by default, so the delete runs on its own
        // thread. The test waits for it with join, and an interrupt fails the test.
        Thread clear = new Thread(() -> App.get().getDb().productDao().deleteAll());
        clear.start();
        try {
            clear.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A shop's deals, as its tile on the shops home opens them. */
    private static Activity deals(Activity home, String name) {
        Shop shop = null;
        // If several shops share the name, the last one wins; if none matches, shop stays null and
        // is passed on as null.
        for (Shop s : GlobalShops.getShops()) if (name.equals(s.getName())) shop = s;
        GlobalShops.setShop(shop);
        // Built with the same arguments a shop tile uses: default mode, -1, the city, the shop and
        // all shops, plus the isShop flag.
        Bundle args = ProductListFragmentHelper.newBundle(ProductListFlags.MODE_DEFAULT, -1, GlobalIntent.getCity(), shop, GlobalShops.getShops());
        args.putBoolean("isShop", true);
        ProductFiltersHelper.start(home, ProductListFlags.MODE_DEFAULT, args);
        return Screens.follow(Screens.settle());
    }

    /** A fresh account's saved session, then the app started: it logs in and lands on the shops home. */
    static Activity signedIn(String name) {
        Accounts.logIn(name);
        GlobalIntent.setPassword("secret-" + name);
        GlobalIntent.saveConfig(App.get());
        // launch runs the splash, which logs in with the saved password and returns the shops
        // home.
        return Screens.launch();
    }

    /**
     * Collects the names of the first 20 favourites the server holds for the current site id and
     * token, asking only for the id and name fields.
     */
    private static List<String> held() {
        List<String> names = new ArrayList<>();
        try {
            for (Product p : API.INSTANCE.getServiceApi().getFavorites(GlobalIntent.getSiteId(), 20, 0, 1, null, "id,name",
                    GlobalIntent.getAuthToken()).execute().body().getProducts()) names.add(p.getName());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return names;
    }

    /**
     * Finds the first row whose text contains the deal, scrolls to it and idles so that its view
     * holder exists, then taps the star. If no row matches, the test fails.
     */
    private static void star(Activity screen, String deal) {
        RecyclerView list = Screens.lists(screen).get(0);
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            if (!Screens.rowText(list, row).contains(deal)) continue;
            list.scrollToPosition(row);
            Screens.idle();
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.star).performClick();
            Screens.idle();
            return;
        }
        throw new AssertionError("no row shows " + deal);
    }

    private static Activity favourites(Activity from) {
        FavoriteProductActivity.start(from, GlobalIntent.getCity());
        Activity screen = Screens.follow(Screens.settle());
        // Waits until the screen shows at least one list, so that callers can take list 0.
        TestServer.await(() -> !Screens.lists(screen).isEmpty());
        return screen;
    }

    /** The favourites screen of a fresh account that has two deals of two shops among its favourites. */
    private static Activity milkAndPhoneFavourites(String name) throws IOException {
        Activity home = signedIn(name);
        // Products 1 and 7 are added through the API into the first notes list, bypassing the UI.
        // The tests then see them as the milk and smartphone rows.
        for (long product : new long[]{1, 7})
            API.INSTANCE.getServiceApi().addFavorites(GlobalIntent.getSiteId(), 1, product,
                    GlobalNotesLists.getNotesLists().get(0).getId(), GlobalIntent.getAuthToken()).execute();
        return favourites(home);
    }

    @Test
    public void mapIconOfAFavouriteWhoseShopIsNotInTheCityStaysOnTheList() throws Exception {
        GlobalIntent.setCity(City.create(2, "Харьков", 49.9935, 36.2304), App.get()); // Фокстрот is not there
        Activity home = signedIn("Away");
        API.INSTANCE.getServiceApi().addFavorites(GlobalIntent.getSiteId(), 2, 8L,
                GlobalNotesLists.getNotesLists().get(0).getId(), GlobalIntent.getAuthToken()).execute();
        Activity screen = favourites(home);
        ProductListTest.row(screen, "Пылесос").findViewById(R.id.iconMap).performClick();
        // Tapping the map icon starts nothing, so settle returns null.
        assertNull(Screens.settle());
    }

    private static String rows(Activity screen) {
        RecyclerView list = Screens.lists(screen).get(0);
        StringBuilder all = new StringBuilder();
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) all.append(Screens.rowText(list, row)).append('\n');
        return all.toString();
    }

    @Test
    public void starredDealIsAFavouriteUntilUnstarred() throws Exception {
        Activity deals = deals(signedIn("Star"), "АТБ");
        star(deals, "Молоко");
        // Waits first for the local count, then checks the server.
        TestServer.await(() -> FavoriteProductsHandler.getFavoritesCount() == 1);
        assertTrue(held().toString(), held().contains("Молоко 2,5% 900 г"));

        Activity screen = favourites(deals);
        assertTrue(rows(screen), rows(screen).contains("Молоко"));
        star(screen, "Молоко");
        TestServer.await(() -> FavoriteProductsHandler.getFavoritesCount() == 0);
        TestServer.await(() -> held().isEmpty());
        Screens.settle();
        // After settle, actionListView has no child views left.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.actionListView)).getChildCount()); // its row is gone
    }

    @Test
    public void dealStarredAfterALoginOnTheLoginScreenIsHeld() {
        Activity home = Screens.launch();
        String email = Accounts.signUp("Login", "secret-login").getUser().getEmail();
        // The login is typed on the login screen, and following its result completes the session
        // before any starring.
        LoginActivityTest.typed(email, "secret-login");
        Screens.follow(Screens.settle());

        star(deals(home, "АТБ"), "Молоко");
        TestServer.await(() -> held().contains("Молоко 2,5% 900 г"));
    }

    @Test
    public void favouritesAreListedAndAllDeleted() throws Exception {
        Activity screen = milkAndPhoneFavourites("Many");
        String rows = rows(screen);
        assertTrue(rows, rows.contains("Молоко") && rows.contains("Смартфон"));

        // Deletes all favourites and confirms the dialog; both the local count and the server must
        // reach empty.
        shadowOf(screen).clickMenuItem(R.id.delete_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> FavoriteProductsHandler.getFavoritesCount() == 0);
        TestServer.await(() -> held().isEmpty());
    }

    @Test
    public void favouritesAreFilteredByTheTickedShop() throws Exception {
        Activity screen = milkAndPhoneFavourites("Filter");

        shadowOf(screen).clickMenuItem(R.id.fav_filtr);
        Intent started = Screens.settle();
        // The filter intent is passed through Screens.parcelled before it is followed.
        Activity picker = Screens.follow(Screens.parcelled(started));
        assertTrue(picker instanceof FilterShopActivity);
        tap(picker, "Фокстрот"); // every shop comes ticked: the smartphone's shop is unticked
        picker.findViewById(R.id.action_button).performClick();
        // The picker's result is handed back to the favourites screen, which then lists only the
        // ticked shops.
        ProductListTest.returnResult(screen, started, picker);

        String rows = rows(screen);
        assertTrue(rows, rows.contains("Молоко") && !rows.contains("Смартфон"));

        shadowOf(screen).clickMenuItem(R.id.delete_all); // the ticked shop's favourites only
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the unticked shop's favourite remains on the server.
        TestServer.await(() -> held().equals(Collections.singletonList("Смартфон Galaxy A 128 ГБ")));
        TestServer.await(() -> FavoriteProductsHandler.getFavoritesCount() == 1);
    }

    @Test
    public void favouritesDeletedAsTheScreenIsLeft() throws Exception {
        // Reuses the favourites screen's intent to build a second instance under a controller, so
        // that its lifecycle can be driven by hand.
        Intent opened = milkAndPhoneFavourites("Leave").getIntent();
        ActivityController<FavoriteProductActivity> screen = Robolectric.buildActivity(FavoriteProductActivity.class, opened).setup();
        // Waits until the new screen has loaded both favourites before deleting.
        TestServer.await(() -> FavoriteProductsHandler.getFavoritesCount() == 2);

        shadowOf(screen.get()).clickMenuItem(R.id.delete_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.pause().stop().destroy(); // left before the server's reply
        // The delete still completes after the screen is destroyed.
        TestServer.await(() -> FavoriteProductsHandler.getFavoritesCount() == 0);
    }

    /** Taps the row around the text {@code text}, nested lists included. */
    private static void tap(Activity screen, String text) {
        // Matches a TextView whose whole text equals the given text, then climbs its parents to
        // the first view with a click listener.
        View view = Screens.find(screen, "row shows " + text,
                v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        Screens.idle();
    }

    @Test
    public void guestIsToldToLogIn() {
        // fresh left no session, so the launched app is a guest's, and opening favourites only
        // shows the need_auth toast.
        FavoriteProductActivity.start(Screens.launch(), GlobalIntent.getCity());
        Screens.follow(Screens.settle());
        assertEquals(App.get().getString(R.string.need_auth), ShadowToast.getTextOfLatestToast());
    }
}
