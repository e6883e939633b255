/*
 * Declares the view handles and the bindable notification value for the
 * activity_create_notification layout, plus static factories that inflate or bind that layout. The
 * constructor only stores views that a concrete subclass has already located. setNotification is
 * abstract, so the subclass decides how the value reaches the views, while getNotification returns
 * mNotification. Factories without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ButtonBarLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.subscr.SubscriptionItem;

public abstract class ActivityCreateNotificationBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView activityCreateNotification;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ButtonBarLayout buttonBarLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Button create;

  @NonNull
  public final TextView itemCity;

  @NonNull
  public final TextView itemShops;

  @NonNull
  public final RecyclerView rcShops;

  @NonNull
  public final TextView titleCity;

  @NonNull
  public final TextView titleShop;

  @NonNull
  public final Toolbar toolbarLayout;

  /**
   * Protected so the implementing subclass's setter can assign it; getNotification reads it.
   */
  @Bindable
  protected SubscriptionItem mNotification;

  /**
   * _localFieldCount is the number of observable registration slots the subclass will use.
   */
  protected ActivityCreateNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView activityCreateNotification, AppBarLayout appbar, ButtonBarLayout buttonBarLayout,
      CoordinatorLayout coordinatorLayout, Button create, TextView itemCity, TextView itemShops,
      RecyclerView rcShops, TextView titleCity, TextView titleShop, Toolbar toolbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityCreateNotification = activityCreateNotification;
    this.appbar = appbar;
    this.buttonBarLayout = buttonBarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.create = create;
    this.itemCity = itemCity;
    this.itemShops = itemShops;
    this.rcShops = rcShops;
    this.titleCity = titleCity;
    this.titleShop = titleShop;
    this.toolbarLayout = toolbarLayout;
  }

  public abstract void setNotification(@Nullable SubscriptionItem notification);

  @Nullable
  public SubscriptionItem getNotification() {
    return mNotification;
  }

  /**
   * root supplies layout params; when attachToRoot is true, the inflated view is also added to
   * root.
   */
  @NonNull
  public static ActivityCreateNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCreateNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_create_notification with the given component and
    // returns its binding as this type.
    return ViewDataBinding.<ActivityCreateNotificationBinding>inflateInternal(inflater, R.layout.activity_create_notification, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCreateNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCreateNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<ActivityCreateNotificationBinding>inflateInternal(inflater, R.layout.activity_create_notification, null, false, component);
  }

  public static ActivityCreateNotificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCreateNotificationBinding bind(@NonNull View view, @Nullable Object component) {
    // Works on a view already inflated from activity_create_notification; the cast depends on the
    // view really coming from that layout.
    return (ActivityCreateNotificationBinding)bind(component, view, R.layout.activity_create_notification);
  }
}
