/*
 * Static helper that passes a click listener straight to an ImageButton's setOnClickListener.
 */
package com.brarovel.gotoshop.app.view.binding;

import android.view.View;
import android.widget.ImageButton;

public class ImageButtonBinding {
    public static void setOnClick(ImageButton view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
