/*
 * Loads a batch of AdMob unified native ads once, caches them and hands them out to list
 * positions, so each layout position keeps showing the same ad. The first load call starts
 * refreshAd, a chain of requests in which each ad received triggers the next, until the configured
 * count is reached; the first ad is rendered straight into the container. Later load calls skip
 * the network and choose from the cache through positionMapper and the round-robin currentIndex.
 * renderAd reuses or inflates the ad view, and populateAppUnifiedAdView fills it.
 */
package com.brarovel.gotoshop.app.ads.provider;

import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.Correlator;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.ads.BaseAdsListener;
import com.brarovel.gotoshop.app.ads.data.BaseAdsData;
import com.brarovel.gotoshop.app.ads.network.AdsNetworkAdMobNative;
import com.brarovel.gotoshop.app.ads.network.BaseAdsNetwork;

import java.util.ArrayList;
import java.util.List;

public class AdMobNativeAdsProvider extends BaseAdsProvider {
    private static final String TAG = "AdMobNativeAdsPr";

    /**
     * The constructor replaces this default of 5 with the count from the ads data.
     */
    private int adsCount = 5;
    /**
     * A single correlator is shared by every loader that refreshAd builds.
     */
    private Correlator correlator;
    private List<UnifiedNativeAd> cachedAds;
    /**
     * Maps a layout position to an index into cachedAds; load reads a missing key as -1.
     */
    private SparseIntArray positionMapper = new SparseIntArray();
    /**
     * Next cache index to hand out; load wraps it to 0 once it reaches the cache size.
     */
    private int currentIndex = 0;

    public AdMobNativeAdsProvider(BaseAdsData data) {
        super(data);
        adsCount = data.getCount();
        correlator = new Correlator();
        cachedAds = new ArrayList<>();
    }

    private AdListener listener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.d(TAG, "onAdFailedToLoad: " + errorCode);
            BaseAdsListener listener = getListener();
            if (listener != null) {
                listener.onFailed(AdMobNativeAdsProvider.this,
                        new IllegalStateException("Failed to load for "
                                + getData().getPlacementId() + ", with error code: " + errorCode)
                );
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            Log.d(TAG, "onAdLeftApplication: ");
            BaseAdsListener listener = getListener();
            if (listener != null) {
                listener.onClicked(AdMobNativeAdsProvider.this);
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
                listener.onLoaded(AdMobNativeAdsProvider.this);
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Log.d(TAG, "onAdClosed: ");
        }
    };

    @Override
    public void clear() {
        listener = null;
        clearListener();
    }

    @Override
    public void load(ViewGroup adViewContainer, int layoutPosition, int width) {
        // Applied before any ad arrives, so the container keeps at least this height while the
        // first request is still pending.
        adViewContainer.setMinimumHeight(
                adViewContainer.getResources().getDimensionPixelSize(R.dimen.ads_native_minimum_height)
        );
        // An empty cache means no batch has arrived yet, so a request chain starts at counter 0
        // for this position.
        if (cachedAds.isEmpty()) {
            refreshAd(adViewContainer,layoutPosition, 0);
        } else {
            // Wrapping makes new positions share ads in turn: with 3 cached ads and currentIndex
            // at 1, new positions 7, 8 and 9 map to indices 1, 2 and then 0.
            if(currentIndex >= cachedAds.size()){
                currentIndex = 0;
            }
            // A position seen before reuses its recorded index, so scrolling back shows the same
            // ad; only new positions advance currentIndex.
            int mappedPosition = positionMapper.get(layoutPosition,-1);
            if(mappedPosition == -1){
                mappedPosition = currentIndex++;
                positionMapper.put(layoutPosition, mappedPosition);
            }
            renderAd(adViewContainer, cachedAds.get(mappedPosition));
            // An ad served from the cache is reported as loaded right away, because no request is
            // made.
            BaseAdsListener listener = getListener();
            if (listener != null) {
                listener.onLoaded(this);
            }
        }
    }

    @Override
    public BaseAdsNetwork getNetwork() {
        return AdsNetworkAdMobNative.get();
    }

    /**
     * Each call requests one ad, and counter is the number of ads already received in this chain.
     * With adsCount 3, the calls with counter 0, 1 and 2 each load one ad, and the call with
     * counter 3 does nothing, leaving three ads cached. A failed request reaches only
     * onAdFailedToLoad, which does not call refreshAd, so the chain stops there.
     */
    private void refreshAd(ViewGroup adsContainer, int layoutPosition, int counter) {
        Log.d(TAG, "refreshAd: " + counter);
        if (counter < adsCount) {
            AdLoader.Builder builder = new AdLoader.Builder(adsContainer.getContext(), getData().getPlacementId());

            builder.forUnifiedNativeAd(ad -> {
                // Only the first ad of the chain is rendered, because after that the container
                // already holds the ad view. With an empty cache and currentIndex 0, that ad is
                // mapped to index 0, which is the slot it then takes in cachedAds.
                if (adsContainer.findViewById(R.id.ad_view_app) == null) {
                    renderAd(adsContainer, ad);
                    positionMapper.put(layoutPosition, currentIndex++);
                }
                cachedAds.add(ad);
                // The next request is made only from inside this callback, so the ads are fetched
                // one after another rather than in parallel.
                refreshAd(adsContainer, layoutPosition,counter + 1);
            });

            builder.withCorrelator(correlator);

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder
                    .withAdListener(listener)
                    .build();

            // Requests from the listed test device are served test ads.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("777200356FA13F489D8262FC7A9B5A6E")
                    .build();

            adLoader.loadAd(adRequest);
        }
    }

    /**
     * Reuses the unified ad view already in the container when there is one, and replaces the
     * container's children only when a new view had to be inflated.
     */
    private void renderAd(ViewGroup adsContainer, UnifiedNativeAd ad) {
        Log.d(TAG, "renderAd: " + ad);

        UnifiedNativeAdView adView = adsContainer.findViewById(R.id.ad_view_app);
        boolean makeVisible = false;
        if(adView == null){
            makeVisible = true;
            // Inflate the UnifiedNativeAdView with app install ad asset views.
            adView = (UnifiedNativeAdView) LayoutInflater.from(adsContainer.getContext())
                    .inflate(R.layout.ads_item_admob_unified_native_app, adsContainer, false);
        }
        // Populate the UnifiedNativeAdView with app install ad assets.
        populateAppUnifiedAdView(ad, adView);
        if(makeVisible) {
            adsContainer.removeAllViews();
            adsContainer.addView(adView);
        }
    }

    /**
     * Fills the headline, body, call to action, icon and main visual from the ad, then calls
     * setNativeAd once the asset views are registered.
     */
    private void populateAppUnifiedAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();

        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
        // VideoController will call methods on this object when events occur in the video
        // lifecycle.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                Log.d(TAG, "Video status: Video playback has ended.");
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

        //Mark ad view to listen to clicks
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        // The getters return the views registered just above, so these casts rely on the layout's
        // widget types for those ids.
        TextView headlineView = (TextView) adView.getHeadlineView();
        String headline = nativeAd.getHeadline();
        if (headline != null) {
            headlineView.setText(headline);
        }

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        TextView bodyView = (TextView) adView.getBodyView();
        String body = nativeAd.getBody();
        if (body != null) {
            bodyView.setText(body);
        }

        Button cta = (Button) adView.getCallToActionView();
        String callToAction = nativeAd.getCallToAction();
        if (callToAction != null) {
            cta.setText(callToAction);
        }
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon != null) {
            ImageView iconView = (ImageView) adView.getIconView();
            iconView.setImageDrawable(icon.getDrawable());
        }

        // A video ad uses the MediaView and hides the image. Otherwise the image view shows the
        // first listed image, or the icon when the list is empty, and the MediaView is hidden.
        if(vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        }else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();
            if(images.isEmpty()){
                if(icon != null){
                    mainImageView.setImageDrawable(icon.getDrawable());
                }
            }else{
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
            Log.d(TAG, "Video status: Ad does not contain a video asset.");
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }
}
