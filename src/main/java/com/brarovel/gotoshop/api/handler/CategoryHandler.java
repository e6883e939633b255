/*
 * Loads every category for a city, optionally limited to a provider's shops, by requesting 30 at a
 * time. It recurses until the accumulated count matches the server's total or a page comes back
 * empty. Each page's categories get a list-wide order, are written to the app database off the
 * main thread, and are added to an in-memory list as CategoryShops. The listener is called once,
 * with the full list, and total is static, so every instance shares it.
 */
package com.brarovel.gotoshop.api.handler;

import android.os.AsyncTask;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.category.Categories;
import com.brarovel.gotoshop.api.model.category.Category;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.data.provider.ShopProvider;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CategoryHandler extends BaseHandler {
    private static final String TAG = "CategoryHandler";

    private static int countInPage = 30;
    /**
     * Static and public, so it is shared by every handler; -1 means no page has loaded yet.
     */
    public static int total = -1;
    private String fields = "id,name,discounts";
    private List<CategoryShops> categoriesList;


    public CategoryHandler(BaseActivity activity) {
        super(activity);
        categoriesList = new ArrayList<>();
    }


    public void updateCategory(final City city, final ShopProvider provider, final OnLoadListListener<CategoryShops> loadListener) {


        String skippedRows = "";
        String shopIds = null;
        Integer cityID = city.getId();

        // Offset is the number of rows accumulated so far, and an empty string is sent before the
        // first page. For example, after two full pages it skips "60". Because total is shared, a
        // fresh handler sends "0" once any instance has loaded.
        if (total != -1) {
            skippedRows = Integer.toString(categoriesList.size());
        } else {
            skippedRows = "";
        }


        if (provider != null) {
            shopIds = provider.getShopIds();

        }


        Call<Categories> call = API.INSTANCE.getServiceApi().getCategories(countInPage, skippedRows, cityID, shopIds, fields);
        call.enqueue(new SnackBarNoInternetCallback<Categories>(getActivity()) {
            @Override
            public void onResponse(Call<Categories> call, Response<Categories> response) {
                super.onResponse(call, response);

                if (response.isSuccessful()) {
                    Categories categories = response.body();
                    total = categories.getTotalCount();

                    List<Category> tempCatlistToDb = categories.getCategories();

                    List<Category> catlistToDb = new ArrayList<>();

                    for (int j = 0; j < tempCatlistToDb.size(); j++) {
                        Category category = tempCatlistToDb.get(j);
                        // The offset starts at 2: with 30 rows already loaded, the first new
                        // category (j = 0) gets order 32.
                        category.setOrder(categoriesList.size() + j + 2); // position in the whole list, not in the page
                        catlistToDb.add(category);
                    }

                    // The insert runs in the background; the in-memory list is updated without
                    // waiting for it.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            App.get().getDb().categoryDao().insert(catlistToDb);
                        }
                    });

                    for (Category category : catlistToDb) {

                        CategoryShops categoryShops = new CategoryShops(category);
                        // Duplicates are detected through CategoryShops equality and skipped, so
                        // the next offset counts only distinct rows.
                        if (!categoriesList.contains(categoryShops)) {
                            categoriesList.add(categoryShops);
                        }

                    }

                    // Another page is requested only when the counts differ and this page was not
                    // empty; intermediate pages are never delivered.
                    if (categoriesList.size() != total) {

                        if (!catlistToDb.isEmpty()) {
                            updateCategory(city, provider, loadListener);
                            // вызвать метод рекурсией обрабатывая ответ(увеличивая тот же обьект категория) если ответ от сервера пришел не пустой
                        }
                    }

                    // Delivery happens when the count matches total, or when an empty page shows
                    // the server has no more rows.
                    if (categoriesList.size() == total || catlistToDb.isEmpty()) {
                        if (loadListener != null)
                            loadListener.onLoaded(categoriesList, total);
                    }

                } else {
                    // An HTTP error stops the recursion; the rows already accumulated stay in
                    // categoriesList.
                    ErrorData error = ErrorHandler.handleErrors(response);
                    if (loadListener != null)
                        loadListener.onError(error == null ? "UNKNOWN ErrorData!" : error.getMessage());
                }

            }

            @Override
            public void onFailure(final Call<Categories> call, Throwable t) {
                super.onFailure(call, t);
                // The message is fixed whatever t is; super still arms a retry of this page, and
                // on success that retry continues the chain.
                if (loadListener != null)
                    loadListener.onError("Network is unreachable");
            }
        });
    }

}
