// Local stand-in for Google Play services (location) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Reports the position of system property {@code gotoshop.stub.location} = {@code "lat,lng"} (decimal degrees,
 * e.g. {@code 50.4501,30.5234}). Each {@link #requestLocationUpdates} posts one fix to the listener, delivered only
 * if the client is still connected then. With the property unset or unparsable there is no fix and no callback.
 */
public final class FusedLocationProviderApi {
    FusedLocationProviderApi() {}

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Location fix = fix();
            if (fix != null && client != null && client.isConnected()) listener.onLocationChanged(fix);
        });
    }

    private static Location fix() {
        String value = System.getProperty("gotoshop.stub.location");
        if (value == null) return null;
        String[] f = value.split(",");
        try {
            Location location = new Fix();
            location.setLatitude(Double.parseDouble(f[0].trim()));
            location.setLongitude(Double.parseDouble(f[1].trim()));
            // Accuracy is always 10 m here; a real fix reports its own estimate.
            location.setAccuracy(10f);
            location.setTime(System.currentTimeMillis());
            return location;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A fix compared by identity, as {@code Location} was before API 31. The callers (written for API <= 30) store a
     * copy and then test {@code !fix.equals(copy)} to detect a new fix; with the field-wise {@code equals} of
     * API 31+ that test is always false and the fix would never be passed on.
     */
    private static final class Fix extends Location {
        Fix() {
            super("fused");
        }

        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }
    }
}
