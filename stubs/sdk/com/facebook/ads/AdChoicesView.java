// Local stand-in for Facebook Audience Network (for builds and tests without Google/Facebook/VK services).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view. */
public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
