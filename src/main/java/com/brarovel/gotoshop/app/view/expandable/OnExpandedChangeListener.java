/*
 * Callback given an ExpandableCheckedView and its new expanded state.
 */
package com.brarovel.gotoshop.app.view.expandable;

public interface OnExpandedChangeListener {
    void onExpanded(ExpandableCheckedView parent, boolean expanded);
}
