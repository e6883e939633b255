// Local stand-in for Google Maps (Google Play services) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera target and zoom, made by {@link CameraUpdateFactory}. */
public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
