/*
 * Shows a notification for a single discount, with the product image as the expanded big picture
 * and the shop image as the large icon. Both images are fetched in parallel through the Fresco
 * image pipeline on one cached thread pool. The flags bigImageLoaded and shopImageLoaded
 * coordinate the four callbacks: each marks its own image done and calls show only if the other
 * image is already done, so posting waits for both. A failed product image leaves the notification
 * without a big picture, and a failed shop image falls back to the launcher icon.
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
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.products.ImageFull;
import com.brarovel.gotoshop.app.notif.model.OneDiscountNotificationModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nullable;

public class OneDiscountNotificationView extends BaseNotificationView<OneDiscountNotificationModel> {

    public static final int ID = 1;

    /**
     * Completion flags written by the two image callbacks; whichever callback finishes second sees
     * the other flag true and posts the notification.
     */
    boolean bigImageLoaded = false;
    boolean shopImageLoaded = false;

    public OneDiscountNotificationView(Context context, String title, String description) {
        super(context, title, description);
    }

    @Override
    public void showNotification(final OneDiscountNotificationModel model) {
        final NotificationCompat.Builder builder = getBuilder();

        // The product image supplies the source URL, plus the width and height passed as resize
        // hints.
        final ImageFull bigImage = model.getProductImg();

        final Intent resultIntent = getActionIntent(ID);

        // The discount id is the only target extra; getActionIntent already added the type.
        resultIntent.putExtra(EXTRA_NOTIFICATION_DISCOUNT_ID, model.getDiscountId());

        PendingIntent resultPendingIntent = getPendingIntent(resultIntent);
        builder.setContentIntent(resultPendingIntent);

        ExecutorService executorService = Executors.newCachedThreadPool(); // потоки завершаются без работы
        // With resize options the pipeline decodes the product image near the given size, e.g. 600
        // by 400, rather than at full resolution.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(bigImage.getSrc()))
                .setResizeOptions(new ResizeOptions(bigImage.getW(), bigImage.getH()))
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSourceProduct =
                Fresco.getImagePipeline().fetchDecodedImage(imageRequest, getContext());
        dataSourceProduct.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // You can use the bitmap in only limited ways
                // No need to do any cleanup.
                if (bitmap == null || !bitmap.isRecycled()) {
                    // Set the custom big view
                    bigImageLoaded = true;
                    // The product bitmap fills the expanded big-picture view, while the collapsed
                    // view keeps the large icon set by the shop callback.
                    final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                    builder.setStyle(bigPictureStyle);
                    // If the shop image finished first, shopImageLoaded is already true and this
                    // callback posts; otherwise the shop callback posts when it finishes.
                    if (shopImageLoaded) {
                        show(builder);
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A failed product image still counts as done so the shop callback can post; no
                // big-picture style is set.
                bigImageLoaded = true;
                if (shopImageLoaded) {
                    show(builder);
                }
                // The failed data source is closed after the completion check so its request is
                // released.
                dataSource.close();
            }
        }, executorService);

        String shopImgUrl = model.getShopImgUrl();
        // Same request settings as the shop image in the other views: network fetch allowed, final
        // image only.
        ImageRequest photoRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(shopImgUrl))
                .setLocalThumbnailPreviewsEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false)
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSourcePhoto =
                Fresco.getImagePipeline().fetchDecodedImage(photoRequest, getContext());
        dataSourcePhoto.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // You can use the bitmap in only limited ways
                // No need to do any cleanup.
                if (bitmap == null || !bitmap.isRecycled()) {
                    shopImageLoaded = true;
                    // The shop bitmap becomes the large icon shown in the collapsed view.
                    builder.setLargeIcon(bitmap);
                    if (bigImageLoaded) {
                        show(builder);
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A failed shop image counts as done and puts the launcher icon in its place
                // before the same check on the product flag.
                shopImageLoaded = true;
                builder.setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher));
                if (bigImageLoaded) {
                    show(builder);
                }
                dataSource.close();
            }
        }, executorService);
    }
}
