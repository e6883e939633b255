/*
 * Wraps another IDataCallback so that a NoInternetSnackbarManager made for the activity sees each
 * result before the wrapped callback does. A success notifies the manager, and an error with the
 * request-failed code hands its throwable to the manager. The wrapped callback still receives
 * every success and every error unchanged.
 */
package com.brarovel.gotoshop.api;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarovel.gotoshop.data.core.ErrorCode;
import com.brarovel.gotoshop.data.core.IBaseError;
import com.brarovel.gotoshop.data.core.IDataCallback;
import com.brarovel.gotoshop.data.core.IDataCancelable;

public class NoInternetSnackbarDataCallback<T, E> implements IDataCallback<T, E> {
    private NoInternetSnackbarManager manager;
    private final IDataCallback callback;

    public NoInternetSnackbarDataCallback(Activity activity, IDataCallback callback) {
        manager = new NoInternetSnackbarManager(activity);
        this.callback = callback;
    }

    @Override
    public void onSuccess(@Nullable T pResponse) {
        manager.onSuccess();
        callback.onSuccess(pResponse);
    }

    /**
     * Passes the cancelable to the manager, which is the only part that uses it.
     */
    public void setCancelable(IDataCancelable cancelable) {
        manager.setCancelable(cancelable);
    }

    @Override
    public void onError(@NonNull IBaseError<? extends E> pErrorResponse) {
        // Code -1 marks a connection failure
        if (pErrorResponse.getCode() == ErrorCode.REQUEST_FAILED) {
            manager.onFailure(pErrorResponse.getT());
        }
        // Errors with other codes skip the manager, but every error still reaches the wrapped
        // callback.
        callback.onError(pErrorResponse);
    }
}
