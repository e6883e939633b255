/*
 * Abstract binding for a category row with a checkbox. It exposes the category container and
 * checkbox views and holds two bindable values: the OnShopCheckedChangedListener controller and
 * the CheckedCategoryShops category. Each static inflate or bind factory resolves to the
 * item_category_shop_checked layout. The concrete subclass implements both setters and how their
 * values reach the views.
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.category.CheckedCategoryShops;
import com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener;

public abstract class ItemCategoryShopCheckedBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout category;

  @NonNull
  public final CheckBox checkbox;

  @Bindable
  protected OnShopCheckedChangedListener mController;

  @Bindable
  protected CheckedCategoryShops mCategory;

  protected ItemCategoryShopCheckedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout category, CheckBox checkbox) {
    // _localFieldCount is the number of observable slots the subclass may register.
    super(_bindingComponent, _root, _localFieldCount);
    this.category = category;
    this.checkbox = checkbox;
  }

  /**
   * Assigning the controller is expected to trigger a rebind so the new listener reaches the
   * views.
   */
  public abstract void setController(@Nullable OnShopCheckedChangedListener controller);

  @Nullable
  public OnShopCheckedChangedListener getController() {
    return mController;
  }

  public abstract void setCategory(@Nullable CheckedCategoryShops category);

  @Nullable
  public CheckedCategoryShops getCategory() {
    return mCategory;
  }

  @NonNull
  public static ItemCategoryShopCheckedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCategoryShopCheckedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot follow LayoutInflater.inflate: root gives layout parameters, and the
    // view is added to it only when attachToRoot is true.
    return (ItemCategoryShopCheckedBinding)ViewDataBinding.<ItemCategoryShopCheckedBinding>inflateInternal(inflater, R.layout.item_category_shop_checked, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCategoryShopCheckedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCategoryShopCheckedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller attaches the returned view itself.
    return (ItemCategoryShopCheckedBinding)ViewDataBinding.<ItemCategoryShopCheckedBinding>inflateInternal(inflater, R.layout.item_category_shop_checked, null, false, component);
  }

  public static ItemCategoryShopCheckedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCategoryShopCheckedBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view of item_category_shop_checked rather than inflating a new one.
    return (ItemCategoryShopCheckedBinding)bind(component, view, R.layout.item_category_shop_checked);
  }
}
