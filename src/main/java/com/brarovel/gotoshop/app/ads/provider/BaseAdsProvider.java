/*
 * Holds the state every ad provider shares: the ads data fixed at construction, an optional event
 * listener and a width mode. Subclasses supply load, clear and the network they belong to.
 */
package com.brarovel.gotoshop.app.ads.provider;

import android.view.ViewGroup;

import com.brarovel.gotoshop.app.ads.BaseAdsListener;
import com.brarovel.gotoshop.app.ads.data.BaseAdsData;
import com.brarovel.gotoshop.app.ads.network.BaseAdsNetwork;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseAdsProvider {
    /**
     * AdWidth has source retention only, so it is not kept in compiled classes.
     */
    public static final int WIDTH_FULL = 0;
    public static final int WIDTH_300DP = 1;
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdWidth {
    }

    private int width = WIDTH_FULL;
    private BaseAdsData data;
    private BaseAdsListener listener;

    protected BaseAdsProvider(BaseAdsData data) {
        this.data = data;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * true selects WIDTH_300DP and false selects WIDTH_FULL.
     */
    public void setWidth(boolean big) {
        setWidth(big ? WIDTH_300DP : WIDTH_FULL);
    }

    public abstract void load(ViewGroup adViewContainer, int layoutPosition, @AdWidth int width);

    public abstract void clear();

    public abstract BaseAdsNetwork getNetwork();

    public BaseAdsData getData() {
        return data;
    }

    public BaseAdsListener getListener() {
        return listener;
    }

    public void setListener(BaseAdsListener listener) {
        this.listener = listener;
    }

    /**
     * After this, getListener() returns null, and every provider checks for that before raising
     * events.
     */
    public void clearListener() {
        this.listener = null;
    }
}
