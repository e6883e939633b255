// Local stand-in for PhotoView's com.github.chrisbanes.photoview package, handing on to the served PhotoView 1.2.4 (uk.co.senab.photoview).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The served PhotoView 1.2.4 (package uk.co.senab.photoview) under the newer package name the code imports;
 * zooming and setMaximumScale / setMediumScale come from it.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
