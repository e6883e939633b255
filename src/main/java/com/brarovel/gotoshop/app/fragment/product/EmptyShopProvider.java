/*
 * Shared ShopProvider that names no shops at all, since getShopIds always returns null.
 */
package com.brarovel.gotoshop.app.fragment.product;

import androidx.annotation.Nullable;

import com.brarovel.gotoshop.data.provider.ShopProvider;

public class EmptyShopProvider implements ShopProvider {

    /**
     * Package-private, though callers are meant to reach it through get().
     */
    static final EmptyShopProvider INSTANCE = new EmptyShopProvider();

    public static EmptyShopProvider get() {
        return INSTANCE;
    }

    @Nullable
    @Override
    public String getShopIds() {
        return null;
    }
}
