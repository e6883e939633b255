package com.brarovel.gotoshop.app.adapter.filter;

import android.view.View;

import com.brarovel.gotoshop.api.model.shop.Shop;

/**
 * A shop row of the shop filter was ticked or unticked.
 */
public interface OnShopCheckedChangedListener {
    /**
     * checked is the row's new state: true when the shop was just ticked.
     */
    void onCheckedChanged(View view, Shop shop, boolean checked);
}
