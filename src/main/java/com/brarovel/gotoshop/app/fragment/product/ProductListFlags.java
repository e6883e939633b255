/*
 * Constants shared by the product list fragment and its helpers: the three mode values, the Bundle
 * extra keys, the action strings and the fragment tags. Callers pick up these names by
 * implementing the interface.
 */
package com.brarovel.gotoshop.app.fragment.product;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ProductListFlags {
    int MODE_ALL = 158;
    int MODE_DEFAULT = 357;
    int MODE_FAVORITE = 125;
    String TAG = "ActionListFragment_";
    /**
     * Evaluates to "ActionListFragment_125".
     */
    String TAG_FAVORITE = TAG + MODE_FAVORITE;
    String EXTRA_KEY_MODE = "extra.mode";
    String EXTRA_DISCOUNT_ID = "extra.discount.id";
    String EXTRA_CITY = "extra.city";
    String EXTRA_OFFSET = "extra.offset";
    String EXTRA_SHOW_PROGRESS = "extra.progress.show";
    String EXTRA_WITH_SHOP_FILTER = "extra.with.shop.filter";
    String ACTION_CLEAR = "action.clear";
    String ACTION_UPDATE_ALL_PRODUCTS = "action.load.all.products";

    /**
     * Retained only in source, so this restricts int arguments to the three modes at lint time and
     * has no effect at runtime.
     */
    @IntDef({MODE_ALL, MODE_FAVORITE, MODE_DEFAULT})
    @Retention(RetentionPolicy.SOURCE)
    @interface Mode {
    }
}
