package com.brarovel.gotoshop.app.notif.model;

import com.google.gson.annotations.SerializedName;
import com.brarovel.gotoshop.api.model.products.ImageFull;

/**
 * "content" of a push of type 1: one new discount, shown with the product's picture and the shop's logo.
 */
public class OneDiscountNotificationModel {

    /**
     * 0 when the key is absent.
     */
    @SerializedName("discount_id")
    private int discountId;

    /**
     * Parsed by Gson into ImageFull. It is null when the key is absent, so check it before use.
     */
    @SerializedName("product_img")
    private ImageFull productImg;

    @SerializedName("shop_img_url")
    private String shopImgUrl;

    public int getDiscountId() {
        return discountId;
    }

    public ImageFull getProductImg() {
        return productImg;
    }

    public String getShopImgUrl() {
        return shopImgUrl;
    }
}
