package com.brarovel.gotoshop.api.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarovel.gotoshop.Accounts;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.noteslists.NotesList;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.NoInternetActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalNotesLists;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/** The user's notes lists, favourite deals and favourite shops, through NotesListsHandler, FavoriteProductsHandler and FavoriteShopsHandler. */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {

    /**
     * One object serves both listener kinds, so whichever callback a handler uses ends the wait,
     * and an error ends it too instead of hanging.
     */
    static class Reply<T> implements BaseHandler.OnLoadListListener<T>, BaseHandler.OnLoadListener<SuccessResponse> {
        List<T> list;
        SuccessResponse ok;
        String error;

        @Override public void onLoaded(List<T> l, int total) { list = l; }
        @Override public void onLoaded(SuccessResponse r) { ok = r; }
        @Override public void onError(String message) { error = message; }
        /**
         * An empty list still counts as done, because only null means no answer yet.
         */
        boolean done() { return list != null || ok != null || error != null; }
        Reply<T> await() { TestServer.await(this::done); return this; }
    }

    private static final City KYIV = City.create(1, "Kyiv", 50.45, 30.52);
    private static final City ODESA = City.create(3, "Odesa", 46.48, 30.72);

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    @Test
    public void newUserHasTheMainNotesListAndItIsStored() {
        Accounts.logIn("Lists");
        Reply<NotesList> r = new Reply<>();
        // A null screen is passed, so this load runs without any activity.
        new NotesListsHandler(null).updateLists(null, r);

        NotesList main = r.await().list.get(0);
        assertEquals(1, r.list.size());
        assertEquals(Integer.valueOf(1), main.getMain());
        // Storing the lists in the database runs apart from the callback, so the test polls the
        // database instead of reading it once.
        TestServer.await(() -> stored().stream().anyMatch(l -> l.getId().equals(main.getId())));
    }

    private static List<NotesList> stored() {
        try {
            // Room refuses queries on the main thread, so the read runs on another thread and
            // get() blocks until it returns.
            return Executors.newSingleThreadExecutor().submit(() -> App.get().getDb().notesListsDao().getAll()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void notesListsNeedALoggedInUser() {
        GlobalIntent.logout(App.get());
        NoInternetActivity activity = Robolectric.buildActivity(NoInternetActivity.class).setup().get();
        Reply<NotesList> r = new Reply<>();
        new NotesListsHandler(activity).updateLists(activity, r);

        assertEquals("Authorization error", r.error);
    }

    /** A fresh account with its notes lists loaded, as the splash screen leaves them, and a screen for the handler. */
    private static FavoriteProductsHandler favourites(String name) {
        Accounts.logIn(name);
        GlobalIntent.setCity(KYIV, App.get());
        Reply<NotesList> lists = new Reply<>();
        new NotesListsHandler(null).updateLists(null, lists);
        // The notes lists are set before the handler is made; the favourites below are added to
        // the first of them.
        GlobalNotesLists.setNotesLists(lists.await().list);
        return new FavoriteProductsHandler(Robolectric.buildActivity(NoInternetActivity.class).setup().get());
    }

    @Test
    public void starredDealIsReportedAddedOnce() {
        List<Product> added = new ArrayList<>();
        Product milk = new Product();
        milk.setId(1);
        milk.setNoted(1);
        favourites("Star").postFavorite(milk, 1, new FavoriteProductsHandler.OnFavoriteChangedListener() {
            @Override public void onAdded(Product p) { added.add(p); }
            @Override public void onRemoved(Product p) { }
        });

        TestServer.await(() -> !added.isEmpty());
        // The first onAdded ends the wait; exactly one must have been reported by then.
        assertEquals(1, added.size());
    }

    @Test
    public void favouritesLoadedAgainStartFromTheFirst() throws Exception {
        FavoriteProductsHandler handler = favourites("Again");
        for (long product : new long[]{1, 2, 3})
            API.INSTANCE.getServiceApi().addFavorites(GlobalIntent.getSiteId(), 1, product,
                    GlobalNotesLists.getNotesLists().get(0).getId(), GlobalIntent.getAuthToken()).execute();
        // The field is private, so it is reached by reflection. Its name must match the handler's
        // field, or this throws NoSuchFieldException.
        Field limit = FavoriteProductsHandler.class.getDeclaredField("limit");
        limit.setAccessible(true);
        limit.setInt(handler, 2); // pages of 2
        Reply<Product> first = new Reply<>(), again = new Reply<>();
        handler.loadFavorites(false, first);
        // With pages of 2, three favourites span two pages (2 + 1), and the listener must still
        // get all 3.
        assertEquals(3, first.await().list.size());

        handler.loadFavorites(false, again);
        // A second load with the same false argument must start again from the first page and give
        // all 3, not a later or empty page.
        assertEquals(3, again.await().list.size());
    }

    @Test
    public void favouriteShopIsAddedListedAndRemoved() {
        Accounts.logIn("Shops");
        FavoriteShopsHandler handler = new FavoriteShopsHandler(null);
        Shop fora = Shop.create(3);

        Reply<Shop> added = new Reply<>();
        handler.add(fora, KYIV, added);
        assertEquals(1, added.await().ok.getSuccess());

        Reply<Shop> listed = new Reply<>();
        handler.load(KYIV, listed, 0);
        assertEquals("Фора", listed.await().list.get(0).getName());
        // Listing the shops also fills the app's cache of favourite shops with that one shop.
        assertEquals(1, App.get().getCache().getFavoriteShops().load().size());

        Reply<Shop> removed = new Reply<>();
        handler.delete(fora, KYIV, removed);
        assertEquals(1, removed.await().ok.getSuccess());
        Reply<Shop> empty = new Reply<>();
        handler.load(KYIV, empty, 0);
        assertTrue(empty.await().list.isEmpty());
    }

    @Test
    public void shopOutsideTheCityIsRefusedWithAToast() {
        Accounts.logIn("Elsewhere");
        Reply<Shop> added = new Reply<>();
        new FavoriteShopsHandler(null).add(Shop.create(3), ODESA, added);

        // The refusal shows up as a toast after the request, so the test waits for it.
        TestServer.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Фора has no shops in this city", ShadowToast.getTextOfLatestToast());
        // The listener's success field stays unset when the shop is refused.
        assertNull(added.ok);
    }
}
