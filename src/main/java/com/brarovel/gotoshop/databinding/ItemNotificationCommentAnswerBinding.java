/*
 * Binds the item_notification_comment_answer layout to one Notification. It holds the layout's
 * five views (a delete button, a Fresco logo view and three text views) and the bound
 * notification. ItemNotificationCommentAnswerBindingImpl implements setNotification and writes the
 * values into the views. Instances come from the static inflate methods, which inflate the layout
 * through ViewDataBinding.inflateInternal, or from bind, which wraps a view that is already
 * inflated. The overloads without a component pass DataBindingUtil.getDefaultComponent(), so the
 * deprecated ones with an explicit component are only needed for a custom DataBindingComponent.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.notification.Notification;

public abstract class ItemNotificationCommentAnswerBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton delete;

  @NonNull
  public final SimpleDraweeView ivLogo;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCreated;

  @NonNull
  public final TextView tvText;

  @Bindable
  protected Notification mNotification;

  /**
   * The views arrive already looked up by the subclass. _localFieldCount is the number of
   * observable fields the binding watches and is handed to ViewDataBinding unchanged.
   */
  protected ItemNotificationCommentAnswerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton delete, SimpleDraweeView ivLogo, TextView tvComment,
      TextView tvCreated, TextView tvText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.delete = delete;
    this.ivLogo = ivLogo;
    this.tvComment = tvComment;
    this.tvCreated = tvCreated;
    this.tvText = tvText;
  }

  public abstract void setNotification(@Nullable Notification notification);

  @Nullable
  public Notification getNotification() {
    return mNotification;
  }

  /**
   * Works like LayoutInflater.inflate: root supplies the layout params, and attachToRoot decides
   * whether the new view is also added to root.
   */
  @NonNull
  public static ItemNotificationCommentAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNotificationCommentAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemNotificationCommentAnswerBinding>inflateInternal(inflater, R.layout.item_notification_comment_answer, root, attachToRoot, component);
  }

  @NonNull
  public static ItemNotificationCommentAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNotificationCommentAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemNotificationCommentAnswerBinding>inflateInternal(inflater, R.layout.item_notification_comment_answer, null, false, component);
  }

  /**
   * The view must be the root of a layout inflated from item_notification_comment_answer, because
   * the lookup is keyed by that layout id.
   */
  public static ItemNotificationCommentAnswerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNotificationCommentAnswerBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemNotificationCommentAnswerBinding)bind(component, view, R.layout.item_notification_comment_answer);
  }
}
