/*
 * Implements ItemBinder by ignoring the item: both getters return the constructor's values, so
 * every row shares one view type and binds its item to the same variable. The constructor takes
 * the variable id first, then the layout.
 */
package com.brarovel.gotoshop.utils.adapter.binder;

import androidx.annotation.LayoutRes;

/** One layout and one variable for every item. */
public class ItemBinderBase<T> implements ItemBinder<T> {

    private final int bindingVariable;
    private final int layoutId;

    public ItemBinderBase(int bindingVariable, @LayoutRes int layoutId) {
        this.bindingVariable = bindingVariable;
        this.layoutId = layoutId;
    }

    @Override
    public int getLayoutRes(T model) {
        return layoutId;
    }

    @Override
    public int getBindingVariable(T model) {
        return bindingVariable;
    }
}
