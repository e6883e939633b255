package com.brarovel.gotoshop.app.ads.data;

import com.brarovel.gotoshop.app.ads.network.AdsNetworkAdMobNative;
import com.brarovel.gotoshop.app.ads.network.BaseAdsNetwork;

/** An AdMob native (unified) placement; {@code count} ads are loaded and shown in turn. */
public class AdsDataAdMobNative extends BaseAdsData {

    public AdsDataAdMobNative(String placementId, int count) {
        super(placementId, count);
    }

    @Override
    public BaseAdsNetwork getAdsNetwork() {
        // AdsDataDelegate drops this network's data by comparing identity against get(), so get()
        // must return one shared instance.
        return AdsNetworkAdMobNative.get();
    }
}
