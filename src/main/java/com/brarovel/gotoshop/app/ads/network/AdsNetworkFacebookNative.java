/*
 * Describes the Facebook Native network that FacebookNativeAdsProvider reports, as one lazily
 * built instance with id 1, short name "fbn" and name "Facebook Native"; the factory matches ads
 * data against its id.
 */
package com.brarovel.gotoshop.app.ads.network;

public class AdsNetworkFacebookNative extends BaseAdsNetwork {
    private static final String NAME = "Facebook Native";
    private static final String SHORT_NAME = "fbn";
    private static final int ID = 1;

    private static BaseAdsNetwork network;

    private AdsNetworkFacebookNative() {
        super(ID, SHORT_NAME, NAME);
    }

    public static BaseAdsNetwork get() {
        if (network == null) {
            synchronized (AdsNetworkFacebookNative.class) {
                if (network == null) {
                    network = new AdsNetworkFacebookNative();
                }
            }
        }
        return network;
    }
}
