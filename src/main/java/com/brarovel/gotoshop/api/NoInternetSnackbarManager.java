/*
 * Shows a no-connection snackbar with a retry action when a data request fails, and repeats the
 * request through the stored cancelable once the network comes back. onFailure registers a network
 * listener, hides the bottom navigation and shows an indefinite snackbar. onSuccess reverses this:
 * it shows the navigation, dismisses the snackbar and unregisters the listener. The snackbar,
 * listener and cancelable are shared between these calls, and setCancelable must run before a
 * failure for either retry path to do anything.
 */
package com.brarovel.gotoshop.api;

import android.app.Activity;
import android.net.NetworkInfo;

import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.view.behaviour.BottomNavigationBehavior;
import com.brarovel.gotoshop.app.view.navigation.SelectableBottomNavigationView;
import com.brarovel.gotoshop.data.core.IDataCancelable;
import com.brarovel.gotoshop.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import javax.annotation.Nullable;

public class NoInternetSnackbarManager {
    private static final String TAG = "NoInternetSnackbar_";

    /**
     * The work repeated on reconnect or on the snackbar action; while null, both retry paths do
     * nothing.
     */
    private @Nullable
    IDataCancelable cancelable;
    /**
     * Held weakly so the manager does not keep the activity reachable; once it is collected,
     * getActivity returns null and every UI step is skipped.
     */
    private WeakReference<Activity> weakReference;
    private Snackbar snackbar;
    /**
     * The listener registered by the latest onFailure, kept so it can be removed before a new one
     * replaces it or on success.
     */
    private NetworkUtils.OnNetworkStateChangeListener listener;

    public NoInternetSnackbarManager(Activity activity) {
        weakReference = new WeakReference<>(activity);
    }

    public void setCancelable(IDataCancelable cancelable) {
        this.cancelable = cancelable;
    }

    public void onSuccess() {
        Activity activity = getActivity();
        if (activity != null) {
            SelectableBottomNavigationView bottomNavigationView = activity.findViewById(R.id.bottomNavigation);
            if (bottomNavigationView != null) {
                BottomNavigationBehavior bnb = BottomNavigationBehavior.from(bottomNavigationView);
                if (bnb != null) bnb.setHidden(bottomNavigationView, false);
            }
        }
        // Only a snackbar that is currently shown is dismissed and cleared; otherwise the field
        // keeps its reference.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }

        // The field is not nulled here, so a later onFailure removes this listener again before
        // registering a new one.
        if (listener != null) {
            NetworkUtils.removeOnNetworkStateChangeListener(listener);
        }
    }

    public void onFailure(Throwable t) {
        // Dropping the previous listener first means repeated failures leave only one registered.
        if (listener != null) {
            NetworkUtils.removeOnNetworkStateChangeListener(listener);
        }
        listener = new NetworkUtils.OnNetworkStateChangeListener() {
            @Override
            public void onNetworkChanger(NetworkInfo networkInfo) {
                // One-shot: the listener removes itself on the first network change even when that
                // change is not a connection, so a disconnect event ends the watch until the next
                // onFailure.
                NetworkUtils.removeOnNetworkStateChangeListener(this);
                if (NetworkUtils.isConnected(networkInfo)) {
                    if (snackbar != null) {
                        if (snackbar.isShown()) {
                            snackbar.dismiss();
                        }
                    }
                    // The repeat runs only when the new state is connected and a cancelable was
                    // set.
                    if (cancelable != null) {
                        cancelable.repeat();
                    }
                }
            }
        };
        NetworkUtils.addOnNetworkStateChangeListener(listener);
        Activity activity = getActivity();
        if (activity != null) {
            CoordinatorLayout coordinatorLayout = activity.findViewById(R.id.coordinatorLayout);
            SelectableBottomNavigationView bottomNavigationView = activity.findViewById(R.id.bottomNavigation);
            if (bottomNavigationView != null) {
                BottomNavigationBehavior bnb = BottomNavigationBehavior.from(bottomNavigationView);
                // The navigation stays hidden until onSuccess shows it again.
                if (bnb != null) bnb.setHidden(bottomNavigationView, true);
            }
            if (coordinatorLayout != null) {
                // Indefinite length keeps the snackbar up until a reconnect or onSuccess dismisses
                // it; the field is overwritten here, so later dismissals reach only the newest
                // snackbar.
                snackbar = Snackbar.make(coordinatorLayout, getNoInternetMessage(t), Snackbar.LENGTH_INDEFINITE);
                // The action retries through the cancelable; the network listener stays registered
                // meanwhile.
                snackbar.setAction(R.string.repeat, v -> {
                    if (cancelable != null) {
                        cancelable.repeat();
                    }
                });

                snackbar.show();
            }
        }
    }

    /**
     * SocketTimeoutException maps to no_server, and any other throwable, including null, maps to
     * no_internet.
     */
    private @StringRes
    int getNoInternetMessage(Throwable t) {
        return t instanceof SocketTimeoutException ? R.string.no_server : R.string.no_internet;
    }

    /**
     * May return null once the activity has been collected.
     */
    public Activity getActivity() {
        return weakReference.get();
    }
}
