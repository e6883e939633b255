// Local stand-in for Google Mobile Ads (for builds and tests without Google/Facebook/VK services): there is no ad service to start.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    public static void initialize(Context context) {
        Log.i("MobileAds", "stand-in: no ad service");
    }
}
