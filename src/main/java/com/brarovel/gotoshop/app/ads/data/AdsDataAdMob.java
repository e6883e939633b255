/*
 * Ties an AdMob banner placement id and its ad count to the AdMob network object, which callers
 * get back through getAdsNetwork.
 */
package com.brarovel.gotoshop.app.ads.data;

import com.brarovel.gotoshop.app.ads.network.AdsNetworkAdMob;
import com.brarovel.gotoshop.app.ads.network.BaseAdsNetwork;

/** An AdMob banner placement. */
public class AdsDataAdMob extends BaseAdsData {

    public AdsDataAdMob(String placementId, int count) {
        super(placementId, count);
    }

    @Override
    public BaseAdsNetwork getAdsNetwork() {
        return AdsNetworkAdMob.get();
    }
}
