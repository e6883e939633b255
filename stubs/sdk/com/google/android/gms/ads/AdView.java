// Local stand-in for Google Mobile Ads (AdMob) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner. {@link #loadAd} posts one result to the listener current at that moment: a failed load
 * ({@link AdRequest#ERROR_CODE_NO_FILL}) unless system property {@code gotoshop.stub.ads} = {@code test},
 * which shows a plain "Test ad" text and reports loaded. {@code setAdListener(null)} / {@link #destroy()} silence it.
 */
public class AdView extends FrameLayout {
    private AdListener listener;
    private AdSize adSize;
    private String adUnitId;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }

    /**
     * Unlike the real AdView, which throws when the ad size or unit id is unset, this loads
     * anyway; with no size it fills the width.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener;
            if (destroyed || l == null) return;
            if (!AdRequest.testAdsOn()) {
                l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText("Test ad");
            ad.setGravity(Gravity.CENTER);
            ad.setOnClickListener(v -> {
                AdListener current = listener;
                if (current != null) {
                    current.onAdOpened();
                    current.onAdLeftApplication();
                }
            });
            float density = getResources().getDisplayMetrics().density;
            int w = adSize == null ? LayoutParams.MATCH_PARENT : (int) (adSize.widthDp * density);
            int h = adSize == null ? LayoutParams.WRAP_CONTENT : (int) (adSize.heightDp * density);
            removeAllViews();
            addView(ad, new LayoutParams(w, h, Gravity.CENTER));
            l.onAdLoaded();
        });
    }
}
