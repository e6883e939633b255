/*
 * Shows a notification about several discounts in one shop. The click intent carries the shop id.
 * The large icon is the shop's image, fetched through the Fresco image pipeline with callbacks on
 * a cached thread pool. The notification is posted from the callback, with the fetched bitmap on
 * success or the launcher icon on failure.
 */
package com.brarovel.gotoshop.app.notif.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.notif.model.ManyDiscountsInShopNotificationModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nullable;

public class ManyDiscountsInShopNotificationView  extends BaseNotificationView<ManyDiscountsInShopNotificationModel>  {


    /**
     * Type id 3, which the messaging service matches against the message's type value.
     */
    public static final int ID = 3;

    public ManyDiscountsInShopNotificationView(Context context, String title, String description) {
        super(context, title, description);
    }

    @Override
    public void showNotification(final ManyDiscountsInShopNotificationModel model) {
        final NotificationCompat.Builder builder = getBuilder();

        Intent resultIntent = getActionIntent(ID);

        // Only the shop id is added beyond the type extra. Because the pending intent is shared,
        // this replaces the extras from any earlier notification.
        resultIntent.putExtra(EXTRA_NOTIFICATION_SHOP_ID, model.getShopId());
        PendingIntent resultPendingIntent = getPendingIntent(resultIntent);
        builder.setContentIntent(resultPendingIntent);

        ExecutorService executorService = Executors.newCachedThreadPool(); // потоки завершаются без работы
        String shopImgUrl = model.getShopImgUrl();

        // The request may go to the network (FULL_FETCH), uses local thumbnail previews for local
        // URIs, and delivers only the final image.
        ImageRequest photoRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(shopImgUrl))
                .setLocalThumbnailPreviewsEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false)
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSourcePhoto =
                Fresco.getImagePipeline().fetchDecodedImage(photoRequest, getContext());
        // Each of the two callback paths ends in show, so the notification is posted from the pool
        // thread whatever the fetch result.
        dataSourcePhoto.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // You can use the bitmap in only limited ways
                // No need to do any cleanup.
                builder.setLargeIcon(bitmap);
                show(builder);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // On failure the launcher icon stands in so the notification still appears, then
                // the data source is closed.
                builder.setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher));
                show(builder);
                dataSource.close();
            }
        }, executorService);
    }

}
