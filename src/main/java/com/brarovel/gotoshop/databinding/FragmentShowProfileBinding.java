/*
 * Abstract binding for the fragment_show_profile layout that holds the logout button, progress
 * bar, simpleDraweeView, tLine image and four text views. It also holds ShowProfileActions and
 * ShowProfileModel variables whose setters are left to subclasses. Each inflate and bind overload
 * ends in ViewDataBinding.inflateInternal or bind with the fragment_show_profile layout id.
 * Overloads without a component pass DataBindingUtil's default component.
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileActions;
import com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileModel;

public abstract class FragmentShowProfileBinding extends ViewDataBinding {
  @NonNull
  public final Button logout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SimpleDraweeView simpleDraweeView;

  @NonNull
  public final ImageView tLine;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  /**
   * Written by the subclass setter; the getter returns whatever was last set, or null before any
   * set.
   */
  @Bindable
  protected ShowProfileActions mActions;

  @Bindable
  protected ShowProfileModel mModel;

  /**
   * Each view argument is stored as a public final field; _localFieldCount tells the base class
   * how many observable slots the subclass will use.
   */
  protected FragmentShowProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button logout, ProgressBar progress, SimpleDraweeView simpleDraweeView, ImageView tLine,
      TextView textView, TextView textView2, TextView textView3, TextView textView4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logout = logout;
    this.progress = progress;
    this.simpleDraweeView = simpleDraweeView;
    this.tLine = tLine;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
  }

  public abstract void setActions(@Nullable ShowProfileActions actions);

  @Nullable
  public ShowProfileActions getActions() {
    return mActions;
  }

  public abstract void setModel(@Nullable ShowProfileModel model);

  @Nullable
  public ShowProfileModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentShowProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root; otherwise root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShowProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentShowProfileBinding>inflateInternal(inflater, R.layout.fragment_show_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentShowProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShowProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the layout is inflated detached from any parent.
    return ViewDataBinding.<FragmentShowProfileBinding>inflateInternal(inflater, R.layout.fragment_show_profile, null, false, component);
  }

  public static FragmentShowProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShowProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from fragment_show_profile, or the cast fails.
    return (FragmentShowProfileBinding)bind(component, view, R.layout.fragment_show_profile);
  }
}
