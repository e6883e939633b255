package com.brarovel.gotoshop.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.brarovel.gotoshop.api.model.products.ImageFull;
import com.brarovel.gotoshop.api.model.products.Product;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageUtils {

    /** The list image of a product ({@code image336}), or null. */
    public static String getImageUrl(Context context, Product product) {
        return product == null ? null : srcOf(product.getImage336());
    }

    /** The full-size image of a product ({@code imagefull}), the list image when it has none. */
    public static String getFullImageUrl(Context context, Product product) {
        if (product == null) return null;
        String src = srcOf(product.getImagefull());
        // Falls back both when imagefull is missing and when its src is empty.
        return TextUtils.isEmpty(src) ? getImageUrl(context, product) : src;
    }

    private static String srcOf(ImageFull image) {
        return image == null ? null : image.getSrc();
    }

    /** Puts the image into Fresco's disk cache ahead of its use. */
    public static void prefetch(String url) {
        if (TextUtils.isEmpty(url)) return;
        // Only fills the disk cache; nothing is decoded into memory, and no subscriber is told of
        // the outcome.
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(Uri.parse(url)), null);
    }

    /** Downloads an image (call off the main thread); null when it cannot be read. */
    public static Drawable loadImageFromWebOperations(String url) throws IOException {
        // The stream is closed even when decoding fails; "src" is only the drawable's source name.
        try (InputStream is = new URL(url).openStream()) {
            return Drawable.createFromStream(is, "src");
        }
    }

    /** The drawable scaled by {@code factor} (map markers). */
    public static Drawable resizeMapIcons(Resources resources, Drawable drawable, int factor) {
        Bitmap bitmap = drawableToBitmap(drawable);
        // Only a null drawable gives no bitmap; it is returned as it came.
        if (bitmap == null) return drawable;
        // Both sides are multiplied, e.g. 24x32 with factor 2 gives 48x64; Math.max keeps a zero
        // or negative factor from asking for a side below 1.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, bitmap.getWidth() * factor), Math.max(1, bitmap.getHeight() * factor), true);
        return new BitmapDrawable(resources, scaled);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        // The drawable's own bitmap is returned, not a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so they are drawn into 1x1.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's bounds; without them it would draw nothing into the canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
