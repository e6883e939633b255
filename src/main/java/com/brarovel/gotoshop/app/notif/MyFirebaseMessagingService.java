/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging. An incoming message's
 * data map is routed by its numeric "type" entry to one of five notification view classes, and
 * four of them get the JSON "content" entry parsed into their own model before posting. When no
 * site id is stored, the service asks the server to delete the push token, both on messages and on
 * token refresh. When a site id is stored, a refreshed token is forwarded to NotificationUtil for
 * registration. A "first token" preference flag decides whether a refresh without a site id still
 * sends a delete request.
 */
package com.brarovel.gotoshop.app.notif;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.NoInternetCallback;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.app.notif.model.CommentFeedbackNotificationModel;
import com.brarovel.gotoshop.app.notif.model.ManyDiscountsInShopNotificationModel;
import com.brarovel.gotoshop.app.notif.model.ManyDiscountsNotificationModel;
import com.brarovel.gotoshop.app.notif.model.OneDiscountNotificationModel;
import com.brarovel.gotoshop.app.notif.view.CommentFeedbackNotificationView;
import com.brarovel.gotoshop.app.notif.view.ManyDiscountsInShopNotificationView;
import com.brarovel.gotoshop.app.notif.view.ManyDiscountsNotificationView;
import com.brarovel.gotoshop.app.notif.view.OneDiscountNotificationView;
import com.brarovel.gotoshop.app.notif.view.UnreadCommentsNotificationView;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.PrefUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingSer_";

    /**
     * Static so it can be called with any context, not only from the service. Title, body and
     * content come straight from the message data, and Map.get yields null for a missing key.
     */
    public static void showNotification(Context context, Map<String, String> dataBundle) {
        final String type = dataBundle.get("type");
        // A missing or non-numeric type falls back to the one-discount id. For example, "3"
        // selects the many-discounts-in-shop view, while "abc" selects the one-discount view.
        int n_type = !TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type) ? Integer.parseInt(type) : OneDiscountNotificationView.ID;

        final String title = dataBundle.get("title");
        final String shortDescription = dataBundle.get("body");
        final String modelString = dataBundle.get("content");
        switch (n_type) {
            case OneDiscountNotificationView.ID:
                OneDiscountNotificationView notificationViewOne =
                        new OneDiscountNotificationView(context, title, shortDescription);
                // Content JSON is parsed with the app's shared Gson instance into the model class
                // that matches the chosen view.
                notificationViewOne.showNotification(App.get().gson().fromJson(modelString, OneDiscountNotificationModel.class));
                break;

            case ManyDiscountsNotificationView.ID:
                ManyDiscountsNotificationView notificationViewMany =
                        new ManyDiscountsNotificationView(context, title, shortDescription);
                notificationViewMany.showNotification(App.get().gson().fromJson(modelString, ManyDiscountsNotificationModel.class));
                break;

            case ManyDiscountsInShopNotificationView.ID:
                ManyDiscountsInShopNotificationView notificationViewManyShops =
                        new ManyDiscountsInShopNotificationView(context, title, shortDescription);
                notificationViewManyShops.showNotification(App.get().gson().fromJson(modelString, ManyDiscountsInShopNotificationModel.class));
                break;

            case CommentFeedbackNotificationView.ID:
                CommentFeedbackNotificationView notificationViewReply =
                        new CommentFeedbackNotificationView(context, title, shortDescription);
                notificationViewReply.showNotification(App.get().gson().fromJson(modelString, CommentFeedbackNotificationModel.class));
                break;

            case UnreadCommentsNotificationView.ID:
                UnreadCommentsNotificationView notificationViewUnread =
                        new UnreadCommentsNotificationView(context, title, shortDescription);
                // This type carries no content model, so null is passed in its place.
                notificationViewUnread.showNotification(null);
                break;

            default:
                // An unknown type id is only logged, and no notification is shown.
                Log.e(TAG, "showNotification: NON Supported type id= " + n_type);
                break;
        }
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        final Map<String, String> dataBundle = remoteMessage.getData();
        // Without a stored site id the message is not shown. Instead the current token is sent for
        // deletion, and the server's reply is ignored.
        if (GlobalIntent.isSiteIdEmpty()) {
            final Call<SuccessResponse> call = API.INSTANCE.getServiceApi().deleteToken(NotificationUtil.getPushToken());
            call.enqueue(new NoInternetCallback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                }
            });
        } else if (!App.get().inForeground()) {
            // With a site id, a notification is posted only when the app reports it is not in the
            // foreground; a message received in the foreground is dropped here.
            showNotification(getBaseContext(), dataBundle);
        }
    }

    /**
     * Called when the messaging library issues a new token. The superclass handler runs first,
     * then the token is either registered or cleared.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sendRegistrationToServer(token);
    }

    /**
     * Sends the new token to the server, or deletes it there when no site is set.
     *
     * @param refreshedToken The new token.
     */
    private void sendRegistrationToServer(final String refreshedToken) {
        if (GlobalIntent.isSiteIdEmpty()) {
            // The flag defaults to true when it was never saved. The delete request is sent only
            // while the flag is true, and the flag turns false only after a successful response,
            // so a failed or offline attempt is repeated on the next refresh.
            boolean firstTime = PrefUtils.getBoolean(getApplicationContext(),
                    R.string.pref_category_main, R.string.pref_key_first_token, true);
            if (firstTime) {
                Log.d(TAG, "sendRegistrationToServer: deleteToken");
                final Call<SuccessResponse> call = API.INSTANCE.getServiceApi().deleteToken(refreshedToken);
                call.enqueue(new NoInternetCallback<SuccessResponse>() {
                    @Override
                    public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                        if (response.isSuccessful()) {
                            PrefUtils.saveBoolean(getApplicationContext(), R.string.pref_category_main, R.string.pref_key_first_token, false);
                        }
                    }
                });
            }
        } else {
            Log.d(TAG, "sendRegistrationToServer: setToken");
            // Clearing the flag here means a later refresh without a site id skips the delete
            // call.
            PrefUtils.saveBoolean(getApplicationContext(), R.string.pref_category_main, R.string.pref_key_first_token, false);
            // NotificationUtil.setPushToken still checks for a stored site token before sending
            // anything.
            NotificationUtil.setPushToken(refreshedToken);
        }
    }

}
