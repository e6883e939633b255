/*
 * Implements the shop card: on each rebind it loads the shop's icon url into the image view and
 * writes the shop's name into the text view. No observable slots are used, so changes inside a
 * Shop object go unnoticed. Only setItem (bit 0x1) or invalidateAll (bit 0x2) mark the card stale
 * in mDirtyFlags.
 */
package com.brarovel.gotoshop.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;

public class ShopCardItemBindingImpl extends ShopCardItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  // object fields
  private long mDirtyFlags = -1L;

  public ShopCardItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // There are three views: index 0 is the root layout, 1 the image and 2 the name text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ShopCardItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, which matches the onFieldChange below that never reports a change.
    super(bindingComponent, root, 0
        , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.mainImage.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.shopNameTextView.setTag(null);
    setRootTag(root);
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
    // Any other variable id returns false and changes nothing.
    if (BR.item == variableId) {
      setItem((com.brarovel.gotoshop.api.model.shop.Shop) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.brarovel.gotoshop.api.model.shop.Shop Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Editing fields of the same Shop does not refresh the card; setItem has to be called again,
    // or invalidateAll.
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are taken and cleared under the lock, so a setItem that arrives during this pass
      // schedules another one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.brarovel.gotoshop.api.model.shop.Shop Item = mItem;
    java.lang.String name = null;
    java.lang.String urlIcon = null;

    // Both bits lead to the same work, so this step is skipped only when nothing is pending.
    if ((dirtyFlags & 0x3L) != 0) {



            // A null item leaves name and url null, and those nulls are passed on to the image
            // loader and the text view.
            if (Item != null) {
                // read Item.name
                name = Item.getName();
                // read Item.urlIcon
                urlIcon = Item.getUrlIcon();
            }
    }
        if ((dirtyFlags & 0x3L) != 0) {

                com.brarovel.gotoshop.utils.BindingUtils.loadImage(this.mainImage, urlIcon);
                this.shopNameTextView.setText(name);
        }
    }
}
