/*
 * Static helpers LocationFragment uses for location state. One reads the near-shops preference
 * with a resource default. One works out whether system location is on and permitted. Two read and
 * write a persisted flag marking that the permission dialog has been shown.
 */
package com.brarovel.gotoshop.app.fragment.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.utils.PrefUtils;

public class LocationHelper {
    private static final String TAG = "LocationHelper";

    /**
     *  @return true if the near shops setting is enabled
     * */
    public static boolean isNearShopsEnabled(Context context) {
        // When the preference is unset, the default comes from a boolean resource.
        return PrefUtils.getBoolean(context,
                R.string.pref_key_show_near_shops,
                context.getResources().getBoolean(R.bool.default_show_near_shops_settings));
    }

    /**
     *  @return true if location services are unavailable while the near shops setting is enabled
     * */
    public static boolean isAddLocationRequestView(Context context) {
        // True only when near shops is on but location cannot be used.
        return !isLocationServicesAvailable(context) && isNearShopsEnabled(context);
    }

    public static boolean isLocationServicesAvailable(Context context) {
        // If the setting is missing, the exception is caught and the mode stays 0, the same value
        // as LOCATION_MODE_OFF, so location counts as off.
        int locationMode = 0;
        String locationProviders;
        boolean coarseGranted = false;
        boolean setting = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            setting = locationMode != Settings.Secure.LOCATION_MODE_OFF;
            coarseGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean fineGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // Example: mode is high accuracy and only coarse is granted, so the result is true;
            // mode is off with both granted, so the result is false.
            return setting && (coarseGranted || fineGranted);
        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Before KitKat only the allowed-provider list is checked, and no permission; a null
            // or empty list means unavailable.
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public static boolean isPermissionRequested(Context context) {
        return PrefUtils.getBoolean(context, R.string.pref_key_location_permission_requested, false);
    }

    public static void setPermissionRequested(Context context, boolean requested) {
        // LocationFragment only ever stores true, right after showing the permission dialog.
        PrefUtils.saveBoolean(context, R.string.pref_key_location_permission_requested, requested);
    }
}
