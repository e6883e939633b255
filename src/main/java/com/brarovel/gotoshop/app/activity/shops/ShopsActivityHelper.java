package com.brarovel.gotoshop.app.activity.shops;

import android.app.Activity;
import android.content.Intent;

import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.app.fragment.CategoryShopFragment;

/**
 * Starts ShopsActivity; the EXTRA_ keys are the names ShopsActivity reads.
 */
public class ShopsActivityHelper {

    static final String EXTRA_IS_CATEGORY = "extra.is.category";
    static final String EXTRA_CATEGORY = "extra.category";
    static final String EXTRA_WITH_LOCATION = "extra.with.location";
    static final String EXTRA_SEARCH = "extra.search";

    /**
     * Opens the shops screen: all categories, or (isCategory) the shops of one category; the near category lists
     * the shops around the user's location.
     */
    public static void start(Activity activity, boolean isCategory, CategoryShops category, String search) {
        // Location is used only for the near category, the one with id CATEGORY_ID_NEAR.
        boolean withLocation = category != null && category.getId() == CategoryShopFragment.CATEGORY_ID_NEAR;
        start(activity, isCategory, category, withLocation, search, false);
    }

    /**
     * @param clearTask the shops screen becomes the only screen of a new task (the app's start)
     */
    public static void start(Activity activity, boolean isCategory, CategoryShops category, boolean withLocation,
                             String search, boolean clearTask) {
        Intent intent = new Intent(activity, ShopsActivity.class);
        intent.putExtra(EXTRA_IS_CATEGORY, isCategory);
        // The category may be null; ShopsActivity then falls back to the home title.
        intent.putExtra(EXTRA_CATEGORY, category);
        intent.putExtra(EXTRA_WITH_LOCATION, withLocation);
        intent.putExtra(EXTRA_SEARCH, search);
        // clearTask takes precedence over CLEAR_TOP. Category screens get neither flag and stack
        // on top of the current task.
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!isCategory) {
            // back to the home screen: the screens opened on top of it are closed
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
    }
}
