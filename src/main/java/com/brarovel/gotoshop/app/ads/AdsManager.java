package com.brarovel.gotoshop.app.ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class AdsManager {

    public static void init(Context context) {
        MobileAds.initialize(context);
    }
}
