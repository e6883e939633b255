package com.brarovel.gotoshop.utils;

import android.content.Context;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.globals.GlobalIntent;

/** Favorite shops: the user's own list on the server, so only for a signed-in user who has not turned them off. */
public class FavoriteShopsUtils {

    public static boolean isEnabled(Context context) {
        // Signed-out users always get false, whatever the preference. The preference defaults to
        // true.
        return GlobalIntent.isAuth() && PrefUtils.getBoolean(context, R.string.pref_key_favorite_shops, true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PrefUtils.saveBoolean(context, R.string.pref_key_favorite_shops, enabled);
    }

    /** Whether the deal lists show the favorite shops only (else all shops). */
    public static boolean isShopTypeFavorite(Context context) {
        // Defaults to all shops. This does not check isEnabled.
        return PrefUtils.getBoolean(context, R.string.pref_key_shop_type_favorite, false);
    }

    public static void setShopTypeFavorite(Context context, boolean favorite) {
        PrefUtils.saveBoolean(context, R.string.pref_key_shop_type_favorite, favorite);
    }
}
