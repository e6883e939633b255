/*
 * Logs in a test account, adds and deletes favourites through RemoteFavoriteDataSource directly,
 * and reads them back through App's favoriteProductRepository with a forced load. Each callback is
 * a Result that TestServer.await polls until done(). The forced listing also writes the deals into
 * Room's product table, and stored() reads that table to check it. KYIV is the city sent with
 * every change and list request.
 */
package com.brarovel.gotoshop.data.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brarovel.gotoshop.Accounts;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.products.ProductsWrapper;
import com.brarovel.gotoshop.data.Step;
import com.brarovel.gotoshop.data.core.IBaseError;
import com.brarovel.gotoshop.data.core.IDataCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Executors;

import kotlin.Unit;

/** Favourite deals of the logged-in user: added and removed through the remote source, listed through the repository. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * value and error are never reset, so each Result serves a single call.
     */
    static class Result<T> implements IDataCallback<T, String> {
        T value;
        IBaseError<? extends String> error;

        @Override public void onSuccess(T result) { value = result; }
        @Override public void onError(IBaseError<? extends String> e) { error = e; }
        /**
         * True once either callback has fired.
         */
        boolean done() { return value != null || error != null; }
    }

    private static final City KYIV = City.create(1, "Kyiv", 50.45, 30.52);

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    private static <T> Result<T> await(Result<T> r) {
        TestServer.await(r::done);
        return r;
    }

    private static ProductsWrapper listFromServer() {
        Result<ProductsWrapper> list = new Result<>();
        // true forces the server to be asked rather than local data.
        App.get().favoriteProductRepository.getAll(new FavoriteProductRequestData(true, new Step(20, 0, 0), KYIV, null), list);
        // Fails on an error here, before value is returned, so later assertions never meet a null
        // wrapper.
        assertEquals(null, await(list).error);
        return list.value;
    }

    @Test
    public void addedDealIsListedAndStoredThenDeleted() throws Exception {
        Accounts.logIn("Fav");
        RemoteFavoriteDataSource remote = new RemoteFavoriteDataSource(App.get().userRepository, API.INSTANCE.getFavoriteApi());
        Product milk = new Product();
        milk.setId(1);

        Result<Unit> added = new Result<>();
        // Only the product id is set on milk, and that is enough for the add and delete requests.
        remote.add(new FavoriteProductChangeRequestData(KYIV, milk), added);
        assertEquals(null, await(added).error);

        ProductsWrapper list = listFromServer();
        assertEquals(1, list.getTotalCount());
        assertEquals(1, list.getProducts().get(0).getId());
        // The listed deal comes back with notedClean set to 1.
        assertTrue(list.getProducts().get(0).getNotedClean() == 1);
        // The forced listing has stored the deal in productDao.
        assertEquals(1, stored().get(0).getId());

        Result<Unit> deleted = new Result<>();
        remote.delete(new FavoriteProductChangeRequestData(KYIV, milk), deleted);
        assertEquals(null, await(deleted).error);
        // After the delete, the server lists no favourites.
        assertEquals(0, listFromServer().getTotalCount());
        assertEquals(0, stored().size()); // the stored copy is replaced, not added to
    }

    /** The favourites kept for offline use (Room refuses the main thread). */
    private static List<Product> stored() throws Exception {
        // Runs the DAO read on a new executor and blocks on get(); a failure surfaces as
        // ExecutionException through the test's throws clause.
        return Executors.newSingleThreadExecutor().submit(() -> App.get().getDb().productDao().getAll()).get();
    }

    @Test
    public void deletingADealThatIsNotAFavouriteIsNotFound() {
        Accounts.logIn("Fav2");
        Product p = new Product();
        p.setId(2);
        Result<Unit> deleted = new Result<>();
        new RemoteFavoriteDataSource(App.get().userRepository, API.INSTANCE.getFavoriteApi())
                .delete(new FavoriteProductChangeRequestData(KYIV, p), deleted);
        // Deleting a product that was never added is refused with code 404, and the error data
        // carries the message "not_found".
        assertNotNull(await(deleted).error);
        assertEquals(Integer.valueOf(404), deleted.error.getCode());
        assertEquals("not_found", deleted.error.getData().getMessage());
    }
}
