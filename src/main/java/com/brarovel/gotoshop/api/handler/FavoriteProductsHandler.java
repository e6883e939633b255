/*
 * Keeps one static, process-wide list of the user's favorite products in step with the server and
 * a local database table. loadFavorites clears the list and calls updateFavorites, which fetches
 * pages by limit and offset and merges each one. It calls itself for the next page until the
 * server total is reached, then stores the ordered list in the database and hands it to the
 * listener. When the request fails, the list is rebuilt from the database instead. postFavorite
 * changes the list at once and then sends an add or delete request, whose newCallback runs a
 * success action or, on an HTTP error, removes the product again.
 */
package com.brarovel.gotoshop.api.handler;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.ISuccessResponse;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.api.model.noteslists.NotesList;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.products.ProductsWrapper;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.data.provider.ShopProvider;
import com.brarovel.gotoshop.globals.GlobalFavoriteProducts;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalNotesLists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteProductsHandler extends BaseHandler {
    private static final String TAG = "FavoriteDiscountsHand_";

    /**
     * Read only by the failure log line in updateFavorites within this class.
     */
    public static String error = "";
    /**
     * Total favorites as reported by the server for this instance. It is overwritten by each
     * page's total count and moved by one on a local add or remove, so it can differ from
     * favorites.size() while paging.
     */
    private int mTotal = 0;

    /**
     * Static, so every handler instance and the static accessors share one list. It accumulates
     * across pages and is emptied only by loadFavorites and clearFavorite.
     */
    private static List<Product> favorites = new ArrayList<>();
    /**
     * Page size and start index for getFavorites. loadFavorites resets offset to 0, and
     * updateFavorites moves it to the current list size before each further page.
     */
    private int limit = 20;
    private int offset = 0;

    /**
     * Comma-separated product fields asked of the server in every favorites page request.
     */
    private String FIELDS = "id,name,image336,imagefull,countPlus,countMinus,discounts_id,shops_ids,comments,daystitle" +
            ",noted,date,discount_name,color,url,notalladdr,liked,priceafter,pricebefore,units";

    public FavoriteProductsHandler(BaseActivity activity) {
        super(activity);
    }

    /**
     * Skips the counter refresh when no context is given; clearFavorite calls
     * updateFavoriteCounter directly instead of going through this guard.
     */
    private static void notifyUi(Context context) {
        Log.d(TAG, "notifyUi: " + context);
        if (context != null)
            NavigationActivity.updateFavoriteCounter(context);
    }

    /**
     * Returns the live shared list rather than a copy, so changes made by a caller are seen by
     * every handler.
     */
    public static List<Product> getFavorites() {
        return favorites;
    }

    public static int getFavoritesCount() {
        return favorites.size();
    }

    /**
     * Empties the shared list but leaves each instance's mTotal and offset untouched.
     */
    public static void clearFavorite(Context context) {
        Log.d(TAG, "clearFavorite: " + context);
        favorites.clear();
        NavigationActivity.updateFavoriteCounter(context);
    }

    public int getTotal() {
        return mTotal;
    }

    /**
     * Sends the add request to the notes list whose main flag is 1; if several have the flag the
     * last one wins. If none does, no request is sent and the listener is never called, although
     * postFavorite has already added the product locally.
     */
    private void addFavorite(final Product product, Integer cityId, final OnFavoriteChangedListener listener) {
        List<NotesList> lists = GlobalNotesLists.getNotesLists();
        NotesList notesList = null;
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getMain() == 1)
                notesList = lists.get(i);
        }
        if (notesList != null)
            API.INSTANCE.getServiceApi()
                    .addFavorites(GlobalIntent.getSiteId(),
                            cityId,
                            product.getId(),
                            notesList.getId(),
                            GlobalIntent.getAuthToken())
                    .enqueue(newCallback(getActivity(), product, new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdded(product);
                            }
                        }
                    }));
    }

    /**
     * Sends the delete request with no notes list id. On a STATUS_OK response the runnable removes
     * the product again; postFavorite has usually removed it already, so remove returns false and
     * mTotal is left alone. Then the listener is told.
     */
    private void deleteFavorite(final Product product, Integer cityId, final OnFavoriteChangedListener listener) {
        API.INSTANCE.getServiceApi()
                .deleteFavorites(GlobalIntent.getSiteId(),
                        cityId,
                        product.getId(),
                        null,
                        GlobalIntent.getAuthToken())
                .enqueue(newCallback(getActivity(), product, new Runnable() {
                    @Override
                    public void run() {
                        if (favorites != null && !favorites.isEmpty()) {
                            if (favorites.remove(product)) {
                                mTotal--;
                            }
                        }
                        if (listener != null) {
                            listener.onRemoved(product);
                        }
                    }
                }));
    }

    /**
     * Toggles one favorite optimistically: the noted flag, the shared list and mTotal change
     * before the server answers, and the counter is refreshed at once. getNotedClean() equal to 1
     * takes the add path, anything else the delete path; an HTTP error later removes the product
     * through newCallback.
     */
    public void postFavorite(Product product, Integer cityId, final OnFavoriteChangedListener listener) {
        if (product.getNotedClean().equals(1)) {
            product.setNoted(1);
            if (favorites == null)
                favorites = new ArrayList<Product>();
            addFavorite(product, cityId, listener);
            favorites.add(product);
            mTotal++;
        } else {
            product.setNoted(0);
            deleteFavorite(product, cityId, listener);
            if (!favorites.isEmpty()) {
                if (favorites.remove(product)) {
                    mTotal--;
                }
            }
        }
        notifyUi(getActivity().getApplicationContext());
    }

    /**
     * Fetches one page and recurses for the next. The listener hears only when paging stops, on an
     * empty result, or from the database after a network failure.
     */
    private void updateFavorites(final BaseActivity activity, final ShopProvider provider,
                                 final OnLoadListListener<Product> productOnLoadListener) {

        Log.d(TAG, "updateFavorites: ");

        // Without auth the load stops with only a counter refresh; the listener is not called.
        if (!GlobalIntent.isAuth()) {
            Log.d(TAG, "updateFavorites: CANCELED siteId.isEmpty()");
            notifyUi(activity);
            return;
        }
        // Continues from the number of products already held. After loadFavorites' reset the first
        // call starts at 0, and each recursive call asks for the next page.
        if (!favorites.isEmpty()) {
            offset = favorites.size();
        }

        Integer cityId = GlobalIntent.getCity().getId();
        String siteId = GlobalIntent.getSiteId();

        if (TextUtils.isEmpty(siteId)) {
            productOnLoadListener.onError(activity.getString(R.string.error_auth_problem));
            return;
        }

        API.INSTANCE.getServiceApi()
                .getFavorites(siteId,
                        limit,
                        offset,
                        cityId,
                        provider.getShopIds(),
                        FIELDS,
                        GlobalIntent.getAuthToken()).enqueue(new SnackBarNoInternetCallback<ProductsWrapper>(activity) {
            @Override
            public void onResponse(Call<ProductsWrapper> call, Response<ProductsWrapper> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    ProductsWrapper body = response.body();
                    // A null body counts as total 0 and falls into the empty branch below.
                    int total = body != null ? body.getTotalCount() : 0;
                    mTotal = total;

                    if (body != null
                            && body.getProducts() != null
                            && !body.getProducts().isEmpty()
                            && total != 0) {
                        List<Product> products = body.getProducts();
                        // contains relies on Product's equals, so products already held from an
                        // earlier page or a local toggle are not added twice.
                        for (Product product : products) {
                            if (!favorites.contains(product)) {
                                getFavorites().add(product);
                            }
                        }

                        // Example with limit 20 and total 45: pages at offsets 0, 20 and 40 bring
                        // the size to 20, 40 and 45. The third page stops because 45 is not below
                        // 45.
                        if (favorites.size() < total && favorites.size() > offset) { // else a page of known ones repeats
                            Log.d(TAG, "updateFavorites: size");
                            // Recurses with the handler's current activity rather than the one
                            // passed in, reusing the same provider and listener.
                            updateFavorites(FavoriteProductsHandler.this.getActivity(), provider, productOnLoadListener);
                        } else {
                            GlobalFavoriteProducts.setFavoriteProducts(favorites);

                            // The table is replaced wholesale on a background thread. Each product
                            // is stamped with its list position by setOrder before the insert, and
                            // the counter is refreshed after it.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    App.get().getDb().productDao().deleteAll();

                                    List<Product> productList = new ArrayList<>();
                                    for (int i = 0; i < favorites.size(); i++) {
                                        Product d = favorites.get(i);
                                        d.setOrder(i);
                                        productList.add(d);
                                    }
                                    App.get().getDb().productDao().insert(productList);
                                    notifyUi(FavoriteProductsHandler.this.getActivity());
                                }
                            });

                            // The listener receives the shared list itself and the server total,
                            // which can exceed the list size when paging stopped on a page of
                            // already-known products.
                            if (productOnLoadListener != null) {
                                productOnLoadListener.onLoaded(favorites, total);
                            }
                        }
                    } else {
                        // An empty page or a zero total ends the load with an empty list and total
                        // 0, including on a later page after earlier ones were merged.
                        if (productOnLoadListener != null) {
                            productOnLoadListener.onLoaded(Collections.<Product>emptyList(), 0);
                        }
                        notifyUi(FavoriteProductsHandler.this.getActivity());
                    }
                } else {
                    // Unsuccessful HTTP responses go only to ErrorHandler; the listener is not
                    // called.
                    ErrorHandler.handleErrors(response);
                }
            }

            @Override
            public void onFailure(final Call<ProductsWrapper> call, Throwable t) {
                super.onFailure(call, t);
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<Product> localFavorites = App.get().getDb().productDao().getAll();
                        Collections.sort(localFavorites);
                        // the list and the listener belong to the main thread: only the database is read here
                        App.get().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty table ends the load the same way as an empty server
                                // result.
                                if (localFavorites.isEmpty()) {
                                    if (productOnLoadListener != null) {
                                        productOnLoadListener.onLoaded(Collections.<Product>emptyList(), 0);
                                    }
                                    notifyUi(FavoriteProductsHandler.this.getActivity());
                                    return;
                                }

                                for (Product product : localFavorites) {
                                    if (!favorites.contains(product)) {
                                        getFavorites().add(product);
                                    }
                                }
                                // Publishing and writing back to the database happen only when a
                                // listener is given. The reported total is the number of stored
                                // rows, not the server's count.
                                if (productOnLoadListener != null) {
                                    GlobalFavoriteProducts.setFavoriteProducts(favorites);

                                    AsyncTask.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            App.get().getDb().productDao().insert(favorites);
                                        }
                                    });

                                    productOnLoadListener.onLoaded(favorites, localFavorites.size());
                                }
                                notifyUi(FavoriteProductsHandler.this.getActivity());
                            }
                        });
                    }
                });
                Log.d(TAG, "onError() called with: error = [" + error + "]");
            }
        });
    }

    /**
     * Builds the callback shared by add and delete. A body whose success field is STATUS_OK runs
     * actionSuccess, and any other body is only logged. An HTTP error removes the product from the
     * shared list before ErrorHandler runs, and the counter is refreshed after every response.
     */
    public Callback<SuccessResponse> newCallback(final BaseActivity activity, final Product product,
                                                 final Runnable actionSuccess) {
        return new SnackBarNoInternetCallback<SuccessResponse>(activity) {
            @Override
            public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    if (response.body() != null && (response.body().getSuccess() == ISuccessResponse.STATUS_OK)) {
                        actionSuccess.run();
                    } else {
                        Log.e(TAG, "onResponse: ERROR" + response.toString());
                    }
                } else {
                    favorites.remove(product);
                    ErrorHandler.handleErrors(response);
                }
                notifyUi(FavoriteProductsHandler.this.getActivity().getApplicationContext());
            }
        };
    }

    /**
     * Starts a full reload: the shared list and offset are reset so paging begins at 0.
     * inFavoriteShops makes the provider send "favorite" as the shop filter, otherwise null.
     */
    public void loadFavorites(final boolean inFavoriteShops,
                              final OnLoadListListener<Product> productOnLoadListener) {
        Log.d(TAG, "loadFavorites: ");
        if (!GlobalIntent.isAuth()) {
            if (productOnLoadListener != null) {
                productOnLoadListener.onError("Non login!");
            }
        } else {
            Log.d(TAG, "loadFavorites: clear&load");
            favorites.clear();
            offset = 0;
            ShopProvider shopProvider = new ShopProvider() {
                @Override
                public String getShopIds() {
                    return inFavoriteShops ? "favorite" : null;
                }
            };
            updateFavorites(getActivity(), shopProvider, productOnLoadListener);
        }
    }

    /**
     * Both methods are called only after the server answers with STATUS_OK.
     */
    public interface OnFavoriteChangedListener {
        void onAdded(Product product);

        void onRemoved(Product product);
    }
}
