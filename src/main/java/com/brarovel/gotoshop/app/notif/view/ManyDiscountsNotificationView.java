/*
 * Shows a notification announcing several discounts, with the launcher icon as its large icon. No
 * image is fetched, so the notification is posted on the calling thread.
 */
package com.brarovel.gotoshop.app.notif.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.notif.model.ManyDiscountsNotificationModel;

public class ManyDiscountsNotificationView extends BaseNotificationView<ManyDiscountsNotificationModel> {

    public static final int ID = 2;

    public ManyDiscountsNotificationView(Context context, String title, String description) {
        super(context, title, description);
    }

    @Override
    public void showNotification(final ManyDiscountsNotificationModel model) {
        final Bitmap largeIcon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);

        // Pending intent
        final NotificationCompat.Builder builder = getBuilder();
        // The model's discount count becomes the notification number; for example, 5 discounts set
        // number 5, which some launchers show as a badge.
        builder.setLargeIcon(largeIcon)
                .setNumber(model.getDiscounts());
        // Only the type extra is set, so a click opens the splash activity with no target id.
        final Intent resultIntent = getActionIntent(ID);
        final PendingIntent resultPendingIntent = getPendingIntent(resultIntent);
        builder.setContentIntent(resultPendingIntent);
        builder.setAutoCancel(true);

        show(builder);
    }
}
