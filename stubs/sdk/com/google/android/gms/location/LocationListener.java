// Local stand-in for Google Play services (location) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
