package com.brarovel.gotoshop.app.activity.shops;

import androidx.annotation.Nullable;

import com.brarovel.gotoshop.api.model.category.CategoryShops;

/** The host of a category's shop list: the category shown, or null for none. */
public interface CategoryShopsProvider {
    /**
     * ShopsActivity returns null on the home screen or when the intent had no category.
     */
    @Nullable
    CategoryShops getCategoryShops();
}
