/*
 * Opens ProductDetailActivity for a result from the product held in GlobalIntent rather than from
 * arguments. It repeats the detail screen's helpers: gotoMap to answer with a map action, a login
 * check, the guest-mode switch and the preference-backed list of guest comment ids. The launcher
 * and gotoMap meet through REQUEST_CODE from ProductDetailKeys.
 */
package com.brarovel.gotoshop.app.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.setting.SettingsKt;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ProductDetailHelper implements ProductDetailKeys {


    /**
     * Reads the product from GlobalIntent, so it must be set before the call. The first shop is
     * sent as the main shop and the second, if any, as the secondary. With three shops the third
     * is not sent, and with none neither shop extra is set.
     */
    public static final void start(Activity activity, boolean isCurrentShopDiscount) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra(EXTRA_IS_CURRENT_SHOP_DISCOUNT, isCurrentShopDiscount);
        Product product = GlobalIntent.getProductData();
        intent.putExtra(EXTRA_KEY_PRODUCT, product);
        if (!product.getShops().isEmpty()) {
            intent.putExtra(EXTRA_KEY_SHOP, product.getShops().get(0));
            if (product.getShops().size() > 1) {
                intent.putExtra(EXTRA_KEY_SHOP_SECONDARY, product.getShops().get(1));
            }
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void gotoMap(Activity activity, boolean isShownNotAllAddrMessage, int discountId) {
        Intent intent = new Intent(ACTION_GOTO_MAP);
        intent.putExtra(EXTRA_NOT_ALL_ADDRESS, isShownNotAllAddrMessage);
        intent.putExtra(EXTRA_DISCOUNT_ID, discountId);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }


    public static boolean showNoAuthorized(Context context) {
        // Same rule as the other helper: an empty site id shows need_auth and returns true.
        if (GlobalIntent.getSiteId().isEmpty()) {
            Toast.makeText(context, context.getString(R.string.need_auth), Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    public static boolean isGuestModeEnabled() {
        // Null settings mean guest mode is off.
        return App.get().getAppSettings() != null && SettingsKt.isCommentsGuestEnabled(App.get().getAppSettings());
    }

    public static List<String> getGuestCommentIds(Context context) {
        Set<String> set = PrefUtils.getStringSet(context, R.string.pref_category_main, R.string.pref_key_guest_comments_ids, Collections.<String>emptySet());
        // Returns a copy of the stored set, which is empty when no key exists.
        return new ArrayList<>(set);
    }

    public static String getGuestCommentIdsString(Context context) {
        List<String> ids = getGuestCommentIds(context);
        // For example, ids 3 and 8 give "3,8"; no ids gives null.
        return !ids.isEmpty() ? TextUtils.join(",", ids) : null;
    }


    public static void saveGuestCommentIds(Context applicationContext, List<String> commentIds) {
        // Duplicate ids collapse in the LinkedHashSet before saving.
        PrefUtils.saveStringSet(applicationContext, R.string.pref_category_main, R.string.pref_key_guest_comments_ids, new LinkedHashSet<>(commentIds));
    }

    public static void resetGuestCommentIds(Context context) {
        PrefUtils.remove(context, R.string.pref_category_main, R.string.pref_key_guest_comments_ids);
    }
}
