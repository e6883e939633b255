package com.brarovel.gotoshop.utils;

import android.content.Context;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.globals.GlobalIntent;

/** Favorite shops: the user's own list on the server, so only for a signed-in user. */
public class FavoriteShopsUtils {

    public static boolean isEnabled(Context context) {
        return GlobalIntent.isAuth();
    }

    /** Whether the deal lists show the favorite shops only (else all shops). */
    public static boolean isShopTypeFavorite(Context context) {
        return PrefUtils.getBoolean(context, R.string.pref_key_shop_type_favorite, false);
    }

    public static void setShopTypeFavorite(Context context, boolean favorite) {
        PrefUtils.saveBoolean(context, R.string.pref_key_shop_type_favorite, favorite);
    }
}
