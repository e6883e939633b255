/*
 * Builds the intents that open ProductDetailActivity for a result, and holds the helpers that
 * screen uses: a login check, the guest-mode switch and the stored list of guest comment ids. Both
 * launchers go through newBaseIntent, so the product, shop and discount flag are always sent, and
 * both use REQUEST_CODE. gotoMap answers that request by finishing the detail screen with a map
 * action. The guest ids live in one preference set that the get, join, save and reset methods
 * share.
 */
package com.brarovel.gotoshop.app.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.setting.SettingsKt;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ProductDetailActivityHelper implements ProductDetailKeys {


    /**
     * Returns false and launches nothing while the fragment is not attached, since getActivity
     * would then be null; true means the screen was started.
     */
    public static boolean startForResult(Fragment fragment, Product product, Shop shop, boolean isCurrentShopDiscount) {
        if (!fragment.isAdded()) {
            return false;
        }
        Intent intent = newBaseIntent(fragment.getActivity(), product, shop, isCurrentShopDiscount);
        fragment.startActivityForResult(intent, REQUEST_CODE);
        return true;
    }

    /**
     * Unlike the fragment overload, this one always adds the comment id, so the detail screen can
     * read it under EXTRA_KEY_COMMENT_ID.
     */
    public static void startForResult(Activity activity, Product product, Shop shop, long commentId, boolean isCurrentShopDiscount) {
        Intent intent = newBaseIntent(activity, product, shop, isCurrentShopDiscount);
        intent.putExtra(EXTRA_KEY_COMMENT_ID, commentId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private static Intent newBaseIntent(Activity activity, Product product, Shop shop, boolean isCurrentShopDiscount) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra(EXTRA_KEY_PRODUCT, product);
        intent.putExtra(EXTRA_KEY_SHOP, shop);
        intent.putExtra(EXTRA_IS_CURRENT_SHOP_DISCOUNT, isCurrentShopDiscount);
        return intent;
    }


    /**
     * Hands control back to whoever launched the detail screen: the result is RESULT_OK with
     * action ACTION_GOTO_MAP plus the flag and discount id, and the activity finishes at once.
     */
    public static void gotoMap(Activity activity, boolean isShownNotAllAddrMessage, int discountId) {
        Intent intent = new Intent(ACTION_GOTO_MAP);
        intent.putExtra(EXTRA_NOT_ALL_ADDRESS, isShownNotAllAddrMessage);
        intent.putExtra(EXTRA_DISCOUNT_ID, discountId);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * An empty site id counts as logged out: the need_auth toast is shown and true is returned so
     * the caller can stop.
     */
    public static boolean showNoAuthorized(Context context) {
        if (GlobalIntent.getSiteId().isEmpty()) {
            Toast.makeText(context, context.getString(R.string.need_auth), Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    public static boolean isGuestModeEnabled() {
        // Settings that are not loaded yet count as guest mode off.
        return App.get().getAppSettings() != null && SettingsKt.isCommentsGuestEnabled(App.get().getAppSettings());
    }

    public static List<String> getGuestCommentIds(Context applicationContext) {
        Set<String> set = PrefUtils.getStringSet(applicationContext, R.string.pref_category_main, R.string
                .pref_key_guest_comments_ids, Collections.<String>emptySet());
        // The set is copied into a new list, so callers may change the list without touching the
        // set read from preferences; with nothing stored the result is empty.
        return new ArrayList<>(set);
    }


    public static String getGuestCommentIdsString(Context applicationContext) {
        List<String> commentIds = getGuestCommentIds(applicationContext);
        // Joins the ids with commas, so ["7", "19"] becomes "7,19"; no ids gives null rather than
        // an empty string.
        return !commentIds.isEmpty() ? TextUtils.join(",", commentIds) : null;
    }


    public static void saveGuestCommentIds(Context applicationContext, List<String> commentIds) {
        // The LinkedHashSet drops repeated ids and keeps the first of each, so ["7", "7", "19"] is
        // saved as two ids.
        PrefUtils.saveStringSet(applicationContext, R.string.pref_category_main, R.string.pref_key_guest_comments_ids, new
                LinkedHashSet<>(commentIds));

    }


    public static void resetGuestCommentIds(Context applicationContext) {
        // Removes the key itself, so the next read falls back to the empty default.
        PrefUtils.remove(applicationContext, R.string.pref_category_main, R.string.pref_key_guest_comments_ids);
    }

}
