/*
 * Keeps the favorite shop list in memory. The first save keeps the caller's list object itself.
 * Each later save with a different list copies that list's contents into the stored one, so any
 * list returned earlier by load sees the update. load returns null until the first save.
 */
package com.brarovel.gotoshop.app.cache.favoriteshops;

import android.util.Log;

import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.cache.ICache;

import java.util.List;

public class FavoriteShopsCache implements ICache<List<Shop>> {

    private final static String TAG = "FavoriteShopsCache_";

    private List<Shop> shops;

    public FavoriteShopsCache() {
        Log.d(TAG, "newInstance");
    }

    @Override
    public void save(List<Shop> shops) {
        if (this.shops == null) {
            this.shops = shops;
        } else if (this.shops != shops) {
            this.shops.clear();
            this.shops.addAll(shops);
        }
    }

    @Override
    public List<Shop> load() {
        return shops;
    }

    @Override
    public void clear() {
        if (shops != null) {
            shops.clear();
        }
    }

}
