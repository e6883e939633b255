/*
 * Base Retrofit callback that turns a failed call into a retry snackbar and an automatic retry on
 * reconnect. On failure it registers a one-shot network listener and asks the controller to show a
 * snackbar whose action restarts the call. Any response hides the snackbar and unregisters the
 * listener. A restart enqueues a clone with this same callback, so subclass overrides run again
 * for the retried request, and they must call super for this to work.
 */
package com.brarovel.gotoshop.api;

import android.net.NetworkInfo;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SnackBarNoInternetCallback<T> implements Callback<T> {
    private static final String TAG = "SnackBarNoInternet_";

    private NetworkUtils.OnNetworkStateChangeListener listener;
    /**
     * Held weakly; if the controller is gone, show and hide are skipped, but the reconnect retry
     * still runs.
     */
    private WeakReference<NoInternetSnackBarController> weakReference;

    public SnackBarNoInternetCallback(NoInternetSnackBarController controller) {
        this.weakReference = new WeakReference<>(controller);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Any response, including an HTTP error, reaches here, so the server counts as reachable
        // and the snackbar is hidden.
        hideSnackBar();
        if (listener != null) {
            NetworkUtils.removeOnNetworkStateChangeListener(listener);
        }
    }

    private void hideSnackBar() {
        NoInternetSnackBarController controller = getController();
        if (controller != null) controller.hide();
    }

    @Override
    public void onFailure(final Call<T> call, Throwable t) {
        // Only one listener stays registered across repeated failures.
        if (listener != null) {
            NetworkUtils.removeOnNetworkStateChangeListener(listener);
        }
        listener = new NetworkUtils.OnNetworkStateChangeListener() {
            @Override
            public void onNetworkChanger(NetworkInfo networkInfo) {
                // Removed on the first network change, whether or not that change is a connection.
                NetworkUtils.removeOnNetworkStateChangeListener(this);
                if (NetworkUtils.isConnected(networkInfo)) {
                    hideSnackBar();
                    restartRequest(call);
                }
            }
        };
        NetworkUtils.addOnNetworkStateChangeListener(listener);

        NoInternetSnackBarController controller = getController();
        // The controller takes a Kotlin function, so the lambda has to return Unit.INSTANCE.
        if (controller != null) controller.show(() -> {
            restartRequest(call);
            return Unit.INSTANCE;
        }, getNoInternetMessage(t));
    }

    /**
     * A Retrofit Call can run only once, so the clone carries the same request; cancelling first
     * stops the original if it is still running.
     */
    private void restartRequest(Call<T> call) {
        call.cancel();
        call.clone().enqueue(this);
    }

    private @StringRes
    int getNoInternetMessage(Throwable t) {
        // SocketTimeoutException gives no_server; anything else gives no_internet.
        return t instanceof SocketTimeoutException ? R.string.no_server : R.string.no_internet;
    }

    private @Nullable
    NoInternetSnackBarController getController() {
        return weakReference.get();
    }
}
