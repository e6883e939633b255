package com.brarovel.gotoshop.app.activity.product.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.fragment.product.ProductListFlags;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragment;
import com.brarovel.gotoshop.app.fragment.product.Sort;

/**
 * Opens the deal list screen ({@link ProductFiltersActivity}): the deals of one shop ({@code MODE_DEFAULT}) or of
 * every shop of the city ({@code MODE_ALL}), with the arguments of {@code ProductListFragmentHelper.newBundle}.
 */
public class ProductFiltersHelper implements ProductListFlags {

    /**
     * The bundle stored under this key becomes the list fragment's arguments unchanged.
     */
    private static final String EXTRA_ARGS = "extra.args";

    /**
     * args is the bundle of ProductListFragmentHelper.newBundle; it may be null.
     */
    public static void start(Activity activity, @Mode int mode, Bundle args) {
        Intent intent = new Intent(activity, ProductFiltersActivity.class);
        intent.putExtra(EXTRA_KEY_MODE, mode);
        intent.putExtra(EXTRA_ARGS, args);
        activity.startActivity(intent);
    }

    static int getMode(Intent intent) {
        // Without a mode extra the screen behaves as MODE_DEFAULT.
        return intent.getIntExtra(EXTRA_KEY_MODE, MODE_DEFAULT);
    }

    static ProductListFragment newFragment(Intent intent) {
        ProductListFragment fragment = new ProductListFragment();
        // When no args were passed, the fragment gets null arguments.
        fragment.setArguments(intent.getBundleExtra(EXTRA_ARGS));
        return fragment;
    }

    /**
     * The shop's name for the deals of one shop, else the deals title.
     */
    static CharSequence getTitle(Activity activity) {
        Bundle args = activity.getIntent().getBundleExtra(EXTRA_ARGS);
        // "extra.shop" must match the key the args bundle was written with.
        Shop shop = args != null ? (Shop) args.getSerializable("extra.shop") : null;
        // Only MODE_DEFAULT uses the shop's name. MODE_ALL, a missing shop or a missing name fall
        // back to title_products.
        if (getMode(activity.getIntent()) == MODE_DEFAULT && shop != null && shop.getName() != null) {
            return shop.getName();
        }
        return activity.getString(R.string.title_products);
    }

    /**
     * The sort of an item of the screen's bottom navigation.
     */
    static Sort getSort(int itemId) {
        if (itemId == R.id.sort_rating_high) {
            return Sort.RATING_HIGH;
        } else if (itemId == R.id.sort_rating_low) {
            return Sort.RATING_LOW;
        } else if (itemId == R.id.sort_popular) {
            return Sort.POPULAR;
        }
        // Any other id, sort_new included, maps to NEW.
        return Sort.NEW;
    }

    static int getItemId(Sort sort) {
        switch (sort) {
            case RATING_HIGH:
                return R.id.sort_rating_high;
            case RATING_LOW:
                return R.id.sort_rating_low;
            case POPULAR:
                return R.id.sort_popular;
            // NEW and every other value, NONE included, map to sort_new.
            default:
                return R.id.sort_new;
        }
    }
}
