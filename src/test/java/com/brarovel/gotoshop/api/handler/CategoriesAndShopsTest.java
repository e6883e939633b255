package com.brarovel.gotoshop.api.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.Screens;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.model.category.Category;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Function;

/** The shops screen's data: categories of the city (into GlobalCategories and Room) and shops, paged and searched. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesAndShopsTest {

    /**
     * Shared by the other handler tests. Its id 1 is the city id that their calls pass.
     */
    static final City KYIV = City.create(1, "Киев", 50.4501, 30.5234);

    /** Records what a handler hands its list listener. */
    static class Loaded<T> implements BaseHandler.OnLoadListListener<T> {
        List<T> list;
        /**
         * -2 means onLoaded has not run yet, distinct from any total a handler reports.
         */
        int total = -2;
        String error;

        /**
         * Copies the list, so what is recorded is the list as delivered in this call.
         */
        @Override public void onLoaded(List<T> l, int t) { list = new ArrayList<>(l); total = t; }
        @Override public void onError(String message) { error = message; }

        /**
         * Counts an error as done too, so an await on this ends on either outcome.
         */
        boolean done() { return list != null || error != null; }

        <R> List<R> map(Function<T, R> f) {
            List<R> out = new ArrayList<>();
            for (T t : list) out.add(f.apply(t));
            return out;
        }
    }

    private final Object[] savedPages = new Object[2];

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    /** The seed has fewer rows than the app's pages (30 categories, 25 shops): pages of 2 make the handlers page. */
    @Before
    public void smallPages() throws Exception {
        savedPages[0] = page(CategoryHandler.class, "countInPage", 2);
        savedPages[1] = page(ShopsHandler.class, "COUNT_IN_PAGE", 2);
        // Static. It is reset, with the cached categories, so nothing from an earlier test is
        // carried into this one.
        CategoryHandler.total = -1;
        GlobalCategories.clear();
        // loadCategory takes no city, so KYIV is made the current city here.
        GlobalIntent.setCity(KYIV, App.get());
    }

    @After
    public void restorePages() throws Exception {
        page(CategoryHandler.class, "countInPage", savedPages[0]);
        page(ShopsHandler.class, "COUNT_IN_PAGE", savedPages[1]);
    }

    /**
     * Static fields only (get(null)). Returns the old value, so the same call both saves and
     * restores.
     */
    private static Object page(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    @Test
    public void categoriesOfTheCityArePagedIntoGlobalsAndRoomInTheServersOrder() throws Exception {
        Loaded<CategoryShops> loaded = new Loaded<>();
        GlobalCategories.loadCategory(null, loaded);
        TestServer.await(loaded::done);

        // "Одежда" has only a bonus-card shop: no deals, not listed
        assertEquals(3, loaded.total);
        List<Integer> ids = new ArrayList<>();
        for (CategoryShops c : GlobalCategories.getCategoriesList()) ids.add(c.getId());
        // With pages of 2, these 3 categories take two requests.
        assertEquals("sorted by order as the splash screen shows them", Arrays.asList(1, 2, 3), ids);
        assertEquals("АТБ, Сильпо, Фора: 7 running or coming deals", 7, GlobalCategories.getCategoriesList().get(0).getDiscounts());

        // the offline start reads them back from Room and sorts them the same way
        List<Category> stored = new ArrayList<>();
        // The rows reach Room off the main thread, so the query is retried until all 3 are stored.
        TestServer.await(() -> {
            stored.clear();
            stored.addAll(dbCategories());
            return stored.size() == 3;
        });
        // Sorted by Category's own ordering, as the offline start does.
        Collections.sort(stored);
        List<String> names = new ArrayList<>();
        for (Category c : stored) names.add(c.getName());
        assertEquals(Arrays.asList("Супермаркеты", "Электроника", "Аптеки"), names);
    }

    private static List<Category> dbCategories() {
        try {
            // Room refuses queries on the main thread, so this one runs on a separate thread.
            return Executors.newSingleThreadExecutor().submit(() -> App.get().getDb().categoryDao().getAll()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void shopsOfTheCityAreLoadedPageByPage() {
        Loaded<Shop> loaded = new Loaded<>();
        new ShopsHandler(null).updateShops(KYIV, null, -1, null, loaded);
        TestServer.await(loaded::done);

        // status 2 (bonus cards only) and status 0 shops are not in the city's list
        assertEquals(5, loaded.total);
        // 5 shops in pages of 2: three requests, the last one holding a single shop.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), loaded.map(Shop::getId));
    }

    @Test
    public void nameSearchAndLocationNarrowTheShops() {
        ShopsHandler handler = new ShopsHandler(null);
        Loaded<Shop> found = new Loaded<>();
        handler.updateShops(KYIV, "фо", -1, null, found);
        TestServer.await(found::done);
        assertEquals(Arrays.asList("Фора", "Фокстрот"), found.map(Shop::getName));
        assertEquals(2, found.total);

        handler.clear();
        Loaded<Shop> near = new Loaded<>();
        handler.updateShops(KYIV, null, -1, new StrLocation("50.4501", "30.5234"), near);
        TestServer.await(near::done);
        // Every shop in the seed is within the near distance of the centre.
        assertEquals("by distance from the centre", Arrays.asList(1, 4, 5, 2, 3), near.map(Shop::getId));
        for (Shop s : near.list) assertTrue(s.getName(), s.isNear());
    }

    @Test
    public void clearingAPendingLoadIsNoNetworkError() {
        ShopsHandler handler = new ShopsHandler(null);
        Loaded<Shop> loaded = new Loaded<>();
        handler.updateShops(KYIV, null, -1, null, loaded);
        // Cleared before any reply is delivered. settle() then runs whatever was pending.
        handler.clear();
        Screens.settle();

        assertNull(loaded.error);
        assertFalse(handler.isRunning());
    }

    @Test
    public void pageLostOnTheNetworkEndsTheLoad() {
        ShopsHandler handler = new ShopsHandler(null);
        Loaded<Shop> loaded = new Loaded<>();
        // The trailing "!" makes the stub drop the connection instead of answering 500, so the
        // page fails with an IOException.
        TestServer.broken("api/shops!", () -> {
            handler.updateShops(KYIV, null, -1, null, loaded);
            TestServer.await(loaded::done);
        });

        assertEquals("Network is unreachable", loaded.error);
        assertFalse(handler.isRunning()); // else the shop search asks nothing more
    }

    @Test
    public void allShopsForBonusCardsIncludeCardOnlyShops() {
        Loaded<Shop> loaded = new Loaded<>();
        GlobalShops.loadAll(null, loaded);
        TestServer.await(loaded::done);

        // Shop 6 is the bonus-card-only shop that the city's list leaves out.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), loaded.map(Shop::getId));
        assertEquals(loaded.list, GlobalShops.getAllShops());
    }
}
