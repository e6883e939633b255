/*
 * Binds one subscription row (a position label, a city-and-shops text and a remove button) from a
 * SubscriptionItem and a SubscriptionItemPresenter. The setters and observed property changes on
 * the item set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits under the lock and updates only the views whose inputs changed. The item is observed
 * through local field slot 0. The presenter is bound to no view and is read only when a click
 * arrives. Clicks on the row and on the remove button reach the presenter through
 * _internalCallbackOnClick with source ids 1 and 2.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarovel.gotoshop.BR;

  /**
   * Acts as the Listener for both click callbacks, so one method handles every click and tells
   * them apart by source id.
   */
  public class ItemSettingsSubscriptionBindingImpl extends ItemSettingsSubscriptionBinding implements com.brarovel.gotoshop.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // With no included layouts and no extra id-mapped views, mapBindings finds the four views by
    // their binding tags alone.
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  /**
   * Row click callback with source id 1, attached to the root layout.
   */
  @Nullable
  private final android.view.View.OnClickListener mCallback2;
  /**
   * Remove button callback with source id 2.
   */
  @Nullable
  private final android.view.View.OnClickListener mCallback3;

  // object fields
  private long mDirtyFlags = -1L;

  public ItemSettingsSubscriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // There are four bound views: index 0 is the root layout, 1 the remove button, 2 the position
    // text and 3 the city-and-shops text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ItemSettingsSubscriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field slot is reserved for observing the SubscriptionItem.
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageButton) bindings[1]
        );
    // Clearing the tags removes the binding markers that mapBindings used to locate these views.
    this.cityShops.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.position.setTag(null);
    this.remove.setTag(null);
    setRootTag(root);
    // listeners
    mCallback2 = new com.brarovel.gotoshop.generated.callback.OnClickListener(this, 1);
    mCallback3 = new com.brarovel.gotoshop.generated.callback.OnClickListener(this, 2);
    // Ending with a full invalidation makes the first pass fill all text and attach both click
    // listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x80 means everything is stale, and every mask tested in executeBindings includes
        // it. Bits 0x1 to 0x40 mark the item, presenter, position, city, favorite flag, all-shops
        // flag and shop list. Bits 0x100 to 0x800 are set only on the local copy inside
        // executeBindings.
        mDirtyFlags = 0x80L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any pending bit, including the full-invalidation bit, counts as work not yet applied.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.notification == variableId) {
      setNotification((com.brarovel.gotoshop.api.model.subscr.SubscriptionItem) variable);
    }
    else if (BR.presenter == variableId) {
      setPresenter((com.brarovel.gotoshop.app.adapter.notif.SubscriptionItemPresenter) variable);
    }
    else {
      // Ids this layout does not declare return false, so the caller can tell the variable was
      // ignored.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setNotification(@Nullable com.brarovel.gotoshop.api.model.subscr.SubscriptionItem Notification) {
    // Moves the property listener from the previous item to this one, so later property changes on
    // the new item reach onFieldChange; passing null only drops the old listener.
    updateRegistration(0, Notification);
    this.mNotification = Notification;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.notification);
    super.requestRebind();
  }

  @Override
  public void setPresenter(@Nullable com.brarovel.gotoshop.app.adapter.notif.SubscriptionItemPresenter Presenter) {
    // Bit 0x2 is in no view mask, so a new presenter redraws nothing and matters only when a click
    // reads mPresenter.
    this.mPresenter = Presenter;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeNotification((com.brarovel.gotoshop.api.model.subscr.SubscriptionItem) object, fieldId);
    }
    return false;
  }

  private boolean onChangeNotification(com.brarovel.gotoshop.api.model.subscr.SubscriptionItem Notification, int fieldId) {
    // BR._all marks the whole item stale via 0x1, while a named property sets only its own bit.
    // For example, a position change (0x4) matches the position mask 0x85 but not the city mask
    // 0xf9, so only the position text is redone.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == BR.position) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == BR.city) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == BR.inFavoriteShops) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == BR.inAllShops) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    else if (fieldId == BR.shops) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    // Other property ids are ignored and cause no rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Because the flags are read and cleared together under the lock, changes made while this pass
    // runs set fresh bits and get a pass of their own.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.brarovel.gotoshop.api.model.subscr.SubscriptionItem Notification = mNotification;
    java.lang.String positionText = null;
    boolean isInFavoriteShopsNotification = false;
    boolean inAllShopsNotification = false;
    java.lang.String cityName = null;
    java.lang.String cityNamePrefix = null;
    java.lang.String shopsText = null;
    java.lang.String cityShopsString = null;
    com.brarovel.gotoshop.api.model.cities.City NotificationsCity = null;

    // 0xfd is every input bit except the presenter's 0x2.
    if ((dirtyFlags & 0xfdL) != 0) {
        // For example, position 3 gives the text "3.".
        if ((dirtyFlags & 0x85L) != 0) {
                // read (java.lang.String.valueOf(Notification.position)) + (".")
                positionText = java.lang.String.valueOf(Notification != null ? Notification.getPosition() : null) + ".";
        }
        if ((dirtyFlags & 0xf9L) != 0) {
                if (Notification != null) {
                    // read Notification.city
                    NotificationsCity = Notification.getCity();
                    // read Notification.isInFavoriteShops
                    isInFavoriteShopsNotification = Notification.isInFavoriteShops();
                }
                // The favorite flag picks the branch: 0x800 uses the favorite-shops label, and
                // 0x400 takes the non-favorite path, which then checks the all-shops flag.
                if(isInFavoriteShopsNotification) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }

                if (NotificationsCity != null) {
                    // read Notification.city.name
                    cityName = NotificationsCity.getName();
                }

                // read (Notification.city.name) + (": ")
                cityNamePrefix = cityName + ": ";
        }
    }
        // On the non-favorite path, 0x200 marks all shops and 0x100 marks a specific shop list.
        if ((dirtyFlags & 0x400L) != 0) {
                if (Notification != null) {
                    // read Notification.inAllShops
                    inAllShopsNotification = Notification.isInAllShops();
                }
                if(inAllShopsNotification) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
        }
        // Only the specific-list case formats the item's shop list.
        if ((dirtyFlags & 0x100L) != 0) {
                // read com.brarovel.gotoshop.api.model.subscr.SubscriptionItemUtil.shopsToString(Notification.shops)
                shopsText = com.brarovel.gotoshop.api.model.subscr.SubscriptionItemUtil.shopsToString(Notification != null ? Notification.getShops() : null);
        }
        // Without 0x400, either the favorite label replaces the shops text or no city text is
        // built at all, so shopsText is dropped.
        if ((dirtyFlags & 0x400L) != 0) {
                if (inAllShopsNotification) {
                    // read cityShops.getResources().getString(R.string.all_shops)
                    shopsText = cityShops.getResources().getString(com.brarovel.gotoshop.R.string.all_shops);
                }
        }
        else {
                shopsText = null;
        }
        // Take an item whose city is Riga that is neither favorite nor all-shops: bits 0x400 and
        // 0x100 get set, shopsText comes from shopsToString, and the result is "Riga: " followed
        // by that list. setBoldText then receives both that full text and the city name.
        if ((dirtyFlags & 0xf9L) != 0) {
                // city prefix followed by favorite shops, all shops or the listed shops
                cityShopsString = cityNamePrefix + ((isInFavoriteShopsNotification) ? (cityShops.getResources().getString(com.brarovel.gotoshop.R.string.favorite_shops)) : (shopsText));

                com.brarovel.gotoshop.api.model.subscr.SubscriptionItemUtil.setBoldText(this.cityShops, cityShopsString, cityName);
        }
        // Listeners are attached only on full invalidation; because they read the current item and
        // presenter at click time, later setter calls need not reattach them.
        if ((dirtyFlags & 0x80L) != 0) {
                com.brarovel.gotoshop.app.view.binding.RelativeLayoutBinding.setOnClick(this.mboundView0, mCallback2);
                com.brarovel.gotoshop.app.view.binding.ImageButtonBinding.setOnClick(this.remove, mCallback3);
        }
        if ((dirtyFlags & 0x85L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.position, positionText);
        }
    }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        com.brarovel.gotoshop.app.adapter.notif.SubscriptionItemPresenter Presenter = mPresenter;
        // Notification
        com.brarovel.gotoshop.api.model.subscr.SubscriptionItem Notification;
        // Presenter != null
        boolean PresenterJavaLangObjectNull = false;
        // With no presenter the click is dropped; the item may be null and is passed on as it is.
        Notification = mNotification;

        PresenterJavaLangObjectNull = (Presenter) != (null);
        if (PresenterJavaLangObjectNull) {
            {
                Presenter.onItemClick(callbackArg_0, Notification);
            }
        }
        break;
      }
      // Same steps as case 1, but the remove button routes to onRemoveClick.
      case 2: {
        // localize variables for thread safety
        com.brarovel.gotoshop.app.adapter.notif.SubscriptionItemPresenter Presenter = mPresenter;
        // Notification
        com.brarovel.gotoshop.api.model.subscr.SubscriptionItem Notification;
        // Presenter != null
        boolean PresenterJavaLangObjectNull = false;
        Notification = mNotification;

        PresenterJavaLangObjectNull = (Presenter) != (null);
        if (PresenterJavaLangObjectNull) {
            {
                Presenter.onRemoveClick(callbackArg_0, Notification);
            }
        }
        break;
      }
    }
  }
}
