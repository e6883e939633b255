// Local stand-in for Google Mobile Ads (AdMob) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.ads;

/** An inert value. */
public final class Correlator {
    public Correlator() {}
}
