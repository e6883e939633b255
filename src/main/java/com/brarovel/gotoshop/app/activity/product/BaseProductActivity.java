package com.brarovel.gotoshop.app.activity.product;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.activity.product.base.IDiscountContent;
import com.brarovel.gotoshop.app.fragment.product.CategoryFilterProvider;
import com.brarovel.gotoshop.utils.FullScreenImageUtils;

/**
 * Base of the screens that show a deal list ({@code ProductListFragment}): they give the list its categories
 * ({@link CategoryFilterProvider}) and tell it when the orientation changed, since they handle that change
 * themselves (the number of columns depends on it). Back first closes the full-screen image of a deal.
 */
public abstract class BaseProductActivity extends NavigationActivity implements CategoryFilterProvider, IDiscountContent {

    private static final String ACTION_ORIENTATION_CHANGED = "action.orientation.changed";

    private ProductContentFragment content;

    public static IntentFilter newOrientationIntentFilter() {
        return new IntentFilter(ACTION_ORIENTATION_CHANGED);
    }

    /**
     * The broadcast goes through LocalBroadcastManager, so only receivers in this process that
     * were registered with newOrientationIntentFilter() get it. It is sent after super has applied
     * the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(ACTION_ORIENTATION_CHANGED));
    }

    @Override
    public void onBackPressed() {
        // When the full-screen image takes the back press, the screen stays open.
        if (!FullScreenImageUtils.onBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public ProductContentFragment getDiscountContent() {
        // Looked up on the first call only: get() finds the screen's fragment by tag or adds a new
        // one. This field then keeps returning the same instance.
        if (content == null) {
            content = ProductContentFragment.get(this);
        }
        return content;
    }
}
