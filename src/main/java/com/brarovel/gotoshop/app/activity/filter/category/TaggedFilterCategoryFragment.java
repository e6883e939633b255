/*
 * Lets the user pick categories from a server-loaded tree and collects the picks as Tag entries in
 * mSelectedCategory, which a horizontal tag list shows and the save button hands to the activity's
 * OnSaveCategoryListener. Data flows from FilterCategoryHandler.update into handleCategories,
 * which rebuilds the shared tree list, then refresh, which picks the adapter mode and redraws.
 * Search text shorter than three characters loads top-level items and fetches children lazily when
 * a category expands; three or more characters load a filtered tree in one request. The selection,
 * discount id, city and shop are stored in the activity's content under TAG when the view is
 * destroyed and read back when it is created again.
 */
package com.brarovel.gotoshop.app.activity.filter.category;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.TagsAdapter;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.FilterCategoryHandler;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.products.filter.FilterCategory;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.product.ProductContentFragment;
import com.brarovel.gotoshop.app.activity.product.base.IDiscountContent;
import com.brarovel.gotoshop.app.adapter.filter.FilterRecyclerAdapter;
import com.brarovel.gotoshop.app.fragment.ProgressCompatFragmentDelegate;
import com.brarovel.gotoshop.app.view.MyStaggeredGridLayoutManager;
import com.brarovel.gotoshop.app.view.expandable.OnCheckedChangedCategoryListener;
import com.brarovel.gotoshop.app.view.expandable.SpannedProvider;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TaggedFilterCategoryFragment extends Fragment implements View.OnClickListener,
        TextView.OnEditorActionListener, TextWatcher, OnCheckedChangedCategoryListener, SpannedProvider {

    /**
     * Key under which the saved state Bundle is stored in and read from the activity's
     * ProductContentFragment.
     */
    public static final String TAG = "FilterCategory";
    /**
     * These views are assigned by FilterCategoryHelper.bind in onViewCreated and are null before
     * that call.
     */
    EditText etSearch;
    RecyclerView recyclerView;
    View notFound;
    Button saveButton;
    ProgressCompatFragmentDelegate progressCompatFragmentDelegate;

    FilterRecyclerAdapter filterRecyclerAdapter;
    FilterCategoryHandler filterCategoryHandler;
    OnSaveCategoryListener mSaveListener;
    private TagsAdapter tagsAdapter;

    /**
     * Only set when the host activity implements IDiscountContent; when it is null, onDestroyView
     * does not keep state for the next view.
     */
    private ProductContentFragment content;

    /**
     * The last filter sent to the server; null until the first load, so the first startUpdate
     * always runs, and a repeat of the same filter sends no request.
     */
    private String lastSearch = null;
    /**
     * The same list object is given to TagsAdapter, so changes made here show in the tag strip
     * after notifyAdaptersChanged.
     */
    List<Tag> mSelectedCategory = new ArrayList<>();
    RecyclerView selectedRecyclerView;
    City mCity;
    Shop mShop;
    int mDiscountId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IDiscountContent) {
            this.content = ((IDiscountContent) activity).getDiscountContent();
        }
        if (activity instanceof OnSaveCategoryListener) {
            mSaveListener = ((OnSaveCategoryListener) activity);
        } else {
            throw new IllegalStateException("Activity must implement OnSaveListener");
        }
    }

    /**
     * Root list shared with FilterRecyclerAdapter; handleCategories clears and refills it in place
     * so the adapter keeps the same reference.
     */
    private List<FilterCategory> tree = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tagged_fragment_filtr_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The cast requires the host activity to be a BaseActivity.
        filterCategoryHandler = new FilterCategoryHandler(((BaseActivity) getActivity()));
        initActionBar();
        // Must run before etSearch, recyclerView, notFound and saveButton are used below.
        FilterCategoryHelper.bind(this, view);
        Bundle args = getArguments();
        // A Bundle saved in content by onDestroyView takes priority over the fragment arguments,
        // restoring the selection after the view is recreated.
        if (content != null) {
            Bundle saved = this.content.get(TAG);
            if (saved != null) {
                args = saved;
            }
        }

        List<Tag> selectedCat = (List<Tag>) args.getSerializable(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES);
        if (selectedCat != null) {
            // Must happen before TagsAdapter is built, because the adapter receives this list
            // reference.
            mSelectedCategory = selectedCat;
        }

        tagsAdapter = new TagsAdapter(mSelectedCategory, this);
        // If bind already found a selected-tags RecyclerView it gets two horizontal rows;
        // otherwise tagContainerHor is looked up and given one row.
        if (selectedRecyclerView != null) {
            selectedRecyclerView.setLayoutManager(new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        } else {
            selectedRecyclerView = view.findViewById(R.id.tagContainerHor);
            selectedRecyclerView.setLayoutManager(new MyStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        }
        selectedRecyclerView.setAdapter(tagsAdapter);


        filterRecyclerAdapter = new FilterRecyclerAdapter(tree, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(filterRecyclerAdapter);

        etSearch.setOnEditorActionListener(this);
        etSearch.addTextChangedListener(this);
        progressCompatFragmentDelegate = new ProgressCompatFragmentDelegate(this);
        progressCompatFragmentDelegate.initProgress(view);
        saveButton.setOnClickListener(v -> saveButtonClicked(v));

        mDiscountId = args.getInt(FilterCategoryHelper.EXTRA_KEY_DISCOUNT);
        mCity = ((City) args.getSerializable(FilterCategoryHelper.EXTRA_KEY_CITY));
        mShop = ((Shop) args.getSerializable(FilterCategoryHelper.EXTRA_KEY_SHOP));
        // tree is a field that outlives the view, so returning to a loaded fragment does not
        // reload; only an empty tree triggers the initial empty-filter request.
        if (tree.isEmpty()) {
            startUpdate("");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are detached so text changes during teardown do not start searches.
        etSearch.setOnEditorActionListener(null);
        etSearch.removeTextChangedListener(this);
        // Uses the same keys that onViewCreated reads, so the saved Bundle can stand in for the
        // arguments.
        Bundle saved = new Bundle();
        saved.putSerializable(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES, (Serializable) mSelectedCategory);
        saved.putInt(FilterCategoryHelper.EXTRA_KEY_DISCOUNT, mDiscountId);
        saved.putSerializable(FilterCategoryHelper.EXTRA_KEY_CITY, mCity);
        saved.putSerializable(FilterCategoryHelper.EXTRA_KEY_SHOP, mShop);
        if (this.content != null) {
            this.content.put(TAG, saved);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Reapplies the stored locale before the title is reloaded, so the title string resolves
        // in that locale.
        setLocale();

        getActivity().setTitle(R.string.category_filter);
    }

    private void setLocale() {
        // Sets the JVM default Locale and pushes it into the activity's Resources configuration.
        Locale loc = GlobalIntent.loadLocale(getActivity());
        Locale.setDefault(loc);
        Configuration config = new Configuration();
        config.locale = Locale.getDefault();
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
    }


    // keeps the checked state of categories when the tree is reloaded
    private void handleCategories(List<FilterCategory> categories) {
        // An empty result just clears the tree. Otherwise saveChecked first copies checks from the
        // old tree into mSelectedCategory, and restoreChecked marks new items whose Tag is
        // selected. Example: if id 5 was checked and the new search returns id 5 again, it comes
        // back checked.
        if (categories.isEmpty()) {
            tree.clear();
        } else {
            saveChecked(tree);
            tree.clear();
            tree.addAll(categories);
            restoreChecked(tree);
        }
        // Levels are reassigned from 0 after each load, because the server list arrives without
        // them.
        setLevel(tree, 0);
        refresh();
    }

    private void startUpdate(String filter) {
        if (lastSearch == null || !lastSearch.equals(filter)) {
            lastSearch = filter;
            progressCompatFragmentDelegate.showProgress(true);
            // The fourth argument is "0" for filters shorter than three characters (e.g. "" or
            // "ab") and "" for longer ones (e.g. "milk"); refresh's lazy loader passes a category
            // id in this same position.
            filterCategoryHandler.update(mCity, mShop, filter, filter.length() < 3 ? "0" : "", mDiscountId, new BaseHandler.OnSuccessLoadListListener<FilterCategory>() {
                @Override
                public void onLoaded(List<FilterCategory> list, int total) {
                    handleCategories(list);
                }
            });
        }

    }

    private void updateSearch() {
        startUpdate(getSearchStr());
    }

    private void initActionBar() {
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        getActivity().setTitle(R.string.category_filter);
    }

    /**
     * Depth first: roots get level, their children level + 1, and so on. Example: setLevel(tree,
     * 0) gives a grandchild level 2.
     */
    final void setLevel(List<FilterCategory> tree, int level) {
        for (FilterCategory category : tree) {
            category.setLevel(level);
            if (category.getChildren() != null && !category.getChildren().isEmpty()) {
                setLevel(category.getChildren(), level + 1);
            }
        }
    }



    private void restoreChecked(List<FilterCategory> tree) {
        // With an empty selection, the check flags that came from the server stay as they are.
        if (mSelectedCategory != null && !mSelectedCategory.isEmpty()) {
            setAllChecked(tree, mSelectedCategory);
        }
    }

    final void setAllChecked(List<FilterCategory> root, List<Tag> categoryNames) {

        for (FilterCategory category : root) {
            // Sets true or false for every node, so unselected nodes are also unchecked.
            category.setCheck(categoryNames.contains(new Tag<>(category.getId(), category.getName())));
            if (category.getChildren() != null && !category.getChildren().isEmpty()) {
                setAllChecked(category.getChildren(), categoryNames);
            }
        }
    }

    private void saveChecked(List<FilterCategory> tree) {
        getAllChecked(tree, mSelectedCategory);
    }

    private void getAllChecked(List<FilterCategory> root,List<Tag> realListCategories) {

        // Only adds checked tags and skips ones already present; it never removes unchecked ones,
        // which onChanged and unCheckCategory handle.
        for (FilterCategory category : root) {
            if (category.isCheck()) {
                Tag tag = new Tag<>(category.getId(), category.getName());
                if(!realListCategories.contains(tag))
                    realListCategories.add(tag);
            }
            if (category.getChildren() != null && !category.getChildren().isEmpty()) {
                getAllChecked(category.getChildren(),realListCategories);
            }
        }
    }

    public void refresh() {
        // Posted to the RecyclerView so the mode switch and adapter notifications run on its
        // message queue rather than inside a scroll or layout pass.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                updateNotFoundViewState();

                // Short or empty search uses mode 1 with a loader that fetches children on expand;
                // a longer search uses mode 0 with no loader, since the filtered tree arrives
                // complete.
                if (getSearchStr().length() < 3) {
                    filterRecyclerAdapter.setMode(1);
                    filterRecyclerAdapter.setLoadingController((expandableRecyclerView, parentView, category) -> {
                        // A null children list means not fetched yet; a non-null list, even empty,
                        // is expanded without a new request.
                        if (category.getChildren() == null) {
                            progressCompatFragmentDelegate.showProgress(true);
                            filterCategoryHandler.update(mCity, mShop, "", String.valueOf(category.getId()), mDiscountId,
                                    new BaseHandler.OnSuccessLoadListListener<FilterCategory>() {
                                        @Override
                                        public void onLoaded(List<FilterCategory> addContent, int total) {
                                            // Fetched children sit one level below their parent,
                                            // take check state from the current selection, and are
                                            // cached on the parent so later expansions skip the
                                            // request.
                                            setLevel(addContent, category.getLevel() + 1);
                                            setAllChecked(addContent, mSelectedCategory);
                                            category.setChildren(addContent);
                                            expandableRecyclerView.updateChild();
                                            progressCompatFragmentDelegate.showProgress(false);
                                        }
                                    });
                        } else {
                            expandableRecyclerView.updateChild();
                            progressCompatFragmentDelegate.showProgress(false);
                        }
                    });

                } else {
                    filterRecyclerAdapter.setMode(0);
                    filterRecyclerAdapter.setLoadingController(null);
                }

                notifyAdaptersChanged();
                progressCompatFragmentDelegate.showProgress(false);
            }
        });
    }

    final void notifyAdaptersChanged() {
        filterRecyclerAdapter.notifyDataSetChanged();
        tagsAdapter.notifyDataSetChanged();
    }

    /**
     * Read live from the field, so refresh and getBoldText see the text at the moment they run.
     */
    final String getSearchStr() {
        return etSearch.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    final void updateNotFoundViewState() {
        // notFound is visible only when the top-level list is empty.
        if (tree.isEmpty()) {
            notFound.setVisibility(View.VISIBLE);
        } else {
            notFound.setVisibility(View.GONE);
        }
    }

    public void saveButtonClicked(View view) {
        // Passes the live selection list itself, not a copy, to the listener.
        ViewUtils.hideKeyboard(etSearch);
        mSaveListener.onSaved(mSelectedCategory);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //not implemented
    }

    public void unCheckCategory(int catId) {
        // The Tag is built with the id and an empty name to look up the stored entry in the
        // selection.
        mSelectedCategory.remove(new Tag<>(catId, ""));
        // The tree node is unchecked too, so the next saveChecked does not add the tag back.
        FilterCategory category = findCategoryById(tree, catId);
        if (category != null) {
            category.setCheck(false);
        }
        refresh();
    }

    private FilterCategory findCategoryById(List<FilterCategory> root, int catId) {
        // Depth-first search returning the first node whose id matches, or null when no node
        // matches.
        FilterCategory filterCategory = null;
        for (FilterCategory category : root) {
            if (category.getId() == catId) {
                return category;
            } else {
                if (category.getChildren() != null && !category.getChildren().isEmpty()) {
                    filterCategory = findCategoryById(category.getChildren(), catId);
                    if (filterCategory != null) {
                        return filterCategory;
                    }

                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // Each clickable view in the tag strip must carry its Tag as the view tag.
        unCheckCategory(((Tag) view.getTag()).getId());
        refresh();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Any editor action hides the keyboard and searches with the current text; returning true
        // consumes the event.
        ViewUtils.hideKeyboard(etSearch);
        updateSearch();
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Searches run automatically at zero or three or more characters. Example: typing "m" then
        // "mi" sends nothing, "mil" searches, and clearing the field reloads the full tree.
        if (s.toString().length() >= 3 || s.toString().length() == 0) {
            updateSearch();
        }
    }

    @Override
    public void onChanged(FilterCategory data, boolean checked) {
        // Keeps mSelectedCategory in step with tree checkboxes, adding a tag once and removing it
        // on uncheck.
        Tag tag = new Tag<>(data.getId(), data.getName());
        if (checked) {
            if (!mSelectedCategory.contains(tag)) {
                mSelectedCategory.add(tag);
            }
        } else {
            mSelectedCategory.remove(tag);
        }
        refresh();
    }

    @Override
    public String getBoldText() {
        // Supplies the current search text to SpannedProvider callers.
        return getSearchStr();
    }
}
