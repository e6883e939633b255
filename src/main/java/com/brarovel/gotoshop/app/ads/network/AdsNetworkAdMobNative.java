/*
 * Describes the AdMob Native network that AdMobNativeAdsProvider reports, as one lazily built
 * instance with id 2, short name "amn" and name "AdMob Native"; the factory matches ads data
 * against its id.
 */
package com.brarovel.gotoshop.app.ads.network;

public class AdsNetworkAdMobNative extends BaseAdsNetwork {
    private static final String NAME = "AdMob Native";
    private static final String SHORT_NAME = "amn";
    private static final int ID = 2;

    private static BaseAdsNetwork network;

    private AdsNetworkAdMobNative() {
        super(ID, SHORT_NAME, NAME);
    }

    public static BaseAdsNetwork get() {
        if (network == null) {
            synchronized (AdsNetworkAdMobNative.class) {
                if (network == null) {
                    network = new AdsNetworkAdMobNative();
                }
            }
        }
        return network;
    }
}
