// Local stand-in for Google Play services (location) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.location;

/** An inert value. */
public final class LocationRequest {
    private LocationRequest() {}

    public static LocationRequest create() {
        return new LocationRequest();
    }
}
