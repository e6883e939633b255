package com.brarovel.gotoshop.app.notif.model;

import com.google.gson.annotations.SerializedName;

/**
 * "content" of a push of type 3: new discounts in one shop, shown with the shop's logo.
 */
public class ManyDiscountsInShopNotificationModel {

    @SerializedName("shop_id")
    private int shopId;

    /**
     * Gson leaves shopId at 0 and this null when their keys are absent.
     */
    @SerializedName("shop_img_url")
    private String shopImgUrl;

    public int getShopId() {
        return shopId;
    }

    public String getShopImgUrl() {
        return shopImgUrl;
    }
}
