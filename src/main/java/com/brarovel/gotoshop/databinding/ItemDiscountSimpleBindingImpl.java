/*
 * Fills one discount row from a Discount. It sets the name text, the days title parsed as HTML, a
 * dot image and the days-title color, and the two DiscountView helpers choose the resource ids for
 * the image and color. No observable is registered (zero slots and an empty onFieldChange switch).
 * So the row changes only when setDiscount or invalidateAll marks a flag and executeBindings runs.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;

public class ItemDiscountSimpleBindingImpl extends ItemDiscountSimpleBinding  {

    /**
     * Both tables are null, so the views are found only through their binding tags in mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemDiscountSimpleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 bound views are the root LinearLayout (index 0), the dot image (1) and two text
        // views (2 and 3).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemDiscountSimpleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero slots, because neither the Discount nor any field of it is observed.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.ivDot.setTag(null);
        // The root layout has no public field in the base class, so it is kept here only to clear
        // its tag.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDaysTitle.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x2 passes the 0x3 test in executeBindings, so every view is rebound with the current
     * discount, even a null one.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set; since nothing is observed, only invalidateAll and setDiscount
        // set bits.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.discount is accepted; any other id returns false and is ignored.
        boolean variableSet = true;
        if (BR.discount == variableId) {
            setDiscount((com.brarovel.gotoshop.api.model.discount.Discount) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDiscount(@Nullable com.brarovel.gotoshop.api.model.discount.Discount Discount) {
        this.mDiscount = Discount;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.discount);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No registration slots exist, so no field change is ever reported.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a setDiscount during this pass sets
        // bits for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brarovel.gotoshop.api.model.discount.Discount discount = mDiscount;
        java.lang.String discountName = null;
        java.lang.String discountDaysTitle = null;
        boolean discountDaysTitleJavaLangObjectNull = false;
        java.lang.CharSequence discountDaysTitleJavaLangObjectNullHtmlFromHtmlDiscountDaysTitleJavaLangObjectNull = null;
        int discountViewGetDiscountDotResDiscount = 0;
        int discountViewGetDiscountColorResDiscount = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null discount, both strings stay null and both resource ids stay 0.
                if (discount != null) {
                    // read discount.name
                    discountName = discount.getName();
                    // read discount.daysTitle
                    discountDaysTitle = discount.getDaysTitle();
                    // read DiscountView.getDiscountDotRes(discount)
                    discountViewGetDiscountDotResDiscount = com.brarovel.gotoshop.app.mvp.view.discount.DiscountView.getDiscountDotRes(discount);
                    // read DiscountView.getDiscountColorRes(discount)
                    discountViewGetDiscountColorResDiscount = com.brarovel.gotoshop.app.mvp.view.discount.DiscountView.getDiscountColorRes(discount);
                }


                // read discount.daysTitle != null
                discountDaysTitleJavaLangObjectNull = (discountDaysTitle) != (null);
                // read discount.daysTitle != null ? Html.fromHtml(discount.daysTitle) : null
                discountDaysTitleJavaLangObjectNullHtmlFromHtmlDiscountDaysTitleJavaLangObjectNull = ((discountDaysTitleJavaLangObjectNull) ? (android.text.Html.fromHtml(discountDaysTitle)) : (null));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // Image and color are applied only for a non-null discount, because the ids would be 0
            // otherwise; a null discount clears both texts but leaves the last dot and color in
            // place.
            if (discount != null) {

                com.brarovel.gotoshop.app.mvp.view.discount.DiscountView.setImageResourceId(this.ivDot, discountViewGetDiscountDotResDiscount);
                com.brarovel.gotoshop.app.mvp.view.discount.DiscountView.setColorId(this.tvDaysTitle, discountViewGetDiscountColorResDiscount);
            }
            // A null daysTitle gives null here and clears the text; otherwise Html.fromHtml turns
            // markup such as "<b>3</b> days" into styled text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDaysTitle, discountDaysTitleJavaLangObjectNullHtmlFromHtmlDiscountDaysTitleJavaLangObjectNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, discountName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): discount
        flag 1 (0x2L): null
    flag mapping end*/
}
