/*
 * Static helper that passes a click listener straight to a RelativeLayout's setOnClickListener.
 */
package com.brarovel.gotoshop.app.view.binding;

import android.view.View;
import android.widget.RelativeLayout;

public class RelativeLayoutBinding {
    public static void setOnClick(RelativeLayout view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
