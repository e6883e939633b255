/*
 * Builds the type-5 notification on the base class's builder, using the launcher icon as the large
 * image. It then wraps the tap intent for this type in a pending intent and posts the
 * notification.
 */
package com.brarovel.gotoshop.app.notif.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.brarovel.gotoshop.R;

/**
 * Push of type 5: there are unread answers to the user's comments; it carries no content.
 */
public class UnreadCommentsNotificationView extends BaseNotificationView<Void> {

    /**
     * Passed to getActionIntent so that the tap intent is built for this type.
     */
    public static final int ID = 5;

    public UnreadCommentsNotificationView(Context context, String title, String description) {
        super(context, title, description);
    }

    @Override
    public void showNotification(final Void model) {
        // Decoded again from the launcher mipmap on every call.
        final Bitmap largeIcon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);

        final NotificationCompat.Builder builder = getBuilder();
        builder.setLargeIcon(largeIcon);
        final Intent resultIntent = getActionIntent(ID);
        final PendingIntent resultPendingIntent = getPendingIntent(resultIntent);
        // The content intent has to be on the builder before show posts it.
        builder.setContentIntent(resultPendingIntent);

        show(builder);
    }
}
