/*
 * Fetches shops from the service API page by page and merges them into one list that persists
 * across pages. It reports to an OnLoadListListener once the list covers the server total, a page
 * comes back empty, or an error occurs. updateShops records the search text and starts the chain
 * at offset 0. Each non-empty page adds unseen shops, sets their near flag from the location, and
 * requests the next page. clear cancels the pending call and resets the shared state. loadAll is a
 * separate single request that bypasses the accumulated list.
 */
package com.brarovel.gotoshop.api.handler;

import android.text.TextUtils;
import android.util.Log;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.shop.ShopsWrapper;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ShopsHandler extends BaseHandler {
    private static final String TAG = "ShopsHandler";

    /**
     * The most recent call only: each page and loadAll overwrite it, so clear can cancel just the
     * last one issued.
     */
    private Call<ShopsWrapper> shopsCall;
    private List<Shop> shopsList;
    /**
     * -1 until a successful response arrives; after that it holds the server's total count.
     */
    private int total = -1;

    public static final String FIELDS =
            "id,name,categories_id,image100,image50,image25,imagemap,discounts,distance";

    public static final String ALL_FIELDS = null;


    /**
     * Used both as the request limit and as the offset step between pages.
     */
    private static int COUNT_IN_PAGE = 25;
    /**
     * Latest search set by updateShops; a response for a different search is ignored.
     */
    private String mSearch;
    /**
     * Set true when a page request starts; set false when onLoaded or onError fires, and by clear.
     */
    private boolean isRunning = false;

    public boolean isRunning() {
        return isRunning;
    }

    public ShopsHandler(BaseActivity activity) {
        super(activity);
        shopsList = new ArrayList<>();
    }

    /**
     * Recursive: every non-final page calls update again with offset + COUNT_IN_PAGE, so a total
     * of 60 gives requests at offsets 0, 25 and 50.
     */
    private void update(BaseActivity activity, final City city, final String search, Integer category_id, final StrLocation location, final int offset, final OnLoadListListener<Shop> shopsListener) {
        isRunning = true;
        String lat = null;
        String lng = null;
        // Coordinates are sent only when latitude is non-empty; otherwise both lat and lng stay
        // null.
        if (location != null && !TextUtils.isEmpty(location.lat)) {
            lat = location.lat;
            lng = location.lng;
        }
        Integer city_id = city == null ? null : city.getId();
        // A category of -1 means no filter, so it is sent as null.
        if (category_id != null && category_id == -1) category_id = null;
        // The callback captures this final copy, because category_id is reassigned above.
        final Integer finalCategory_id = category_id;
        shopsCall = API.INSTANCE.getServiceApi().getShops(COUNT_IN_PAGE, search, lat, lng, category_id, city_id, FIELDS, offset);
        shopsCall.enqueue(new SnackBarNoInternetCallback<ShopsWrapper>(activity) {
            @Override
            public void onResponse(Call<ShopsWrapper> call, Response<ShopsWrapper> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    ShopsWrapper body = response.body();
                    // A response from a superseded search is dropped without calling the listener,
                    // and isRunning stays true.
                    if (mSearch != null && !mSearch.equals(search)) return;
                    total = body.getTotalCount();
                    List<Shop> shops = body.getShops();
                    // An empty page ends the chain and reports whatever has accumulated so far.
                    if (shops.isEmpty()) {
                        isRunning = false;
                        shopsListener.onLoaded(shopsList, total);
                    } else {
                        Log.d(TAG, "onResponse: " + total);
                        for (Shop shop : shops) {
                            // indexOf compares with Shop.equals, which decides what counts as a
                            // duplicate across pages.
                            int index = shopsList.indexOf(shop);
                            if (shopsList.indexOf(shop) < 0)
                            {
                                if (null != location)
                                {
                                    if ((null != location.lat) && (!location.lat.isEmpty()))
                                    {
                                        shop.setNear(true);
                                    }
                                }
                                shopsList.add(shop); // add new shops
                            }
                            else
                            {
                                if (index < shopsList.size())
                                {
                                    Shop shop2 = shopsList.get(index);
                                    if (null != shop2)
                                    {
                                        // A shop already in the list gets its near flag recomputed
                                        // from the current location instead of keeping the earlier
                                        // value.
                                        shop2.setNear((null != location) && (null != location.lat) && (!location.lat.isEmpty()));
                                    }
                                }
                            }

                        }
                        // Finishes once the accumulated count reaches the total; for example, 25
                        // shops with a total of 25 reports at once, while 25 of 60 requests the
                        // next page.
                        if (shopsList.size() >= total && (search != null || total != 0)) {
                            isRunning = false;
                            shopsListener.onLoaded(shopsList, total); // call callback when all load
                        } else {
                            // The next page uses the handler's own activity rather than the one
                            // passed into this call.
                            update(ShopsHandler.this.getActivity(), city, search, finalCategory_id, location,offset + COUNT_IN_PAGE, shopsListener); // load next page
                        }
                    }
                } else {
                    // An unsuccessful HTTP response ends the chain with ErrorHandler's message, or
                    // a fallback text when it returns null.
                    isRunning = false;
                    ErrorData errorData = ErrorHandler.handleErrors(response);
                    if (shopsListener != null)
                        shopsListener.onError(errorData == null ? "UNKNOWN ErrorData!" : errorData.getMessage());
                }
            }

            @Override
            public void onFailure(final Call<ShopsWrapper> call, Throwable t) {
                // cancel() in clear lands here; returning early keeps it from being reported as a
                // network error.
                if (call.isCanceled()) return; // by clear(): no network error
                super.onFailure(call, t);
                isRunning = false;
                if (shopsListener != null)
                    shopsListener.onError("Network is unreachable");
            }
        });
    }


    /**
     * Makes one request and hands the response's shops straight to the listener, without merging
     * them into shopsList or touching isRunning. It still overwrites total and shopsCall.
     */
    public void loadAll(BaseActivity activity,final OnLoadListListener<Shop> shopsListener)
    {
        shopsCall = API.INSTANCE.getServiceApi().getCardShops(9999,"1,2");
        shopsCall.enqueue(new SnackBarNoInternetCallback<ShopsWrapper>(activity) {

            @Override
            public void onResponse(Call<ShopsWrapper> call, Response<ShopsWrapper> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    ShopsWrapper body = response.body();
                    total = body.getTotalCount();
                    List<Shop> shops = body.getShops();
                    shopsListener.onLoaded(shops, total); // call callback when all load
                } else {
                    ErrorData errorData = ErrorHandler.handleErrors(response);
                    if (shopsListener != null)
                        shopsListener.onError(errorData == null ? "UNKNOWN ErrorData!" : errorData.getMessage());
                }
            }

            @Override
            public void onFailure(final Call<ShopsWrapper> call, Throwable t) {
                if (call.isCanceled()) return; // by clear(): no network error
                super.onFailure(call, t);
                if (shopsListener != null)
                    shopsListener.onError("Network is unreachable");
            }
        });

    }

    /**
     * Stores the search before the first request so that later responses can be matched against
     * it. shopsList keeps earlier results unless clear has run.
     */
    public void updateShops(City city, String search
            , Integer category_id, StrLocation location, OnLoadListListener<Shop> shopsListener) {
        mSearch = search;
        update(getActivity(), city, search, category_id, location, 0, shopsListener);
    }

    /**
     * Cancelling sends the pending callback to onFailure, where isCanceled makes it return
     * silently.
     */
    public void clear() {
        if (shopsCall != null) {
            shopsCall.cancel();
        }
        shopsList.clear();
        total = -1;
        mSearch = null;
        isRunning = false;
    }
}
