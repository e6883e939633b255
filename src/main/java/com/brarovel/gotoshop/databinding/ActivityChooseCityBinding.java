/*
 * Binding for the city chooser layout. It exposes the layout's coordinator, progress bar, list and
 * search field as final views. It also holds the bindable model and controller, whose setters a
 * concrete subclass implements. Every static inflate and bind method goes to ViewDataBinding with
 * the activity_choose_city layout. Each one uses DataBindingUtil's default component unless a
 * component is given.
 */
package com.brarovel.gotoshop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.chooser.CityChooserController;
import com.brarovel.gotoshop.app.activity.chooser.CityChooserModel;

public abstract class ActivityChooseCityBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditText search;

  /**
   * Read by getModel and set only through the subclass's setModel.
   */
  @Bindable
  protected CityChooserModel mModel;

  @Bindable
  protected CityChooserController mController;

  /**
   * The views arrive already found in the root, and _localFieldCount is passed to the base class
   * unchanged.
   */
  protected ActivityChooseCityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout coordinatorLayout, ProgressBar progress, RecyclerView recyclerView,
      EditText search) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinatorLayout = coordinatorLayout;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.search = search;
  }

  public abstract void setModel(@Nullable CityChooserModel model);

  @Nullable
  public CityChooserModel getModel() {
    return mModel;
  }

  public abstract void setController(@Nullable CityChooserController controller);

  @Nullable
  public CityChooserController getController() {
    return mController;
  }

  @NonNull
  public static ActivityChooseCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Takes the app-wide default component from DataBindingUtil, which is null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChooseCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the inflated view is not added
    // to it.
    return ViewDataBinding.<ActivityChooseCityBinding>inflateInternal(inflater, R.layout.activity_choose_city, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChooseCityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChooseCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no layout params from a parent and is not
    // attached.
    return ViewDataBinding.<ActivityChooseCityBinding>inflateInternal(inflater, R.layout.activity_choose_city, null, false, component);
  }

  public static ActivityChooseCityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChooseCityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_choose_city layout.
    return (ActivityChooseCityBinding)bind(component, view, R.layout.activity_choose_city);
  }
}
