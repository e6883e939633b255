/*
 * Declares the binding for a selectable shop row: it holds the checkbox and icon views plus the
 * shop and checked-listener variables, whose setters the implementation supplies. The static
 * inflate and bind methods create or attach an instance for the item_shop_checked layout. Calls
 * made without a component use DataBindingUtil's default component.
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener;

public abstract class ItemShopCheckedBinding extends ViewDataBinding {

  @NonNull
  public final CheckBox checkbox;
  @NonNull
  public final SimpleDraweeView icon;
  /**
   * These are read by the implementation's bindings and click handler, so assign them through the
   * setters, which schedule the rebind.
   */
  @Bindable
  protected OnShopCheckedChangedListener mCheckedListener;
  @Bindable
  protected Shop mShop;

  /**
   * _localFieldCount is the number of observable slots the implementation watches.
   */
  protected ItemShopCheckedBinding(Object _bindingComponent, View _root, int _localFieldCount
      , CheckBox checkbox, SimpleDraweeView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.icon = icon;
  }

  public abstract void setCheckedListener(@Nullable OnShopCheckedChangedListener CheckedListener);

  @Nullable
  public OnShopCheckedChangedListener getCheckedListener() {
    return mCheckedListener;
  }

  public abstract void setShop(@Nullable Shop Shop);

  @Nullable
  public Shop getShop() {
    return mShop;
  }

  @NonNull
  public static ItemShopCheckedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the row is added to root; when it is false, root can still
    // supply layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated()
  public static ItemShopCheckedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemShopCheckedBinding>inflateInternal(inflater, R.layout.item_shop_checked, root, attachToRoot, component);
  }

  @NonNull
  public static ItemShopCheckedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated()
  public static ItemShopCheckedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the row is not attached and gets no parent layout parameters.
    return ViewDataBinding.<ItemShopCheckedBinding>inflateInternal(inflater, R.layout.item_shop_checked, null, false, component);
  }

  public static ItemShopCheckedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated()
  public static ItemShopCheckedBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_shop_checked instead of inflating a new one.
    return (ItemShopCheckedBinding)bind(component, view, R.layout.item_shop_checked);
  }
}
