/*
 * Told when the enable-GPS row is tapped, after its spinner has been hidden.
 */
package com.brarovel.gotoshop.adapters.shops;

import android.view.View;

public interface OnEnableGPSClickListener {
    void onClick(View view);
}
