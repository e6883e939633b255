package com.brarovel.gotoshop.app.ads;

import com.brarovel.gotoshop.app.ads.provider.BaseAdsProvider;

/** What a provider reports about its ad. */
public interface BaseAdsListener {

    void onLoaded(BaseAdsProvider provider);

    /**
     * The ad could not be loaded; e tells why.
     */
    void onFailed(BaseAdsProvider provider, Exception e);

    void onClicked(BaseAdsProvider provider);
}
