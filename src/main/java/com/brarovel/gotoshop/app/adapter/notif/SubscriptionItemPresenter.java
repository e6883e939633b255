package com.brarovel.gotoshop.app.adapter.notif;

import android.view.View;

import com.brarovel.gotoshop.api.model.subscr.SubscriptionItem;

/**
 * Clicks on a push-subscription row of the settings screen.
 */
public interface SubscriptionItemPresenter {

    /** The row was tapped: edit the subscription. */
    void onItemClick(View view, SubscriptionItem item);

    /** The remove button of the row was tapped. */
    void onRemoveClick(View view, SubscriptionItem item);
}
