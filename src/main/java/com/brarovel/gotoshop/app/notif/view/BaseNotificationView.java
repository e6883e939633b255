/*
 * Generic base for push notification views, parameterized by a model type. The constructor
 * prepares a shared builder with title, text, small icon and auto-cancel. A subclass's
 * showNotification adds its click intent and images, then calls show, which builds the
 * notification, creates the channel on Android 8.0 and later, and posts it. Every notification
 * uses one fixed id, so a new one replaces the one currently shown, and hide removes it. A click
 * opens the splash activity with extras naming the type and target ids.
 */
package com.brarovel.gotoshop.app.notif.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.SplashActivity;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class BaseNotificationView<M> {
    // Intent action and extra keys written by getActionIntent and the subclasses onto the click
    // intent.
    public static String ACTION_NOTIFICATION_CLICK            = "action.notification.click";

    public static String EXTRA_NOTIFICATION_TYPE              = "extra.notification.type";
    public static String EXTRA_NOTIFICATION_PRODUCT_ID        = "extra.notification.product.id";
    public static String EXTRA_NOTIFICATION_COMMENT_ID        = "extra.notification.comment.id";
    public static String EXTRA_NOTIFICATION_DISCOUNT_ID       = "extra.notification.discount.id";
    public static final String EXTRA_NOTIFICATION_SHOP_ID           = "extra.notification.shop.id";

    // One id serves every type, so posting any notification replaces the previous one, and hide
    // cancels whatever is showing.
    private static final int NOTIFICATION_ID = 1258;
    private String channelId;
    private Context context;
    private final NotificationCompat.Builder builder;

    @SuppressWarnings("ConstantConditions")
    public BaseNotificationView(Context context, final String title, final String description) {
        this.context = context;
        // The package name serves as the channel id, so all notification types share the single
        // channel created in show.
        channelId = context.getPackageName();
        builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(title)
               .setContentText(description)
               .setSmallIcon(R.drawable.ic_stat_notification);
        builder.setAutoCancel(true);
    }

    public static void hide(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.cancel(NOTIFICATION_ID);
    }

    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    public Context getContext() {
        return context;
    }

    // Takes the builder as a parameter so subclasses can pass getBuilder() after customizing it.
    // The subclasses shown call it from image-pipeline callbacks on pool threads.
    public void show(NotificationCompat.Builder builder) {
        builder.setLights(Color.GREEN, 1, 1);
        final Notification notification = builder.build();
        // Sound and vibration are OR-ed into the defaults after build, which keeps any defaults
        // the builder already set.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // Android 8.0: Creating notification channels. The equivalent of notification category in previous Android versions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // Creating a channel whose id already exists does not duplicate it, so this runs on
            // every show.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription("");

            NotificationManager notificationManager =
                    context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // Add as notification
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(NOTIFICATION_ID, notification);
    }

    public abstract void showNotification(M model);

    // Builds the click intent, which starts the splash activity in a fresh task, clearing any
    // existing one, with the type id as an extra. Subclasses add their own target-id extras.
    protected Intent getActionIntent(int type) {
        Intent resultIntent = new Intent(getContext(), SplashActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resultIntent.setAction(ACTION_NOTIFICATION_CLICK);
        resultIntent.putExtra(EXTRA_NOTIFICATION_TYPE, type);
        return resultIntent;
    }

    protected PendingIntent getPendingIntent(Intent resultIntent) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one pending
        // intent, and its extras are replaced by those of the latest call.
        return PendingIntent.getActivity(getContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
