/*
 * Opens a screen with a toolbar and puts a ProductsMapFragment into R.id.content. The fragment is
 * built from the intent extras that start wrote and from the category id in GlobalCategories.
 * Results that carry the location request code are turned into a local broadcast.
 */
package com.brarovel.gotoshop.app.activity.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.fragment.ProductsMapFragment;
import com.brarovel.gotoshop.app.fragment.location.LocationFragment;
import com.brarovel.gotoshop.globals.GlobalCategories;

import java.io.Serializable;
import java.util.List;

/**
 * Addresses of a shop (discount id -1) or of one discount on the map.
 */
public class MapActivity extends BaseActivity {

    private static final String EXTRA_SHOP_NAME = "extra.shop.name";
    private static final String EXTRA_DISCOUNT_ID = "extra.discount.id";
    private static final String EXTRA_CITY = "extra.city";
    private static final String EXTRA_SHOPS = "extra.shops";
    private static final String EXTRA_SHOP = "extra.shop";

    public static void start(Context context, String shopName, int discountId, City city, List<Shop> shops, Shop shop) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(EXTRA_SHOP_NAME, shopName);
        intent.putExtra(EXTRA_DISCOUNT_ID, discountId);
        intent.putExtra(EXTRA_CITY, city);
        // The list is cast to Serializable, so callers must pass a serializable list such as
        // ArrayList, or the cast fails.
        intent.putExtra(EXTRA_SHOPS, (Serializable) shops);
        intent.putExtra(EXTRA_SHOP, shop);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(EXTRA_SHOP_NAME));

        // After a recreation the fragment manager restores the fragment itself; adding it again
        // would put a second map on top.
        if (savedInstanceState == null) {
            ProductsMapFragment fragment = ProductsMapFragment.newInstance(
                    (City) intent.getSerializableExtra(EXTRA_CITY),
                    (List<Shop>) intent.getSerializableExtra(EXTRA_SHOPS),
                    (Shop) intent.getSerializableExtra(EXTRA_SHOP),
                    GlobalCategories.categoryId,
                    intent.getIntExtra(EXTRA_DISCOUNT_ID, -1));
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the location settings dialog of the map fragment answers here: hand the answer on to the fragment
        if (requestCode == LocationFragment.REQUEST_ID_LOCATION) {
            Intent answer = new Intent(LocationFragment.ACTION_CHANGED_LOCATION_SETTINGS);
            // RESULT_OK from the dialog becomes granted = true; any other result, including a
            // cancel, becomes false.
            answer.putExtra(LocationFragment.EXTRA_KEY_LOCATION_GRANTED, resultCode == Activity.RESULT_OK);
            LocalBroadcastManager.getInstance(this).sendBroadcast(answer);
        }
    }
}
