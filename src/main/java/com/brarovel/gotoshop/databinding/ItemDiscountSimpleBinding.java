/*
 * Abstract binding for the simple discount item. It exposes a dot image and two text views (days
 * title and name) and holds the bindable Discount as mDiscount. Each static inflate or bind
 * factory resolves to the item_discount_simple layout through ViewDataBinding. How the discount
 * fills the three views is left to the subclass's setDiscount.
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.discount.Discount;

public abstract class ItemDiscountSimpleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDot;

  @NonNull
  public final TextView tvDaysTitle;

  @NonNull
  public final TextView tvName;

  @Bindable
  protected Discount mDiscount;

  protected ItemDiscountSimpleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDot, TextView tvDaysTitle, TextView tvName) {
    // _localFieldCount is the number of observable slots the subclass may register.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDot = ivDot;
    this.tvDaysTitle = tvDaysTitle;
    this.tvName = tvName;
  }

  /**
   * Implementations store the discount and trigger a rebind so the three views pick it up.
   */
  public abstract void setDiscount(@Nullable Discount discount);

  @Nullable
  public Discount getDiscount() {
    return mDiscount;
  }

  @NonNull
  public static ItemDiscountSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDiscountSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot follow LayoutInflater.inflate: root supplies layout parameters, and
    // the view joins it only when attachToRoot is true.
    return (ItemDiscountSimpleBinding)ViewDataBinding.<ItemDiscountSimpleBinding>inflateInternal(inflater, R.layout.item_discount_simple, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDiscountSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDiscountSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent. The caller must attach the returned root view.
    return (ItemDiscountSimpleBinding)ViewDataBinding.<ItemDiscountSimpleBinding>inflateInternal(inflater, R.layout.item_discount_simple, null, false, component);
  }

  public static ItemDiscountSimpleBinding bind(@NonNull View view) {
    // Uses the default component for binding an existing view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDiscountSimpleBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from item_discount_simple instead of creating a new one.
    return (ItemDiscountSimpleBinding)bind(component, view, R.layout.item_discount_simple);
  }
}
