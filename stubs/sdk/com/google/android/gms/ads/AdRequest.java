// Local stand-in for Google Mobile Ads (AdMob) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.ads;

/** An inert request value. */
public final class AdRequest {
    /** Error code reported when no ad is served ("no fill"). */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public static final class Builder {
        /**
         * The device id is ignored.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** System property {@code gotoshop.stub.ads} = {@code test} turns on a plain test ad; otherwise loads fail. */
    static boolean testAdsOn() {
        return "test".equals(System.getProperty("gotoshop.stub.ads"));
    }
}
