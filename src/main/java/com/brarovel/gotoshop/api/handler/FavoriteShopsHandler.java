/*
 * Loads, adds and removes the user's favorite shops, keeping a local cache beside the server. load
 * serves the cache while the last server sync is younger than minInterval; otherwise it fetches up
 * to 100 shops, saves them to the cache and stamps the static lastUpdatedTime. add and delete
 * change the cached list first, then call the server and stamp the time again on success, so the
 * next load within the interval reads the cache. The running flag and clear cover only the list
 * fetch.
 */
package com.brarovel.gotoshop.api.handler;

import android.util.Log;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.shop.ShopsWrapper;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.cache.favoriteshops.FavoriteShopsCache;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FavoriteShopsHandler extends BaseHandler {
    private static final String TAG = "FavoriteShopsHandler_";
    /**
     * Static, so all instances share one sync time. It starts at 0, so the first load goes to the
     * server unless minInterval exceeds the current epoch milliseconds.
     */
    private static long lastUpdatedTime;
    /**
     * True from the start of a list fetch until its response or failure; clear also resets it.
     */
    private boolean running;
    private Call<ShopsWrapper> updateCall;
    private Call<SuccessResponse> addCall;
    private Call<SuccessResponse> deleteCall;

    public FavoriteShopsHandler(BaseActivity activity) {
        super(activity);
    }

    public static long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public static void setLastUpdatedTime(long lastUpdatedTime) {
        FavoriteShopsHandler.lastUpdatedTime = lastUpdatedTime;
    }

    /**
     * Example: with minInterval 60000 and a sync 30 seconds ago the cache is read, but a null
     * cache still falls back to the server. Both server paths ask for the first 100 shops.
     */
    public void load(City city, OnLoadListListener<Shop> listener, long minInterval) {
        if (System.currentTimeMillis() - getLastUpdatedTime() < minInterval) {
            List<Shop> shops = App.get().getCache().getFavoriteShops().load();
            if (shops != null) {
                if (listener != null) {
                    Log.d(TAG, "load: CACHE");
                    listener.onLoaded(shops, shops.size());
                }
            } else {
                Log.d(TAG, "load: SERVER");
                updateOnServer(city, 100, 0, listener);
            }
        } else {
            Log.d(TAG, "load: SERVER");
            updateOnServer(city, 100, 0, listener);
        }
    }

    /**
     * The listener gets the server's total count, which may exceed the shops returned. The cache
     * is saved and the time stamped after the listener runs and only on a successful response; a
     * failure leaves the listener uncalled.
     */
    private void updateOnServer(City city, int count, int offset, final OnLoadListListener<Shop> listener) {
        running = true;
        updateCall = API.INSTANCE.getServiceApi().getFavoriteShops(
                city.getId(), count, offset, GlobalIntent.getAuthToken()
        );

        updateCall.enqueue(new SnackBarNoInternetCallback<ShopsWrapper>(getActivity()) {
            @Override
            public void onResponse(Call<ShopsWrapper> call, Response<ShopsWrapper> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    ShopsWrapper shopsWrapper = response.body();
                    List<Shop> shops = shopsWrapper.getShops();
                    if (listener != null) {
                        Log.d(TAG, "load: SERVER");
                        listener.onLoaded(shops, shopsWrapper.getTotalCount());
                    }
                    App.get().getCache().getFavoriteShops().save(shops);
                    setLastUpdatedTime(System.currentTimeMillis());
                } else {
                    ErrorHandler.handleErrors(response);
                }
                running = false;
            }

            @Override
            public void onFailure(Call<ShopsWrapper> call, Throwable t) {
                super.onFailure(call, t);
                running = false;
            }
        });
    }

    /**
     * If a cached list exists, the shop is added to the list that load returns; otherwise a new
     * one-element list is saved. The server call then follows without waiting, and the listener
     * hears only successful responses.
     */
    public void add(final Shop shop,
                    City city,
                    final OnLoadListener<SuccessResponse> listener) {
        //local
        FavoriteShopsCache favoriteShops = App.get().getCache().getFavoriteShops();
        List<Shop> load = favoriteShops.load();
        if (load != null) {
            load.add(shop);
        } else {
            favoriteShops.save(new ArrayList<>(Arrays.asList(shop)));
        }
        //server
        addCall = API.INSTANCE.getServiceApi()
                .addFavoriteShop(city.getId(), shop.getId(), GlobalIntent.getAuthToken());
        addCall.enqueue(new SnackBarNoInternetCallback<SuccessResponse>(getActivity()) {
            @Override
            public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    setLastUpdatedTime(System.currentTimeMillis());

                    if (listener != null) listener.onLoaded(response.body());
                } else {
                    ErrorHandler.handleErrors(response);
                }
            }
        });
    }

    /**
     * Removes the shop from the loaded cached list, matching by Shop's equals, and then sends the
     * delete.
     */
    public void delete(Shop shop,
                       City city,
                       final OnLoadListener<SuccessResponse> listener) {
        //local
        FavoriteShopsCache favoriteShops = App.get().getCache().getFavoriteShops();
        if (favoriteShops != null) {
            List<Shop> load = favoriteShops.load();
            if (load != null)
                load.remove(shop);
        }
        //server
        deleteCall = API.INSTANCE.getServiceApi()
                .deleteFavoriteShop(city.getId(), shop.getId(), GlobalIntent.getAuthToken());

        deleteCall.enqueue(new SnackBarNoInternetCallback<SuccessResponse>(getActivity()) {
            @Override
            public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    setLastUpdatedTime(System.currentTimeMillis());

                    if (listener != null) listener.onLoaded(response.body());
                } else {
                    ErrorHandler.handleErrors(response);
                }
            }
        });
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Cancels only the list fetch; add and delete calls already in flight continue.
     */
    public void clear() {
        if (updateCall != null && !updateCall.isCanceled()) {
            updateCall.cancel();
        }
        running = false;
    }

}
