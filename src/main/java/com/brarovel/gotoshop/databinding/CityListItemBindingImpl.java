/*
 * Fills a city list row from a City: name into text, diff into diff, and the icon shown only when
 * current is true, otherwise INVISIBLE so it keeps its space. The City is not observed (zero local
 * fields), so only setModel (bit 0x1) or invalidateAll (bit 0x2) causes a rebind. Changes made
 * inside the same City object show only after setModel is called again.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;

public class CityListItemBindingImpl extends CityListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The layout has no id-only views, so every slot is a bound view.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public CityListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root RelativeLayout at 0, text at 1, diff at 2 and icon at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CityListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields, because the City is read directly rather than watched.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.diff.setTag(null);
        this.icon.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        // The first pass runs with a null model, so both texts are cleared and the icon is
        // INVISIBLE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        if (BR.model == variableId) {
            setModel((com.brarovel.gotoshop.api.model.cities.City) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * There is no updateRegistration here, so later edits inside the City do not mark anything
     * dirty.
     */
    public void setModel(@Nullable com.brarovel.gotoshop.api.model.cities.City Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The empty switch means no field is observed, so this always returns false.
        switch (localFieldId) {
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
        com.brarovel.gotoshop.api.model.cities.City model = mModel;
        int modelCurrentViewVISIBLEViewINVISIBLE = 0;
        java.lang.String modelName = null;
        boolean modelCurrent = false;
        java.lang.String modelDiff = null;

        // Every view depends on both the model and the full-refresh bit, so the single mask 0x3
        // covers all three writes.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model, name and diff stay null and current stays false, which clears
                // both texts and hides the icon.
                if (model != null) {
                    // read model.name
                    modelName = model.getName();
                    // read model.diff
                    modelDiff = model.getDiff();
                    // read model.current
                    modelCurrent = model.getCurrent();
                }
            // Bits 0x8 and 0x4 note which visibility was chosen and are not read again.
            if((dirtyFlags & 0x3L) != 0) {
                if(modelCurrent) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read model.current ? View.VISIBLE : View.INVISIBLE
                modelCurrentViewVISIBLEViewINVISIBLE = ((modelCurrent) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // All three views are written together because one bit drives all of them.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.diff, modelDiff);
            this.icon.setVisibility(modelCurrentViewVISIBLEViewINVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.text, modelName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag 2 (0x4L): model.current ? View.VISIBLE : View.INVISIBLE
        flag 3 (0x8L): model.current ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
