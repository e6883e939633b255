/*
 * Shows one AdMob medium-rectangle banner inside a caller's container and passes its load, failure
 * and click events on to the provider's listener. load empties the container, builds a fresh
 * AdView through createView, which first tears down any earlier view, and then requests an ad. The
 * AdListener field relays the callbacks. clear destroys the current view and detaches both
 * listeners, so it belongs after load.
 */
package com.brarovel.gotoshop.app.ads.provider;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.ads.BaseAdsListener;
import com.brarovel.gotoshop.app.ads.data.BaseAdsData;
import com.brarovel.gotoshop.app.ads.network.AdsNetworkAdMob;
import com.brarovel.gotoshop.app.ads.network.BaseAdsNetwork;

public class AdMobAdsProvider extends BaseAdsProvider {
    private static final String TAG = "AdMobAdsProvider";
    private AdView adView;

    /**
     * One callback object is reused by every AdView this provider creates; each handler reads
     * getListener() when it runs, so a listener set or cleared after load still takes effect.
     */
    private AdListener listener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.d(TAG, "onAdFailedToLoad: " + errorCode);
            BaseAdsListener listener = getListener();
            if (listener != null) {
                listener.onFailed(AdMobAdsProvider.this,new Exception("Failed to load for " + getData().getPlacementId() + ", with error code: " + errorCode));
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            Log.d(TAG, "onAdLeftApplication: ");
            BaseAdsListener listener = getListener();
            if (listener != null) {
                listener.onClicked(AdMobAdsProvider.this);
            }
        }

        @Override
        public void onAdOpened() {
            Log.d(TAG, "onAdOpened: ");
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.d(TAG, "onAdLoaded: ");
            BaseAdsListener listener = getListener();
            if (listener != null) {
                listener.onLoaded(AdMobAdsProvider.this);
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Log.d(TAG, "onAdClosed: ");
        }
    };

    public AdMobAdsProvider(BaseAdsData data) {
        super(data);
    }

    private AdView createView(Context context, int width) {
        // The earlier view is unhooked and destroyed before its replacement is built, so after a
        // repeated load the old view no longer calls this provider's listener.
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
        }
        adView = new AdView(context);
        adView.setId(R.id.adView);
        adView.setAdUnitId(getData().getPlacementId());
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdListener(listener);
        return adView;
    }

    @Override
    public void load(ViewGroup adViewContainer, int layoutPosition, int width) {
        // Emptying the container first means it holds only this banner afterwards.
        adViewContainer.removeAllViews();
        AdView adView = createView(adViewContainer.getContext(), width);
        adViewContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    public BaseAdsNetwork getNetwork() {
        return AdsNetworkAdMob.get();
    }

    @Override
    public void clear() {
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
        }
        listener = null;
        clearListener();
    }
}
