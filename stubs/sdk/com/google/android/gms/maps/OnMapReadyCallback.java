// Local stand-in for Google Maps (Google Play services) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
