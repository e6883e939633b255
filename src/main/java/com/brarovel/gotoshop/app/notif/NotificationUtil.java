/*
 * Static helpers around the Firebase instance id: deleting it on a background thread, reading its
 * current push token, and registering that token with the app's server. Registration sends the
 * token, the build's version code and the stored auth token. It runs only while a site token is
 * stored, and a non-successful response is passed to the shared error handler.
 */
package com.brarovel.gotoshop.app.notif;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brarovel.gotoshop.BuildConfig;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.NoInternetCallback;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationUtil {

    private static final String TAG = "NotificationUtil_";

    /**
     * A single worker thread runs the blocking instance-id deletions one at a time, never on the
     * caller's thread.
     */
    private static ExecutorService serviceIO = Executors.newSingleThreadExecutor();

    /**
     * Queues deletion of the instance id, which also drops its token. An IOException is logged
     * rather than thrown, because it occurs on the worker thread.
     */
    public static void tryDeleteToken() {
        Log.d(TAG, "tryRegisterToken: ");
        final FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        if (instanceId != null) {
            serviceIO.execute(() -> {
                try {
                    instanceId.deleteInstanceId();
                } catch (IOException e) {
                    Log.e(TAG, "tryRegisterToken: ERROR!: ", e);
                }
            });
        } else {
            Log.d(TAG, "tryRegisterToken: ERROR!: instance == null");
        }
    }

    /**
     * Reads the current token on the calling thread and registers it; a null or empty token is
     * only logged.
     */
    public static void tryRegisterToken() {
        Log.d(TAG, "tryRegisterToken: ");
        final FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        if (instanceId != null) {
            String newToken = instanceId.getToken();
            if (!TextUtils.isEmpty(newToken)) {
                setPushToken(newToken);
            } else {
                Log.d(TAG, "tryRegisterToken: ERROR!: token isEmpty");
            }
        } else {
            Log.d(TAG, "tryRegisterToken: ERROR!: instance == null");
        }
    }

    public static String getPushToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    public static void setPushToken(String refreshedToken) {
        Log.d(TAG, "setPushToken: ");
        // Registration is skipped when no site token is stored. The request is asynchronous, and
        // its result is only logged or handed to ErrorHandler.
        if (!TextUtils.isEmpty(GlobalIntent.getTokenSite())) {
            Log.d(TAG, "setPushToken: Set push!");
            final Call<SuccessResponse> call = API.INSTANCE.getServiceApi().setPushToken(refreshedToken, BuildConfig.VERSION_CODE, GlobalIntent.getAuthToken());
            call.enqueue(new NoInternetCallback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "setPushToken: onResponse: Success!" + response.message());
                    } else {
                        ErrorHandler.handleErrors(response);
                    }
                }
            });
        } else {
            Log.d(TAG, "setPushToken: ERROR!: token site isEmpty");
        }
    }

}
