// Local stand-in for Google Mobile Ads (AdMob) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.ads;

/** Ad events; every method is a no-op so subclasses may call super. */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdLeftApplication() {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
    public void onAdClosed() {}
}
