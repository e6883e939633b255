/*
 * Shared ShopProvider whose getShopIds always returns the fixed string "favorite" instead of a
 * list of shop ids.
 */
package com.brarovel.gotoshop.app.fragment.product;

import androidx.annotation.Nullable;

import com.brarovel.gotoshop.data.provider.ShopProvider;

public class FavoriteShopProvider implements ShopProvider {

    private static final FavoriteShopProvider INSTANCE = new FavoriteShopProvider();

    public static FavoriteShopProvider get() {
        return INSTANCE;
    }

    @Nullable
    @Override
    public String getShopIds() {
        return "favorite";
    }
}
