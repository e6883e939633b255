/*
 * An abstract fragment that gets one device location fix for a subclass through a GoogleApiClient
 * with the fused location API. onResume or a subclass call starts requestGPSSettings. That method
 * first makes sure location permission is held, asking for it if needed. If the client is
 * connected, it checks location settings and requests updates. Otherwise it connects, and
 * onConnected comes back to requestGPSSettings. onLocationChanged stores the fix in GlobalIntent,
 * disconnects the client and calls locationUpdated for a new fix. A local broadcast receiver, live
 * from onStart to onStop, takes the outcome of the settings dialog, and onStop disconnects.
 */
package com.brarovel.gotoshop.app.fragment.location;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.base.BaseProgressActivity;
import com.brarovel.gotoshop.app.fragment.LocateMeButtonCompletionHandler;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.PlayServicesUtils;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;

public abstract class LocationFragment extends Fragment implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Holds the runtime subclass's simple name, so log lines from different subclasses can be told
     * apart.
     */
    private final String TAG = "LocationFragment: " + this.getClass().getSimpleName();

    /**
     * Passed to startResolutionForResult with the host activity, so that result goes to the
     * activity and not to this fragment's onActivityResult.
     */
    public static final int REQUEST_ID_LOCATION = 1040;
    /**
     * Replaced with a default request on each settings check and each update request; the checkGPS
     * callback reads whichever request is stored when it runs.
     */
    private LocationRequest mLocationRequest;

    /**
     * Matched in onRequestPermissionsResult to find the runtime permission dialog started by
     * requestPermission.
     */
    private final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    /**
     * Action filtered by the local receiver registered in onStart.
     */
    public static String ACTION_CHANGED_LOCATION_SETTINGS = "action.location.settings.changed";
    /**
     * Boolean extra read by the receiver; when absent it reads as false, which counts as denied.
     */
    public static final String EXTRA_KEY_LOCATION_GRANTED = "extra.key.location.granted";

	/**
	 * Last fix delivered to this fragment, also copied to GlobalIntent in onLocationChanged.
	 */
	protected Location location;
    /**
     * Request code for the app-details settings screen; on return, onActivityResult retries with
     * byUserRequest false.
     */
    private static final int REQUEST_ID_SETTING_PERMISSION = 1041;


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayServicesUtils.checkGooglePlayServices(getActivity());

        // The client is only built here, not connected; connection starts in turnOnGPS.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the client from calling back into a destroyed fragment; disconnecting is already
        // done by turnOffGPS in onStop.
        if (googleApiClient != null) {
            googleApiClient.unregisterConnectionCallbacks(this);
            googleApiClient.unregisterConnectionFailedListener(this);
        }
    }

    /**
     * byButton skips the near-shops preference check. userEnabled false means only the permission
     * check runs, so a missing permission still disconnects. The handler runs as soon as connect
     * or reconnect is started, not when the connection completes.
     */
    protected void turnOnGPS(final boolean userEnabled, boolean byButton, final LocateMeButtonCompletionHandler handler) {
        Log.d(TAG, "turnOnGPS: ");
        if (isAdded() && (byButton || isNearShopsEnabled())) {
            if (!isLocationPermissionGranted()) {
                Log.d(TAG, "turnOnGPS: requestPermission = false");
                turnOffGPS();
                return;
            }

            if (!userEnabled)
                return;
            if (googleApiClient != null) {
                if (googleApiClient.isConnected()) {
                    Log.d(TAG, "turnOnGPS: reconnect");
                    // Reconnecting an already connected client ends in onConnected again, which
                    // restarts the settings check and the update request.
                    googleApiClient.reconnect();
                } else {
                    Log.d(TAG, "turnOnGPS: connect");
                    googleApiClient.connect();
                }
                if (handler != null)
                    handler.handle();
            }
        }
    }

    public void turnOffGPS() {
        if (isAdded() && googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected: " + bundle);
        // Always passes true, so a settings resolution dialog may be shown and a missing
        // permission requested.
        requestGPSSettings(true, null);
    }

    /**
     * Returns before any location work while permission is missing; the permission dialog,
     * settings screen and broadcast paths later re-enter here. Updates are requested at once,
     * without waiting for the asynchronous settings check. When the client is not connected,
     * turnOnGPS connects it and onConnected calls back here.
     */
    public void requestGPSSettings(boolean byUserRequest, LocateMeButtonCompletionHandler handler) {
        boolean permissionGranted = requestPermission(byUserRequest);
        Log.d(TAG, "requestGPSSettings: " + byUserRequest + ", granted: " + permissionGranted);
        if (permissionGranted) {
            if (googleApiClient != null && googleApiClient.isConnected()) {
                checkGPS(byUserRequest);
                mLocationRequest = LocationRequest.create();
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
            } else {
                turnOnGPS(true, byUserRequest, handler);
            }
        }
    }

	@Override
	public void onResume() {
		super.onResume();

        // Resuming only restarts location when the permission is held, the client exists, system
        // location is on and near shops is enabled, so it never brings up a permission prompt.
        if (isLocationPermissionGranted() &&
                googleApiClient != null &&
                LocationHelper.isLocationServicesAvailable(getActivity()) &&
                LocationHelper.isNearShopsEnabled(getActivity())) {
			requestGPSSettings(true, null);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (!isAdded())
			return;

		Log.d(TAG, "onLocationChanged: ");
		this.location = location;
		// The previous global value is read before it is overwritten, so the change test below
		// compares against it.
		Location last = GlobalIntent.getLocation();
        GlobalIntent.setLocation(location);
		if (googleApiClient != null) {
			// Disconnecting after a fix means each connection yields about one update; a later fix
			// needs a new connect through requestGPSSettings or turnOnGPS.
			if (!isAdded() || (isLocationPermissionGranted())) {
				googleApiClient.disconnect();
				Log.d(TAG, "onLocationChanged: disconnect");
				// The subclass is told only about a non-null fix that is not equal to the previous
				// global location.
				if (location != null && !location.equals(last)) {
					locationUpdated(location);
				}
			}
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.d(TAG, "onConnectionSuspended: ");
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d(TAG, "onConnectionFailed: " + connectionResult.toString());
	}

	/**
	 * Null until onCreate builds it, which is why most callers check it.
	 */
	private GoogleApiClient googleApiClient;

	@Override
	public void onStart() {
		super.onStart();
        // Registered here and unregistered in onStop, so settings-dialog results are missed while
        // the fragment is stopped.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(ACTION_CHANGED_LOCATION_SETTINGS));
	}

	@Override
	public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		// Disconnecting while stopped halts updates; onResume asks for them again.
		turnOffGPS();
		super.onStop();
	}

    /**
     * Returns true below API 23 or when the permission is held; otherwise it returns false and
     * starts a request. Example: byUserRequest true, both permissions reported blocked and the
     * stored requested flag set, so the user sees a toast and the app-details screen. Every other
     * combination shows the system permission dialog.
     */
    private boolean requestPermission(boolean byUserRequest) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG, "requestPermission: ");
            if (!isLocationPermissionGranted()) {
                granted = false;

                if (!byUserRequest || !isLocationPermissionBlocked() || !LocationHelper.isPermissionRequested(getActivity())) {
                    requestPermissions(
                            new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            },
                            MY_PERMISSIONS_REQUEST_LOCATION);
                    // The flag is persisted, so the first user request shows the dialog even if
                    // the status already reads as blocked.
                    LocationHelper.setPermissionRequested(getActivity(), true);
                } else {
                    Intent i = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:com.brarovel.gotoshop"));
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Toast.makeText(getActivity(), R.string.app_location_setting_permission_request, Toast.LENGTH_SHORT).show();
                    startActivityForResult(i, REQUEST_ID_SETTING_PERMISSION);
                }
            }
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                requestGPSSettings(true, null);
                locationStateChanged();
            } else {
                turnOffGPS();
                locationStateChanged();
            }
        }
    }

    /**
     * Asks the Settings API whether current device settings meet a default LocationRequest; the
     * answer arrives asynchronously in the callback.
     */
    private void checkGPS(final boolean byUserRequest) {
        Log.d(TAG, "checkGPS:  " +byUserRequest);

        mLocationRequest = LocationRequest.create();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);

        LocationSettingsRequest req = builder.build();
        PendingResult<LocationSettingsResult> pendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, req);
        pendingResult.setResultCallback(settingsResult -> {
            // The fragment may have been detached before the result arrives, and getActivity would
            // then be null.
            if (isAdded()) {
                Log.d(TAG, "checkGPS: onResult: " + settingsResult.getStatus().toString());
                final Status status = settingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.d(TAG, "checkGPS: onResult: SUCCESS");
                        if (googleApiClient != null && googleApiClient.isConnected()) {
                            // Permission may have been revoked since the request; if both fine and
                            // coarse are denied, no updates are requested.
                            if (isAdded() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.d(TAG, "checkGPS: onResult: RESOLUTION_REQUIRED");
                        try {
                            // Only user-initiated checks show the system dialog; other checks just
                            // tell the subclass the state changed, when near shops is enabled.
                            if (byUserRequest) {
                                // Show the dialog by calling startResolutionForResult().
                                if (status != null)
                                    status.startResolutionForResult(getActivity(), REQUEST_ID_LOCATION);
                            } else {
                                if (LocationHelper.isNearShopsEnabled(getContext())) {
                                    locationStateChanged();
                                }
                            }
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Nothing is done, since no dialog can fix these settings.
                        Log.d(TAG, "checkGPS: onResult: SETTINGS_CHANGE_UNAVAILABLE");
                        break;
                }
            }
        });
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ID_SETTING_PERMISSION) {
            // Passing false means a still-missing permission brings up the system dialog instead
            // of opening the settings screen again.
            requestGPSSettings(false, null);
		}
	}

    /**
     *  Called when the location permission or settings state changes.
     *  Override this method to react to it.
     *  */
    protected void locationStateChanged() {
        // The default only logs; it is called after permission results and after receiver
        // broadcasts.
        Log.d(TAG, "locationStateChanged: ");
    }

    /**
     *  Custom logic based on {@param hasLocation} boolean that indicates result of requestion location services and permissions
     *  */
    protected void onRequestLocationDialogUserGranted(boolean hasLocation) {
    }

    /**
     * Called with a newly received location.
     *
     */
    protected abstract void locationUpdated(Location location);

    /**
     *  @return true if the near shops setting is enabled
     * */
	protected boolean isNearShopsEnabled() {
        // Reads the same preference as LocationHelper, with its resource default.
        return LocationHelper.isNearShopsEnabled(getActivity());
    }

    /**
     * The subclass hook runs first, whatever the outcome.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean granted = intent.getBooleanExtra(EXTRA_KEY_LOCATION_GRANTED, false);
            Log.d(TAG, "onReceive: granted = " +granted);

            onRequestLocationDialogUserGranted(granted);

            if (granted) {
                // With false, a settings check that still needs resolution won't show the dialog
                // again; it only notifies the subclass.
                requestGPSSettings(false, null);
                locationStateChanged();
            } else {
                turnOffGPS();
                locationStateChanged();
            }
        }
    };

    public boolean isLocationPermissionGranted() {
        // Returns false while detached because there is no activity to query.
        if (!isAdded()) {
            return false;
        }

        FragmentActivity activity = getActivity();

        // Below API 23 permissions are granted at install, so the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCoarseLocation = BaseProgressActivity.getPermissionStatus(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            int permissionFineLocation = BaseProgressActivity.getPermissionStatus(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            if (isGranted(permissionCoarseLocation) || isGranted(permissionFineLocation)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public boolean isLocationPermissionBlocked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCoarseLocation = BaseProgressActivity.getPermissionStatus(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            int permissionFineLocation = BaseProgressActivity.getPermissionStatus(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION);

            // Only blocked when both coarse and fine are blocked; one usable permission still
            // allows a dialog.
            return (isBlocked(permissionCoarseLocation) && isBlocked(permissionFineLocation));
        } else {
            return false;
        }
    }

    // Status value reported by BaseProgressActivity for a permanently denied permission
    protected boolean isBlocked(int status) {
        return status == BaseActivity.BLOCKED;
    }

    protected boolean isGranted(int status) {
        return status == PackageManager.PERMISSION_GRANTED;
    }
}
