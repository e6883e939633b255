package com.brarovel.gotoshop.app.activity.filter.shop;

import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.model.shop.Shop;

/**
 * Where the shop filter ({@code FilterCategoryShopFragment}) takes its shops from and what a tick on a shop does:
 * implemented by the activity that hosts the fragment.
 */
public interface IShopDataLoadManager {

    /**
     * Called when the user ticks or unticks a shop in the filter. checked is the state the shop is
     * in after that tap.
     */
    void onShopCheckedChanged(Shop shop, boolean checked);

    /**
     * Loads the shops whose name matches the search ("" for all of them).
     */
    void update(String titleFilterSearch, BaseHandler.OnLoadListListener<Shop> listener);

    /**
     * Loads the user's favourite shops whose name matches the search.
     */
    void updateFavorite(String search, BaseHandler.OnLoadListListener<Shop> listener);

    /**
     * Drops a load still running.
     */
    void clear();
}
