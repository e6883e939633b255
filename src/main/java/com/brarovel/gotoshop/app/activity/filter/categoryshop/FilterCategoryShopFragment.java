/*
 * Lets the user pick shops grouped by category, with an optional favorites group first. On view
 * creation it loads categories through CategoryHandler, then asks the host IShopDataLoadManager
 * for shops matching the search text. It buckets those shops into CheckedCategoryShops entries by
 * category id and pre-checks those it was given. Search text shorter than three characters counts
 * as empty, and a query equal to the last one is skipped. The selection is rebuilt by
 * getCheckedList, which is returned as the activity result on save. On destroy it is also stored
 * in the arguments and, when the host supplies a content cache, saved under TAG so onCreate can
 * restore it.
 */
package com.brarovel.gotoshop.app.activity.filter.categoryshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.brarovel.gotoshop.BR;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.CategoryHandler;
import com.brarovel.gotoshop.api.model.category.Category;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.category.CheckedCategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.filter.shop.IShopDataLoadManager;
import com.brarovel.gotoshop.app.activity.product.ProductContentFragment;
import com.brarovel.gotoshop.app.activity.product.base.IDiscountContent;
import com.brarovel.gotoshop.app.adapter.filter.FilterCategoryShopAdapter;
import com.brarovel.gotoshop.app.adapter.filter.OnShopCheckedChangedListener;
import com.brarovel.gotoshop.app.fragment.CategoryShopFragment;
import com.brarovel.gotoshop.app.fragment.ProgressCompatFragmentDelegate;
import com.brarovel.gotoshop.app.fragment.product.EmptyShopProvider;
import com.brarovel.gotoshop.app.view.text.TextWatcherAdapter;
import com.brarovel.gotoshop.utils.FavoriteShopsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FilterCategoryShopFragment extends Fragment implements View.OnClickListener, OnShopCheckedChangedListener {
    public static final String TAG = "FilterCategoryShop_";

    public static final String EXTRA_TITLE = "extra.title";
    public static final String EXTRA_ACTION_TEXT = "extra.action.text";
    private static final String EXTRA_CATEGORY_MODE_ENABLED = "extra.category.mode.enabled";

    /**
     * Set only when the host activity implements the interface; updateShops calls it without a
     * null check, so the host must implement it.
     */
    private IShopDataLoadManager dataLoadManager;

    /**
     * Shops passed in as already checked; membership tests rely on Shop's equals and hashCode.
     */
    private Set<Shop> predefineCheckedShops;
    private List<Shop> shops;
    private City city;

    private ProgressCompatFragmentDelegate progressFragmentDelegate;
    private RecyclerView recyclerView;
    private Button buttonSave;
    /**
     * Stays false until the first successful load finishes, so the check-change callbacks ignore
     * the set calls made while the lists are first built; nothing resets it, so later reloads run
     * with it true.
     */
    boolean isLoaded = false;
    private ProductContentFragment content;
    private EditText mEditTextSearch;
    private TextView notFound;
    private CategoryHandler categoryHandler;

    boolean mCategoryModeEnabled = true;

    /**
     * Cached category list from the last successful category load; null makes the next search
     * reload categories first.
     */
    private List<CategoryShops> mCategoriesList;
    /**
     * The same instance backs the adapter, so it is cleared and refilled in place and then
     * followed by notifyDataSetChanged.
     */
    private List<CheckedCategoryShops> categoryShopsList = new ArrayList<>();
    /**
     * Indexes the entries of categoryShopsList by category id, so a shop's check callback can find
     * its category.
     */
    private SparseArray<CheckedCategoryShops> categoryShopsSparse = new SparseArray<>();
    /**
     * Last query sent to the data manager; an equal query is skipped, and it is reset to null on
     * error so a retry goes through.
     */
    private String mSearch = null;

    public FilterCategoryShopFragment() {
    }

    public static FilterCategoryShopFragment newInstance(List<Shop> shops, City city) {
        return newInstance(shops, city, true);
    }

    public static FilterCategoryShopFragment newInstance(List<Shop> shops, City city, boolean categoryModeEnabled) {
        Bundle args = newBundle(shops, city);
        args.putBoolean(EXTRA_CATEGORY_MODE_ENABLED, categoryModeEnabled);
        FilterCategoryShopFragment fragment = new FilterCategoryShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores resource ids read later: a missing title (-1) keeps the default, a missing action
     * text (-1) keeps the button's text, and an action text of 0 hides the button.
     */
    public static void addToBundle(Bundle arguments, int title, int actionText) {
        arguments.putInt(EXTRA_TITLE, title);
        arguments.putInt(EXTRA_ACTION_TEXT, actionText);
    }

    /**
     * Uses the activity's extra keys so arguments and launch intents are read the same way; the
     * list must be Serializable for the cast.
     */
    public static Bundle newBundle(List<Shop> shops, City city) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FilterCategoryShopActivity.EXTRA_CITY, city);
        bundle.putSerializable(FilterCategoryShopActivity.EXTRA_CHECKED_SHOPS, (Serializable) shops);
        return bundle;
    }


    public boolean isCategoryModeEnabled() {
        return mCategoryModeEnabled;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both host lookups are optional; content is the host's cache of fragment state keyed by
        // tag.
        if (activity instanceof IDiscountContent) {
            content = ((IDiscountContent) activity).getDiscountContent();
        }
        if (activity instanceof IShopDataLoadManager) {
            dataLoadManager = (IShopDataLoadManager) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        // A bundle cached by an earlier instance's onDestroy replaces the arguments here,
        // restoring that instance's selection; title and action text are still read from
        // getArguments.
        if (content != null) {
            Bundle temp = content.get(TAG);
            if (temp != null) {
                arguments = temp;
            }
        }
        shops = (List<Shop>) arguments.getSerializable(FilterCategoryShopActivity.EXTRA_CHECKED_SHOPS);
        city = (City) arguments.getSerializable(FilterCategoryShopActivity.EXTRA_CITY);
        mCategoryModeEnabled = arguments.getBoolean(EXTRA_CATEGORY_MODE_ENABLED, true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Bundle arguments = getArguments();
        // The selection is rebuilt from categoryShopsList, so if loading never finished an empty
        // list is stored.
        arguments.putSerializable(FilterCategoryShopActivity.EXTRA_CHECKED_SHOPS, (Serializable) getCheckedList());
        if (content != null) {
            content.put(TAG, arguments);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_category_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActionBar(view);

        // With no incoming list predefineCheckedShops stays null, and every shop starts unchecked
        // when the lists are built.
        if (shops != null) {
            predefineCheckedShops = new HashSet<>();
            predefineCheckedShops.addAll(shops);
        }
        notFound = view.findViewById(R.id.not_found);
        BaseActivity activity = (BaseActivity) getActivity();
        // The save button lives in the activity layout, not this fragment's view, so it may be
        // absent.
        buttonSave = activity.findViewById(R.id.action_button);
        if (buttonSave != null) {
            int actionText = getArguments().getInt(EXTRA_ACTION_TEXT, -1);
            if (actionText == 0) {
                buttonSave.setVisibility(View.GONE);
            } else {
                if (actionText != -1) {
                    buttonSave.setText(actionText);
                }
                buttonSave.setOnClickListener(this);
            }
        }


        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The cast assumes the default animator; turning off change animations stops a crossfade
        // when a row rebinds after its check state changes.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        categoryHandler = new CategoryHandler(activity);
        progressFragmentDelegate = new ProgressCompatFragmentDelegate(this);
        progressFragmentDelegate.initProgress(view);


        final FilterCategoryShopAdapter mAdapter = new FilterCategoryShopAdapter(categoryShopsList);
        mAdapter.setCategoryModeEnabled(isCategoryModeEnabled());
        mAdapter.setOnShopCheckedChangedListener(this);
        recyclerView.setAdapter(mAdapter);
        // The first load uses an empty search, which sets mSearch to "" once shops arrive.
        updateCategoryAndShops(city, mAdapter, "");
        mEditTextSearch = view.findViewById(R.id.shop_input);
        mEditTextSearch.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                String searchInput = editable.toString();
                // "ab" becomes "" and "abc" is kept; because mSearch is already "", typing one or
                // two characters after an empty search sends no request.
                updateSearch(mAdapter, city, searchInput.length() < 3 ? "" : searchInput, mCategoriesList);
            }
        });
        // The editor action hides the keyboard and reruns the same search; it runs only when the
        // input service is available and always consumes the action.
        mEditTextSearch.setOnEditorActionListener((v, actionId, event) -> {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String searchInput = mEditTextSearch.getText().toString();
                updateSearch(mAdapter, city, searchInput.length() < 3 ? "" : searchInput, mCategoriesList);
            }
            return true;
        });
    }



    /**
     * With categories cached it goes straight to the shop query; otherwise it reloads categories,
     * which then runs the shop query.
     */
    private void updateSearch(FilterCategoryShopAdapter mAdapter, City city, String searchInput, List<CategoryShops> mCategoriesList) {
        if (mCategoriesList == null) {
            updateCategoryAndShops(city, mAdapter, searchInput);
        } else {
            updateShops(mAdapter, mCategoriesList, searchInput);
        }
    }

    /**
     * Installs the fragment's own toolbar as the support action bar; the Up button is handled in
     * onOptionsItemSelected.
     */
    private void initActionBar(View view) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.tool_bar_container);
        activity.setSupportActionBar(toolbar);
        ActionBar supportActionBar = activity.getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        int title = getArguments().getInt(EXTRA_TITLE, -1);
        if (title != -1) {
            supportActionBar.setTitle(title);
        }
    }


    /**
     * Progress stays visible until updateShops finishes or fails; on failure the cache and last
     * query are cleared, so the next search starts from categories again.
     */
    private void updateCategoryAndShops(final City city, final FilterCategoryShopAdapter adapter, final String search) {
        progressFragmentDelegate.showProgress(true);
        EmptyShopProvider provider = EmptyShopProvider.get();
        categoryHandler.updateCategory(city, provider, new BaseHandler.OnLoadListListener<CategoryShops>() {
            @Override
            public void onLoaded(final List<CategoryShops> categoriesList, int total) {
                mCategoriesList = categoriesList;
                Log.d(TAG, "updateCategory: onLoaded: ");
                updateShops(adapter, categoriesList, search);
            }

            @Override
            public void onError(String message) {
                mCategoriesList = null;
                mSearch = null;
                progressFragmentDelegate.showProgress(false);
                updateEmptyState();
            }
        });

    }

    /**
     * Each new query clears the data manager and then rebuilds both category collections from
     * scratch once shops arrive.
     */
    private void updateShops(final FilterCategoryShopAdapter adapter, final List<CategoryShops> list, final String search) {
        Log.d(TAG, "updateShops: " + search);

        if (mSearch != null && mSearch.equals(search)) {
            return;
        }
        mSearch = search;
        dataLoadManager.clear();
        dataLoadManager.update(search, new BaseHandler.OnSuccessLoadListListener<Shop>() {
            @Override
            public void onLoaded(final List<Shop> shops, int total) {
                Log.d(TAG, "updateCategoryAndShops: onLoaded: ");
                categoryShopsList.clear();
                categoryShopsSparse.clear();

                // isAdded guards getActivity and getString, since the load can finish after the
                // fragment is detached; favorites are queried with the same search.
                if (isAdded() && FavoriteShopsUtils.isEnabled(getActivity())) {
                    dataLoadManager.updateFavorite(search, new BaseHandler.OnSuccessLoadListListener<Shop>() {
                        @Override
                        public void onLoaded(List<Shop> favoriteShops, int total) {
                            if (!favoriteShops.isEmpty()) {
                                // Favorites are removed from the general list, so each shop
                                // appears only in the favorites group, which goes at index 0 and
                                // is checked as a whole.
                                shops.removeAll(favoriteShops);
                                Category category = new Category(CategoryShopFragment.CATEGORY_ID_FAVORITE, getString(R.string.category_title_favorite), 0, 1);
                                CategoryShops categoryShops = new CategoryShops(category);
                                categoryShops.shopsAll = favoriteShops;
                                categoryShops.shops = favoriteShops;
                                CheckedCategoryShops checked = new CheckedCategoryShops(categoryShops);
                                checked.setChecked(true);
                                categoryShopsList.add(0, checked);
                                categoryShopsSparse.put(categoryShops.getId(), checked);
                            }
                            updateShopItemsList(shops);
                            notifySuccessful();
                        }
                    });
                } else {
                    updateShopItemsList(shops);
                    notifySuccessful();
                }

            }

            // For each loaded category it empties the entry's shop list and refills it with the
            // shops whose category id matches. A LinkedHashSet keeps the first-seen order and
            // drops repeats. Only categories left with shops are added, and the callback is
            // attached inside the category loop, once per category for each shop.
            private void updateShopItemsList(List<Shop> shops) {
                for (int i = 0; i < list.size(); i++) {
                    CategoryShops categoryShops = list.get(i);
                    CheckedCategoryShops checkedCategoryShops = new CheckedCategoryShops(categoryShops);
                    checkedCategoryShops.shops.clear();
                    Set<Shop> set = new LinkedHashSet<>();
                    for (int j = 0; j < shops.size(); j++) {
                        Shop shop = shops.get(j);
                        shop.getChecked().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                            @Override
                            public void onPropertyChanged(Observable sender, int propertyId) {
                                // After loading, unchecking a shop clears its category's
                                // whole-category flag: if category 7 is checked and one of its
                                // shops is unchecked, category 7 becomes unchecked and
                                // getCheckedList falls back to per-shop flags.
                                if (isLoaded) {
                                    if (BR.checked == propertyId) {
                                        Integer categoriesId = shop.getCategoriesId();
                                        Log.d(TAG, "onPropertyChanged: " + categoriesId);
                                        if (!shop.getChecked().get()) {
                                            CheckedCategoryShops categoryShops = categoryShopsSparse.get(categoriesId);
                                            if (categoryShops != null && categoryShops.isChecked()) {
                                                categoryShops.setChecked(false);
                                            }
                                        }
                                    }

                                }
                            }
                        });
                        if (checkedCategoryShops.getId() == shop.getCategoriesId()) {
                            if (predefineCheckedShops != null) {
                                shop.getChecked().set(predefineCheckedShops.contains(shop));
                            } else

                                shop.getChecked().set(false);
                            set.add(shop);
                        }
                    }
                    checkedCategoryShops.shops.addAll(set);
                    if (!checkedCategoryShops.shops.isEmpty()) {
                        categoryShopsList.add(checkedCategoryShops);
                        categoryShopsSparse.put(checkedCategoryShops.getId(), checkedCategoryShops);
                    }
                }
            }

            // Refreshes the adapter, hides progress, marks loading done and then updates the
            // not-found view, in that order.
            private void notifySuccessful() {
                adapter.notifyDataSetChanged();
                progressFragmentDelegate.showProgress(false);
                isLoaded = true;
                updateEmptyState();

            }

            @Override
            public void onError(String message) {
                mCategoriesList = null;
                mSearch = null;
                progressFragmentDelegate.showProgress(false);
                updateEmptyState();
            }
        });
    }

    private void updateEmptyState() {
        // Guarded because load callbacks can arrive after the fragment is no longer added.
        if (isAdded()) {
            if (categoryShopsList.isEmpty()) {
                notFound.setVisibility(View.VISIBLE);
            } else {
                notFound.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_button) {
            saveResult();
        }
    }

    /**
     * Returns the selection under the activity's extra key with RESULT_OK and closes the host.
     */
    private void saveResult() {
        Intent intent = new Intent();
        intent.putExtra(FilterCategoryShopActivity.EXTRA_CHECKED_SHOPS, (Serializable) getCheckedList());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * A checked category contributes all its shops whatever their own flags; otherwise only
     * flagged shops count. For example, a checked category of 3 plus an unchecked one with 1 of 4
     * flagged gives 4 shops.
     */
    public List<Shop> getCheckedList() {
        List<Shop> list = new ArrayList<>();
        for (int i = 0; i < categoryShopsList.size(); i++) {
            CheckedCategoryShops checkedCategoryShops = categoryShopsList.get(i);
            List<Shop> shops = checkedCategoryShops.shops;
            if (checkedCategoryShops.isChecked()) {
                list.addAll(shops);
            } else {
                for (int j = 0; j < shops.size(); j++) {
                    Shop shop = shops.get(j);
                    if (shop.getChecked().get()) {
                        list.add(shop);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back; no result is set on this path.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCheckedChanged(View view, Shop shop, boolean checked) {
        // Per-shop toggles from the adapter are forwarded only when a host data manager is
        // attached.
        if (dataLoadManager != null) {
            dataLoadManager.onShopCheckedChanged(shop, checked);
        }
    }
}
