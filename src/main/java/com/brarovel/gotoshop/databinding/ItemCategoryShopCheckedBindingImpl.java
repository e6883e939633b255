/*
 * Binds a CheckedCategoryShops to a category row. Its name goes to a text view, its checked state
 * to the checkbox, and its shop list, together with the controller, to the nested RecyclerView via
 * FilterCategoryShopAdapter.setShopsIntoRecyclerView. The category itself is registered as
 * observable slot 0. A whole-object change sets bit 0x1 and a change to its checked property sets
 * 0x4, alongside 0x2 for controller and 0x8 for full refresh. executeBindings masks these bits so
 * each view is touched only when an input it reads has changed.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.R;

public class ItemCategoryShopCheckedBindingImpl extends ItemCategoryShopCheckedBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The category container has an id but no expression, so it gets slot 4 and is never
        // written by executeBindings.
        sViewsWithIds.put(R.id.category, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView3;

    public ItemCategoryShopCheckedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemCategoryShopCheckedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves a single observable slot, used by setCategory for the category object.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.CheckBox) bindings[2]
            );
        this.checkbox.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (androidx.recyclerview.widget.RecyclerView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 belongs to every mask (0xf, 0x9, 0xb, 0xd), so it refreshes name, shops
                // and checkbox.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.controller == variableId) {
            setController((com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener) variable);
        }
        else if (BR.category == variableId) {
            setCategory((com.brarovel.gotoshop.api.model.category.CheckedCategoryShops) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setController(@Nullable com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener Controller) {
        this.mController = Controller;
        synchronized(this) {
            // Bit 0x2 appears only in the 0xb mask, so a new controller re-sends the shop list
            // with that controller while the name and checkbox are left alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.controller);
        super.requestRebind();
    }
    @Override
    public void setCategory(@Nullable com.brarovel.gotoshop.api.model.category.CheckedCategoryShops Category) {
        // Registration moves to the new category before it is stored, so property changes from the
        // old object stop marking this row dirty. Null clears the slot.
        updateRegistration(0, Category);
        this.mCategory = Category;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.category);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCategory((com.brarovel.gotoshop.api.model.category.CheckedCategoryShops) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCategory(com.brarovel.gotoshop.api.model.category.CheckedCategoryShops Category, int fieldId) {
        // A whole-object notification re-reads everything that depends on category (bit 0x1).
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.checked) {
            // A checked-only notification sets 0x4, which only the 0xd mask includes, so just the
            // checkbox is refreshed.
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener controller = mController;
        com.brarovel.gotoshop.api.model.category.CheckedCategoryShops category = mCategory;
        boolean categoryIsChecked = false;
        java.lang.String categoryName = null;
        java.util.List<com.brarovel.gotoshop.api.model.shop.Shop> categoryShops = null;

        // 0xf covers all four bits, so any pending change enters the read block.
        if ((dirtyFlags & 0xfL) != 0) {


                // 0x9 is category or full refresh.
                if ((dirtyFlags & 0x9L) != 0) {
                    // read category.name
                    categoryName = (category != null) ? category.getName() : null;
                }

                // 0xb is category, controller or full refresh.
                if ((dirtyFlags & 0xbL) != 0) {
                    // read category.shops
                    categoryShops = (category != null) ? category.getShops() : null;
                }

                // 0xd is category, checked or full refresh. For example, a checked change gives
                // 0x4 & 0xd = 0x4, so only isChecked is re-read. A null category leaves the box
                // unchecked.
                if ((dirtyFlags & 0xdL) != 0) {

                        if (category != null) {
                            // read category.isChecked()
                            categoryIsChecked = category.isChecked();
                        }
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The adapter only calls setChecked when the state differs, so rebinding the same
            // value does not re-fire the checkbox's change listeners.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkbox, categoryIsChecked);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, categoryName);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // The shops list and controller go together. A null category passes a null list, along
            // with whatever controller is set.
            com.brarovel.gotoshop.app.adapter.filter.FilterCategoryShopAdapter.setShopsIntoRecyclerView(this.mboundView3, categoryShops, controller);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): category
        flag 1 (0x2L): controller
        flag 2 (0x4L): category.checked
        flag 3 (0x8L): null
    flag mapping end*/
}
