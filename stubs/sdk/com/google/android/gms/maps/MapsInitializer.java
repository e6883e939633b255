// Local stand-in for Google Maps (Google Play services) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {}

    /** Nothing to initialise; never throws. */
    public static int initialize(Context context) {
        return 0;
    }
}
