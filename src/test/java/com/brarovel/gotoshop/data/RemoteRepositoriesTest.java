/*
 * Runs the app's real settings, cities and shops repositories under Robolectric against the test
 * server prepared in server(), and checks both what reaches the callback and what ends up in Room.
 * Each test passes a Result to a repository's get() and blocks in Result.await() until a value or
 * an error has arrived. Because the rows are written after the callback fires, awaitStored then
 * polls the matching DAO from a worker thread until the expected row count appears.
 */
package com.brarovel.gotoshop.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.model.cities.CitiesWrapper;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.setting.Settings;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.shop.ShopsWrapper;
import com.brarovel.gotoshop.data.city.CitiesRequestData;
import com.brarovel.gotoshop.data.core.IBaseError;
import com.brarovel.gotoshop.data.core.IDataCallback;
import com.brarovel.gotoshop.data.settings.SettingsRequestData;
import com.brarovel.gotoshop.data.shop.ShopsRequestData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The remote branch of the settings, cities and shops repositories as App.updateInjections() wires them. */
@RunWith(RobolectricTestRunner.class)
public class RemoteRepositoriesTest {

    /**
     * Keeps whichever callback fired. Tests read it only through await(), so any error fails the
     * test instead of surfacing later as a null value.
     */
    static class Result<T, E> implements IDataCallback<T, E> {
        T value;
        IBaseError<? extends E> error;

        @Override public void onSuccess(T result) { value = result; }
        @Override public void onError(IBaseError<? extends E> e) { error = e; }

        /**
         * Waits for either outcome. On success it returns value; on an error it fails with the
         * error's code, data and throwable joined into the message, so a server refusal shows its
         * cause.
         */
        T await() {
            TestServer.await(() -> value != null || error != null);
            // The message is built only when error is non-null; when error is null both the
            // message and the checked object are null, and the assertion passes.
            assertNull(error == null ? null : error.getCode() + " " + error.getData() + " " + error.getT(), error);
            return value;
        }
    }

    @BeforeClass
    public static void server() {
        // Runs once before all tests, so the test server is ready before the first repository
        // request.
        TestServer.url();
    }

    /** Room refuses the main thread; the repositories write in the background, so poll until the rows are there. */
    private static <T> void awaitStored(Callable<List<T>> query, int size) {
        // Each poll submits the query to a new single-thread executor and blocks on get(). The
        // check holds only when the count equals size exactly, so surplus rows keep it polling. A
        // query exception is rethrown as AssertionError so the predicate cannot swallow it.
        TestServer.await(() -> {
            try {
                return Executors.newSingleThreadExecutor().submit(query).get().size() == size;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void forcedSettingsComeFromTheServerAndAreStored() {
        Result<Settings, String> result = new Result<>();
        App.get().settingsRepository.get(new SettingsRequestData(true), result);

        // The server's settings carry commentsGuest 1, and exactly one settings row must be stored
        // afterwards.
        assertEquals(1, result.await().getCommentsGuest());
        awaitStored(() -> App.get().getDb().settingDao().getAll(), 1);
    }

    @Test
    public void citiesWithShopsAreFetchedWhenNothingIsStoredAndSearchedByAnyOfTheirNames() {
        Result<CitiesWrapper, String> all = new Result<>();
        // A null in the third argument, the search text, returns every city.
        App.get().citiesRepository.get(new CitiesRequestData(false, new Step(100, 0, -1), null), all);

        List<String> names = new ArrayList<>();
        // Each city is flattened to "id name latitude", so one list comparison checks order, ids,
        // names and coordinates together.
        for (City c : all.await().getCities()) names.add(c.getId() + " " + c.getName() + " " + c.getLatitude());
        assertEquals(Arrays.asList("1 Киев 50.4501", "2 Харьков 49.9935", "3 Одесса 46.4825"), names);
        awaitStored(() -> App.get().getDb().cityDao().getAll(), 3);

        Result<CitiesWrapper, String> found = new Result<>();
        // The query is the English "Kharkiv" while the returned name is "Харьков", so the match
        // must come from another of the city's names; the total count of 1 confirms there is a
        // single hit.
        App.get().citiesRepository.get(new CitiesRequestData(false, new Step(100, 0, -1), "Kharkiv"), found);
        assertEquals("Харьков", found.await().getCities().get(0).getName());
        assertEquals(Integer.valueOf(1), found.value.getTotalCount());
    }

    /** Kyiv's shops through the repository, forced or not: they come from the server and are stored. */
    private static void shopsOfKyiv(boolean force) {
        Result<ShopsWrapper, String> result = new Result<>();
        // The city is built locally rather than fetched, using id 1, the id the server gives Kyiv
        // in the cities test.
        City kyiv = City.create(1, "Киев", 50.4501, 30.5234);
        // -1: ShopsRequestData's default category, "any category"
        App.get().shopsRepository.get(new ShopsRequestData(force, new Step(25, 0, -1), null, kyiv, -1, null), result);

        List<Integer> ids = new ArrayList<>();
        for (Shop s : result.await().getShops()) ids.add(s.getId());
        // All five shops of Kyiv must arrive in id order 1 to 5, and the total count must also be
        // 5.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids);
        assertEquals(5, result.value.getTotalCount());
        awaitStored(() -> App.get().getDb().shopDao().getAll(), 5);
    }

    @Test
    public void forcedShopsOfTheCityComeFromTheServerAndAreStored() {
        shopsOfKyiv(true);
    }

    /** Asked on the UI thread with nothing kept in memory or stored: the local lookup reads the database off it. */
    @Test
    public void shopsAskedWithNothingStoredComeFromTheServer() {
        // Clears what the repository holds first, so the non-forced get finds nothing locally and
        // has to go to the server. The outcome of remove() is not checked.
        App.get().shopsRepository.remove(new Result<>());
        shopsOfKyiv(false);
    }
}
