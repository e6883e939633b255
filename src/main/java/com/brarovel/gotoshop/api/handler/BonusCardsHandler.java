/*
 * Creates, updates and pages through bonus cards via the service API, using the stored auth token.
 * Every call goes through SnackBarNoInternetCallback, which passes the activity as the snackbar
 * controller. Single-card results go through deliver. The list loader records the server's total,
 * so pages past the end return empty without a request, and cancel resets that state and stops the
 * pending list call.
 */
package com.brarovel.gotoshop.api.handler;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCardResponse;
import com.brarovel.gotoshop.api.model.bonus_cards.DiscountCards;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class BonusCardsHandler extends BaseHandler {

    /**
     * Page size; a page's offset is LIMIT * page.
     */
    private static final int LIMIT = 20;
    private List<BonusCard> cachedBonusCardsList;
    /**
     * -1 means unknown; it is set from every successful list response and reset by cancel.
     */
    private int total = -1;
    /**
     * Only the latest list call is kept; create and update calls are not tracked and cannot be
     * cancelled here.
     */
    private Call<DiscountCards> call;

    public BonusCardsHandler(BaseActivity activity) {
        super(activity);
    }

    /** The saved card to the listener, or the error that the server answered instead. */
    private static void deliver(Response<BonusCardResponse> response, OnLoadListener<BonusCardResponse> onLoadListener) {
        // A non-2xx response is parsed by ErrorHandler; when that yields null, a fixed fallback
        // text is sent instead.
        if (response.isSuccessful()) {
            if (onLoadListener != null) {
                onLoadListener.onLoaded(response.body());
            }
        } else {
            ErrorData error = ErrorHandler.handleErrors(response);
            if (onLoadListener != null)
                onLoadListener.onError(error == null ? "UNKNOWN ErrorData!" : error.getMessage());
        }
    }

    /**
     * shopId and shopName may be null; the result arrives through deliver.
     */
    public void create(String number,
                       String barcodeType,
                       @Nullable String shopId,
                       @Nullable String shopName,
                       final OnLoadListener<BonusCardResponse> onLoadListener) {

        Call<BonusCardResponse> call = API.INSTANCE.getServiceApi().addBonusCard(number, barcodeType, shopId, shopName, GlobalIntent.getAuthToken());

        call.enqueue(new SnackBarNoInternetCallback<BonusCardResponse>(getActivity()) {
            @Override
            public void onResponse(Call<BonusCardResponse> call, Response<BonusCardResponse> response) {
                // super runs first, so the snackbar is hidden and the network listener is removed
                // before the listener sees the result.
                super.onResponse(call, response);
                deliver(response, onLoadListener);
            }

            @Override
            public void onFailure(Call<BonusCardResponse> call, Throwable t) {
                // super shows the snackbar and arms a reconnect retry, and the listener still gets
                // the error now; a retry that later succeeds calls onResponse, so one request can
                // produce onError and then onLoaded.
                super.onFailure(call, t);
                if (onLoadListener != null) {
                    onLoadListener.onError(t.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Part-based update: each field is a separate RequestBody, and the optional parts may be null.
     */
    public void update(Integer cardId,
                       RequestBody number,
                       RequestBody barcodeType,
                       @Nullable RequestBody shopId,
                       @Nullable RequestBody shopName,
                       @Nullable RequestBody notes,
                       @Nullable RequestBody photoBack,
                       @Nullable RequestBody photoFront,
                       final OnLoadListener<BonusCardResponse> onLoadListener) {

        Call<BonusCardResponse> call = API.INSTANCE.getServiceApi().updateBonusCard(cardId, number, barcodeType, shopId, shopName, notes,
                photoBack, photoFront, GlobalIntent.getAuthToken());

        call.enqueue(new SnackBarNoInternetCallback<BonusCardResponse>(getActivity()) {
            @Override
            public void onResponse(Call<BonusCardResponse> call, Response<BonusCardResponse> response) {
                super.onResponse(call, response);
                deliver(response, onLoadListener);
            }

            @Override
            public void onFailure(Call<BonusCardResponse> call, Throwable t) {
                super.onFailure(call, t);
                if (onLoadListener != null) {
                    onLoadListener.onError(t.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Sends the whole card as a single body.
     */
    public void update(Integer id, RequestBody body, final OnLoadListener<BonusCardResponse> onLoadListener) {
        Call<BonusCardResponse> call = API.INSTANCE.getServiceApi().updateBonusCard(id, body, GlobalIntent.getAuthToken());

        call.enqueue(new SnackBarNoInternetCallback<BonusCardResponse>(getActivity()) {
            @Override
            public void onResponse(Call<BonusCardResponse> call, Response<BonusCardResponse> response) {
                super.onResponse(call, response);
                deliver(response, onLoadListener);
            }

            @Override
            public void onFailure(Call<BonusCardResponse> call, Throwable t) {
                super.onFailure(call, t);
                if (onLoadListener != null) {
                    onLoadListener.onError(t.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * page is zero-based (page 0 has offset 0).
     */
    public void load(int page, final OnLoadListListener<BonusCard> onLoadListener) {

        // With total 45, page 2 (offset 40) still sends a request, while page 3 (60 >= 45) returns
        // an empty list with total 0 and no request. While total is -1 or 0, this check is
        // skipped.
        if (total > 0 && (page * LIMIT) >= total) {
            cachedBonusCardsList = new ArrayList<>(0);
            onLoadListener.onLoaded(cachedBonusCardsList, 0);
            return;
        }

        // Without a logged-in user, the error is reported and no request is sent.
        if (GlobalIntent.getUser() == null) {
            onLoadListener.onError("Error! No user found!");
            return;
        }

        // Overwrites the tracked call, so cancel reaches only the most recent page request.
        call = API.INSTANCE.getServiceApi().getDiscountCards(LIMIT, LIMIT * page, GlobalIntent.getAuthToken());

        call.enqueue(new SnackBarNoInternetCallback<DiscountCards>(getActivity()) {
            @Override
            public void onResponse(Call<DiscountCards> call, Response<DiscountCards> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    DiscountCards discountCards = response.body();
                    // The cache holds only this page, not all pages loaded so far.
                    total = discountCards.getTotalCount();
                    cachedBonusCardsList = discountCards.getDiscountCards();
                    if (onLoadListener != null)
                        onLoadListener.onLoaded(cachedBonusCardsList, total);
                } else {
                    ErrorData error = ErrorHandler.handleErrors(response);
                    if (onLoadListener != null)
                        onLoadListener.onError(error == null ? "UNKNOWN ErrorData!" : error.getMessage());
                }
            }

            @Override
            public void onFailure(Call<DiscountCards> call, Throwable t) {
                super.onFailure(call, t);
                onLoadListener.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Resets total so the next load starts unbounded.
     */
    public void cancel() {
        total = -1;
        // Clears the list in place, so a listener still holding that same list sees it emptied.
        if (null != cachedBonusCardsList && !cachedBonusCardsList.isEmpty()) {
            cachedBonusCardsList.clear();
        }
        // Cancels only a call that has started and is not yet cancelled; retries from the snackbar
        // run on clones that this field does not track.
        if (null != call && call.isExecuted() && !call.isCanceled()) {
            call.cancel();
        }
        call = null;
    }
}
