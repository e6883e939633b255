/*
 * Callback through which BindingRecyclerViewAdapter hands over the item of a tapped row.
 */
package com.brarovel.gotoshop.utils.adapter;

public interface ClickHandler<T> {
    void onClick(T given);
}
