/*
 * Declares the binding for a shop card: it holds the image and name views and the bindable Shop
 * item, with setItem supplied by the implementation. The static inflate and bind methods create or
 * attach an instance for the shop_card_item layout. They fall back to DataBindingUtil's default
 * component when none is given.
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.shop.Shop;

public abstract class ShopCardItemBinding extends ViewDataBinding {

  @NonNull
  public final SimpleDraweeView mainImage;
  @NonNull
  public final TextView shopNameTextView;
  /**
   * Read by the implementation on each rebind; assign it through setItem so a rebind is requested.
   */
  @Bindable
  protected Shop mItem;

  /**
   * The views arrive already located by the implementation's mapBindings call.
   */
  protected ShopCardItemBinding(Object _bindingComponent, View _root, int _localFieldCount
      , SimpleDraweeView mainImage, TextView shopNameTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainImage = mainImage;
    this.shopNameTextView = shopNameTextView;
  }

  public abstract void setItem(@Nullable Shop Item);

  @Nullable
  public Shop getItem() {
    return mItem;
  }

  @NonNull
  public static ShopCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the card is added to root; when it is false, root can still
    // supply layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated()
  public static ShopCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ShopCardItemBinding>inflateInternal(inflater, R.layout.shop_card_item, root, attachToRoot, component);
  }

  @NonNull
  public static ShopCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated()
  public static ShopCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the card has no parent layout parameters until it is added to
    // one.
    return ViewDataBinding.<ShopCardItemBinding>inflateInternal(inflater, R.layout.shop_card_item, null, false, component);
  }

  public static ShopCardItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated()
  public static ShopCardItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from shop_card_item instead of inflating a new one.
    return (ShopCardItemBinding)bind(component, view, R.layout.shop_card_item);
  }
}
