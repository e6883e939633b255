/*
 * Told when a category row's "more" link is tapped, with that row's position and category.
 */
package com.brarovel.gotoshop.adapters.shops;

import android.view.View;

import com.brarovel.gotoshop.api.model.category.CategoryShops;

public interface OnCategoryListener {
    void onMoreItemClicked(CategoryShopAdapter adapter, View view, int pos, CategoryShops shops);
}
