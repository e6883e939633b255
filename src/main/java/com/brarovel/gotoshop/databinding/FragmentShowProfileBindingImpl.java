/*
 * Binds the profile screen to a ShowProfileModel and a ShowProfileActions. The model's progress
 * flag decides whether the progress bar is visible, and the model's user supplies the photo URL,
 * name and email for the image and the two text views. The logout button sends clicks to
 * actions.logout(). Setters and observable callbacks OR bits into mDirtyFlags (0x1 progress, 0x2
 * user, 0x4 model, 0x8 actions, 0x10 full refresh) and request a rebind. executeBindings then
 * takes and clears those bits under the lock and refreshes only the views whose bits are set.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.generated.callback.OnClickListener;

/**
 * Implements the click-listener callback interface so that mCallback1, created with source id 1,
 * routes logout clicks back into _internalCallbackOnClick.
 */
public class FragmentShowProfileBindingImpl extends FragmentShowProfileBinding implements com.brarovel.gotoshop.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression are placed at fixed slots of the
        // bindings array: textView at 6, textView3 at 7 and tLine at 8, matching the casts in the
        // private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView, 6);
        sViewsWithIds.put(R.id.textView3, 7);
        sViewsWithIds.put(R.id.tLine, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback1;

    public FragmentShowProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array of 9 slots (indexes 0 to 8) filled by mapBindings is read purely by index in
        // the private constructor, so slot numbers and this size must stay in step with the
        // layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentShowProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots this binding can register: slot 0 holds
        // model.progress and slot 1 holds model.user, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            );
        this.logout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progress.setTag(null);
        this.simpleDraweeView.setTag(null);
        this.textView2.setTag(null);
        this.textView4.setTag(null);
        // Links the root view to this binding so that a later bind or lookup on the same view
        // finds this instance.
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Forces a first full pass, so the click listener and every view are set even before any
        // variable is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 alone is enough for a full refresh because every mask in
                // executeBindings (0x17, 0x15, 0x16 and 0x10) includes it. Assigning instead of
                // OR-ing is harmless for that reason.
                mDirtyFlags = 0x10L;
        }
        // requestRebind schedules executeBindings rather than running it here, so several setter
        // calls in a row cost a single pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value of mDirtyFlags
            // before the constructor's invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileModel) variable);
        }
        else if (BR.actions == variableId) {
            setActions((com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileActions) variable);
        }
        else {
            // Returning false for an unknown id tells the caller that this layout has no such
            // variable, and nothing is marked dirty.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x4 is part of both the 0x15 and 0x16 masks, so replacing the model re-reads
            // progress and user and re-registers both observables against the new model.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Override
    public void setActions(@Nullable com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileActions Actions) {
        this.mActions = Actions;
        synchronized(this) {
            // Bit 0x8 matches no mask in executeBindings. Actions are read from mActions only when
            // a click arrives, so no view needs refreshing here.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.actions);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration. Returning true tells the base
        // class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeModelProgress((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeModelUser((androidx.databinding.ObservableField<com.brarovel.gotoshop.api.model.user.User>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelProgress(androidx.databinding.ObservableBoolean ModelProgress, int fieldId) {
        // Only whole-object notifications (BR._all, which ObservableBoolean and ObservableField
        // send when their value is set) mark progress dirty. Any other field id is ignored and
        // returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelUser(androidx.databinding.ObservableField<com.brarovel.gotoshop.api.model.user.User> ModelUser, int fieldId) {
        // Same rule as progress: a new User value sets bit 0x2, which only the 0x16 mask (user,
        // model, full) picks up.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and cleared inside the lock. A change that arrives during this pass sets
        // fresh bits and causes another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileModel model = mModel;
        int modelProgressInt0 = 0;
        com.brarovel.gotoshop.api.model.user.User modelUserGetValue = null;
        com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileActions actions = mActions;
        java.lang.String userName = null;
        java.lang.String userPhotoUrl = null;
        boolean modelProgressGet = false;
        androidx.databinding.ObservableField<com.brarovel.gotoshop.api.model.user.User> modelUser = null;
        androidx.databinding.ObservableBoolean modelProgress = null;
        java.lang.String userEmail = null;

        if ((dirtyFlags & 0x17L) != 0) {


            // 0x15 covers progress, model and full refresh. For example, if only the user changed
            // (0x2), then 0x2 & 0x15 is 0, and the progress bar is left untouched.
            if ((dirtyFlags & 0x15L) != 0) {
                    // read model.progress
                    modelProgress = (model != null) ? model.getProgress() : null;
                    // Re-points slot 0 at the current progress object, so listening follows a
                    // replaced model. A null model yields null here.
                    updateRegistration(0, modelProgress);


                    // read model.progress.get()
                    modelProgressGet = (modelProgress != null) ? modelProgress.get() : false;
                if((dirtyFlags & 0x15L) != 0) {
                    if(modelProgressGet) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                    // read model.progress.get() ? View.VISIBLE : View.GONE
                    modelProgressInt0 = ((modelProgressGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x16 covers user, model and full refresh. A progress-only change (0x1) skips the
            // user reads entirely.
            if ((dirtyFlags & 0x16L) != 0) {


                    // read model.user
                    modelUser = (model != null) ? model.getUser() : null;
                    updateRegistration(1, modelUser);


                    // read model.user.get()
                    modelUserGetValue = (modelUser != null) ? modelUser.get() : null;


                // With no model or no user value, photo URL, name and email all stay null, and the
                // image loader and both text views receive null.
                if (modelUserGetValue != null) {
                    // read model.user.get().photoUrl
                    userPhotoUrl = modelUserGetValue.getPhotoUrl();
                    // read model.user.get().name
                    userName = modelUserGetValue.getName();
                    // read model.user.get().email
                    userEmail = modelUserGetValue.getEmail();
                }
            }
        }
        // The listener is attached only on a full refresh because mCallback1 never changes and
        // reads mActions at click time.
        if ((dirtyFlags & 0x10L) != 0) {

            this.logout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // A null model or null progress reads as false, giving View.GONE.
            this.progress.setVisibility(modelProgressInt0);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            com.brarovel.gotoshop.utils.BindingUtils.loadImage(this.simpleDraweeView, userPhotoUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView2, userName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView4, userEmail);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // actions != null
        boolean actionsJavaLangObjectNull = false;
        // actions
        com.brarovel.gotoshop.app.activity.auth.profile.ShowProfileActions actions = mActions;



        // mActions is read once into a local, so a click while actions are null is simply ignored.
        // sourceId is not checked because only the logout callback exists.
        actionsJavaLangObjectNull = (actions) != (null);
        if (actionsJavaLangObjectNull) {



            actions.logout();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.progress
        flag 1 (0x2L): model.user
        flag 2 (0x4L): model
        flag 3 (0x8L): actions
        flag 4 (0x10L): null
    flag mapping end*/
}
