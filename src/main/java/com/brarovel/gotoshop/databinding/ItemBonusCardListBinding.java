/*
 * Abstract binding for the bonus-card list item. It exposes the shop image and shop-name views and
 * holds the bindable BonusCard as mItem. Each static inflate or bind factory resolves to the
 * item_bonus_card_list layout through ViewDataBinding. The concrete subclass supplies setItem and
 * decides how the item reaches the views.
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
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard;

public abstract class ItemBonusCardListBinding extends ViewDataBinding {
  @NonNull
  public final SimpleDraweeView mainImage;

  @NonNull
  public final TextView shopName;

  @Bindable
  protected BonusCard mItem;

  protected ItemBonusCardListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleDraweeView mainImage, TextView shopName) {
    // _localFieldCount is the number of observable slots the subclass may register.
    super(_bindingComponent, _root, _localFieldCount);
    this.mainImage = mainImage;
    this.shopName = shopName;
  }

  public abstract void setItem(@Nullable BonusCard item);

  @Nullable
  public BonusCard getItem() {
    return mItem;
  }

  @NonNull
  public static ItemBonusCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so only custom adapters registered globally apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBonusCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot behave as in LayoutInflater.inflate: root supplies layout parameters,
    // and the view is added to it only when attachToRoot is true.
    return (ItemBonusCardListBinding)ViewDataBinding.<ItemBonusCardListBinding>inflateInternal(inflater, R.layout.item_bonus_card_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBonusCardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBonusCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, leaving the caller to add the returned root view.
    return (ItemBonusCardListBinding)ViewDataBinding.<ItemBonusCardListBinding>inflateInternal(inflater, R.layout.item_bonus_card_list, null, false, component);
  }

  public static ItemBonusCardListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBonusCardListBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view of item_bonus_card_list instead of creating a new one.
    return (ItemBonusCardListBinding)bind(component, view, R.layout.item_bonus_card_list);
  }
}
