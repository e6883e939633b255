package com.brarovel.gotoshop.utils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesUtils {

    /**
     * Request code of the error dialog; the outcome comes back in the activity's onActivityResult
     * with it.
     */
    private static final int REQUEST_ID_PLAY_SERVICES = 9000;

    /**
     * @return true if Google Play services can be used; otherwise shows Google's error dialog when the user can
     * resolve the problem (install, update or enable the services)
     */
    public static boolean checkGooglePlayServices(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(activity);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        }
        // Errors the user cannot resolve just give false, with nothing shown.
        if (availability.isUserResolvableError(result)) {
            availability.getErrorDialog(activity, result, REQUEST_ID_PLAY_SERVICES).show();
        }
        return false;
    }
}
