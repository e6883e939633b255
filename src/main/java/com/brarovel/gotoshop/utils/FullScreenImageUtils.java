package com.brarovel.gotoshop.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.action.ImageSliderAdapter;
import com.brarovel.gotoshop.api.model.catalog.CatalogImage;
import com.brarovel.gotoshop.api.model.products.ImageFull;
import com.brarovel.gotoshop.api.model.products.Product;

import java.util.Collections;
import java.util.List;

/**
 * Full-screen images over the current screen: a pager of zoomable pages ({@link ImageSliderAdapter}) laid over the
 * activity's content, closed by its button or by back ({@link #onBackPressed(Activity)}).
 */
public class FullScreenImageUtils {

    /**
     * The deal's full-size image.
     */
    public static void showFullScreenImage(Activity activity, Product product) {
        // A deal without a full image shows nothing.
        ImageFull image = product.getImagefull();
        if (image != null) {
            showFullScreenImages(activity,
                    Collections.singletonList(new CatalogImage(image.getH(), image.getSrc(), image.getW())));
        }
    }

    /**
     * The pages of a catalogue.
     */
    public static void showFullScreenImages(Activity activity, List<CatalogImage> images) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Any overlay already open is removed first, so opening twice never stacks two pagers.
        close(content);
        // content supplies layout params only. The view is added after the close button is wired.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_full_screen_images, content, false);
        ViewPager pager = view.findViewById(R.id.full_screen_pager);
        pager.setAdapter(new ImageSliderAdapter(activity, images, true));
        // Removes only this overlay. close finds it by R.id.full_screen_images, so the layout's
        // root must carry that id.
        view.findViewById(R.id.full_screen_close).setOnClickListener(v -> content.removeView(view));
        content.addView(view);
    }

    /**
     * Closes the full-screen images of the activity.
     *
     * @return true if they were shown
     */
    public static boolean onBackPressed(Activity activity) {
        return close(activity.findViewById(android.R.id.content));
    }

    private static boolean close(ViewGroup content) {
        // With no content view, or no overlay shown, the result is false and nothing is removed.
        View view = content != null ? content.findViewById(R.id.full_screen_images) : null;
        if (view != null) {
            content.removeView(view);
            return true;
        }
        return false;
    }
}
