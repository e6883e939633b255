/*
 * Fills one bonus-card list item from a BonusCard. BonusCardsViewHelper derives an image URL, an
 * image visibility, a shop name and a name visibility. These are applied to mainImage and shopName
 * in one pass. No observables are registered, so only setItem (bit 0x1) or invalidateAll (bit 0x2)
 * make executeBindings do anything.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarovel.gotoshop.BR;

public class ItemBonusCardListBindingImpl extends ItemBonusCardListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id-only views, mapBindings fills 3 slots: 0 for the root layout, 1 for the image
        // and 2 for the shop name.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemBonusCardListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemBonusCardListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable slots, which is why onFieldChange never has anything to
        // handle.
        super(bindingComponent, root, 0
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mainImage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.shopName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-refresh bit and falls inside the 0x3 mask used by
                // executeBindings.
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
        if (BR.item == variableId) {
            setItem((com.brarovel.gotoshop.api.model.bonus_cards.BonusCard) variable);
        }
        else {
            // Only BR.item belongs to this layout, so any other id returns false and leaves the
            // flags untouched.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.brarovel.gotoshop.api.model.bonus_cards.BonusCard Item) {
        this.mItem = Item;
        synchronized(this) {
            // Replacing the item is not observed further: later changes inside the same BonusCard
            // reach the views only through another setItem or invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because nothing is ever registered for this binding to observe.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brarovel.gotoshop.api.model.bonus_cards.BonusCard item = mItem;
        java.lang.String itemShopName = null;
        int nameVisibilityItem = 0;
        java.lang.String itemShopUrl = null;
        int imageVisibilityItem = 0;

        // Either bit recomputes all four values together. The helper methods receive the item even
        // when it is null.
        if ((dirtyFlags & 0x3L) != 0) {


            // read BonusCardsViewHelper.getImageVisibility(item)
            imageVisibilityItem = com.brarovel.gotoshop.app.view.bonus_cards.BonusCardsViewHelper.getImageVisibility(item);
            // read BonusCardsViewHelper.getShopName(item)
            itemShopName = com.brarovel.gotoshop.app.view.bonus_cards.BonusCardsViewHelper.getShopName(item);
            // read BonusCardsViewHelper.getShopUrl(item)
            itemShopUrl = com.brarovel.gotoshop.app.view.bonus_cards.BonusCardsViewHelper.getShopUrl(item);
            // read BonusCardsViewHelper.getNameVisibility(item)
            nameVisibilityItem = com.brarovel.gotoshop.app.view.bonus_cards.BonusCardsViewHelper.getNameVisibility(item);
        }
        // Uses the same mask as the read block, so the values applied here are always the ones
        // just computed.
        if ((dirtyFlags & 0x3L) != 0) {

            // The image source is set before its visibility. A hidden image still receives the URL
            // returned for the item.
            com.brarovel.gotoshop.utils.BindingUtils.loadImage(this.mainImage, itemShopUrl);
            this.mainImage.setVisibility(imageVisibilityItem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.shopName, itemShopName);
            this.shopName.setVisibility(nameVisibilityItem);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
