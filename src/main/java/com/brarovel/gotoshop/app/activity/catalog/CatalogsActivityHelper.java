package com.brarovel.gotoshop.app.activity.catalog;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brarovel.gotoshop.app.view.MyStaggeredGridLayoutManager;

public class CatalogsActivityHelper {

    /**
     * Layout of a catalogue list: two columns for the small view type, one for the big one.
     */
    public static StaggeredGridLayoutManager getCurrentLayoutManager(boolean isViewSmall) {
        // A new manager on each call, because a RecyclerView's layout manager cannot be attached
        // to a second list.
        return new MyStaggeredGridLayoutManager(isViewSmall ? 2 : 1, StaggeredGridLayoutManager.VERTICAL);
    }
}
