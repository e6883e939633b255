package com.brarovel.gotoshop.utils;

import androidx.databinding.BindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binding adapters of the data-binding layouts.
 */
public class BindingUtils {

    /** Shows the image at {@code url} in a Fresco view; a null url clears it. */
    @BindingAdapter("imageUrl")
    public static void loadImage(SimpleDraweeView view, String url) {
        // Layouts set this through the "imageUrl" attribute, so renaming that string breaks them.
        view.setImageURI(url);
    }
}
