/*
 * Looks up an ads container frame and a progress bar once and hands them out through getters,
 * leaving all filling and visibility control to the caller.
 */
package com.brarovel.gotoshop.adapters.action;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;

public class AdsViewHolder extends RecyclerView.ViewHolder {
    private final FrameLayout containerAds;
    private final ProgressBar progressBar;

    public AdsViewHolder(View itemView) {
        super(itemView);
        containerAds = itemView.findViewById(R.id.containerAds);
        progressBar = itemView.findViewById(R.id.progressBar);
    }

    public FrameLayout getContainerAds() {
        return containerAds;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
