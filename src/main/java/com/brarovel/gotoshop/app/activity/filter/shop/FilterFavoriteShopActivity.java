package com.brarovel.gotoshop.app.activity.filter.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.StringRes;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.handler.FavoriteShopsHandler;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.filter.categoryshop.FilterCategoryShopActivity;
import com.brarovel.gotoshop.app.activity.filter.categoryshop.FilterCategoryShopFragment;

import java.util.List;

/**
 * The user's favourite shops: the shops of the city by category, the favourites ticked first; a tick adds the shop
 * to the favourites at once, an untick removes it.
 */
public class FilterFavoriteShopActivity extends FilterCategoryShopActivity {

    private static final String EXTRA_TITLE = "extra.title";

    private FavoriteShopsHandler favoriteShopsHandler;

    /**
     * title is a string resource shown as the screen title; without it the screen uses
     * choose_shops.
     */
    public static void start(Activity activity, City city, @StringRes int title) {
        Intent intent = new Intent(activity, FilterFavoriteShopActivity.class);
        intent.putExtra(EXTRA_CITY, city);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoriteShopsHandler = new FavoriteShopsHandler(this);
    }

    /**
     * Shops are ticked one by one (no category ticks), under the title the screen was started with.
     */
    @Override
    protected FilterCategoryShopFragment newContentFragment(List<Shop> shops, City city) {
        FilterCategoryShopFragment fragment = FilterCategoryShopFragment.newInstance(shops, city, false);
        // The fragment's arguments take the title and the label of the save button.
        FilterCategoryShopFragment.addToBundle(fragment.getArguments(),
                getIntent().getIntExtra(EXTRA_TITLE, R.string.choose_shops), R.string.save);
        return fragment;
    }

    @Override
    public void onShopCheckedChanged(Shop shop, boolean checked) {
        // The city is always the one the screen was started with.
        City city = (City) getIntent().getSerializableExtra(EXTRA_CITY);
        if (checked) {
            // Each tick is stored at once through the handler, and no result is returned.
            favoriteShopsHandler.add(shop, city, null);
        } else {
            favoriteShopsHandler.delete(shop, city, null);
        }
    }
}
