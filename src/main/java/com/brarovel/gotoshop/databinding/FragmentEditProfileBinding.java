/*
 * Declares the view handles of the fragment_edit_profile layout, a profile model and an actions
 * object as bindable values, and static factories that inflate or bind the layout. The constructor
 * only stores views that a concrete subclass passes in after locating them. setModel and
 * setActions are abstract and left to that subclass; the getters return the stored mModel and
 * mActions. Factories without a component argument use DataBindingUtil.getDefaultComponent().
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.auth.profile.EditProfileActions;
import com.brarovel.gotoshop.app.activity.auth.profile.EditProfileModel;

public abstract class FragmentEditProfileBinding extends ViewDataBinding {
  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final LinearLayout emailLoginForm;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etName;

  @NonNull
  public final TextInputEditText etPassNew;

  @NonNull
  public final TextInputLayout etPassNewLayout;

  @NonNull
  public final ScrollView loginForm;

  @NonNull
  public final TextInputLayout nicknameLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button saveButton;

  /**
   * Assigned by the subclass's setModel; getModel returns it and may give null before any model is
   * set.
   */
  @Bindable
  protected EditProfileModel mModel;

  /**
   * Held alongside the model so layout expressions can call into it; null until setActions runs.
   */
  @Bindable
  protected EditProfileActions mActions;

  /**
   * _localFieldCount is the number of observable registration slots the subclass uses.
   */
  protected FragmentEditProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputLayout emailLayout, LinearLayout emailLoginForm, TextInputEditText etEmail,
      TextInputEditText etName, TextInputEditText etPassNew, TextInputLayout etPassNewLayout,
      ScrollView loginForm, TextInputLayout nicknameLayout, ProgressBar progress, Button saveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailLayout = emailLayout;
    this.emailLoginForm = emailLoginForm;
    this.etEmail = etEmail;
    this.etName = etName;
    this.etPassNew = etPassNew;
    this.etPassNewLayout = etPassNewLayout;
    this.loginForm = loginForm;
    this.nicknameLayout = nicknameLayout;
    this.progress = progress;
    this.saveButton = saveButton;
  }

  public abstract void setModel(@Nullable EditProfileModel model);

  @Nullable
  public EditProfileModel getModel() {
    return mModel;
  }

  public abstract void setActions(@Nullable EditProfileActions actions);

  @Nullable
  public EditProfileActions getActions() {
    return mActions;
  }

  /**
   * root supplies layout params; attachToRoot decides whether the new view is also added to root.
   */
  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_edit_profile through the component and returns
    // its binding as this type.
    return ViewDataBinding.<FragmentEditProfileBinding>inflateInternal(inflater, R.layout.fragment_edit_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller places the returned root view.
    return ViewDataBinding.<FragmentEditProfileBinding>inflateInternal(inflater, R.layout.fragment_edit_profile, null, false, component);
  }

  public static FragmentEditProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEditProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from fragment_edit_profile; the cast depends on that.
    return (FragmentEditProfileBinding)bind(component, view, R.layout.fragment_edit_profile);
  }
}
