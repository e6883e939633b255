/*
 * Callback that receives a filter category, possibly null, and its new checked state.
 */
package com.brarovel.gotoshop.app.view.expandable;

import com.brarovel.gotoshop.api.model.products.filter.FilterCategory;

public interface OnCheckedChangedCategoryListener {
    void onChanged(FilterCategory data, boolean checked);
}
