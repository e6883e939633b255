/*
 * Holds an immutable placement id and ad count, while each subclass supplies its network; equality
 * needs the same class, count and id, and hashing also mixes in the network id, so a placement id
 * must never be null.
 */
package com.brarovel.gotoshop.app.ads.data;

import androidx.annotation.NonNull;

import com.brarovel.gotoshop.app.ads.network.BaseAdsNetwork;

/** One ad placement of one network; the list adapter keys its providers on it. */
public abstract class BaseAdsData {
    private final String placementId;
    private final int count;

    protected BaseAdsData(String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** How many ads to keep loaded (native ads). */
    public int getCount() {
        return count;
    }

    public abstract BaseAdsNetwork getAdsNetwork();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, not instanceof, so an AdMob banner and an AdMob native placement with
        // the same id and count stay unequal.
        if (o == null || getClass() != o.getClass()) return false;
        BaseAdsData other = (BaseAdsData) o;
        return count == other.count && placementId.equals(other.placementId);
    }

    @Override
    public int hashCode() {
        // For example, network id 2, id hash 5 and count 1 give 31 * (62 + 5) + 1 = 2078.
        return 31 * (31 * getAdsNetwork().getId() + placementId.hashCode()) + count;
    }

    @NonNull
    @Override
    public String toString() {
        return getAdsNetwork() + ": " + placementId;
    }
}
