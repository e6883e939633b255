/*
 * Fills one notification row from a Notification: shop logo, shop name, text, discount name,
 * creation time and days title. The days-title color comes from
 * NotificationView.getDaysTitleColorRes through ContextCompat, and the row background depends on
 * whether the notification was viewed. The delete button is located by id but given no data.
 * Nothing is observed, so only setNotification or invalidateAll marks flags, and executeBindings
 * then rewrites every bound view.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.R;

public class ItemNotificationBindingImpl extends ItemNotificationBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps R.id.delete to binding index 7, so mapBindings finds the delete button by its id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.delete, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemNotificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 views are collected at indices 0 to 7: the root at 0, six bound views at 1 to 6, and
        // the delete button at 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemNotificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[7]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // The delete button is skipped in these tag clears because it is found by id, not by tag.
        this.ivLogo.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCreated.setTag(null);
        this.tvDaysTitle.setTag(null);
        this.tvDiscountName.setTag(null);
        this.tvShopName.setTag(null);
        this.tvText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Bit 0x2 passes the 0x3 test in executeBindings, so every bound view is rewritten with
        // the current notification.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
            setNotification((com.brarovel.gotoshop.api.model.notification.Notification) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNotification(@Nullable com.brarovel.gotoshop.api.model.notification.Notification Notification) {
        this.mNotification = Notification;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.notification);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero slots exist, so no field change is ever reported.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives during this
        // pass is kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brarovel.gotoshop.api.model.notification.Notification notification = mNotification;
        java.lang.String notificationShopLogoUrl = null;
        java.lang.String notificationShopName = null;
        java.lang.String notificationText = null;
        java.lang.String notificationDiscountsName = null;
        java.lang.String notificationDaysTitle = null;
        java.lang.String notificationCreated = null;
        boolean notificationViewed = false;
        int notificationViewedAndroidColorTransparentAppNotifNotViewed = 0;
        int contextCompatGetColorDaysTitleColorResNotification = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null notification leaves all strings null, viewed false and the days-title
                // color int at 0, which is fully transparent. ContextCompat.getColor resolves the
                // resource id that getDaysTitleColorRes picks into an ARGB color using the root
                // view's context.
                if (notification != null) {
                    // read notification.shopLogoUrl
                    notificationShopLogoUrl = notification.getShopLogoUrl();
                    // read notification.shopName
                    notificationShopName = notification.getShopName();
                    // read notification.text
                    notificationText = notification.getText();
                    // read notification.discountsName
                    notificationDiscountsName = notification.getDiscountsName();
                    // read notification.daysTitle
                    notificationDaysTitle = notification.getDaysTitle();
                    // read notification.created
                    notificationCreated = notification.getCreated();
                    // read notification.viewed
                    notificationViewed = notification.getViewed();
                    // read ContextCompat.getColor(context, NotificationView.getDaysTitleColorRes(notification))
                    contextCompatGetColorDaysTitleColorResNotification = androidx.core.content.ContextCompat.getColor(getRoot().getContext(), com.brarovel.gotoshop.app.mvp.view.notification.NotificationView.getDaysTitleColorRes(notification));
                }
            // The branch bits 0x8 and 0x4 go only into the local snapshot.
            if((dirtyFlags & 0x3L) != 0) {
                if(notificationViewed) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read notification.viewed ? @android:color/transparent : @color/app_notif_not_viewed
                notificationViewedAndroidColorTransparentAppNotifNotViewed = ((notificationViewed) ? (getColorFromResource(mboundView0, android.R.color.transparent)) : (getColorFromResource(mboundView0, R.color.app_notif_not_viewed)));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Passes the logo URL string to the image view, which loads the image from it.
            this.ivLogo.setImageURI(notificationShopLogoUrl);
            // Viewed rows get a transparent background and unviewed rows get app_notif_not_viewed;
            // the color int is wrapped in a ColorDrawable before it is set.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(notificationViewedAndroidColorTransparentAppNotifNotViewed));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCreated, notificationCreated);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDaysTitle, notificationDaysTitle);
            // The color applies to the days-title text set on the line before; it is always set,
            // so a null notification gives transparent text.
            this.tvDaysTitle.setTextColor(contextCompatGetColorDaysTitleColorResNotification);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDiscountName, notificationDiscountsName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvShopName, notificationShopName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvText, notificationText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): notification
        flag 1 (0x2L): null
        flag 2 (0x4L): notification.viewed ? @android:color/transparent : @color/app_notif_not_viewed
        flag 3 (0x8L): notification.viewed ? @android:color/transparent : @color/app_notif_not_viewed
    flag mapping end*/
}
