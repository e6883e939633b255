// Local stand-in for Google Mobile Ads (AdMob) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Native ads. {@link #loadAd} posts {@code onAdFailedToLoad(ERROR_CODE_NO_FILL)} to the ad listener, or, with system
 * property {@code gotoshop.stub.ads} = {@code test}, a plain test {@link UnifiedNativeAd} to the native-ad listener
 * followed by {@code onAdLoaded()}.
 */
public final class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AdRequest.testAdsOn()) {
                if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                return;
            }
            if (nativeListener != null) {
                nativeListener.onUnifiedNativeAdLoaded(
                        new UnifiedNativeAd("Test ad", "A plain stand-in test ad.", "Open"));
            }
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public static final class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        /**
         * Context, ad unit id, correlator and ad options are all ignored; only gotoshop.stub.ads
         * decides the outcome.
         */
        public Builder(Context context, String adUnitId) {}

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withCorrelator(Correlator correlator) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
