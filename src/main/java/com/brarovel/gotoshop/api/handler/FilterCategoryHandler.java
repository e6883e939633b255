/*
 * Requests a single page of filter categories and passes the list with its total count to the
 * listener. The request is built from the given city, shop, search text, parent and discount, plus
 * the global date filter and category id.
 */
package com.brarovel.gotoshop.api.handler;

import android.util.Log;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.products.filter.FilterCategories;
import com.brarovel.gotoshop.api.model.products.filter.FilterCategory;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;

import retrofit2.Call;
import retrofit2.Response;

public class FilterCategoryHandler extends BaseHandler {
    private static final String TAG = "FilterCategoryHandler";

    /**
     * Fixed page size; update always asks for the first page only, at offset 0.
     */
    private int countInPage = 100;

    public FilterCategoryHandler(BaseActivity activity) {
        super(activity);
    }

    /**
     * searchStr must not be null, since isEmpty is called on it.
     */
    public void update(City city, Shop data, final String searchStr,
                       String parent, int discountId, final OnLoadListListener<FilterCategory> onFilterCategoryListener) {
        Log.d(TAG, "updateFilterCategory() called with: searchStr = [" + searchStr + "], parent = [" + parent + "]");

        Integer limit = countInPage;
        Integer offset = 0;
        // Each "no value" input is sent as null: an empty search or date string, a missing shop or
        // shop id, a category id of 0 or less, and a negative discountId. Example: a discountId of
        // -1 sends null, while 0 is sent as 0.
        String search = searchStr.isEmpty() ? null : searchStr;
        Integer cityId = city.getId();
        Integer shopId = data != null ? data.getId() != null ? data.getId() : null : null;
        String periodStr = GlobalIntent.filtrDateStr.isEmpty() ? null : GlobalIntent.filtrDateStr;
        Integer itemId = GlobalCategories.categoryId > 0 ? GlobalCategories.categoryId : null;
        Integer discount = discountId < 0 ? null : discountId;

        API.INSTANCE.getServiceApi()
                .getFilterCategories(limit, offset, parent, search, cityId, shopId, periodStr, itemId, discount)
                .enqueue(new SnackBarNoInternetCallback<FilterCategories>(getActivity()) {
                    @Override
                    public void onResponse(Call<FilterCategories> call, Response<FilterCategories> response) {
                        super.onResponse(call, response);
                        // HTTP errors go to ErrorHandler and network failures to the base
                        // callback; the listener is called only on success.
                        if (response.isSuccessful()) {

                            FilterCategories filterCategories = response.body();
                            if (onFilterCategoryListener != null) {
                                onFilterCategoryListener.onLoaded(filterCategories.getCategories(), filterCategories.getTotalCount());
                            }
                        } else {
                            ErrorHandler.handleErrors(response);
                        }
                    }
                });

    }
}
