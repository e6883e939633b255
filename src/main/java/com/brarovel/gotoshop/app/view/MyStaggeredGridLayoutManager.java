package com.brarovel.gotoshop.app.view;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid of the deal lists and filters. Their lists are cleared before the adapter is told
 * ({@code ProductListFragment.clear()} posts the removal), so a layout pass may still see the old item count:
 * that pass is dropped instead of ending the app, the next one lays out the new items.
 */
public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * Only an IndexOutOfBoundsException is dropped and logged here. Any other exception from the
     * layout pass still propagates.
     */
    private static final String TAG = "MyStaggeredGridLM_";

    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "onLayoutChildren: ", e);
        }
    }
}
