/*
 * Implements the selectable shop row: it shows the shop's icon, name and checked state, and
 * reports clicks on the whole row to the checked listener. The shop's checked value is an
 * ObservableBoolean registered in local slot 0, so toggling it anywhere reruns the checkbox
 * binding without a new setShop call. The setters and that observer set bits in mDirtyFlags.
 * executeBindings consumes those bits and refreshes only the affected views.
 */
package com.brarovel.gotoshop.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;

/**
 * Serves as the Listener for the single row click callback.
 */
public class ItemShopCheckedBindingImpl extends ItemShopCheckedBinding implements com.brarovel.gotoshop.generated.callback.OnClickListener.Listener {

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
  private final RelativeLayout mboundView0;
  @NonNull
  private final TextView mboundView2;
  @Nullable
  private final android.view.View.OnClickListener mCallback4;

  // object fields
  private long mDirtyFlags = -1L;

  public ItemShopCheckedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // There are four views: index 0 is the root, 1 the icon, 2 the name text and 3 the checkbox.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ItemShopCheckedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (android.widget.CheckBox) bindings[3]
        , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
        );
    this.checkbox.setTag(null);
    this.icon.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    // listeners
    mCallback4 = new com.brarovel.gotoshop.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit map: 0x1 means the checked value changed, 0x2 the listener, 0x4 the shop and 0x8 a
        // full invalidation.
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
    if (BR.checkedListener == variableId) {
      setCheckedListener((com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener) variable);
    }
    else if (BR.shop == variableId) {
      setShop((com.brarovel.gotoshop.api.model.shop.Shop) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setCheckedListener(@Nullable com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener CheckedListener) {
    this.mCheckedListener = CheckedListener;
    synchronized(this) {
      // 0x2 is in no binding mask, because the listener is read only when a click arrives.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.checkedListener);
    super.requestRebind();
  }

  @Override
  public void setShop(@Nullable com.brarovel.gotoshop.api.model.shop.Shop Shop) {
    this.mShop = Shop;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.shop);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Slot 0 holds the current shop's checked ObservableBoolean.
        return onChangeShopChecked((androidx.databinding.ObservableBoolean) object, fieldId);
    }
    return false;
  }

  private boolean onChangeShopChecked(androidx.databinding.ObservableBoolean ShopChecked, int fieldId) {
    // ObservableBoolean reports its changes as BR._all, so this is the branch that marks the
    // checkbox stale.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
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
    boolean ShopCheckedGet = false;
    java.lang.String ShopName = null;
    com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener CheckedListener = mCheckedListener;
    java.lang.String ShopUrlIcon = null;
    androidx.databinding.ObservableBoolean ShopChecked = null;
    com.brarovel.gotoshop.api.model.shop.Shop Shop = mShop;

    // 0xd covers full invalidation, a new shop and a checked change. 0xc leaves out the checked
    // bit, so toggling only the checkbox does not reload the icon or name.
    if ((dirtyFlags & 0xdL) != 0) {


            if (Shop != null) {
                // read Shop.checked
                ShopChecked = Shop.getChecked();
            }
            // Registering again on each pass moves the observer to the current shop's checked
            // value, or removes it when the shop or its value is null.
            updateRegistration(0, ShopChecked);


            // A null shop or a null checked value leaves the box unchecked.
            if (ShopChecked != null) {
                // read Shop.checked.get()
                ShopCheckedGet = ShopChecked.get();
            }
        if ((dirtyFlags & 0xcL) != 0) {

                // A null shop leaves the name and icon url null, and the views then receive those
                // nulls.
                if (Shop != null) {
                    // read Shop.name
                    ShopName = Shop.getName();
                    // read Shop.urlIcon
                    ShopUrlIcon = Shop.getUrlIcon();
                }
        }
    }
        if ((dirtyFlags & 0xdL) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkbox, ShopCheckedGet);
        }
        if ((dirtyFlags & 0xcL) != 0) {

                com.brarovel.gotoshop.utils.BindingUtils.loadImage(this.icon, ShopUrlIcon);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, ShopName);
        }
        if ((dirtyFlags & 0x8L) != 0) {
                // The click listener is attached once, on full invalidation, and reads the
                // listener and shop when clicked.
                com.brarovel.gotoshop.app.view.binding.RelativeLayoutBinding.setOnClick(this.mboundView0, mCallback4);
        }
    }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

    // localize variables for thread safety
    // listener
    com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener CheckedListener = mCheckedListener;
    // item
    com.brarovel.gotoshop.api.model.shop.Shop Shop = mShop;
    // listener != null
    boolean CheckedListenerJavaLangObjectNull = false;





    // With no listener nothing happens, and ShopUtils.updateCheck is not called either.
    CheckedListenerJavaLangObjectNull = (CheckedListener) != (null);
    if (CheckedListenerJavaLangObjectNull) {
        {
            // updateCheck runs on the shop first, and its return value is passed with the clicked
            // view and the shop to onCheckedChanged.
            CheckedListener.onCheckedChanged(callbackArg_0, Shop, com.brarovel.gotoshop.api.model.shop.ShopUtils.updateCheck(Shop));
        }
    }
  }
}
