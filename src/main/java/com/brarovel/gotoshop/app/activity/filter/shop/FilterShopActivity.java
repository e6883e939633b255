package com.brarovel.gotoshop.app.activity.filter.shop;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.filter.categoryshop.FilterCategoryShopActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop filter of the favourite deals: only the shops of those deals are listed, each ticked as the filter has it.
 * The ticked shops are the result ({@link #EXTRA_CHECKED_SHOPS}).
 */
public class FilterShopActivity extends FilterCategoryShopActivity {

    public static final int REQUEST_ID = 1898;
    private static final String EXTRA_SHOPS = "extra.shops";

    private List<Shop> shops;

    public static void start(Fragment fragment, ArrayList<Shop> shops) {
        // The ticked subset goes along separately as the starting ticks.
        ArrayList<Shop> checkedShops = new ArrayList<>();
        for (Shop shop : shops) {
            if (shop.getChecked().get()) {
                checkedShops.add(shop);
            }
        }
        Intent intent = new Intent(fragment.getActivity(), FilterShopActivity.class);
        intent.putExtra(EXTRA_CITY, GlobalIntent.getCity());
        // Passed as an ArrayList so it travels as a Serializable extra.
        intent.putExtra(EXTRA_SHOPS, shops);
        intent.putExtra(EXTRA_CHECKED_SHOPS, checkedShops);
        fragment.startActivityForResult(intent, REQUEST_ID);
    }

    public static boolean isValid(int requestCode) {
        return requestCode == REQUEST_ID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because update reads shops and must not find it null.
        shops = (List<Shop>) getIntent().getSerializableExtra(EXTRA_SHOPS);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void update(String titleFilterSearch, BaseHandler.OnLoadListListener<Shop> listener) {
        // Filtered in memory with a case-sensitive substring match: an empty search matches every
        // shop, and shops without a name are never listed.
        List<Shop> list = new ArrayList<>();
        for (Shop shop : shops) {
            if (shop.getName() != null && shop.getName().contains(titleFilterSearch)) {
                list.add(shop);
            }
        }
        // The total is the size of the list, so there is no further page.
        listener.onLoaded(list, list.size());
    }

    /**
     * No group of favourite shops here: the list holds only the shops of the deals.
     */
    @Override
    public void updateFavorite(String search, BaseHandler.OnLoadListListener<Shop> listener) {
        listener.onLoaded(new ArrayList<>(), 0);
    }
}
