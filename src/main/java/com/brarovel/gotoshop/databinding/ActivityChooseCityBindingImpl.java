/*
 * Binds a city-chooser model and controller to four views. A progress bar is shown or hidden from
 * model.progress. A RecyclerView receives model.cities and the controller through setCities. An
 * EditText is two-way bound to model.search. Setters and observable callbacks set bits in
 * mDirtyFlags and request a rebind; executeBindings then takes and clears those bits under the
 * lock and updates only the views whose bits are set. Registration slots 0, 1 and 2 watch the
 * model, its progress flag and its search field, and each change reports through onFieldChange.
 */
package com.brarovel.gotoshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brarovel.gotoshop.BR;

public class ActivityChooseCityBindingImpl extends ActivityChooseCityBinding {

    /**
     * Both tables are null: no layouts are included and no bound view is listed by id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener searchandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on each text change in the search field and copies the text into model.search,
        // doing nothing when the model or its search field is null. ObservableField.set then
        // reaches onChangeModelSearch, which marks bit 0x4, so the next executeBindings writes the
        // same text back; TextViewBindingAdapter.setText skips unchanged text, which stops the
        // loop.
        @Override
        public void onChange() {
            // Inverse of model.search.get()
            //         is model.search.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(search);
            // localize variables for thread safety
            // model.search
            androidx.databinding.ObservableField<java.lang.String> modelSearch = null;
            // model.search != null
            boolean modelSearchJavaLangObjectNull = false;
            // model
            com.brarovel.gotoshop.app.activity.chooser.CityChooserModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelSearch = model.getSearch();

                modelSearchJavaLangObjectNull = (modelSearch) != (null);
                if (modelSearchJavaLangObjectNull) {




                    modelSearch.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * mapBindings walks root and collects the 4 bound views into an array ordered by binding
     * index; the private constructor casts them.
     */
    public ActivityChooseCityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityChooseCityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of registration slots used by updateRegistration (0 model, 1
        // model.progress, 2 model.search).
        super(bindingComponent, root, 3
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.EditText) bindings[1]
            );
        // The binding tags were only needed to find the views in mapBindings, so they are cleared
        // here.
        this.coordinatorLayout.setTag(null);
        this.progress.setTag(null);
        this.recyclerView.setTag(null);
        this.search.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can retrieve it later from that
        // view.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Only bit 0x10 is set here, and in executeBindings that bit only installs the text
        // watcher. Progress, cities and search are first written once setModel or setController
        // add bits 0x1 or 0x8.
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
        // Dispatches on the BR id and returns false for any id this layout does not declare.
        if (BR.model == variableId) {
            setModel((com.brarovel.gotoshop.app.activity.chooser.CityChooserModel) variable);
        }
        else if (BR.controller == variableId) {
            setController((com.brarovel.gotoshop.app.activity.chooser.CityChooserController) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration moves slot 0's listener from the old model to this one, so the model's
     * later notifyChange reaches onChangeModel. Bit 0x1 triggers a re-read of cities, progress and
     * search. With a null model, progress becomes GONE, the search text becomes null and setCities
     * gets a null list.
     */
    public void setModel(@Nullable com.brarovel.gotoshop.app.activity.chooser.CityChooserModel Model) {
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    /**
     * The controller is not observed, so nothing is registered for it. Its bit 0x8 only reruns
     * setCities.
     */
    public void setController(@Nullable com.brarovel.gotoshop.app.activity.chooser.CityChooserController Controller) {
        this.mController = Controller;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.controller);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration. Returning true schedules a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.brarovel.gotoshop.app.activity.chooser.CityChooserModel) object, fieldId);
            case 1 :
                return onChangeModelProgress((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModelSearch((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to BR._all, which notifyChange sends; a change notified for a single property of
     * the model is ignored.
     */
    private boolean onChangeModel(com.brarovel.gotoshop.app.activity.chooser.CityChooserModel Model, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * ObservableBoolean.set notifies with BR._all, so every change of the progress value lands
     * here and marks bit 0x2.
     */
    private boolean onChangeModelProgress(androidx.databinding.ObservableBoolean ModelProgress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSearch(androidx.databinding.ObservableField<java.lang.String> ModelSearch, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * The flags are copied and zeroed under the lock, so a change that arrives during this pass
     * sets fresh bits for the next pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brarovel.gotoshop.app.activity.chooser.CityChooserModel model = mModel;
        com.brarovel.gotoshop.app.activity.chooser.CityChooserController controller = mController;
        java.util.List<com.brarovel.gotoshop.api.model.cities.City> modelCities = null;
        androidx.databinding.ObservableBoolean modelProgress = null;
        boolean modelProgressGet = false;
        int modelProgressGetViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.String> modelSearch = null;
        java.lang.String modelSearchGet = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Example: a controller change alone (0x8) passes 0x9 and re-reads cities only, while
            // a model change (0x1) passes 0x9, 0x3 and 0x5.
            if ((dirtyFlags & 0x9L) != 0) {

                    if (model != null) {
                        // read model.cities
                        modelCities = model.getCities();
                    }
            }
            if ((dirtyFlags & 0x3L) != 0) {

                    if (model != null) {
                        // read model.progress
                        modelProgress = model.getProgress();
                    }
                    // Re-points slot 1 to whichever ObservableBoolean the current model returns; a
                    // null value drops the old registration.
                    updateRegistration(1, modelProgress);


                    if (modelProgress != null) {
                        // read model.progress.get()
                        modelProgressGet = modelProgress.get();
                    }
                // The branch bits 0x40 and 0x20 go only into the local snapshot, not into
                // mDirtyFlags.
                if((dirtyFlags & 0x3L) != 0) {
                    if(modelProgressGet) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read model.progress.get() ? View.VISIBLE : View.GONE
                    modelProgressGetViewVISIBLEViewGONE = ((modelProgressGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x5L) != 0) {

                    if (model != null) {
                        // read model.search
                        modelSearch = model.getSearch();
                    }
                    // Slot 2 follows the current model's search field in the same way as slot 1
                    // follows progress.
                    updateRegistration(2, modelSearch);


                    if (modelSearch != null) {
                        // read model.search.get()
                        modelSearchGet = modelSearch.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // VISIBLE only when progress reads true; a null model or null progress field leaves it
            // false, so the bar is GONE.
            this.progress.setVisibility(modelProgressGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // Runs when either the model or the controller changes, and always passes both current
            // values, so either may be null.
            com.brarovel.gotoshop.app.activity.chooser.CityChooserBindingKt.setCities(this.recyclerView, modelCities, controller);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.search, modelSearchGet);
        }
        // Bit 0x10 comes only from invalidateAll, so the watcher that feeds
        // searchandroidTextAttrChanged is attached in the constructor's first pass.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.search, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, searchandroidTextAttrChanged);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.progress
        flag 2 (0x4L): model.search
        flag 3 (0x8L): controller
        flag 4 (0x10L): null
        flag 5 (0x20L): model.progress.get() ? View.VISIBLE : View.GONE
        flag 6 (0x40L): model.progress.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
