package com.brarovel.gotoshop.app.ads.network;

/** An ad network: the providers and the ad data name it, the factory tells them apart by id. */
public abstract class BaseAdsNetwork {
    private final int id;
    private final String shortName;
    private final String name;

    protected BaseAdsNetwork(int id, String shortName, String name) {
        this.id = id;
        this.shortName = shortName;
        this.name = name;
    }

    /**
     * Mixed into BaseAdsData.hashCode; distinct ids keep the placements of different networks
     * apart.
     */
    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name + " (" + shortName + ")";
    }
}
