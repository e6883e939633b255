/*
 * Shows shops grouped by category in a RecyclerView. An optional near row built from a
 * location-based request sits at index 0, an optional favorites row comes right after it, and
 * categories from GlobalCategories filled with GlobalShops data follow. doRequest starts three
 * independent loads (all shops, near shops, favorites), each through a handler that is restarted
 * only when it is not already running. The all-shops result is stored in GlobalShops and triggers
 * refresh, which rebuilds the rows on the UI thread while keeping the near and favorites rows. The
 * categories list is shared with the adapter, so every change to it is followed by a notify call.
 */
package com.brarovel.gotoshop.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.shops.CategoryShopAdapter;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.FavoriteShopsHandler;
import com.brarovel.gotoshop.api.handler.ShopsHandler;
import com.brarovel.gotoshop.api.handler.StrLocation;
import com.brarovel.gotoshop.api.model.category.Category;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.activity.filter.category.FilterCategoryActivity;
import com.brarovel.gotoshop.app.activity.filter.shop.FilterFavoriteShopActivity;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersHelper;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivityHelper;
import com.brarovel.gotoshop.app.fragment.location.LocationFragment;
import com.brarovel.gotoshop.app.fragment.location.LocationHelper;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.app.view.ExpandableRecyclerView;
import com.brarovel.gotoshop.app.view.text.TextWatcherAdapter;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.utils.FavoriteShopsUtils;
import com.brarovel.gotoshop.utils.ViewUtils;
import com.brarovel.gotoshop.app.activity.filter.category.FilterCategoryHelper;
import com.brarovel.gotoshop.app.fragment.product.ProductListFlags;
import com.brarovel.gotoshop.adapters.CategoryShopsRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CategoryShopFragment extends LocationFragment {

    /**
     * Ids of the synthetic favorites and near rows; the near row is recognised only when it sits
     * at index 0.
     */
    public final static int CATEGORY_ID_FAVORITE = -1;
    /**
     * In addToCategory a category with this id accepts shops of any category.
     */
    public final static int CATEGORY_ID_NEAR = 0;

    private static final String EXTRA_KEY_CITY = "extra.key.city";
    private static final String EXTRA_KEY_SHOP = "extra.key.shop";

    private static final String TAG = "CategoryShopFragment";

    private ShopsHandler shopsHandler;
    private ShopsHandler nearShopsHandler;
    private FavoriteShopsHandler favoriteShopsHandler;

    private RecyclerView recyclerView;
    private CategoryShopAdapter adapter;

    private EditText mEditTextSearch;

    /**
     * The same list instance is handed to CategoryShopAdapter. It is created in onViewCreated and
     * is null before that.
     */
    private List<CategoryShops> categories;

    private City city;
    private Shop shop;

    /**
     * Blocks a nested rebuild inside refresh; it is set back to true at the end of the same
     * UI-thread run.
     */
    private boolean canRefresh = true;

    private View notFound;

    private ProgressCompatFragmentDelegate progressDelegate;

    /**
     * While false, the next non-null location starts a near-shops request. It is reset in
     * onViewCreated and when a search is submitted.
     */
    private boolean isInit = false;

    /**
     * City and shop travel as serializable fragment arguments and are read back in onCreate.
     */
    public static Fragment newInstance(City city, Shop shop) {
        Fragment fragment = new CategoryShopFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_KEY_CITY, city);
        bundle.putSerializable(EXTRA_KEY_SHOP, shop);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Добаляет все магазины, в категории
     *
     * @param allShops распределяемые
     * @param cat      в какую категорию
     * @return количество магазинов в катигории
     */
    private int addToCategory(CategoryShops cat, List<Shop> allShops) {
        // Both lists of the category object are refilled in place, so their contents from the
        // previous refresh are discarded.
        List<Shop> shops = cat.shops;
        List<Shop> shopsAll = cat.shopsAll;
        shops.clear();
        shopsAll.clear();

        for (int i = 0, s = allShops.size(); i < s; i++) {
            // s was read once before the loop, so this stops early if allShops got shorter during
            // iteration.
            if (i > allShops.size() - 1) return shops.size();
            Shop shop = allShops.get(i);

            // Skips shops already taken by this category; the check relies on Shop equality.
            if (!shopsAll.contains(shop)) {
                if (cat.getId() == shop.getCategoriesId() || cat.getId() == 0) {
                    // A search shorter than three characters is stored as an empty string, which
                    // every name contains, so no shop is filtered out in that case.
                    if (shop.getName().toLowerCase().contains(getSearchString().toLowerCase())) {
                        // The shop's category id is overwritten, so a shop taken by a category
                        // with id 0 is relabelled 0.
                        shop.setCategoriesId(cat.getId());
                        shops.add(shop);
                        shopsAll.add(shop);
                    }
                }
            }
        }

        // The row count before this category is appended; the category is appended only if it
        // received at least one shop.
        int prevSize = this.categories.size();

        if (shops.size() > 0) categories.add(cat);

        if (adapter != null && recyclerView != null && adapter.getItemCount() < prevSize) {
            adapter.notifyItemChanged(prevSize);
        }

        // The count is added to refresh's running sum, which decides the not-found and progress
        // state.
        return shops.size();
    }

    /**
     * Progress stays visible until updateNoDataAndProgress sees shops or a finished request.
     */
    public void doRequest() {
        progressDelegate.showProgress(true);
        prepareAndStartUpdateShops();
        prepareAndStartUpdateNearShops();
        prepareAndStartUpdateFavoriteShops();
    }

    private void startUpdateFavoriteShops() {
        if (!isAdded()) {
            return;
        }
        favoriteShopsHandler.load(city, new BaseHandler.OnSuccessLoadListListener<Shop>() {

            @Override
            public void onLoaded(List<Shop> shops, int total) {
                if (!isAdded()) {
                    return;
                }
                // With an active search, only favorites whose names match are kept. If none match,
                // the favorites row is removed rather than shown empty.
                if (getSearchLength() >= 3) {
                    List<Shop> shopBySearch = new ArrayList<>();
                    for (Shop shop : shops) {
                        if (shop.getName().toLowerCase().contains(getSearchString().toLowerCase())) {
                            shopBySearch.add(shop);
                        }
                    }
                    if (shopBySearch.isEmpty()) {
                        removeFavoriteCategory();
                        return;
                    }
                    shops = shopBySearch;
                }

                boolean hasBeenUpdated = false;

                // Updates the existing favorites row in place when there is one; otherwise a new
                // row is inserted below.
                for (int i = 0, s = categories.size(); i < s; i++) {
                    CategoryShops cat = categories.get(i);
                    if (cat.getId() == CATEGORY_ID_FAVORITE) {
                        // During a search this call does nothing, so cat.shops keeps its earlier
                        // contents while shopsAll gets the filtered list.
                        updateViewedShopList(shops, cat);
                        // это список для поиска
                        cat.shopsAll = shops;
                        adapter.notifyItemChanged(i);
                        hasBeenUpdated = true;
                        break;
                    }
                }

                if (!hasBeenUpdated) {
                    // The row goes below the near row: index 1 when near is present, 0 when it is
                    // not.
                    int pos = isNearCategory() ? 1 : 0;
                    Category category = new Category(CATEGORY_ID_FAVORITE, getString(R.string.category_title_favorite), 0, pos);
                    CategoryShops cat = new CategoryShops(category);
                    updateViewedShopList(shops, cat);
                    // это список для поиска
                    cat.shopsAll = shops;

                    categories.add(pos, cat);
                    adapter.notifyItemInserted(pos);
                    recyclerView.scrollToPosition(0);
                }
            }

        }, 60000);
    }

    /**
     * Outside a search, the visible list is the favorites followed by a placeholder shop whose id
     * is VIEW_TYPE_ADD. The click listener in onViewCreated recognises that id. A copy is made so
     * the placeholder never enters the list stored in shopsAll.
     */
    private void updateViewedShopList(List<Shop> shops, CategoryShops cat) {
        if (!isAdded() || getSearchLength() >= 3) {
            return;
        }
        List<Shop> tempShops = new ArrayList<>(shops);
        tempShops.add(Shop.create(CategoryShopsRecyclerAdapter.VIEW_TYPE_ADD, getString(R.string.app_add)));

        cat.shops = tempShops;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Without arguments, city and shop stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            shop = (Shop) bundle.getSerializable(EXTRA_KEY_SHOP);
            city = (City) bundle.getSerializable(EXTRA_KEY_CITY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressDelegate = new ProgressCompatFragmentDelegate(this);
        progressDelegate.initProgress(view);

        notFound = view.findViewById(R.id.not_found);
        recyclerView = view.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list stays hidden until the first refresh makes it visible.
        recyclerView.setVisibility(View.GONE);

        // Starts from the global categories so rows can show before any request returns.
        this.categories = new ArrayList<>();
        categories.addAll(GlobalCategories.getCategoriesList());

        // The supplier reads the field each time it is called, so the adapter sees locations
        // stored later by locationUpdated.
        adapter = new CategoryShopAdapter(getActivity(), categories, () -> location);

        adapter
                .setOnShopSelectedListener(sh -> {
                    // The trailing placeholder added by updateViewedShopList opens favorite-shop
                    // selection instead of a product list.
                    if (sh.getId() == CategoryShopsRecyclerAdapter.VIEW_TYPE_ADD) {
                        FilterFavoriteShopActivity.start((Activity)view.getContext(), city, R.string.choose_shops);
                        return;
                    }
                    NavigationActivity.resetLastSelected();
                    Bundle b = ProductListFragmentHelper.newBundle(ProductListFlags.MODE_DEFAULT, -1, city, sh, GlobalShops.getShops());
                    ProductFiltersHelper.start(getActivity(), ProductListFlags.MODE_DEFAULT, b);
                });
        // Shows the near-row spinner while GPS settings are requested and clears it after 8
        // seconds, or sooner when the location dialog is refused.
        adapter.setOnEnableGPSClickListener(v -> {
            adapter.changeNearShopsProgress(true);
            v.postDelayed(() -> {
                if (isAdded())
                    adapter.changeNearShopsProgress(false);
            }, 8000L);
            requestGPSSettings(true, null);
        });
        adapter.setOnCategoryListener((adapterView, v, position, category) -> {
            int id = category.getId();
            Log.d(TAG, "onClick: " + id);
            // The chosen category id is stored globally before the shop list is opened.
            GlobalCategories.categoryId = id;
            ShopsActivityHelper.start(getActivity(), true, category, getSearchString());
        });
        recyclerView.setAdapter(adapter);

        mEditTextSearch = view.findViewById(R.id.shop_input);
        mEditTextSearch
                .setOnEditorActionListener((textview, actionId, event) -> {
                    ViewUtils.hideKeyboard(textview);
                    isInit = false;
                    doRequest();
                    return true;
                });
        isInit = false;
        mEditTextSearch.addTextChangedListener(textChangedListener);
        doRequest();
    }

    @Override
    protected void onRequestLocationDialogUserGranted(boolean isGranted) {
        super.onRequestLocationDialogUserGranted(isGranted);
        if (adapter != null && !isGranted) adapter.changeNearShopsProgress(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, the near row follows the user's setting and favorites are reloaded.
        if (!LocationHelper.isNearShopsEnabled(getContext())) {
            removeNearCategory();
        } else {
            if (!isNearCategory()) {
                addEmptyNearCategory();
            }
            prepareAndStartUpdateNearShops();
        }
        prepareAndStartUpdateFavoriteShops();
    }

    private void removeNearCategory() {
        // Only a near row at index 0 is removed; anywhere else it is ignored.
        if (!categories.isEmpty() && categories.get(0).getId() == CATEGORY_ID_NEAR) {
            categories.remove(0);
            adapter.notifyItemRemoved(0);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        super.onConnectionFailed(connectionResult);
        // Only this error drops the near row; other connection errors leave it in place.
        if (connectionResult.getErrorCode() == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            removeNearCategory();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mEditTextSearch.removeTextChangedListener(textChangedListener);
        adapter.setOnCategoryListener(null);
        // The next prepareAndStartUpdateShops creates a new shops handler for the current
        // activity; the near and favorites handlers are kept.
        shopsHandler = null;
    }

    /**
     * The effective search text: the typed text when it has at least three characters, otherwise
     * empty. All filtering and requests read it through getSearchString().
     */
    private String mLastSearchString = "";

    private TextWatcher textChangedListener = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            String search = s.toString();
            // Example: going from "abc" to "ab" stores "" and reloads, while going from "a" to
            // "ab" leaves "" unchanged and sends no request.
            if (search.length() < 3) {
                search = "";
            }

            if (!search.equals(mLastSearchString)) {
                mLastSearchString = search;
                doRequest();
                // Rebuilds at once from data already in GlobalShops. With false, progress stays on
                // when nothing is found, waiting for the request's own refresh(true).
                refresh(false);
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLocale();
    }

    /**
     * Applies the stored locale both as the JVM default and to the activity's resources.
     */
    private void setLocale() {
        Context context = getActivity();

        final Locale locale = GlobalIntent.loadLocale(context);
        Locale.setDefault(locale);

        final Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public void refresh(boolean forceUpdateShopsList) {
        Log.d(TAG, "refresh: ");
        if (!isAdded()) {
            return;
        }

        // The rebuild runs on the UI thread and checks isAdded again there, because the fragment
        // may be detached before the runnable runs.
        this.getActivity().runOnUiThread(() -> {

            if (!isAdded()) {
                return;
            }

            if (LocationHelper.isNearShopsEnabled(getActivity())) {
                if (!isNearCategory()) {
                    addEmptyNearCategory();
                }
            }

            if (canRefresh) {
                canRefresh = false;

                CategoryShops tempNearCategory = null;
                CategoryShops tempFavoriteCategory = null;

                // Saves the near and favorites rows before the clear so they survive the rebuild;
                // favorites are kept only while the feature is enabled.
                if (isNearCategory()) {
                    tempNearCategory = this.categories.get(0);
                }

                if (!this.categories.isEmpty() && FavoriteShopsUtils.isEnabled(this.getActivity().getApplicationContext())) {
                    for (CategoryShops category : this.categories) {
                        if (category.getId() == CATEGORY_ID_FAVORITE) {
                            tempFavoriteCategory = category;
                            break;
                        }
                    }
                }

                this.categories.clear();

                int sum = 0;

                // Order after the rebuild is near, then favorites, then the global categories that
                // received shops.
                if (tempNearCategory != null
                        && tempNearCategory.getId() == CATEGORY_ID_NEAR
                        && tempNearCategory.shops != null) {
                    this.categories.add(tempNearCategory);
                    // Each kept special row counts as 1 whatever its size. Example: near and
                    // favorites kept and no global matches gives sum 2, so not-found stays hidden.
                    sum += 1;
                }
                if (tempFavoriteCategory != null && FavoriteShopsUtils.isEnabled(this.getActivity().getApplicationContext())) {
                    this.categories.add(tempFavoriteCategory);
                    sum += 1;
                }

                for (int i = 0, cnt = GlobalCategories.getCategoriesList().size(); i < cnt; i++) {
                    CategoryShops cat = GlobalCategories.getCategoriesList().get(i);

                    // With an active search, categories are filled from the search results instead
                    // of the full shop list.
                    sum += addToCategory(cat, (getSearchString().isEmpty())
                            ? GlobalShops.getShops()
                            : GlobalShops.getSearchShops());
                }

                adapter.notifyDataSetChanged();
                updateNoDataAndProgress(sum, forceUpdateShopsList);

                canRefresh = true;
            }


            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE);
            }

        });

    }

    private boolean isNearCategory() {
        return (!categories.isEmpty() && categories.get(0).getId() == CATEGORY_ID_NEAR);
    }

    private void updateNoDataAndProgress(int sum, boolean forceUpdateShopsList) {
        // Not-found appears only after a finished request, with an active search, when no row has
        // shops.
        if (sum == 0 && getSearchLength() >= 3 && forceUpdateShopsList) {
            notFound.setVisibility(View.VISIBLE);
            progressDelegate.showProgress(false);
        } else {
            notFound.setVisibility(View.GONE);
        }

        if (sum > 0 || forceUpdateShopsList) {
            progressDelegate.showProgress(false);
        }
    }

    @Override
    protected void locationUpdated(Location location) {
        this.location = location;
        if (this.location != null) {
            if (!isInit) {
                prepareAndStartUpdateNearShops();
            }
            isInit = true;
        }
        turnOffGPS();
    }

    @Override
    protected void locationStateChanged() {
        super.locationStateChanged();
        // Any change in location state reissues the near request; without a location that request
        // returns at once.
        prepareAndStartUpdateNearShops();
    }

    /**
     * Inserts a near row with no shops assigned here, so the section appears before results
     * arrive.
     */
    private void addEmptyNearCategory() {
        Category category = new Category(CATEGORY_ID_NEAR, getResources().getString(R.string.category_title_near), CATEGORY_ID_NEAR, 0);
        CategoryShops cat = new CategoryShops(category);

        categories.add(0, cat);
        adapter.notifyItemInserted(0);
        recyclerView.scrollToPosition(0);
    }

    /**
     * An empty result, which is also what onError passes, removes the near row. Otherwise the row
     * is filled, or created at index 0 if absent.
     */
    private void refreshNear(List<Shop> nearShops) {
        if (!isAdded()) {
            return;
        }
        if (categories == null) {
            return;
        }

        if (isNearCategory()) {
            if (nearShops.isEmpty()) {
                categories.remove(0);
                adapter.notifyItemRemoved(0);
            } else {
                CategoryShops cat = categories.get(0);
                // shopsAll keeps the result list itself, while shops gets a separate copy, so
                // changing one does not change the other.
                cat.shopsAll = nearShops;

                cat.shops = new ArrayList<>(nearShops);

                adapter.notifyItemChanged(0);
                recyclerView.scrollToPosition(0);
            }
        } else {
            if (!nearShops.isEmpty()) {
                CategoryShops cat = createNearCategoryShops();
                cat.shopsAll = nearShops;
                cat.shops = new ArrayList<>(nearShops);

                categories.add(0, cat);
                adapter.notifyItemInserted(0);
                recyclerView.scrollToPosition(0);
            }
        }
    }

    private CategoryShops createNearCategoryShops() {
        Category category = new Category(CATEGORY_ID_NEAR, getResources().getString(R.string.category_title_near), CATEGORY_ID_NEAR, 0);
        return new CategoryShops(category);
    }

    private void startUpdateShops() {
        // The total is set to -1 before the request and replaced by the response's total on an
        // unfiltered success.
        GlobalShops.setTotalCount(-1);
        // The search sent with this request is captured so the callback can tell whether it has
        // gone stale.
        final String search = getSearchString();
        shopsHandler.updateShops(city, search, null, null, new BaseHandler.OnLoadListListener<Shop>() {
            @Override
            public void onLoaded(List<Shop> shops, int totalCount) {
                Log.d(TAG, "shopsHandler: onLoaded: " + shops.size());
                // Only unfiltered results are written to the database and to the main GlobalShops
                // list; search results go to separate globals so the full list is kept.
                if (search.isEmpty()) {

                    // The database insert runs off the main thread.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            App.get().getDb().shopDao().insert(shops);
                        }
                    });

                    GlobalShops.setShops(shops);
                    GlobalShops.setTotalCount(totalCount);
                } else {
                    GlobalShops.setSearchShops(shops);
                    GlobalShops.setSearchTotal(totalCount);
                }
                refresh(true);
                if (isAdded() && !search.equals(getSearchString())) {
                    prepareAndStartUpdateShops(); // the search changed while this request ran
                }
            }

            @Override
            public void onError(String message) {
                // Falls back to shops saved by earlier unfiltered loads, read off the main thread,
                // then refreshes on the UI thread.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<Shop> all = App.get().getDb().shopDao().getAll();
                        GlobalShops.setShops(all);
                        GlobalShops.setTotalCount(all.size());
                        Activity activity = getActivity();
                        if (null != activity) {
                            activity.runOnUiThread(() -> {
                                refresh(true);
                            });
                        }
                    }
                });
            }
        });
    }

    private void startUpdateNearShops() {
        Log.d(TAG, "startUpdateNearShops: ");

        // With no location yet, no request is sent; locationUpdated starts it once a fix arrives.
        if (location == null) {
            return;
        }
        StrLocation loc = new StrLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));

        final String search = getSearchString();

        nearShopsHandler.updateShops(city, search, null, loc, new BaseHandler.OnLoadListListener<Shop>() {
            @Override
            public void onLoaded(List<Shop> shops, int totalCount) {
                refreshNear(shops);
                if (isAdded() && !search.equals(getSearchString())) {
                    prepareAndStartUpdateNearShops(); // the search changed while this request ran
                }
            }

            @Override
            public void onError(String message) {
                // A failed request is treated like an empty result, which removes the near row.
                refreshNear(Collections.<Shop>emptyList());
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_shops, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search_category) {
            // Resets the global category id, tags and expanded state before opening the category
            // filter.
            GlobalCategories.categoryId = CATEGORY_ID_FAVORITE;
            GlobalIntent.getTags().clear();
            ExpandableRecyclerView.resetExpanded();
            FilterCategoryActivity.start(this, city, shop, CATEGORY_ID_FAVORITE, null, null);
            App.get().getEventSender().event("menu_clk_cat_filter");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Categories chosen in the filter become the global tags, then the product list opens
            // in MODE_ALL.
            if (requestCode == FilterCategoryActivity.REQUEST_ID) {
                FragmentActivity activity = getActivity();
                GlobalIntent.setTags((List) data.getSerializableExtra(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES));
                ProductFiltersHelper.start(activity, ProductListFlags.MODE_ALL,
                        ProductListFragmentHelper.newBundle(ProductListFlags.MODE_ALL, -1, city, shop, GlobalShops.getShops()));
            }
        }
    }

    /**
     * The handler is created on first use. After that, a new request starts only when the previous
     * one is not running, so calls made meanwhile are dropped, and the stale-search check in
     * onLoaded covers the search case.
     */
    private void prepareAndStartUpdateShops() {
        if (shopsHandler == null) {
            shopsHandler = new ShopsHandler((BaseActivity) getActivity());
            startUpdateShops();
        } else if (!shopsHandler.isRunning()) {
            shopsHandler.clear();
            startUpdateShops();
        }
    }

    private void prepareAndStartUpdateNearShops() {
        if (nearShopsHandler == null) {
            nearShopsHandler = new ShopsHandler((BaseActivity) getActivity());
            startUpdateNearShops();
        } else if (!nearShopsHandler.isRunning()) {
            nearShopsHandler.clear();
            startUpdateNearShops();
        }
    }

    private void prepareAndStartUpdateFavoriteShops() {
        // While favorites are disabled, no request is made and any favorites row is removed.
        if (FavoriteShopsUtils.isEnabled(getActivity().getApplicationContext())) {
            if (favoriteShopsHandler == null) {
                favoriteShopsHandler = new FavoriteShopsHandler((BaseActivity) getActivity());
                startUpdateFavoriteShops();
            } else if (!favoriteShopsHandler.isRunning()) {
                favoriteShopsHandler.clear();
                startUpdateFavoriteShops();
            }
        } else {
            removeFavoriteCategory();
        }
    }

    private void removeFavoriteCategory() {
        if (this.categories == null) {
            return;
        }

        // Removes only the first favorites row found, then notifies the adapter at that index.
        for (int i = 0; i < this.categories.size(); i++) {
            if (this.categories.get(i).getId() == CATEGORY_ID_FAVORITE) {
                this.categories.remove(i);
                if (adapter != null) {
                    adapter.notifyItemRemoved(i);
                }
                break;
            }
        }
    }

    public int getSearchLength() {
        return getSearchString().length();
    }

    private String getSearchString() {
        return mLastSearchString;
    }

}
