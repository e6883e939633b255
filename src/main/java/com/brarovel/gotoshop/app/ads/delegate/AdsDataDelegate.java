package com.brarovel.gotoshop.app.ads.delegate;

import com.brarovel.gotoshop.BuildConfig;
import com.brarovel.gotoshop.app.ads.data.BaseAdsData;
import com.brarovel.gotoshop.app.ads.network.AdsNetworkAdMobNative;

import java.util.ArrayList;
import java.util.List;

/**
 * The placements of one ad item, in fallback order. A build without ads ({@link BuildConfig#ADS_SUPPORTED}) keeps
 * none, one without AdMob native advanced ads ({@link BuildConfig#ADS_NATIVE_ADVANCED_SUPPORTED}) none of those.
 */
public class AdsDataDelegate {
    private final List<BaseAdsData> dataList = new ArrayList<>();

    /**
     * The order of calls is the fallback order. Data left out here is dropped silently.
     */
    public void add(BaseAdsData data) {
        if (!BuildConfig.ADS_SUPPORTED) {
            return;
        }
        // Compared by identity with the network's shared instance.
        if (!BuildConfig.ADS_NATIVE_ADVANCED_SUPPORTED && data.getAdsNetwork() == AdsNetworkAdMobNative.get()) {
            return;
        }
        dataList.add(data);
    }

    public List<BaseAdsData> getDataList() {
        return dataList;
    }
}
