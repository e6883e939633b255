/*
 * Chooses the provider class for an ads data entry by comparing its network's id with the id of
 * each of the three network singletons.
 */
package com.brarovel.gotoshop.app.ads.provider;

import com.brarovel.gotoshop.app.ads.data.BaseAdsData;
import com.brarovel.gotoshop.app.ads.network.AdsNetworkAdMob;
import com.brarovel.gotoshop.app.ads.network.AdsNetworkAdMobNative;
import com.brarovel.gotoshop.app.ads.network.AdsNetworkFacebookNative;

public class AdsProviderFactory {

    public static BaseAdsProvider create(BaseAdsData adsData) {
        int networkId = adsData.getAdsNetwork().getId();
        if (networkId == AdsNetworkAdMob.get().getId()) {
            return new AdMobAdsProvider(adsData);
        }else if (networkId == AdsNetworkAdMobNative.get().getId()) {
            return new AdMobNativeAdsProvider(adsData);
        }else if (networkId == AdsNetworkFacebookNative.get().getId()) {
            return new FacebookNativeAdsProvider(adsData);
        }
        // Callers receive null when the data names a network with none of these ids.
        return null;
    }
}
