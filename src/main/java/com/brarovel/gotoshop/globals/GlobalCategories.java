/*
 * Keeps the current city's category list, its total count and a selected category id in static
 * fields shared across the app. loadCategory fetches categories for the city held by GlobalIntent,
 * stores them through addAllCategory and then passes the same result to the caller's listener.
 * getCategoriesList hands out the stored list sorted by each category's order, and clear resets
 * everything to the -1 sentinels and an empty list.
 */
package com.brarovel.gotoshop.globals;

import android.util.Log;

import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.CategoryHandler;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.data.provider.ShopProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GlobalCategories {
    private static final String TAG = "GlobalCategories_";

    /**
     * Reused across loads while it still belongs to the requesting activity, and dropped by clear.
     */
    private static CategoryHandler categoryHandler;

    /**
     * -1 means no category is selected; clear sets it back to this value.
     */
    public static int categoryId = -1;
    public static int total = -1;

    private static List<CategoryShops> categoriesList = new ArrayList<>();

    /**
     * Replaces the contents rather than the reference, so lists already handed out by
     * getCategoriesList see the new categories.
     */
    public static void addAllCategory(List<CategoryShops> list) {
        categoriesList.clear();
        categoriesList.addAll(list);
    }

    public static List<CategoryShops> getCategoriesList() {
        // Sorts the shared list in place, ascending by category order, and returns that same live
        // list; for example, orders 3, 1, 2 come back as 1, 2, 3.
        Collections.sort(categoriesList, new Comparator<CategoryShops>() {
            @Override
            public int compare(CategoryShops cl, CategoryShops c2) {
                return (cl.getCategory().getOrder() - c2.getCategory().getOrder());
            }
        });
        return categoriesList;
    }

    /**
     * Method to refresh the category list of the current city
     */
    public static void loadCategory(BaseActivity activity, final BaseHandler.OnLoadListListener<CategoryShops> listener) {
        // A new handler is built when none exists or the cached one reports a different activity.
        if (categoryHandler == null || !categoryHandler.isCurrentActivity(activity)) {
            categoryHandler = new CategoryHandler(activity);
        }

        ShopProvider provider = () -> null;
        categoryHandler.updateCategory(GlobalIntent.getCity(), provider, new BaseHandler.OnLoadListListener<CategoryShops>() {
            @Override
            public void onLoaded(final List<CategoryShops> shops, final int total) {
                // The result is stored before the caller's listener runs, so the listener can
                // already read it through getCategoriesList and total.
                addAllCategory(shops);

                GlobalCategories.total = total;
                if (listener != null) {
                    listener.onLoaded(shops, total);
                }
            }

            @Override
            public void onError(String message) {
                Log.d(TAG, "onError: " + message);
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
    }

    public static void clear() {
        total = -1;
        categoryId = -1;
        categoriesList.clear();
        categoryHandler = null;
    }
}
