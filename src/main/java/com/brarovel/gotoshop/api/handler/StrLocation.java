/*
 * Immutable pair of latitude and longitude held as strings, the form ShopsHandler passes to the
 * shop request; it can also be built from an Android Location.
 */
package com.brarovel.gotoshop.api.handler;

import android.location.Location;

import java.io.Serializable;

public class StrLocation implements Serializable {
    final public String lat;
    final public String lng;

    public StrLocation(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public StrLocation(Location location)
    {
        // Each double is converted with String.valueOf, so a latitude of 55.75 becomes "55.75".
        this(String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()));
    }

    @Override
    public String toString() {
        return "StrLocation{" +
                "lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                '}';
    }
}
