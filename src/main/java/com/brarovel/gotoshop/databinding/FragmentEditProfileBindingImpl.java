/*
 * Binds an EditProfileModel and EditProfileActions to the edit profile form: the user's name and
 * email, the new password text and its error, and the progress state, which shows the progress bar
 * and disables the save button. The model's four observables use slots 0 to 3 and mark bits 0x1 to
 * 0x8 when they change; setting the model sets 0x10, setting actions sets 0x20, and a full refresh
 * sets 0x40. executeBindings re-reads an observable and re-registers its observer only when its
 * own bit, 0x10 or 0x40 is set, so a new model's observables replace the old ones. A save click
 * reads mActions at that moment and calls save() when it is present.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.R;

public class FragmentEditProfileBindingImpl extends FragmentEditProfileBinding implements com.brarovel.gotoshop.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-only views take slots 7 to 10, after the bound views at 0 to 6.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.login_form, 7);
        sViewsWithIds.put(R.id.email_login_form, 8);
        sViewsWithIds.put(R.id.nickname_layout, 9);
        sViewsWithIds.put(R.id.email_layout, 10);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Created once in the constructor; it routes save clicks to _internalCallbackOnClick with
     * source id 1.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback5;

    public FragmentEditProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots: root FrameLayout 0, etName 1, etEmail 2, etPassNewLayout 3, etPassNew 4,
        // saveButton 5, progress 6, id-only views 7 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentEditProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots: progress, password, user and passwordError.
        super(bindingComponent, root, 4
            , (com.google.android.material.textfield.TextInputLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (android.widget.ScrollView) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.Button) bindings[5]
            );
        this.etEmail.setTag(null);
        this.etName.setTag(null);
        this.etPassNew.setTag(null);
        this.etPassNewLayout.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progress.setTag(null);
        this.saveButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.brarovel.gotoshop.generated.callback.OnClickListener(this, 1);
        // Must follow creation of mCallback5, because the first pass (bit 0x40) attaches it to
        // saveButton; with a null model that pass also clears the fields, hides progress and
        // enables save.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is included in every mask in executeBindings, so a full refresh rewrites
                // every view and re-attaches the click listener.
                mDirtyFlags = 0x40L;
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
        // Accepts BR.model and BR.actions; any other id returns false.
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.brarovel.gotoshop.app.activity.auth.profile.EditProfileModel) variable);
        }
        else if (BR.actions == variableId) {
            setActions((com.brarovel.gotoshop.app.activity.auth.profile.EditProfileActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * No observer is registered here; bit 0x10 is part of every field mask, so executeBindings
     * registers the new model's observables.
     */
    public void setModel(@Nullable com.brarovel.gotoshop.app.activity.auth.profile.EditProfileModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    /**
     * Bit 0x20 is in no mask of executeBindings because actions are read only when a click
     * arrives, so this rebind writes nothing.
     */
    public void setActions(@Nullable com.brarovel.gotoshop.app.activity.auth.profile.EditProfileActions Actions) {
        this.mActions = Actions;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.actions);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 progress, 1 password, 2 user, 3
        // passwordError.
        switch (localFieldId) {
            case 0 :
                return onChangeModelProgress((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeModelPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelUser((androidx.databinding.ObservableField<com.brarovel.gotoshop.api.model.user.User>) object, fieldId);
            case 3 :
                return onChangeModelPasswordError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * For each observable, only BR._all marks its bit and returns true; any other property id
     * returns false and causes no rebind.
     */
    private boolean onChangeModelProgress(androidx.databinding.ObservableBoolean ModelProgress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPassword(androidx.databinding.ObservableField<java.lang.String> ModelPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelUser(androidx.databinding.ObservableField<com.brarovel.gotoshop.api.model.user.User> ModelUser, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPasswordError(androidx.databinding.ObservableField<java.lang.String> ModelPasswordError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing under the lock keeps changes that arrive during this pass for
            // the next one.
            mDirtyFlags = 0;
        }
        // Snapshots the variables so the whole pass uses one consistent pair even if a setter runs
        // concurrently.
        com.brarovel.gotoshop.app.activity.auth.profile.EditProfileModel model = mModel;
        com.brarovel.gotoshop.app.activity.auth.profile.EditProfileActions actions = mActions;
        androidx.databinding.ObservableBoolean modelProgress = null;
        boolean modelProgressGet = false;
        boolean modelProgressGetNot = false;
        int modelProgressGetViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.String> modelPassword = null;
        java.lang.String modelPasswordGet = null;
        androidx.databinding.ObservableField<com.brarovel.gotoshop.api.model.user.User> modelUser = null;
        com.brarovel.gotoshop.api.model.user.User modelUserGet = null;
        java.lang.String modelUserGetName = null;
        java.lang.String modelUserGetEmail = null;
        androidx.databinding.ObservableField<java.lang.String> modelPasswordError = null;
        java.lang.String modelPasswordErrorGet = null;


        // 0x5f is every bit except 0x20, so a change to actions alone skips all reads.
        if ((dirtyFlags & 0x5fL) != 0) {


            // 0x51 is the progress bit, the model bit and the full-refresh bit.
            if ((dirtyFlags & 0x51L) != 0) {

                    if (model != null) {
                        // read model.progress
                        modelProgress = model.getProgress();
                    }
                    // Moves slot 0's observer to the current model's progress object so its later
                    // changes reach onChangeModelProgress.
                    updateRegistration(0, modelProgress);


                    if (modelProgress != null) {
                        // read model.progress.get()
                        modelProgressGet = modelProgress.get();
                    }
                // Bits 0x100 and 0x80 record which visibility was chosen and are not read again.
                if((dirtyFlags & 0x51L) != 0) {
                    if(modelProgressGet) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read !model.progress.get()
                    modelProgressGetNot = !modelProgressGet;
                    // read model.progress.get() ? View.VISIBLE : View.GONE
                    modelProgressGetViewVISIBLEViewGONE = ((modelProgressGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
                // 0x52 is password, model or full refresh; a null model or null ObservableField
                // leaves the text null.
                if ((dirtyFlags & 0x52L) != 0) {

                        if (model != null) {
                            // read model.password
                            modelPassword = model.getPassword();
                        }
                        updateRegistration(1, modelPassword);


                        if (modelPassword != null) {
                            // read model.password.get()
                            modelPasswordGet = modelPassword.get();
                        }
                }
                // 0x54 is user, model or full refresh; a null User leaves both the name and email
                // fields empty.
                if ((dirtyFlags & 0x54L) != 0) {

                        if (model != null) {
                            // read model.user
                            modelUser = model.getUser();
                        }
                        updateRegistration(2, modelUser);


                        if (modelUser != null) {
                            // read model.user.get()
                            modelUserGet = modelUser.get();
                        }


                        if (modelUserGet != null) {
                            // read model.user.get().name
                            modelUserGetName = modelUserGet.getName();
                            // read model.user.get().email
                            modelUserGetEmail = modelUserGet.getEmail();
                        }
                }
                // 0x58 is passwordError, model or full refresh.
                if ((dirtyFlags & 0x58L) != 0) {

                        if (model != null) {
                            // read model.passwordError
                            modelPasswordError = model.getPasswordError();
                        }
                        updateRegistration(3, modelPasswordError);


                        if (modelPasswordError != null) {
                            // read model.passwordError.get()
                            modelPasswordErrorGet = modelPasswordError.get();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x54L) != 0) {

            // Name and email come from the same User, so they are written together under one mask.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etEmail, modelUserGetEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etName, modelUserGetName);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etPassNew, modelPasswordGet);
        }
        if ((dirtyFlags & 0x58L) != 0) {

            // A null error value clears any error shown on the layout.
            this.etPassNewLayout.setError(modelPasswordErrorGet);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // For example, progress true gives VISIBLE and a disabled save button; false gives
            // GONE and an enabled one.
            this.progress.setVisibility(modelProgressGetViewVISIBLEViewGONE);
            this.saveButton.setEnabled(modelProgressGetNot);
        }
        // Only a full refresh attaches the listener; the one listener stays and reads mActions at
        // each click.
        if ((dirtyFlags & 0x40L) != 0) {

            this.saveButton.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // actions
        com.brarovel.gotoshop.app.activity.auth.profile.EditProfileActions modelActions = mActions;
        // actions != null
        boolean modelActionsJavaLangObjectNull = false;



        // A click with no actions set does nothing; actions set after binding are used at the next
        // click.
        modelActionsJavaLangObjectNull = (modelActions) != (null);
        if (modelActionsJavaLangObjectNull) {


            modelActions.save();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.progress
        flag 1 (0x2L): model.password
        flag 2 (0x4L): model.user
        flag 3 (0x8L): model.passwordError
        flag 4 (0x10L): model
        flag 5 (0x20L): actions
        flag 6 (0x40L): null
        flag 7 (0x80L): model.progress.get() ? View.VISIBLE : View.GONE
        flag 8 (0x100L): model.progress.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
