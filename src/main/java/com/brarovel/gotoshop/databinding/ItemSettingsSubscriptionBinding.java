/*
 * Binds the item_settings_subscription layout. It holds a city and shops text, a position text and
 * a remove button, plus two bindable variables: a SubscriptionItem stored under the name
 * notification and a SubscriptionItemPresenter. The abstract setters for both are implemented by a
 * subclass, which writes the values into the views. Instances come from the inflate overloads,
 * which inflate the layout through ViewDataBinding.inflateInternal, or from bind on a view that is
 * already inflated; overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.subscr.SubscriptionItem;
import com.brarovel.gotoshop.app.adapter.notif.SubscriptionItemPresenter;

public abstract class ItemSettingsSubscriptionBinding extends ViewDataBinding {
  @NonNull
  public final TextView cityShops;

  @NonNull
  public final TextView position;

  @NonNull
  public final ImageButton remove;

  /**
   * Despite its name, this holds a SubscriptionItem; its id is BR.notification.
   */
  @Bindable
  protected SubscriptionItem mNotification;

  /**
   * A second bindable variable, set independently of the item; either one may be null when the
   * bindings run.
   */
  @Bindable
  protected SubscriptionItemPresenter mPresenter;

  protected ItemSettingsSubscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cityShops, TextView position, ImageButton remove) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cityShops = cityShops;
    this.position = position;
    this.remove = remove;
  }

  public abstract void setNotification(@Nullable SubscriptionItem notification);

  @Nullable
  public SubscriptionItem getNotification() {
    return mNotification;
  }

  public abstract void setPresenter(@Nullable SubscriptionItemPresenter presenter);

  @Nullable
  public SubscriptionItemPresenter getPresenter() {
    return mPresenter;
  }

  /**
   * root supplies the layout params, and attachToRoot decides whether the inflated view is also
   * added to root.
   */
  @NonNull
  public static ItemSettingsSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSettingsSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSettingsSubscriptionBinding>inflateInternal(inflater, R.layout.item_settings_subscription, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSettingsSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSettingsSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSettingsSubscriptionBinding>inflateInternal(inflater, R.layout.item_settings_subscription, null, false, component);
  }

  /**
   * The view must be the root of a layout inflated from item_settings_subscription.
   */
  public static ItemSettingsSubscriptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSettingsSubscriptionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemSettingsSubscriptionBinding)bind(component, view, R.layout.item_settings_subscription);
  }
}
