package com.brarovel.gotoshop.app.ads;

import com.brarovel.gotoshop.app.ads.provider.BaseAdsProvider;

/** What {@link AdsManager} tells the screen: an ad is shown, or none could be. */
public interface AdsShowListener {

    void onReadyToShow(BaseAdsProvider provider);

    /**
     * No ad could be shown for the item; e is the failure the provider reported.
     */
    void onError(BaseAdsProvider provider, Exception e);
}
