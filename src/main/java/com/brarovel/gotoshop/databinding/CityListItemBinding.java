/*
 * Abstract binding for the city_list_item layout that holds the diff and text views, the icon
 * image and a City model whose setter is left to subclasses. Each inflate and bind overload ends
 * in ViewDataBinding.inflateInternal or bind with the city_list_item layout id. Overloads without
 * a component pass DataBindingUtil's default component.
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
import com.brarovel.gotoshop.api.model.cities.City;

public abstract class CityListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView diff;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  @Bindable
  protected City mModel;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass will register.
   */
  protected CityListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView diff, ImageView icon, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.diff = diff;
    this.icon = icon;
    this.text = text;
  }

  public abstract void setModel(@Nullable City model);

  @Nullable
  public City getModel() {
    return mModel;
  }

  @NonNull
  public static CityListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated row is added to root; otherwise root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CityListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CityListItemBinding>inflateInternal(inflater, R.layout.city_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static CityListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CityListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes no parent and false, so the row is inflated detached from any parent.
    return ViewDataBinding.<CityListItemBinding>inflateInternal(inflater, R.layout.city_list_item, null, false, component);
  }

  public static CityListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CityListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from city_list_item, or the cast fails.
    return (CityListItemBinding)bind(component, view, R.layout.city_list_item);
  }
}
