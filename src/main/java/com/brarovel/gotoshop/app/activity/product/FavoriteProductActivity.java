/*
 * Shows the user's favourite deals. start passes the city to the screen, and onCreate builds the
 * toolbar and, on first creation only, adds the product list fragment in favourite mode for that
 * city under the favourite tag. Orientation broadcasts, back handling and the retained content
 * fragment come from BaseProductActivity.
 */
package com.brarovel.gotoshop.app.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.app.fragment.product.ProductListFlags;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.globals.GlobalShops;

import java.util.List;

/**
 * The user's favourite deals: the product list in favourite mode.
 */
public class FavoriteProductActivity extends BaseProductActivity {

    private static final String EXTRA_CITY = "extra.city";

    public static void start(Activity activity, City city) {
        Intent intent = new Intent(activity, FavoriteProductActivity.class);
        // The city travels as a Serializable extra, and onCreate reads it back with
        // getSerializableExtra and a cast, so both sides must use this key and the City type.
        intent.putExtra(EXTRA_CITY, city);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_product);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle(R.string.favorite);
        initMenuHeader();

        // After recreation the fragment manager restores the list fragment itself, so adding it
        // again would put a second list into R.id.content.
        if (savedInstanceState == null) {
            City city = (City) getIntent().getSerializableExtra(EXTRA_CITY);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, ProductListFragmentHelper.newInstance(ProductListFlags.MODE_FAVORITE, -1, city,
                            null, GlobalShops.getShops()), ProductListFlags.TAG_FAVORITE)
                    .commit();
        }
    }

    /**
     * Favourites are not filtered by category: the list loads them all.
     */
    @Override
    public List<Tag> getCategories() {
        return null;
    }
}
