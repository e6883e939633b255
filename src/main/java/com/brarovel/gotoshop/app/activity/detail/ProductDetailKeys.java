/*
 * Declares the intent extra keys, the map action and the request code shared by the detail
 * launchers, the detail screen's results and their callers. Classes implement the interface to use
 * these names unqualified.
 */
package com.brarovel.gotoshop.app.activity.detail;

public interface ProductDetailKeys {
    String EXTRA_KEY_PRODUCT = "extras.key.product";
    String EXTRA_KEY_SHOP = "extras.key.shop";
    String EXTRA_KEY_SHOP_SECONDARY = "extras.key.shop.secondary";
    String EXTRA_MODE = "extras.mode";
    String EXTRA_KEY_RESULT_PRODUCT = "extras.key.result.product";
    String EXTRA_KEY_COMMENT_ID = "extras.key.comment.id";
    String EXTRA_IS_CURRENT_SHOP_DISCOUNT = "extras.current.shop";

    String ACTION_GOTO_MAP = "action.goto.map";
    String EXTRA_NOT_ALL_ADDRESS = "extra.notalladdresess";
    String EXTRA_DISCOUNT_ID = "extra.discount.id";
    String EXTRA_SHOP = "extra.shop";
    String EXTRA_CITY = "extra.city";
    String EXTRA_SHOPS_LIST = "extra.shops";
    /**
     * Both helpers launch with this code, so a caller's onActivityResult can match it to recognise
     * the detail screen's answer, including the map action.
     */
    int REQUEST_CODE = 1258;
}
