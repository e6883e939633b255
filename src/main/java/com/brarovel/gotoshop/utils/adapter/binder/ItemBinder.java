package com.brarovel.gotoshop.utils.adapter.binder;

import androidx.annotation.LayoutRes;

/** Tells {@link com.brarovel.gotoshop.utils.adapter.BindingRecyclerViewAdapter} how to show an item. */
public interface ItemBinder<T> {

    /** The data-binding layout of the item's row. */
    @LayoutRes
    int getLayoutRes(T model);

    /** The id ({@code BR.*}) of the layout variable that receives the item. */
    int getBindingVariable(T model);
}
