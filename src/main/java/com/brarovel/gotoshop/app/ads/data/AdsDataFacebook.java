/*
 * Describes a Facebook Audience Network native placement whose ad count is always fixed at one and
 * whose network is the Facebook native network.
 */
package com.brarovel.gotoshop.app.ads.data;

import com.brarovel.gotoshop.app.ads.network.AdsNetworkFacebookNative;
import com.brarovel.gotoshop.app.ads.network.BaseAdsNetwork;

/** A Facebook Audience Network native placement (one ad). */
public class AdsDataFacebook extends BaseAdsData {

    public AdsDataFacebook(String placementId) {
        super(placementId, 1);
    }

    @Override
    public BaseAdsNetwork getAdsNetwork() {
        return AdsNetworkFacebookNative.get();
    }
}
