/*
 * Shows one Facebook native ad in a container and passes its events on to the provider's listener.
 * load inflates a fresh layout through createView, creates a NativeAd for the placement and starts
 * loading it. The anonymous listener fills the title, body, social context, call to action, icon
 * and media, adds the AdChoices icon, registers the view for clicks and fades it in. clear removes
 * the layout's parent contents and destroys the ad, so it needs a prior load whose layout is still
 * attached.
 */
package com.brarovel.gotoshop.app.ads.provider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.ads.BaseAdsListener;
import com.brarovel.gotoshop.app.ads.data.BaseAdsData;
import com.brarovel.gotoshop.app.ads.network.AdsNetworkFacebookNative;
import com.brarovel.gotoshop.app.ads.network.BaseAdsNetwork;

public class FacebookNativeAdsProvider extends BaseAdsProvider {
    private static final String TAG = "FacebookNativeAdsProvi_";
    /**
     * Root of the inflated layout; onAdLoaded looks up the ad's views inside it, and clear uses
     * its parent.
     */
    private LinearLayout nativeAdContainer;
    private NativeAd nativeAd;
    /**
     * AdChoices icon of the current layout; load resets it, so each new layout gets an icon added
     * once.
     */
    private AdChoicesView adChoicesView;

    public FacebookNativeAdsProvider(BaseAdsData data) {
        super(data);
    }

    /**
     * Inflated with no parent, so the layout gets its layout params only when load adds it to the
     * container.
     */
    public View createView(Context context, int width) {
        nativeAdContainer = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.ads_facebook_native, null, false);

        return nativeAdContainer;
    }

    @Override
    public void clear() {
        ((ViewGroup) nativeAdContainer.getParent()).removeAllViews();
        nativeAd.setAdListener(null);
        nativeAd.destroy();
        nativeAd = null;
        nativeAdContainer = null;
    }

    @Override
    public void load(ViewGroup adViewContainer, int layoutPosition, int width) {
        adViewContainer.removeAllViews();
        adViewContainer.addView(createView(adViewContainer.getContext(), width));
        // Clearing the reference makes onAdLoaded add a new AdChoices icon to the freshly inflated
        // layout.
        adChoicesView = null;

        nativeAd = new NativeAd(adViewContainer.getContext(), getData().getPlacementId());
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Only the error code goes into the reported exception; the message is only
                // logged.
                Log.d(TAG, "onAdFailedToLoad: " + adError.getErrorCode() + ": " + adError.getErrorMessage());
                BaseAdsListener listener = getListener();
                if(listener != null){
                    listener.onFailed(FacebookNativeAdsProvider.this,new Exception("Failed to load for " + getData().getPlacementId() + ", with error code: " + adError.getErrorCode()));
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A callback from any ad other than the current one, such as an ad replaced by a
                // later load, is ignored so it cannot fill the new layout.
                if (ad != nativeAd) {
                    return;
                }

                // Create native UI using the ad metadata.
                LinearLayout adView = nativeAdContainer.findViewById(R.id.ad_unit);
                ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdBody.setText(nativeAd.getAdBody());

                // Download and display the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                nativeAd.getAdCoverImage();

                nativeAdMedia.setNativeAd(nativeAd);
                // Add the AdChoices icon
                if(adChoicesView == null) {
                    // Inserted at index 0 so the icon comes first in the ad unit; the null check
                    // keeps a repeated callback from adding a second icon.
                    adChoicesView = new AdChoicesView(adView.getContext(), nativeAd, true);
                    adView.addView(adChoicesView, 0);
                }

                // Register the ad view to listen for clicks.
                nativeAd.registerViewForInteraction(adView);

                // The unit starts fully transparent and fades to opaque over 800 ms; it is set
                // VISIBLE when the fade starts, so it appears even if it was hidden before.
                adView.setAlpha(0f);
                adView.animate()
                        .alpha(1f)
                        .setDuration(800L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                adView.setVisibility(View.VISIBLE);
                            }
                        }).start();

                Log.d(TAG, "onAdLoaded: ");

                // The listener hears of the load only after the views are filled and the fade has
                // started.
                BaseAdsListener listener = getListener();
                if(listener != null){
                    listener.onLoaded(FacebookNativeAdsProvider.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "onAdLeftApplication: ");
                BaseAdsListener listener = getListener();
                if(listener != null){
                    listener.onClicked(FacebookNativeAdsProvider.this);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "onLoggingImpression: ");
            }
        });

        // Initiate a request to load an ad.
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    @Override
    public BaseAdsNetwork getNetwork() {
        return AdsNetworkFacebookNative.get();
    }
}
