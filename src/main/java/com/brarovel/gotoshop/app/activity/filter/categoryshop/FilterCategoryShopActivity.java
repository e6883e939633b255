/*
 * Runs a shop picker screen for one city and returns the picked shops to its caller. It reads the
 * previously checked shops and the city from the launching intent. It adds the content fragment
 * once and then acts as that fragment's data source through IShopDataLoadManager. Shop searches go
 * to the shops handler, while favorites are loaded for the city and filtered by name locally.
 */
package com.brarovel.gotoshop.app.activity.filter.categoryshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.FavoriteShopsHandler;
import com.brarovel.gotoshop.api.handler.ShopsHandler;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.filter.shop.IShopDataLoadManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterCategoryShopActivity extends BaseActivity implements IShopDataLoadManager {


    public static final String EXTRA_CHECKED_SHOPS = "extra.checked.shops";
    public static final String EXTRA_CITY = "extra.city";
    /**
     * Request code passed to startActivityForResult by start; callers match it when the result
     * comes back.
     */
    public static int REQUEST_ID = 1897;

    private FavoriteShopsHandler favoriteHandler;
    private ShopsHandler shopsHandler;
    private City city;

    @Override
    public void onShopCheckedChanged(Shop shop, boolean checked) {

    }

    /**
     * checkedShops must be a Serializable list implementation such as ArrayList, or the cast
     * throws ClassCastException before the intent is sent.
     */
    public static void start(Activity activity, List<Shop> checkedShops, City city) {
        Intent intent = new Intent(activity, FilterCategoryShopActivity.class);
        intent.putExtra(EXTRA_CITY, city);
        intent.putExtra(EXTRA_CHECKED_SHOPS, (Serializable) checkedShops);
        activity.startActivityForResult(intent, REQUEST_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        favoriteHandler = new FavoriteShopsHandler(this);
        shopsHandler = new ShopsHandler(this);
        Intent intent = getIntent();
        List<Shop> shops = (List<Shop>) intent.getSerializableExtra(EXTRA_CHECKED_SHOPS);
        city = (City) intent.getSerializableExtra(EXTRA_CITY);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, newContentFragment(shops, city))
                    .commit();
        }
    }

    /**
     * Overridable hook that builds the fragment placed in R.id.content from the intent's shops and
     * city.
     */
    protected FilterCategoryShopFragment newContentFragment(List<Shop> shops, City city) {
        return FilterCategoryShopFragment.newInstance(shops, city);
    }

    @Override
    public void update(String titleFilterSearch, final BaseHandler.OnLoadListListener<Shop> listener) {
        // Searches within the stored city and reports the returned list's size as the total, not
        // the total the handler passes in.
        shopsHandler.updateShops(city, titleFilterSearch, null, null, new BaseHandler.OnSuccessLoadListListener<Shop>() {
            @Override
            public void onLoaded(final List<Shop> shopsInCity, int total) {
                listener.onLoaded(shopsInCity,shopsInCity.size());
            }
        });
    }

    @Override
    public void updateFavorite(final String search, final BaseHandler.OnLoadListListener<Shop> listener) {
        favoriteHandler.load(city, new BaseHandler.OnSuccessLoadListListener<Shop>() {
            @Override
            public void onLoaded(final List<Shop> shopsInCity, int total) {
                List<Shop> list;
                // The name match is a case-sensitive substring test, so "Mar" keeps "Market" but
                // not "market"; with a null or empty search the loaded list is passed on as is.
                if (!TextUtils.isEmpty(search)) {
                    list = new ArrayList<>();
                    for (Shop shop : shopsInCity) {
                        if (shop.getName().contains(search)) {
                            list.add(shop);
                        }
                    }
                } else {
                    list = shopsInCity;
                }
                // The total is the unfiltered favorite count, for example 5 favorites with 2
                // matches yields a list of 2 and a total of 5.
                listener.onLoaded(list, shopsInCity.size());
            }
        }, 1000L * 60);
    }

    @Override
    public void clear() {
        shopsHandler.clear();
    }
}
