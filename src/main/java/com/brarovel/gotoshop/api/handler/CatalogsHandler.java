/*
 * Fetches a page of up to six catalogs for a city, optionally limited to one shop, and passes the
 * result to a listener. A network failure shows the retry snackbar and passes null.
 */
package com.brarovel.gotoshop.api.handler;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.catalog.Catalogs;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Response;

public class CatalogsHandler {

    /**
     * Passed as the snackbar controller, so it must be a NoInternetSnackBarController for this to
     * compile.
     */
    BaseActivity activity;

    public CatalogsHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public void getCatalogList(int cityId, Shop shop, final OnActionsInCatalogListener onActionsInCatalogListener, int offset) {//если не нет выбранного магазина отправляется null

        // A shop whose id is null counts the same as having no shop.
        String shopIdString = shop != null && shop.getId() != null ? shop.getId().toString() : null;

        // Page size is fixed at 6, and the caller supplies the offset.
        Call<Catalogs> call = API.INSTANCE.getServiceApi().getShopCatalogs(cityId, shopIdString, 6, offset);

        call.enqueue(new SnackBarNoInternetCallback<Catalogs>(activity) {
            @Override
            public void onResponse(Call<Catalogs> call, Response<Catalogs> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    onActionsInCatalogListener.setCatalogs(response.body());
                } else {
                    // On an HTTP error the listener is not called at all.
                    ErrorHandler.handleErrors(response);
                }
            }

            @Override
            public void onFailure(Call<Catalogs> call, Throwable t) {
                super.onFailure(call, t);
                // The listener gets null now, and it may later get real catalogs if the snackbar
                // retry succeeds.
                onActionsInCatalogListener.setCatalogs(null);
            }
        });
    }

    public interface OnActionsInCatalogListener {
        void setCatalogs(Catalogs catalogs);

    }

}
