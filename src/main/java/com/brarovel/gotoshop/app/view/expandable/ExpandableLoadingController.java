/*
 * Callback contract that starts loading for a filter category, given an ExpandableRecyclerView
 * parent and a RecyclerView list.
 */
package com.brarovel.gotoshop.app.view.expandable;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.api.model.products.filter.FilterCategory;
import com.brarovel.gotoshop.app.view.ExpandableRecyclerView;

public interface ExpandableLoadingController {

    void startLoading(ExpandableRecyclerView parent, RecyclerView list, FilterCategory filterCategory);
}
