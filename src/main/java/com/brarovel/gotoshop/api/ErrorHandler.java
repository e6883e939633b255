/*
 * Turns a failed Retrofit response into ErrorData, parsed with Gson from the error body or, if
 * there is no body, from the status message. The parsed data then goes through a fixed chain of
 * handlers, each matching one message string. Most handlers log the description and show it in a
 * Toast, while a few only log it. The chain stops at the first handler that returns true.
 * handleErrors returns the data only when some handler claimed it, so a null result can mean the
 * error could not be parsed or was not recognized. The handlers are instance methods called on one
 * static instance, and parsing shares one static Gson.
 */
package com.brarovel.gotoshop.api;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.base.error.OldPasswordDescriptor;
import com.brarovel.gotoshop.api.model.base.error.UserErrorDescriptor;
import com.brarovel.gotoshop.utils.L;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ErrorHandler {
    private static final String TAG = "ErrorHandler";

    /**
     * The single instance on which the static handleErrorData calls the handlers.
     */
    private static ErrorHandler errorHandler = new ErrorHandler();
    private static Gson gson = new GsonBuilder().create();

    /**
     * E is unchecked: getError returns a raw ErrorData, so the caller's type argument is not
     * checked against the parsed description.
     */
    public static <T, E> ErrorData<E> handleErrors(Response<T> response) {
        ErrorData<E> errorData = getError(response);
        boolean hasErrorHandled = handleErrorData(errorData);
        return hasErrorHandled ? errorData : null;
    }

    /**
     * A null errorData makes every handler return false, so the result is false. The handlers are
     * tried in this order, and the first that claims the error stops the chain.
     */
    public static boolean handleErrorData(ErrorData errorData) {
        if (errorHandler.handleUnauthorizedError(errorData)) {
            return true;
        }
        if (errorHandler.handleInvalidRequestUsersError(errorData)) {
            return true;
        }
        if (errorHandler.handleNotFoundUsersError(errorData)) {
            return true;
        }
        if (errorHandler.handleShopsError(errorData)) {
            return true;
        }
        if (errorHandler.handleSubscriptionsError(errorData)) {
            return true;
        }
        if (errorHandler.handleRestorePasswordError(errorData)) {
            return true;
        }
        if (errorHandler.handleFavoriteShopError(errorData)) {
            return true;
        }
        if (errorHandler.handleNewCommentError(errorData)) {
            return true;
        }
        return false;
    }


    /**
     * Reads the error body with ResponseBody.string(), which consumes the stream, so the body can
     * be parsed only once per response.
     */
    public static ErrorData getError(Response response) {
        if (response == null) {
            return null;
        }
        ErrorData errorData = null;
        ResponseBody responseBody = response.errorBody();
        String rMessage = response.message();

        // With no body and no status message there is nothing to parse, so the case is logged as
        // an exception and null is returned.
        if (responseBody == null && rMessage == null) {
            debugLog("getMessage: unknown errorData code: " + response.code());
            L.logException(new IllegalStateException("Unknown errorData: " + rMessage));
            return null;
        }

        debugLog("getMessage: errorData code: " + response.code());


        try {
            if (responseBody != null) {
                String errorBody = responseBody.string();
                debugLog("getMessage: errorBody: " + errorBody);
                if (errorBody != null) {
                    errorData = gson.fromJson(errorBody, ErrorData.class);
                } else {
                    errorData = tryHandleErrorFromMessage(rMessage, errorData);
                }
            } else {
                errorData = tryHandleErrorFromMessage(rMessage, errorData);
            }
        } catch (Exception e) {
            Log.e(TAG, "getMessage: ERROR", e);
        }

        return errorData;
    }

    /**
     * Parses the status message as JSON. Both callers pass a null errorData, so an empty or null
     * message is logged and gives null.
     */
    private static ErrorData tryHandleErrorFromMessage(String rMessage, ErrorData errorData) {
        debugLog("getMessage: message: " + rMessage);
        if(!TextUtils.isEmpty(rMessage)){
            errorData = gson.fromJson(rMessage, ErrorData.class);
        } else {
            L.logException(new IllegalStateException("Unknown errorData NO ERROR"));
        }
        return errorData;
    }

    public boolean handleUnauthorizedError(ErrorData<String> errorData) {
        if (errorData != null) {
            if ("unauthorized".equals(errorData.getMessage())) {
                Log.e(TAG, "handleUnauthorizedError: " + errorData.getDescription());
                Toast.makeText(App.get(), errorData.getDescription(), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /**
     * The description may be a JSON object, which Gson gives as a LinkedTreeMap, or a plain
     * string. A null description, or one of any other type, leaves invalid_request unhandled.
     */
    public boolean handleInvalidRequestUsersError(ErrorData errorData) {
        if (errorData != null) {
            if ("invalid_request".equals(errorData.getMessage()) && errorData.getDescription() != null) {
                if (errorData.getDescription() instanceof LinkedTreeMap) {
                    return handleInvalidRequestMap(errorData);
                } else if (errorData.getDescription() instanceof String) {
                    return handleInvalidRequestString(errorData);
                }
            }
        }
        return false;
    }

    /**
     * Returns true even when the description is empty, so invalid_request is claimed without
     * showing a toast.
     */
    private boolean handleInvalidRequestString(ErrorData<String> errorData) {
        String description = errorData.getDescription();
        if (!TextUtils.isEmpty(description)) {
            Log.e(TAG, "handleInvalidRequestUsersError: " + description);
            Toast.makeText(App.get(), description, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Each non-empty field (name, username, password, old password) gets its own toast, so up to
     * four can queue and show one after another. Returns true even when all four are empty.
     */
    private boolean handleInvalidRequestMap(ErrorData<LinkedTreeMap> errorData) {
        UserErrorDescriptor descriptor = new UserErrorDescriptor(errorData.getDescription());
        String name = descriptor.getName();
        if (!TextUtils.isEmpty(name)) {
            Log.e(TAG, "handleInvalidRequestUsersError: NAME: " + name);
            Toast.makeText(App.get(), name, Toast.LENGTH_SHORT).show();
        }
        String userName = descriptor.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            Log.e(TAG, "handleInvalidRequestUsersError: USERNAME (EMAIL): " + userName);
            Toast.makeText(App.get(), userName, Toast.LENGTH_SHORT).show();
        }
        String password = descriptor.getPassword();
        if (!TextUtils.isEmpty(password)) {
            Log.e(TAG, "handleInvalidRequestUsersError: PASSWORD: " + password);
            Toast.makeText(App.get(), password, Toast.LENGTH_SHORT).show();
        }

        String oldPassword = descriptor.getOldPassword();
        if (!TextUtils.isEmpty(oldPassword)) {
            Log.e(TAG, "handleInvalidRequestUsersError: OLD PASSWORD: " + oldPassword);
            Toast.makeText(App.get(), oldPassword, Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    /**
     * not_found shows its description in a toast, while user_not_found is only logged; the chain
     * treats both as handled.
     */
    private boolean handleNotFoundUsersError(ErrorData<String> errorData) {
        if (errorData != null) {
            if ("not_found".equals(errorData.getMessage())) {
                Log.e(TAG, "handleNotFoundUsersError: " + errorData.getDescription());
                Toast.makeText(App.get(), errorData.getDescription(), Toast.LENGTH_SHORT).show();
                return true;
            } else if ("user_not_found".equals(errorData.getMessage())) {
                Log.e(TAG, "handleNotFoundUsersError: " + errorData.getDescription());
                return true;
            }
        }
        return false;
    }

    private boolean handleShopsError(ErrorData<String> errorData) {
        if (errorData != null) {
            if ("invalid_shop_id".equals(errorData.getMessage())) {
                Log.e(TAG, "handleShopsError: " + errorData.getDescription());
                Toast.makeText(App.get(), errorData.getDescription(), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    private boolean handleSubscriptionsError(ErrorData<String> errorData) {
        if (errorData != null) {
            if ("error_subscriberapp".equals(errorData.getMessage())) {
                Log.e(TAG, "handleSubscriptionsError: " + errorData.getDescription());
                Toast.makeText(App.get(), errorData.getDescription(), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Only logs the old-password text taken from the map description, and shows no toast.
     */
    private boolean handleRestorePasswordError(ErrorData<LinkedTreeMap> errorData) {
        if (errorData != null) {
            if ("incorrect_old_password".equals(errorData.getMessage())) {
                OldPasswordDescriptor descriptor = new OldPasswordDescriptor(errorData.getDescription());
                Log.e(TAG, "handleSubscriptionsError: " + descriptor.getOldPassword());
                return true;
            }
        }
        return false;
    }

    /**
     * Only logs. String.valueOf prints "null" when there is no description.
     */
    private boolean handleFavoriteShopError(ErrorData<LinkedTreeMap> errorData) {
        if (errorData != null) {
            if ("error_removing_favorite_shop".equals(errorData.getMessage())) {
                Log.e(TAG, "handleSubscriptionsError: " + String.valueOf(errorData.getDescription()));
                return true;
            }
        }
        return false;
    }

    /**
     * The description is shown as HTML. API 24 and newer pass the compact mode flag, and older
     * versions use the one-argument fromHtml.
     */
    private boolean handleNewCommentError(ErrorData<String> errorData) {
        if (errorData != null) {
            if ("error_adding_comment".equals(errorData.getMessage())) {
                String description = errorData.getDescription();
                Log.e(TAG, "handleSubscriptionsError: " + description);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Toast.makeText(App.get(), Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(App.get(), Html.fromHtml(description), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Has an empty body, so nothing is written, though callers still build the message strings.
     */
    private static void debugLog(String s) {
    }
}
