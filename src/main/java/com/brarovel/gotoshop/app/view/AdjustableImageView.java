package com.brarovel.gotoshop.app.view;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image of a catalogue page: its height follows its width by the aspect ratio of the page
 * ({@link #setAspectRatio(float)}).
 */
public class AdjustableImageView extends SimpleDraweeView {

    /**
     * Call setAspectRatio with the page's width over its height, e.g. 0.75 for a 3:4 page.
     */
    public AdjustableImageView(Context context) {
        super(context);
    }
}
