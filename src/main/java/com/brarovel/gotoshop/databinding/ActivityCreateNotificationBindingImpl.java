/*
 * Binds one SubscriptionItem to the create-notification screen, filling the city text view with
 * the item's city name and the shops text view with a favorite-shops or all-shops label.
 * setNotification stores the item, observes it in slot 0, sets dirty bit 0x1 and requests a
 * rebind. Property changes on the item reach onFieldChange and set bit 0x2 for city or 0x4 for
 * inFavoriteShops. executeBindings takes and clears the bits under the lock, then recomputes and
 * writes only the text whose inputs changed. Bit 0x8 means a full refresh and is set by
 * invalidateAll.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.R;

public class ActivityCreateNotificationBindingImpl extends ActivityCreateNotificationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids of views that have an id but no binding expression to their slot in the
     * bindings array; slots 0 to 2 hold the root, itemCity and itemShops, so these start at 3.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.appbar, 3);
        sViewsWithIds.put(R.id.toolbar_layout, 4);
        sViewsWithIds.put(R.id.activity_create_notification, 5);
        sViewsWithIds.put(R.id.title_city, 6);
        sViewsWithIds.put(R.id.title_shop, 7);
        sViewsWithIds.put(R.id.rcShops, 8);
        sViewsWithIds.put(R.id.buttonBarLayout, 9);
        sViewsWithIds.put(R.id.create, 10);
    }

    public ActivityCreateNotificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the total slot count: three bound views at 0 to 2 plus the eight id-only views at
        // 3 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityCreateNotificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, and only the notification item uses slot
        // 0; each cast takes the view from the slot index listed in sViewsWithIds or from the
        // bound views.
        super(bindingComponent, root, 1
            , (android.widget.ScrollView) bindings[5]
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (androidx.appcompat.widget.ButtonBarLayout) bindings[9]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            );
        // Clears the tags on the bound views now that they have been resolved into fields.
        this.coordinatorLayout.setTag(null);
        this.itemCity.setTag(null);
        this.itemShops.setTag(null);
        setRootTag(root);
        // The first pass runs with the item still null, so the city view shows
        // notif_create_choose_city and the shops view shows all_shops until a notification is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, replacing any pending bits with 0x8; 0x8 lies in both the 0xb
        // and 0xd masks, so both text views are rewritten.
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set dirty bit, including the derived ones, counts as pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than BR.notification so the caller knows the variable is
        // not part of this layout; a value of the wrong type fails at the cast.
        boolean variableSet = true;
        if (BR.notification == variableId) {
            setNotification((com.brarovel.gotoshop.api.model.subscr.SubscriptionItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNotification(@Nullable com.brarovel.gotoshop.api.model.subscr.SubscriptionItem Notification) {
        // Moves the slot 0 observer to the new item, so later property changes on it arrive in
        // onFieldChange with localFieldId 0; a replaced item stops triggering rebinds.
        updateRegistration(0, Notification);
        this.mNotification = Notification;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.notification);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, so any other id returns false and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeNotification((com.brarovel.gotoshop.api.model.subscr.SubscriptionItem) object, fieldId);
        }
        return false;
    }
    /**
     * Returns true only for properties that feed a binding; BR._all sets 0x1, which both masks
     * include, while any other property id returns false and leaves the views alone.
     */
    private boolean onChangeNotification(com.brarovel.gotoshop.api.model.subscr.SubscriptionItem Notification, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.city) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.inFavoriteShops) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock lets changes that arrive during this pass set
            // fresh bits and schedule another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean notificationInFavoriteShops = false;
        java.lang.String notificationCityName = null;
        java.lang.String notificationInFavoriteShopsItemShopsAndroidStringFavoriteShopsItemShopsAndroidStringAllShops = null;
        com.brarovel.gotoshop.api.model.subscr.SubscriptionItem notification = mNotification;
        boolean notificationCityJavaLangObjectNull = false;
        com.brarovel.gotoshop.api.model.cities.City notificationCity = null;
        java.lang.String notificationCityJavaLangObjectNullItemCityAndroidStringNotifCreateChooseCityNotificationCityName = null;

        // 0xf covers the four input bits: item, city, inFavoriteShops and full refresh.
        if ((dirtyFlags & 0xfL) != 0) {

            // 0xb is 0x1, 0x2 and 0x8 together, so a change to inFavoriteShops alone (0x4) skips
            // the city work.
            if ((dirtyFlags & 0xbL) != 0) {

                    if (notification != null) {
                        // read notification.city
                        notificationCity = notification.getCity();
                    }

                    // read notification.city == null
                    notificationCityJavaLangObjectNull = (notificationCity) == (null);
                // Records which side of the city conditional applies: 0x80 for a null city, 0x40
                // for a present one, and only 0x40 is read again below.
                if((dirtyFlags & 0xbL) != 0) {
                    if(notificationCityJavaLangObjectNull) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
            }
            // 0xd is 0x1, 0x4 and 0x8 together, so a city change alone (0x2) skips the shops
            // label.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (notification != null) {
                        // read notification.inFavoriteShops
                        notificationInFavoriteShops = notification.isInFavoriteShops();
                    }
                // Bits 0x20 and 0x10 note which label was chosen but are not read again in this
                // method.
                if((dirtyFlags & 0xdL) != 0) {
                    if(notificationInFavoriteShops) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                    // read notification.inFavoriteShops ? @string/favorite_shops : @string/all_shops
                    notificationInFavoriteShopsItemShopsAndroidStringFavoriteShopsItemShopsAndroidStringAllShops = ((notificationInFavoriteShops) ? (itemShops.getResources().getString(R.string.favorite_shops)) : (itemShops.getResources().getString(R.string.all_shops)));
            }
        }
        // The name is read only on the non-null branch. For example, an item with a null city sets
        // 0x80, skips this read, and itemCity gets notif_create_choose_city.
        if ((dirtyFlags & 0x40L) != 0) {

                if (notificationCity != null) {
                    // read notification.city.name
                    notificationCityName = notificationCity.getName();
                }
        }

        // A present city whose name is null yields null text rather than the placeholder.
        if ((dirtyFlags & 0xbL) != 0) {

                // read notification.city == null ? @string/notif_create_choose_city : notification.city.name
                notificationCityJavaLangObjectNullItemCityAndroidStringNotifCreateChooseCityNotificationCityName = ((notificationCityJavaLangObjectNull) ? (itemCity.getResources().getString(R.string.notif_create_choose_city)) : (notificationCityName));
        }
        // batch finished
        if ((dirtyFlags & 0xbL) != 0) {

            // Written only when the city text was recomputed in this pass.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemCity, notificationCityJavaLangObjectNullItemCityAndroidStringNotifCreateChooseCityNotificationCityName);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Written only when the shops label was recomputed in this pass.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemShops, notificationInFavoriteShopsItemShopsAndroidStringFavoriteShopsItemShopsAndroidStringAllShops);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): notification
        flag 1 (0x2L): notification.city
        flag 2 (0x4L): notification.inFavoriteShops
        flag 3 (0x8L): null
        flag 4 (0x10L): notification.inFavoriteShops ? @string/favorite_shops : @string/all_shops
        flag 5 (0x20L): notification.inFavoriteShops ? @string/favorite_shops : @string/all_shops
        flag 6 (0x40L): notification.city == null ? @string/notif_create_choose_city : notification.city.name
        flag 7 (0x80L): notification.city == null ? @string/notif_create_choose_city : notification.city.name
    flag mapping end*/
}
