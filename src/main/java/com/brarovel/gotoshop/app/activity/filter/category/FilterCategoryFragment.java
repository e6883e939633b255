/*
 * Lets the user pick product categories from a tree loaded through FilterCategoryHandler, with
 * text search, and hands the chosen tags back to the host activity. onViewCreated binds the views
 * and reads city, shop, discount and preselected tags, taken from the arguments or from a bundle
 * kept by the activity's discount content. It then loads the root level. Search input, lazy child
 * loading and checkbox changes all end in refresh, which redraws the lists from a task posted to
 * the RecyclerView. The tree and mSelectedCategory are shared state: checks on tree nodes are
 * copied into the tag list before a reload and applied again after it.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

/**
 * Acts as its own listener for tag-removal clicks, search input, checkbox changes and bold-text
 * lookup, so the adapters receive this fragment in those roles.
 */
public class FilterCategoryFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher, OnCheckedChangedCategoryListener, SpannedProvider {

    public static final String TAG = "FilterCategory";
    /**
     * Optional store from the host activity; when present it keeps the selected tags across view
     * destruction under TAG.
     */
    private ProductContentFragment content;

    Shop mShop;
    City mCity;
    int mDiscountId;

    OnSaveCategoryListener mSaveListener;
    ProgressCompatFragmentDelegate progressCompatFragmentDelegate;

    RecyclerView recyclerView;
    RecyclerView selectedRecyclerView;
    FilterRecyclerAdapter filterRecyclerAdapter;

    View notFound;
    EditText etSearch;
    Button saveButton;
    /**
     * Last query sent; it is null before the first load so the initial empty query is not skipped.
     */
    private String lastSearch = null;
    private TagsAdapter tagsAdapter;
    FilterCategoryHandler filterCategoryHandler;

    /**
     * Tags the user has chosen; it can be replaced by the list from the bundle, and it is the same
     * list TagsAdapter shows and the save callback receives.
     */
    List<Tag> mSelectedCategory = new ArrayList<>();

    /**
     * The same list instance is cleared and refilled in place, so FilterRecyclerAdapter, which was
     * given it once, sees each reload.
     */
    private List<FilterCategory> tree = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof IDiscountContent) {
            content = ((IDiscountContent) activity).getDiscountContent();
        }

        // The save callback is required, unlike content, so a host without it fails here with
        // IllegalStateException.
        if (activity instanceof OnSaveCategoryListener) {
            mSaveListener = (OnSaveCategoryListener) activity;
        } else {
            throw new IllegalStateException("Activity must implement OnSaveListener");
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filtr_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast assumes the host is a BaseActivity; any other host throws ClassCastException
        // here.
        filterCategoryHandler = new FilterCategoryHandler((BaseActivity) getActivity());

        initActionBar();

        FilterCategoryHelper.bind(this, view);

        // A bundle kept in content from an earlier view takes priority over the fragment
        // arguments.
        Bundle bundle = getArguments();
        if (content != null) {
            Bundle contentBundle = content.get(TAG);
            if (contentBundle != null) {
                bundle = contentBundle;
            }
        }


        // Preselected tags replace the default empty list only when the bundle has them.
        List<Tag> tags = (List<Tag>) bundle.getSerializable(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES);
        if (tags != null) {
            mSelectedCategory = tags;
        }

        tagsAdapter = new TagsAdapter(mSelectedCategory, this);

        // bind looked up tagContainer; when the layout has it the selection shows as two
        // horizontal rows, otherwise tagContainerHor is used with one row.
        if (selectedRecyclerView != null) {
            selectedRecyclerView.setLayoutManager(new MyStaggeredGridLayoutManager(2, LinearLayoutManager.HORIZONTAL));
        } else {
            selectedRecyclerView = view.findViewById(R.id.tagContainerHor);
            selectedRecyclerView.setLayoutManager(new MyStaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL));
        }



        selectedRecyclerView.setAdapter(tagsAdapter);

        // This fragment is passed as both the check listener and the bold-text provider.
        filterRecyclerAdapter = new FilterRecyclerAdapter(tree, this, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(filterRecyclerAdapter);

        etSearch.setOnEditorActionListener(this);
        etSearch.addTextChangedListener(this);

        progressCompatFragmentDelegate = new ProgressCompatFragmentDelegate(this);
        progressCompatFragmentDelegate.initProgress(view);

        saveButton.setOnClickListener((v) -> FilterCategoryFragment.this.saveButtonClicked(v));

        mDiscountId = bundle.getInt(FilterCategoryHelper.EXTRA_KEY_DISCOUNT);
        mCity = (City) bundle.getSerializable(FilterCategoryHelper.EXTRA_KEY_CITY);
        mShop = (Shop) bundle.getSerializable(FilterCategoryHelper.EXTRA_KEY_SHOP);

        // Only the first view creation loads; a recreated view reuses the tree the fragment still
        // holds.
        if (tree.isEmpty()) {
            startUpdate("");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the listeners stops the destroyed EditText from calling into this fragment.
        etSearch.setOnEditorActionListener(null);
        etSearch.removeTextChangedListener(this);

        // Only the selection is stored; onViewCreated reads it back from content.
        Bundle bundle = new Bundle();
        bundle.putSerializable(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES, (Serializable) mSelectedCategory);

        if (content != null) {
            content.put(TAG, bundle);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLocale();
        getActivity().setTitle(R.string.category_filter);
    }

    /**
     * Builds a fresh Configuration that carries only the saved locale, makes it the JVM default,
     * and pushes it into the activity resources.
     */
    private void setLocale() {
        Locale defaultLocale = GlobalIntent.loadLocale(getActivity());
        Locale.setDefault(defaultLocale);
        Configuration config = new Configuration();
        config.locale = defaultLocale;
        getActivity().getResources().updateConfiguration(config,
                getActivity().getResources().getDisplayMetrics());
    }


    /**
     * An empty result clears the tree without collecting its checks. Otherwise checked nodes are
     * first added to mSelectedCategory, the tree is replaced, and checks are applied again by
     * matching tags, so a selection survives a search that drops its node.
     */
    private void handleCategories(List<FilterCategory> data) {

        if (data.isEmpty()) {
            tree.clear();
        } else {
            saveChecked(tree);
            tree.clear();
            tree.addAll(data);
            restoreChecked(tree);
        }

        // Depths are renumbered from 0 on every load.
        setLevel(tree, 0);

        refresh();


    }

    /**
     * A query equal to the last one is skipped: typing "abc" loads, and a later editor action with
     * "abc" sends nothing. Queries shorter than three characters send "0" in the argument slot the
     * lazy loader fills with a category id; longer ones send an empty string there.
     */
    private void startUpdate(String s) {
        if (lastSearch == null || !lastSearch.equals(s)) {
            lastSearch = s;
            progressCompatFragmentDelegate.showProgress(true);
            filterCategoryHandler.update(mCity, mShop, s, s.length() < 3 ? "0" : "", mDiscountId, new BaseHandler.OnSuccessLoadListListener<FilterCategory>() {
                @Override
                public void onLoaded(List<FilterCategory> filterCategories, int totalAmount) {
                    handleCategories(filterCategories);
                }
            });
        }
    }

    private void updateSearch() {
        startUpdate(getSearchStr());
    }

    private void initActionBar() {
        Activity activity = getActivity();
        ActionBar actionBar = (((AppCompatActivity) activity).getSupportActionBar());
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        activity.setTitle(R.string.category_filter);
    }


    /**
     * Depth-first walk: roots get level, their children level + 1, and so on; a null or empty
     * child list ends the descent.
     */
    final void setLevel(List<FilterCategory> root, int level) {
        for (FilterCategory category : root) {
            category.setLevel(level);
            if (category.getChildren() != null && !category.getChildren().isEmpty())
                setLevel(category.getChildren(), level + 1);
        }
    }

    private void restoreChecked(List<FilterCategory> tree) {
        if (mSelectedCategory == null || mSelectedCategory.isEmpty())
            return;

        setAllChecked(tree, mSelectedCategory);
    }

    /**
     * Sets every node's check, including false for nodes not in selected, by building a Tag from
     * the node's id and name and relying on Tag equality.
     */
    final void setAllChecked(List<FilterCategory> root, List<Tag> selected) {
        for (FilterCategory category : root) {
            category.setCheck(selected.contains(new Tag<>(category.getId(), category.getName())));
            if (category.getChildren() != null && !category.getChildren().isEmpty())
                setAllChecked(category.getChildren(), selected);
        }

    }

    private void saveChecked(List<FilterCategory> tree) {
        getAllChecked(tree, mSelectedCategory);
    }

    /**
     * Only adds tags; nodes that are unchecked are not removed from selected here, which onChanged
     * and unCheckCategory handle.
     */
    private void getAllChecked(List<FilterCategory> root, List<Tag> selected) {
        for (FilterCategory category : root) {
            if (category.isCheck()) {
                Tag tag = new Tag<>(category.getId(), category.getName());
                if (!selected.contains(tag))
                    selected.add(tag);
            }

            if (category.getChildren() != null && !category.getChildren().isEmpty())
                getAllChecked(category.getChildren(), selected);
        }
    }


    /**
     * Runs from a task posted to the RecyclerView, so the adapter changes happen on its message
     * queue after the current pass.
     */
    public void refresh() {

        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                updateNotFoundViewState();

                // A short or empty search shows the tree in mode 1, with a loader that fetches a
                // node's children on demand; three or more characters use mode 0 with no loader.
                if (getSearchStr().length() < 3) {
                    filterRecyclerAdapter.setMode(1);
                    filterRecyclerAdapter.setLoadingController((treeAdapter, itemView, category) -> {
                        // Null children means not fetched yet; an empty list counts as loaded and
                        // is not requested again.
                        if (category.getChildren() == null) {//пустое значение подсатегорий
                            progressCompatFragmentDelegate.showProgress(true);
                            filterCategoryHandler.update(mCity, mShop, "", String.valueOf(category.getId()), mDiscountId, new BaseHandler.OnSuccessLoadListListener<FilterCategory>() {
                                @Override
                                public void onLoaded(List<FilterCategory> filterCategories, int totalAmount) {
                                    // Children are placed one level below their parent and checked
                                    // from the current selection before being attached.
                                    setLevel(filterCategories, category.getLevel() + 1);
                                    setAllChecked(filterCategories, mSelectedCategory);
                                    category.setChildren(filterCategories);
                                    treeAdapter.updateChild();
                                    progressCompatFragmentDelegate.showProgress(false);

                                }
                            });
                        } else {
                            treeAdapter.updateChild();
                            progressCompatFragmentDelegate.showProgress(false);
                        }

                    });
                } else {
                    filterRecyclerAdapter.setMode(0);
                    filterRecyclerAdapter.setLoadingController(null);
                }

                notifyAdaptersChanged();

                // Ends the progress that startUpdate or a child load turned on.
                progressCompatFragmentDelegate.showProgress(false);

            }
        });

    }

    final void notifyAdaptersChanged() {
        filterRecyclerAdapter.notifyDataSetChanged();
        tagsAdapter.notifyDataSetChanged();
    }

    final String getSearchStr() {
        return etSearch.getText().toString();
    }


    /**
     * The empty-state view is visible exactly when the tree has no nodes, such as after an empty
     * search result.
     */
    final void updateNotFoundViewState() {
        if (tree.isEmpty()) {
            notFound.setVisibility(View.VISIBLE);
        } else {
            notFound.setVisibility(View.GONE);
        }
    }


    /**
     * Hides the keyboard, then passes the live selection list, not a copy, to the host.
     */
    public void saveButtonClicked(View view) {
        ViewUtils.hideKeyboard(etSearch);
        mSaveListener.onSaved(mSelectedCategory);


    }

    /**
     * Removes the tag built from the id and an empty name, unchecks the matching node if it is in
     * the loaded tree, and redraws.
     */
    public void unCheckCategory(int catId) {
        mSelectedCategory.remove(new Tag(catId, ""));
        FilterCategory category = findCategoryById(tree, catId);
        if (category != null) category.setCheck(false);
        refresh();
    }

    /**
     * Depth-first search that returns the first node with the id, or null when no loaded node has
     * it.
     */
    private FilterCategory findCategoryById(List<FilterCategory> root, int catId) {
        FilterCategory category = null;
        for (FilterCategory item : root) {
            if (item.getId() == catId) {
                category = item;
                break;
            } else if (item.getChildren() != null && !item.getChildren().isEmpty()) {
                category = findCategoryById(item.getChildren(), catId);
                if (category != null) {
                    break;
                }
            }
        }
        return category;
    }

    @Override
    public void onClick(View v) {
        //удаление категории
        Tag tag = (Tag) v.getTag();
        // Tag chips carry their Tag as the view tag, which gives the id to remove.
        unCheckCategory(tag.getId());
        refresh();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action searches with the current text, whatever its length.
        ViewUtils.hideKeyboard(etSearch);
        updateSearch();
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing reloads only at three or more characters or when the field is cleared: "ab" does
        // nothing, while "abc" and "" load.
        if (s.toString().length() >= 3 || s.toString().length() == 0) {
            updateSearch();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void onChanged(FilterCategory data, boolean checked) {
        // Membership is decided by Tag equality, so checking a node that is already selected adds
        // no duplicate.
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
        return getSearchStr();
    }


}
