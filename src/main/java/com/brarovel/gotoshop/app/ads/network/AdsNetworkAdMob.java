/*
 * Describes the AdMob network that AdMobAdsProvider reports, as one lazily built instance with id
 * 3, short name "am" and name "AdMob"; the factory matches ads data against its id.
 */
package com.brarovel.gotoshop.app.ads.network;

public class AdsNetworkAdMob extends BaseAdsNetwork {
    private static final String NAME = "AdMob";
    private static final String SHORT_NAME = "am";
    private static final int ID = 3;

    private static BaseAdsNetwork network;

    private AdsNetworkAdMob() {
        super(ID, SHORT_NAME, NAME);
    }

    public static BaseAdsNetwork get() {
        if (network == null) {
            synchronized (AdsNetworkAdMob.class) {
                if (network == null) {
                    network = new AdsNetworkAdMob();
                }
            }
        }
        return network;
    }
}
