/*
 * Wraps one BaseAdsProvider. show gives the provider a shared listener and asks it to load into
 * the container at the given position and at the provider's own width. The listener forwards
 * loaded and failed results to whichever AdsShowListener is set at that moment, and clicks are
 * only logged. The position field appears only in log lines; the provider receives the position
 * argument of show.
 */
package com.brarovel.gotoshop.app.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.brarovel.gotoshop.BuildConfig;
import com.brarovel.gotoshop.app.ads.provider.BaseAdsProvider;
import com.google.android.gms.ads.MobileAds;

/** Shows one ad item through a provider and tells the screen whether it could. */
public class AdsManager {
    private static final String TAG = "AdsManager";

    private final BaseAdsProvider provider;
    private AdsShowListener showListener;
    private int position = -1;

    private final BaseAdsListener listener = new BaseAdsListener() {
        @Override
        public void onLoaded(BaseAdsProvider provider) {
            Log.d(TAG, "onLoaded: " + provider.getNetwork() + " at " + position);
            // Reading the field once means the null check and the call use the same listener, even
            // if clear() sets the field to null in between.
            AdsShowListener l = showListener;
            if (l != null) {
                l.onReadyToShow(provider);
            }
        }

        @Override
        public void onFailed(BaseAdsProvider provider, Exception e) {
            Log.d(TAG, "onFailed at " + position + ": " + e.getMessage());
            AdsShowListener l = showListener;
            if (l != null) {
                l.onError(provider, e);
            }
        }

        @Override
        public void onClicked(BaseAdsProvider provider) {
            Log.d(TAG, "onClicked: " + provider.getNetwork() + " at " + position);
        }
    };

    /** Starts the ad SDKs (Audience Network needs no start) in a build that shows ads. */
    public static void init(Context context) {
        // Builds whose ADS_SUPPORTED flag is off never initialize MobileAds.
        if (BuildConfig.ADS_SUPPORTED) {
            MobileAds.initialize(context);
        }
    }

    public AdsManager(BaseAdsProvider provider) {
        this.provider = provider;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShowListener(AdsShowListener showListener) {
        this.showListener = showListener;
    }

    public void show(FrameLayout container, int position) {
        provider.setListener(listener);
        provider.load(container, position, provider.getWidth());
    }

    /** Lets go of the provider; nothing is reported any more. */
    public void clear() {
        // The listener stays attached to the provider, but once showListener is null any later
        // result is only logged.
        showListener = null;
        provider.clear();
    }
}
