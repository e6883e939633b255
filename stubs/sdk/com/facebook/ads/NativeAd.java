// Local stand-in for Facebook Audience Network (for builds and tests without Google/Facebook/VK services).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * {@link #loadAd} posts {@code onError(this, AdError(1001, "No fill"))} to the listener current at that moment, unless
 * system property {@code gotoshop.stub.ads} = {@code test}: then the ad gets plain test texts (no images) and
 * {@code onAdLoaded(this)} is posted. {@code setAdListener(null)} / {@link #destroy()} silence it. A click on the view
 * given to {@link #registerViewForInteraction} reports {@code onAdClicked(this)}.
 */
public class NativeAd implements Ad {
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    /**
     * The placement id is ignored.
     */
    public NativeAd(Context context, String placementId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener;
            if (destroyed || l == null) return;
            if ("test".equals(System.getProperty("gotoshop.stub.ads"))) {
                loaded = true;
                l.onAdLoaded(this);
            } else {
                l.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            }
        });
    }

    public String getAdSocialContext() {
        return loaded ? "Test ad" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public String getAdTitle() {
        return loaded ? "Test ad" : null;
    }

    public String getAdBody() {
        return loaded ? "A plain stand-in test ad." : null;
    }

    /** No images in the stand-in. */
    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /** Leaves the view as it is (there are no images). */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {}

    /**
     * Only clicks are reported; onLoggingImpression, which the real SDK calls once the ad is seen,
     * is never called here.
     */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(v -> {
            AdListener l = listener;
            if (l != null) l.onAdClicked(this);
        });
    }

    public static final class Image {
        private Image() {}
    }

    public enum MediaCacheFlag {
        ALL
    }
}
