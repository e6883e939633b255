/*
 * Builds one ad provider for each of three ad configurations read from string resources, adds them
 * to an AdsProviderDelegate and lets an AdsManager show them in the containerAds frame. The show
 * listener makes the frame visible when a provider is ready, and hides it and clears the manager
 * on error. The owning screen calls close to clear the manager when it is done with it.
 */
package com.brarovel.gotoshop.app.activity.detail;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.ads.AdsManager;
import com.brarovel.gotoshop.app.ads.AdsShowListener;
import com.brarovel.gotoshop.app.ads.data.AdsDataAdMob;
import com.brarovel.gotoshop.app.ads.data.AdsDataAdMobNative;
import com.brarovel.gotoshop.app.ads.data.AdsDataFacebook;
import com.brarovel.gotoshop.app.ads.data.BaseAdsData;
import com.brarovel.gotoshop.app.ads.delegate.AdsProviderDelegate;
import com.brarovel.gotoshop.app.ads.provider.AdsProviderFactory;
import com.brarovel.gotoshop.app.ads.provider.BaseAdsProvider;

/**
 * The ad block of the deal detail ({@code R.id.containerAds}): the first of AdMob native, AdMob banner and
 * Facebook native that loads, as in the deal lists; hidden when none does.
 */
public class ProductDetailAdsHelper {

    private final AdsManager manager;

    public ProductDetailAdsHelper(Activity activity) {
        final FrameLayout container = activity.findViewById(R.id.containerAds);
        Resources res = activity.getResources();
        // The array order is the order in which the providers are added to the delegate.
        BaseAdsData[] dataList = {
                new AdsDataAdMobNative(res.getString(R.string.ads_admob_native_action_list_placement_id), 1),
                new AdsDataAdMob(res.getString(R.string.ads_admob_action_list_placement_id), 1),
                new AdsDataFacebook(res.getString(R.string.ads_facebook_action_list_placement_id))
        };
        AdsProviderDelegate provider = new AdsProviderDelegate();
        for (BaseAdsData data : dataList) {
            provider.add(AdsProviderFactory.create(data));
        }

        manager = new AdsManager(provider);
        manager.setShowListener(new AdsShowListener() {
            @Override
            public void onReadyToShow(BaseAdsProvider provider) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(BaseAdsProvider provider, Exception e) {
                // After an error the frame is removed from the layout, so no empty space is left
                // in the detail.
                container.setVisibility(View.GONE);
                manager.clear();
            }
        });
        manager.show(container, 0);
    }

    public void close() {
        manager.clear();
    }
}
