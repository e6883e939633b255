/*
 * Shows a paged product list and, for a shop, a second tab with a paged catalog grid. onAttach
 * creates the catalog, product and favorite handlers and requires the host activity to be a
 * CategoryFilterProvider. onViewCreated builds the presenter, views, search box, tabs and both
 * lists; onStart registers the broadcast receivers and starts loading. Product results come back
 * through actionInShopListener into refreshListOnUiThread, which stores copies and has refreshList
 * rebuild mProductItems through the presenter. Filters, tags, city and sort live in GlobalIntent
 * and are shared with other screens, so changing them here affects later loads elsewhere.
 */
package com.brarovel.gotoshop.app.fragment.product;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.action.CatalogsAdapter;
import com.brarovel.gotoshop.adapters.action.ProductViewAdapter;
import com.brarovel.gotoshop.api.handler.CatalogsHandler;
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler;
import com.brarovel.gotoshop.api.handler.ProductsHandler;
import com.brarovel.gotoshop.api.model.catalog.Catalog;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.products.ProductKt;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.catalog.CatalogsActivityHelper;
import com.brarovel.gotoshop.app.activity.filter.category.FilterCategoryActivity;
import com.brarovel.gotoshop.app.activity.filter.category.FilterCategoryHelper;
import com.brarovel.gotoshop.app.activity.filter.categoryshop.FilterCategoryShopActivity;
import com.brarovel.gotoshop.app.activity.filter.date.FilterDateActivity;
import com.brarovel.gotoshop.app.activity.filter.shop.FilterShopActivity;
import com.brarovel.gotoshop.app.activity.map.MapActivity;
import com.brarovel.gotoshop.app.activity.product.BaseProductActivity;
import com.brarovel.gotoshop.app.fragment.ProgressCompatFragmentDelegate;
import com.brarovel.gotoshop.app.fragment.base.BaseOptionsFragment;
import com.brarovel.gotoshop.app.mvp.presenter.product.BaseProductsListPresenter;
import com.brarovel.gotoshop.app.view.endless.EndlessRecyclerViewScrollListener;
import com.brarovel.gotoshop.app.view.navigation.SelectableBottomNavigationView;
import com.brarovel.gotoshop.app.view.text.TextWatcherAdapter;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.data.provider.ShopProvider;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.FavoriteShopsUtils;
import com.brarovel.gotoshop.utils.NetworkUtils;
import com.brarovel.gotoshop.utils.PrefUtils;
import com.brarovel.gotoshop.utils.ProductItemsList;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * Acts as its own swipe-to-refresh listener and as the click listener for the scroll-to-top FAB;
 * the product presenter, the helper classes and the two handlers all read and change its
 * package-private view fields and public getters.
 */
public class ProductListFragment extends BaseOptionsFragment implements ProductListFlags,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    /**
     * None of the package-private view fields is assigned in this class; they are first used in
     * onViewCreated right after ProductListFragmentHelper.bind(this, view).
     */
    SwipeRefreshLayout mCatalogsSwipeRefreshLayout;
    RecyclerView mCatalogsRV;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout noInternetFrame;
    public FloatingActionButton mCatalogFab;
    /**
     * Total catalog count parsed from the last catalog response; paging stops once mCatalogList
     * reaches this size.
     */
    private int mCatalogsTotalCount;
    public TextView tvCatalogCount;
    public TextView tvCatalogPosition;
    /**
     * Holds the 1-based catalog position as text; the observer in onViewCreated copies only String
     * values into tvCatalogPosition.
     */
    private MutableLiveData position = new MutableLiveData();
    public TabLayout tabs;
    private BroadcastReceiver orientationBroadcastReceiver;
    private CatalogsHandler catalogsHandler;
    private CatalogsAdapter mCatalogsAdapter;
    /**
     * Catalogs loaded so far across pages; its size is the offset of the next catalog request and
     * the bound used by the scroll listener.
     */
    private ArrayList<Catalog> mCatalogList = new ArrayList<>();
    RecyclerView mRecyclerView;

    EditText mEditTextSearch;
    FloatingActionButton mFab;
    /**
     * Starts null; search text shorter than 3 characters is stored as an empty string, so the
     * first short edit still counts as a change.
     */
    private String mLastSearchString;
    List<Shop> mSortedShopList;
    /**
     * Chosen before onViewCreated; it selects the presenter, is passed to the adapter and product
     * handler, and decides whether a single shop id is sent.
     */
    int mMode = MODE_DEFAULT;

    private BaseProductsListPresenter productsPresenter;

    private ProductViewAdapter mAdapter;

    private ProductsHandler mProductsHandler;
    private CategoryFilterProvider mCategoryFilterProvider;
    ProgressCompatFragmentDelegate mProgressCompatFragmentDelegate;

    /**
     * The exact list the product adapter renders; it is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing it.
     */
    private ProductItemsList mProductItems = new ProductItemsList();

    City mCity;
    Shop mShop;

    /**
     * Integer.MIN_VALUE means no discount selected; any negative value is sent to the handler as a
     * null discount.
     */
    private int mSelectedDiscount = Integer.MIN_VALUE;

    private List<Discount> mDiscounts = new ArrayList<>();

    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;

    private Menu mMenu = null;

    private boolean mWithShopFilter = false;

    /**
     * Blocks catalog paging while a page is in flight; true until setCatalogList stores the first
     * page.
     */
    private Boolean isLoading = true;
    /**
     * Set by filter activity results, handed to the presenter in onStart and reset in onStop, so
     * it lasts for one start cycle.
     */
    private boolean isValidResult = false;


    private IntentFilter actionFilters;

    private BroadcastReceiver broadcastReceiver;

    /**
     * Last product lists received from the handler, kept so changeLayoutManager can redraw without
     * a new request.
     */
    private List<Product> mProductShopDataList = new ArrayList<>();

    private List<Product> mProductInAnotherShopsDataList = new ArrayList<>();

    private RecyclerView.OnScrollListener onScrollListener;

    private FavoriteProductsHandler mFavoriteProductHandler;

    private List<Tag> mSelectedCat = new ArrayList<>();

    /**
     * Position and size remembered for the position counter; refreshList recomputes the counter at
     * lastPositions.
     */
    private int lastPositions = 1;
    private int lastSize = 0;
    View positionContainer;
    TextView tvPosition;
    TextView tvCount;
    ViewGroup mEmptyContainer;
    public FrameLayout mBottomCatalogContainer;
    public FrameLayout mBottomContainer;
    public TextView noItemsText;


    /**
     * Discount id taken from the EXTRA_DISCOUNT_ID argument in onViewCreated; 0 when the argument
     * is absent.
     */
    public int getDiscountId() {
        return mDiscountId;
    }

    int mDiscountId;

    /**
     * Receives each catalog page; a null response or an empty page marks the adapter's end only if
     * some catalogs are already shown, otherwise the empty grid stays open.
     */
    private CatalogsHandler.OnActionsInCatalogListener listener = catalogs -> {
        if (catalogs == null) {
            if (!(mCatalogList.isEmpty()))
                mCatalogsAdapter.endList();
        } else {


            // A non-empty page is appended through setCatalogList, which also clears isLoading so
            // the scroll listener may ask for the next page.
            List<Catalog> catalogItems = catalogs.getCatalogs();

            if (!catalogItems.isEmpty()) {
                setCatalogList(catalogItems);
            } else {
                if (!(mCatalogList.isEmpty()))
                    mCatalogsAdapter.endList();
            }

            // A page shorter than 5 is taken as the last one; for example a page of 3 is appended
            // and then endList is called.
            if (catalogItems.size() < 5)
                mCatalogsAdapter.endList();

            // Integer.parseInt throws NumberFormatException if the total count is not a plain
            // integer string.
            mCatalogsTotalCount = Integer.parseInt(catalogs.getTotalCount());

            tvCatalogCount.setText(catalogs.getTotalCount());
        }
    };

    /**
     * Both callbacks pass the sum of the two totals as the list total; 12 products in the shop
     * plus 30 in other shops give a total of 42.
     */
    private ProductsHandler.OnActionsInShopListener actionInShopListener = new ProductsHandler.OnActionsInShopListener() {
        @Override
        public void refresh(List<Product> actionShopDataList, int productsInShopTotal,
                List<Product> actionsInAnotherShopsDataList, int productsInAnotherShopTotal) {
            refreshListOnUiThread(actionShopDataList, actionsInAnotherShopsDataList,
                    productsInShopTotal + productsInAnotherShopTotal);
        }

        @Override
        public void setDiscounts(List<Discount> discounts, List<Product> actionShopDataList, int productsInShopTotal,
                List<Product> actionsInAnotherShopsDataList, int productsInAnotherShopTotal) {
            // The discount list is stored before refreshing, so the empty-view check made when
            // switching back to the products tab sees the new discounts.
            setDiscountList(discounts);
            refreshListOnUiThread(actionShopDataList, actionsInAnotherShopsDataList,
                    productsInShopTotal + productsInAnotherShopTotal);
        }
    };

    public boolean isWithShopFilter() {
        return mWithShopFilter;
    }

    /**
     * Only the shop filter flag is saved; onActivityCreated restores it, falling back to false.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_WITH_SHOP_FILTER, mWithShopFilter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            mWithShopFilter = savedInstanceState.getBoolean(EXTRA_WITH_SHOP_FILTER, false);
        }
    }

    /**
     * Handlers are created here so they exist before onViewCreated and onStart use them; the cast
     * to BaseActivity throws ClassCastException for any other activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        BaseActivity baseActivity = (BaseActivity) activity;
        catalogsHandler = new CatalogsHandler(baseActivity);
        mProductsHandler = new ProductsHandler(baseActivity);
        mFavoriteProductHandler = new FavoriteProductsHandler(baseActivity);
        // Fails fast with IllegalStateException when the activity cannot supply the category
        // filter that onStart asks for.
        boolean isCategoryFilter = (activity instanceof CategoryFilterProvider);
        if (!isCategoryFilter) {
            throw new IllegalStateException("Activity [" + activity.getClass().getName() + "] " +
                    "must implement CategoryFilterProvider");
        }
        mCategoryFilterProvider = (CategoryFilterProvider) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so fields such as mProductItems, the
        // stored lists and the filter state survive while onAttach builds new handlers for the new
        // activity.
        setRetainInstance(true);
        // Runs before any view exists, so it can only fill data fields such as mode, city and
        // shop.
        ProductListFragmentHelper.bindData(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is made on every view creation, keyed by mMode.
        productsPresenter = ProductsListFactory.createPresenter(mMode, this);

        // reset the selected categories when the city or shop has changed
        if (mShop != null) {
            // Tags are reset only when the stored city id, the stored shop id and the current city
            // id are all non-null and the city or shop differs; stored city 1 and shop 5 with the
            // shop now 7 store the new pair and clear the tags.
            Integer pcategoriesShopId = GlobalIntent.getPcategoriesShopId();
            Integer cityId = GlobalIntent.getCity().getId();
            if (GlobalIntent.pcategoriesCityId != null && pcategoriesShopId != null && cityId != null) {
                if (GlobalIntent.pcategoriesCityId != null) {
                    if (!GlobalIntent.pcategoriesCityId.equals(cityId) || !pcategoriesShopId.equals(mShop.getId())) {
                        GlobalIntent.pcategoriesCityId = cityId;
                        GlobalIntent.setPcategoriesShopId(mShop.getId());
                        GlobalIntent.getTags().clear();
                    }
                }
            }
        }


        // The local category selection starts from the global tags, which drives the search-menu
        // highlight in onCreateOptionsMenu.
        if (GlobalIntent.getTags() != null) {
            mSelectedCat.addAll(GlobalIntent.getTags());
        }

        // Binding must come before any view field is touched; mEmptyContainer is used on the next
        // line.
        ProductListFragmentHelper.bind(this, view);
        mEmptyContainer.addView(getEmptyView());

        // Texts under 3 characters count as an empty query; after searching "milk", deleting down
        // to "mi" reloads once with an empty query and further short edits do not reload.
        mEditTextSearch.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String newText = s.toString();
                if (newText.length() < 3)
                    newText = "";
                if (!newText.equals(mLastSearchString)) {
                    mLastSearchString = newText;
                    // Handler state is cleared first so the reload starts from offset 0 instead of
                    // appending to the old query's pages.
                    mProductsHandler.clear();
                    updateProducts(true, getSelectedDiscount(), 0, mCity);
                }
            }
        });
        mCatalogFab.setOnClickListener(v -> {
            mCatalogsRV.smoothScrollToPosition(0);
        });
        // The observer is tied to the fragment's lifecycle, so label updates stop while it is
        // inactive.
        position.observe(this, o -> {
            if (o instanceof String) {
                String value = (String) o;
                tvCatalogPosition.setText(value);
            }
        });
        // The small-view flag sets both the catalog grid and the product grid layout, so the two
        // lists match.
        boolean isViewSmall = ProductListFragmentHelper.isViewSmall(view.getContext());
        mCatalogsAdapter = new CatalogsAdapter(getContext(), mShop, null);
        mCatalogsRV.setAdapter(mCatalogsAdapter);
        StaggeredGridLayoutManager layoutManager=CatalogsActivityHelper.getCurrentLayoutManager(isViewSmall);
        mCatalogsRV.setLayoutManager(layoutManager);
        mCatalogsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // findLastCompletelyVisibleItemPositions reuses the array from the first call; it
                // holds one index per span and is sorted so min and max are its ends.
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int[] firstVisibleItemPositions = layoutManager.findFirstCompletelyVisibleItemPositions(null);
                int[] lastVisibleItemPositions = layoutManager.findLastCompletelyVisibleItemPositions(firstVisibleItemPositions);
                ArraysKt.sort(lastVisibleItemPositions);
                int max = ArraysKt.last(lastVisibleItemPositions);
                int min = ArraysKt.first(lastVisibleItemPositions);
                // The back-to-top FAB is shown only when no span's last fully visible item is
                // index 0.
                if (min == 0) {
                    mCatalogFab.setVisibility(View.GONE);
                } else {
                    mCatalogFab.setVisibility(View.VISIBLE);
                }
                // The label is 1-based; with 20 catalogs, max 9 shows "10" and max 20, the slot
                // past the last catalog, shows "20". With max 1 and no vertical scroll it shows
                // "1", and the paging check below is skipped.
                if (max == 1 && dy == 0) {
                    position.setValue(String.valueOf(max));
                } else {
                    if (max >= 0 && max < mCatalogList.size()) {
                        position.setValue(String.valueOf(max + 1));
                    } else if (max >= 0 && max == mCatalogList.size()) {
                        position.setValue(String.valueOf(max));
                    }


                    if (!isLoading) {

                        // Loads the next page only while scrolling down, when the last visible
                        // index reaches the list size and more remain; with 20 of 47 loaded, max
                        // 20 requests offset 20 and sets isLoading so repeated scroll events do
                        // not send duplicates.
                        if (dy > 0 && max == mCatalogList.size() && mCatalogList.size() != mCatalogsTotalCount) {

                            isLoading = true;
                            getCatalogList();
                        }
                    }


                }
            }
        });

        // The first catalog page is requested at once; getCatalogList does nothing when there is
        // no shop.
        getCatalogList();


        Bundle b = getArguments();
        // Tabs are added only for a shop screen: position 0 is products and 1 is catalogs;
        // otherwise no tab exists and changeLayoutManager sees INVALID_POSITION.
        if (b.getBoolean("isShop", false)) {
            tabs.setVisibility(View.VISIBLE);
            tabs.addTab(tabs.newTab().setText(R.string.title_products));
            tabs.addTab(tabs.newTab().setText(R.string.title_catalogs));
        }
        SelectableBottomNavigationView bottomNavigation = getActivity().findViewById(R.id.bottomNavigation);


        // Any non-zero tab shows the catalog grid and hides the product list, its bottom bar and
        // the bottom navigation; tab 0 reverses this. changeLayoutManager then rebuilds the grid
        // of the selected tab.
        tabs.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                if (pos != 0) {
                    //catalog visible
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    mCatalogsRV.setVisibility(View.VISIBLE);
                    mBottomContainer.setVisibility(View.GONE);
                    // Checked before changeLayoutManager empties mCatalogList, so it reflects the
                    // catalogs loaded before the switch.
                    noItemsText.setVisibility(mCatalogList.isEmpty()?View.VISIBLE:View.GONE);
                    mBottomCatalogContainer.setVisibility(View.VISIBLE);
                    mEmptyContainer.setVisibility(View.GONE);
                    ProductsListMenu.updateMenuToShowOnlyViewTypeItem(mMenu, true);
                    bottomNavigation.setVisibility(View.GONE);

                } else {
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mCatalogsRV.setVisibility(View.GONE);
                    mBottomContainer.setVisibility(View.VISIBLE);
                    noItemsText.setVisibility(View.GONE);
                    // The empty view on the products tab follows the discount list, not the
                    // product items.
                    mEmptyContainer.setVisibility(mDiscounts.isEmpty()?View.VISIBLE:View.GONE);
                    mBottomCatalogContainer.setVisibility(View.GONE);
                    ProductsListMenu.updateMenuToShowOnlyViewTypeItem(mMenu, false);
                    bottomNavigation.setVisibility(View.VISIBLE);
                }
                changeLayoutManager(ProductListFragmentHelper.isViewSmall(getActivity()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });
        // mSelectedDiscount is set to the same id before showSelectedDiscount, so that call sees
        // no change and does not trigger a load; the adapter below is created with this discount.
        Bundle args = getArguments();
        if (args != null) {
            if ( args.containsKey(EXTRA_DISCOUNT_ID) ) {
                mDiscountId = args.getInt(EXTRA_DISCOUNT_ID);
                mSelectedDiscount = mDiscountId;
                showSelectedDiscount( mDiscountId );
            }
        }

        // The adapter shares mProductItems and reports discount taps back through
        // showSelectedDiscount.
        mAdapter = newDiscountAdapter(mSortedShopList);

        mAdapter.setFavoriteStateChangedCallback(productsPresenter.getFavoriteStateChangedCallback());

        StaggeredGridLayoutManager layoutManagers =
                ProductListFragmentHelper.getCurrentLayoutManager(mAdapter, getResources(), isViewSmall );

        mRecyclerView.setLayoutManager(layoutManagers);
        // Ads mode is set to 0 unless the helper reports large resources.
        if (!ProductListFragmentHelper.isLarge(getResources())) {
            mAdapter.getAdsMode().setMode(0);
        }
        mAdapter.setSimpleMode(view.getContext(), isViewSmall);

        // The endless listener captures the layout manager set just above, so it must be rebuilt
        // each time the layout manager changes, as updateRecyclerView and changeLayoutManager do.
        endlessRecyclerViewScrollListener = newEndlessRecyclerViewScrollListener();
        mRecyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initFab();
    }

    /**
     * The FAB hides while scrolling up (dy below 0) and shows while scrolling down; after 200 ms
     * it is hidden again if the fragment is still added, which also covers a layout pass that made
     * it visible.
     */
    private void initFab() {
        if (mFab != null) {
            onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy < 0) {
                        mFab.hide();
                    } else if (dy > 0) {
                        mFab.show();
                    }
                }
            };
            mRecyclerView.addOnScrollListener(onScrollListener);
            mFab.setOnClickListener(this);
            // keep the fab hidden until the list is scrolled
            mFab.setVisibility(View.INVISIBLE);
            mFab.postDelayed(() -> {
                if (isAdded()) {
                    mFab.setVisibility(View.INVISIBLE);
                    mFab.hide();
                }
            }, 200);
        }
    }


    /**
     * Only a shop has catalogs; the offset is the number already loaded, and mCity must be set
     * whenever mShop is.
     */
    private void getCatalogList() {
        if (mShop != null) {
            catalogsHandler.getCatalogList(mCity.getId(), mShop, listener, mCatalogList.size());

        }


    }

    /**
     * Runs on an orientation broadcast; it saves the old layout state, installs a layout manager
     * with the new column count and restores the state so the list keeps its scroll position. It
     * does nothing unless the helper accepts the adapter's ads type.
     */
    private void updateRecyclerView() {
        if ((mRecyclerView != null ) && (mAdapter != null )) {
            if (ProductListFragmentHelper.isValidAdsType(getResources(), mAdapter)) {
                Parcelable state = null;
                RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
                if (lm != null) {
                    state = lm.onSaveInstanceState();
                }
                StaggeredGridLayoutManager layoutManager = ProductListFragmentHelper.getCurrentLayoutManager(mAdapter, getResources(), ProductListFragmentHelper.isViewSmall(mRecyclerView.getContext()));
                mRecyclerView.setLayoutManager(layoutManager);

                // The old listener is removed first so only one listener per layout manager can
                // trigger load-more.
                mRecyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
                // update num column
                endlessRecyclerViewScrollListener = newEndlessRecyclerViewScrollListener();
                mRecyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);

                if (state != null) {
                    lm = mRecyclerView.getLayoutManager();
                    if (lm != null) {
                        lm.onRestoreInstanceState(state);
                        // A full rebind is needed because item spans change with the column count.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Detaches the listeners added in onViewCreated and initFab, since the retained instance
     * outlives its views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecyclerView.removeOnScrollListener(onScrollListener);
        mRecyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        mFab.setOnClickListener(null);
        mSwipeRefreshLayout.setOnRefreshListener(null);
    }

    /**
     * Besides paging, each scroll updates the position counter from the last span's last visible
     * index; the array from the first call is reused.
     */
    private EndlessRecyclerViewScrollListener newEndlessRecyclerViewScrollListener() {
        return new EndlessRecyclerViewScrollListener((StaggeredGridLayoutManager) mRecyclerView.getLayoutManager()) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
                    int[] firstVisibleItemPositions = manager.findFirstCompletelyVisibleItemPositions(null);
                    int[] lastVisibleItemPositions = manager.findLastVisibleItemPositions(firstVisibleItemPositions);
                    int last = ArraysKt.last(lastVisibleItemPositions);
                    if (last >= 0) {
                        updateScrollPosition(last);
                    }
                }
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (isAdded()) {
                    // The offset counts only items of type 545, so rows of any other type in
                    // mProductItems do not shift the paging offset.
                    updateProducts(false, getSelectedDiscount(), mProductItems.size(545), mCity);
                }
            }
        };
    }

    /**
     * Counts items of type 545 before the given position and shows that count against the total;
     * with position 10 and 8 such items among the first 10, count is 8 and the label reads 9. The
     * recount is skipped only when neither the size nor the position differs from lastSize and
     * lastPositions.
     */
    private void updateScrollPosition(int positions) {
        ProductItemsList items = getProductItems();
        int size = items.size(545);
        if ((lastSize != size) || (lastPositions != positions)) {
            int count = 0;
            for (int i = 0; i < positions; i++) {
                if (i < items.size()) {
                    int type = items.get(i).getType();
                    if (type == 545) {
                        count++;
                    }
                }
            }
            updatePositionAndCountValue(count, total);
        }
    }

    /**
     * A total of 0 or less hides the counter; otherwise the count becomes 1-based and is capped at
     * the total, so count 41 of 42 shows 42 and count 42 also shows 42.
     */
    private void updatePositionAndCountValue(int count, int total) {
        if (total <= 0) {
            positionContainer.setVisibility(View.GONE);
        } else {
            int actualCount;
            if ((count >= total)) {
                actualCount = total;
            } else {
                actualCount = count + 1;
            }
            positionContainer.setVisibility(View.VISIBLE);
            tvPosition.setText(String.valueOf(actualCount));
            tvCount.setText(String.valueOf(total));
        }
    }

    /**
     * Built over mProductItems and the current discount; a tap on a discount in a row goes to
     * showSelectedDiscount, which reloads only when the id differs.
     */
    private ProductViewAdapter newDiscountAdapter(List<Shop> shops) {
        return new ProductViewAdapter(getActivity(), mProductItems, mSelectedDiscount, discountId -> {
            showSelectedDiscount(discountId);
        }, mMode, shops, mCity, mFavoriteProductHandler );
    }



    /**
     * Receivers are registered on the application context's LocalBroadcastManager and removed in
     * onStop. When the activity supplies categories, applying them triggers the load; otherwise
     * the presenter starts with the filter-result flag.
     */
    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(getBroadcastReceiver(), getActionFilters());
        LocalBroadcastManager.getInstance( getActivity().getApplicationContext()).registerReceiver(getOrientationReceiver(), BaseProductActivity.newOrientationIntentFilter());
        showProgress();
        if (getArguments() != null) {
            List<Tag> list = mCategoryFilterProvider.getCategories();
            if (list != null) {
                updateByCategoryFilter(list);
            } else {
                productsPresenter.onStart(isValidResult);
            }

        } else {
            productsPresenter.onStart(isValidResult);
        }
    }

    /**
     * The lazy getters return the same receiver objects registered in onStart, so unregistering
     * matches them.
     */
    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(getBroadcastReceiver());
        LocalBroadcastManager.getInstance( getActivity().getApplicationContext()).unregisterReceiver(getOrientationReceiver());
        productsPresenter.onStop();
        isValidResult = false;
        if (mMenu != null) {
            updateShopTypeMenuItem(mMenu);
        }
    }

    /**
     * Total shown by the position counter: the summed handler totals, or the count of type-545
     * items once a shop filter is in effect.
     */
    private int total;

    /**
     * Stored lists are replaced only when the new ones differ, and a null list leaves the stored
     * copy as it is. When changeLayoutManager passes the stored lists themselves, equals is true
     * and nothing is cleared, so the data is not wiped by clear followed by addAll on the same
     * list.
     */
    public void refreshListOnUiThread(final List<Product> productShopDataList, final List<Product> productInAnotherShopsDataList, int total) {
        this.total = total;
        if (productShopDataList != null) {
            if (mProductShopDataList.isEmpty() || !mProductShopDataList.equals(productShopDataList)) {
                mProductShopDataList.clear();
                mProductShopDataList.addAll(productShopDataList);
            }
        }
        if (productInAnotherShopsDataList != null) {
            if (!mProductInAnotherShopsDataList.equals(productInAnotherShopsDataList)) {
                mProductInAnotherShopsDataList.clear();
                mProductInAnotherShopsDataList.addAll(productInAnotherShopsDataList);
            }
        }
        // isAdded is checked again inside the runnable because it may run after the fragment is
        // detached; runOnUiThread runs at once when already on the UI thread.
        if (isAdded()) {
            getActivity().runOnUiThread(() -> {
                if (isAdded()) {
                    SelectableBottomNavigationView navigationView = getActivity().findViewById(R.id.bottomNavigation);
                    if (NetworkUtils.isConnected(getActivity())) {
                        if (navigationView != null){
                            navigationView.setVisibility(View.VISIBLE);
                        }
                        noInternetFrame.setVisibility(View.GONE);
                        refreshList(mWithShopFilter);
                    } else {
                        hideProgress();
                        if (navigationView != null){
                            navigationView.setVisibility(View.GONE);
                        }
                        // Offline, favorite mode still redraws from the data it has, while other
                        // modes show the no-internet frame and keep the old items.
                        if (mMode == MODE_FAVORITE){
                            noInternetFrame.setVisibility(View.GONE);
                            refreshList(mWithShopFilter);
                        }else{
                            noInternetFrame.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears mProductItems and lets the presenter refill it from the stored lists, adds ads, then
     * sets the list, empty view, counter and FAB from the result. With a shop filter the total is
     * recounted from the shown type-545 items, since the handler totals ignore that filter.
     */
    private void refreshList(boolean isResultFilter) {
        hideProgress();
        mProductItems.clear();
        productsPresenter.refreshItems(isResultFilter);
        productsPresenter.refreshAllCategoryItem();
        ProductListFragmentHelper.initListAds(getResources(), mAdapter, mProductItems, productsPresenter);
        mAdapter.notifyDataSetChanged();
        productsPresenter.updateRemoveMenu(mMenu);
        boolean itemsEmpty = mProductItems.isEmpty();
        mSwipeRefreshLayout.setVisibility(itemsEmpty ? View.GONE : View.VISIBLE);
        updateEmptyView();
        mEmptyContainer.setVisibility(itemsEmpty ? View.VISIBLE : View.GONE);

        positionContainer.setVisibility(itemsEmpty ? View.GONE : View.VISIBLE);
        if (mFab != null) {
            if (itemsEmpty) {
                mFab.hide();
            }
        }
        hideRefresh();
        if (isResultFilter) {
            total = mProductItems.size(545);
        }
        updateScrollPosition(lastPositions);
    }

    /**
     * Stops the swipe indicator only if it is running and the view exists.
     */
    public void hideRefresh() {
        if (mSwipeRefreshLayout != null) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Resets the date and search menu highlights, optionally shows progress, then lets the
     * presenter take the request; only when it returns false is the handler asked. With progress
     * the handler is cleared so loading starts fresh; without a shop the global city replaces the
     * city argument.
     */
    public void updateProducts(boolean showProgress, int currentDiscount, int offset, City city) {
        if (mMenu != null) {
            productsPresenter.updateDateFilterMenuColor(mMenu, false);
            productsPresenter.updateSearchMenuColor(mMenu, false);
        }
        if (showProgress) {
            showProgress();
        }
        if (!productsPresenter.updateProducts()) {
            if (showProgress) {
                if (mProductsHandler != null) {
                    mProductsHandler.clear();
                }
            }

            if (mShop != null) {
                updateShop(currentDiscount, offset, city);
            }else{
                updateShop(currentDiscount, offset, GlobalIntent.getCity());
            }
        }
    }




    /**
     * In favorite-shops mode a shared provider is used; otherwise the lambda returns the shop id
     * as text only in default mode and while the handler is not forced to load other shops, and
     * null in every other case. The force flag is read each time the provider is called.
     */
    private ShopProvider newShopProvider(final Shop shopData, final ProductsHandler actionsInShop) {
        if (inFavoriteShops()) {
            return FavoriteShopProvider.get();
        }
        return () -> {
            String result = null;
            Integer shopId = null;
            if ((mMode == MODE_DEFAULT) && !(actionsInShop.isLoadToAnotherShopForce())) {
                if (shopData != null) {
                    shopId = shopData.getId();
                }
            }
            if (shopId != null) {
                result = String.valueOf(shopId);
            }
            return result;
        };
    }

    /**
     * Passes every active filter: discount string, global tags, city, shop provider, date filter,
     * sort and the current search text, with results sent to actionInShopListener.
     */
    private void updateShop(int currentDiscount, int offset, City city) {
        if (mProductsHandler != null) {
            mProductsHandler.updateProducts(getSelectedDiscountString(currentDiscount), offset, mMode, GlobalIntent.getTags(), city, newShopProvider(mShop, mProductsHandler), GlobalIntent.filtrDateStr, GlobalIntent.Filter.getSort(), mLastSearchString, actionInShopListener);
        }
    }

    /**
     * The size is captured before clearing, and the removal notice is posted so it runs after the
     * current event rather than during a layout pass.
     */
    public void clear() {
        int removeSize = mProductItems.size();
        mProductItems.clear();
        mRecyclerView.post(() -> mAdapter.notifyItemRangeRemoved(0, removeSize));
    }

    /**
     * A reload from offset 0 happens only when the id changes and the fragment is added; the new
     * id is stored even when not added.
     */
    private void showSelectedDiscount(int newSelectedId) {
        int currentDiscount = getSelectedDiscount();
        if (currentDiscount != newSelectedId) {
            mSelectedDiscount = newSelectedId;
            if (isAdded()) {
                updateProducts(true, getSelectedDiscount(), 0, mCity);
            }
        }
    }

    /**
     * Negative ids mean no discount and give null; Integer.MIN_VALUE gives null and 7 gives "7".
     */
    private String getSelectedDiscountString(int discount) {
        String result = null;
        if (discount >= 0) {
            result = String.valueOf(discount);
        }
        return result;
    }


    /**
     * The menu is kept for later highlight updates from filter results; clearing it before the
     * presenter inflates keeps items from doubling.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mMenu = menu;
        menu.clear();
        productsPresenter.onCreateOptionsMenu(menu, inflater);
        productsPresenter.updateSearchMenuColor(mMenu, !(mSelectedCat.isEmpty()));
    }


    /**
     * The view-type icon reflects the small-view setting, read only while the fragment is added.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_view_type);
        FragmentActivity activity = getActivity();
        if (item != null) {
            boolean isSmall =( isAdded() && ProductListFragmentHelper.isViewSmall(activity) );
            ProductsListMenu.updateMenuViewTypeIcon( item, isSmall );
        }
        updateShopTypeMenuItem(menu);
    }

    /**
     * The shop-type item is visible only when favorite shops are enabled, and its icon then shows
     * whether favorite shops are selected.
     */
    private void updateShopTypeMenuItem(Menu menu) {
        if (isAdded()) {
            FragmentActivity activity = getActivity();
            MenuItem item = menu.findItem(R.id.action_shop_type);
            if (item != null) {
                boolean isEnabled = FavoriteShopsUtils.isEnabled(activity);
                item.setVisible(isEnabled);
                if (isEnabled) {
                    boolean typeFavorite = FavoriteShopsUtils.isShopTypeFavorite(activity);
                    ProductsListMenu.updateMenuTypeShopsIcon(item, typeFavorite);
                }
            }
        }
    }

    /**
     * The checked state is flipped before the presenter decides what the item does and what to
     * return.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.isChecked())
            item.setChecked(false);
        else
            item.setChecked(true);
        int id = item.getItemId();
        return productsPresenter.onOptionsItemSelected(mMenu, item, id);
    }

    /**
     * The sort is stored globally and the list reloads from offset 0 with the currently selected
     * discount.
     */
    public void updateWithFilter(Sort sort) {
        updateWithFilter(sort, getSelectedDiscount());
    }

    public void updateWithFilter(Sort sort, int currentDiscount) {
        GlobalIntent.Filter.setSort(sort);
        updateProducts(true, getSelectedDiscount(), 0, mCity);
    }






    /**
     * Tab 1 resets the catalog list and adapter and reloads catalogs from offset 0. Tab 0, or no
     * tabs at all, installs a new product layout and endless listener, switches the adapter mode
     * and redraws from stored lists without a request. The small-view choice is saved either way.
     */
    public void changeLayoutManager(final boolean isSmall) {
        int pos = tabs.getSelectedTabPosition();
        switch (pos) {
            case 1:
                StaggeredGridLayoutManager mLayoutManager = CatalogsActivityHelper.getCurrentLayoutManager(isSmall);
                mCatalogList = new ArrayList<>();
                mCatalogsRV.setLayoutManager(mLayoutManager);

                mCatalogsAdapter = new CatalogsAdapter(getActivity(), mShop, null);
                mCatalogsRV.setAdapter(mCatalogsAdapter);
                getCatalogList();
                break;
            case TabLayout.Tab.INVALID_POSITION:
            case 0:
                StaggeredGridLayoutManager layoutManager =
                        ProductListFragmentHelper.getCurrentLayoutManager(mAdapter, getResources(), isSmall);
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
                endlessRecyclerViewScrollListener = newEndlessRecyclerViewScrollListener();
                mRecyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
                ((ProductViewAdapter) mRecyclerView.getAdapter()).setSimpleMode(mRecyclerView.getContext(), isSmall);
                refreshListOnUiThread(mProductShopDataList, mProductInAnotherShopsDataList, total);
                break;
        }


        PrefUtils.saveBoolean(getActivity(), R.string.pref_category_user_setting, R.string.pref_key_view_action_type_small, isSmall);
    }

    /**
     * The presenter gets the result first; only unhandled RESULT_OK results reach the three filter
     * checks, and each marks isValidResult so the next onStart knows a filter was just applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean result = productsPresenter.onActivityResult(requestCode, resultCode, data);
        if (!result) {
            if (resultCode == Activity.RESULT_OK) {
                if (FilterCategoryActivity.isValid(requestCode)) {
                    isValidResult = true;
                    List<Tag> userSelectedList = (List<Tag>) data.getSerializableExtra(
                            FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES);
                    updateByCategoryFilter(userSelectedList);
                    boolean withFilter = !userSelectedList.isEmpty();
                    productsPresenter.updateSearchMenuColor(mMenu, withFilter);
                }
                if (FilterDateActivity.isValid(requestCode)) {
                    isValidResult = true;
                    clear();
                    updateProducts(true, getSelectedDiscount(), 0, mCity);
                    // The date filter menu is highlighted when the stored date filter string is
                    // non-empty.
                    boolean withFilter = !GlobalIntent.filtrDateStr.isEmpty();
                    productsPresenter.updateDateFilterMenuColor(mMenu, withFilter);
                }
                if (FilterShopActivity.isValid(requestCode)) {
                    isValidResult = true;
                    // Shop filter mode makes refreshList recount the total from the items it
                    // shows.
                    mWithShopFilter = true;
                    clear();
                    List checkedShopIds = (List) data.getSerializableExtra(
                            FilterCategoryShopActivity.EXTRA_CHECKED_SHOPS);
                    productsPresenter.onFilterShopsResult(checkedShopIds);

                    productsPresenter.refreshItems(isWithShopFilter());
                    // The filter is highlighted only when some shops are checked and their number
                    // differs from the distinct shops in the shop list; with 4 distinct shops, 4
                    // checked are not highlighted and 2 are.
                    boolean withFilter = !checkedShopIds.isEmpty();
                    if (withFilter) {
                        withFilter = (getUniqFavShopDataList().size() != checkedShopIds.size());
                    }
                    productsPresenter.updateShopFilterMenuColor(mMenu, withFilter);
                    updateProducts(true, getSelectedDiscount(), 0, mCity);
                }
            }
        }
    }

    /**
     * A null list is ignored; otherwise the items are cleared, both local and global tags are
     * replaced, and products reload from offset 0.
     */
    public void updateByCategoryFilter(List<Tag> category) {
        if (category != null) {
            clear();
            mSelectedCat.clear();
            GlobalIntent.getTags().clear();
            mSelectedCat.addAll(category);
            GlobalIntent.setTags(category);
            updateProducts(true, getSelectedDiscount(), 0, mCity);
        }
    }



    /**
     * Built once on first use and reused for every registration, covering the update and clear
     * actions.
     */
    public IntentFilter getActionFilters() {
        if (actionFilters == null) {
            actionFilters = new IntentFilter();
            actionFilters.addAction(ACTION_UPDATE_ALL_PRODUCTS);
            actionFilters.addAction(ACTION_CLEAR);
        }
        return actionFilters;
    }

    /**
     * Created lazily and kept so onStop unregisters the same instance that onStart registered.
     */
    public BroadcastReceiver getBroadcastReceiver() {
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleReceive(intent);
                }
            };
        }
        return broadcastReceiver;
    }

    /**
     * A clear broadcast only empties the list; an update broadcast carries the progress flag, the
     * discount id as a string, parsed here, and the offset, which defaults to 0.
     */
    private void handleReceive(Intent intent) {
        String action = intent.getAction();
        if ( ACTION_CLEAR.equals(action)) {
            clear();
        } else if (ACTION_UPDATE_ALL_PRODUCTS.equals(action)) {
            boolean showProgress = intent.getBooleanExtra(EXTRA_SHOW_PROGRESS, false);
            String discountId = intent.getStringExtra(EXTRA_DISCOUNT_ID);
            int offset = intent.getIntExtra(EXTRA_OFFSET, 0);
            updateProducts(showProgress, Integer.valueOf(discountId), offset, mCity);
        }
    }

    /**
     * The handler is cleared and the presenter told first, so the reload starts from offset 0; no
     * progress view is shown because the swipe indicator is already visible.
     */
    @Override
    public void onRefresh() {
        mProductsHandler.clear();
        productsPresenter.onRefresh();
        if (isAdded()) {
            updateProducts(false, getSelectedDiscount(), 0, mCity);
        }
    }

    /**
     * The update is posted so it runs after the view's pending work, and isAdded is checked again
     * because the fragment may detach in between.
     */
    public BroadcastReceiver getOrientationReceiver() {
        if (orientationBroadcastReceiver == null) {
            orientationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (isAdded() && (mRecyclerView != null)) {
                        mRecyclerView.post(() -> {
                            if (isAdded()) {
                                updateRecyclerView();
                            }
                        });
                    }
                }
            };
        }
        return orientationBroadcastReceiver;
    }

    /**
     * Only the view with id fab reacts; other clicks are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            scrollToZeroPosition();
        }
    }



    /**
     * Jumps to the top without animation, and only when the adapter has items.
     */
    public void scrollToZeroPosition() {
        if (isAdded()) {
            if (mRecyclerView != null) {
                RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                if (adapter != null) {
                    int itemCount = adapter.getItemCount();
                    if (itemCount > 0) {
                        mRecyclerView.scrollToPosition(0);
                    }
                }
            }
        }
    }

    public int getSelectedDiscount() {
        return mSelectedDiscount;
    }

    public City getCity() {
        return mCity;
    }

    public ProductItemsList getProductItems() {
        return mProductItems;
    }

    public List<Shop> getSortedShopList() {
        return mSortedShopList;
    }

    public List<Discount> getDiscounts() {
        return mDiscounts;
    }

    /**
     * Stores the list reference itself; later changes to the given list show through getDiscounts.
     */
    public void setDiscountList(List<Discount> discountList) {
        mDiscounts = discountList;
    }

    /**
     * Appends to both the local list and the adapter, then clears isLoading so the scroll listener
     * may request the next page.
     */
    public void setCatalogList(List<Catalog> catalogList) {
        mCatalogList.addAll(catalogList);
        mCatalogsAdapter.addItems(catalogList);
        isLoading = false;
    }

    public ProductViewAdapter getAdapter() {
        return mAdapter;
    }

    public ProgressCompatFragmentDelegate getProgressCompatFragmentDelegate() {
        return mProgressCompatFragmentDelegate;
    }

    public List<Tag> getSelectedCategory() {
        return mSelectedCat;
    }

    public List<Product> getActionsInAnotherShopsDataList() {
        return mProductInAnotherShopsDataList;
    }

    public List<Product> getActionShopDataList() {
        return mProductShopDataList;
    }

    public ProductsHandler getProductsHandler() {
        return mProductsHandler;
    }

    /**
     * True only for a signed-in user in MODE_ALL while attached and with favorite shops selected;
     * any failing condition falls back to the current shop's provider.
     */
    public boolean inFavoriteShops() {
        return GlobalIntent.isAuth()
                && (mMode == MODE_ALL)
                && isAdded()
                && FavoriteShopsUtils.isShopTypeFavorite(getActivity());
    }

    public void updateFavoriteShopStateChanged() {
        showProgress();
        updateProducts(true, getSelectedDiscount(), 0, mCity);
    }

    /**
     * Requires a current shop; its name and the sorted shop list are passed on.
     */
    public void openMap() {
        MapActivity.start(getActivity(), mShop.getName(), -1, mCity, mSortedShopList, mShop);
    }

    public Shop getShop() {
        return mShop;
    }

    public List<Product> getProductShopDataList() {
        return mProductShopDataList;
    }


    /**
     * Collects distinct shops in first-seen order using equals; shops A, B, A give [A, B].
     */
    public List<Shop> getUniqFavShopDataList() {
        List<Shop> list = new ArrayList<>();
        for (Product product : (getProductShopDataList())) {
            if (!list.contains(product.getShop())) {
                list.add(product.getShop());
            }
        }
        return list;
    }

    public View getEmptyView() {
        return EmptyViewFactory.create(this, mEmptyContainer, inFavoriteShops());
    }

    /**
     * The empty view is rebuilt each time because its content depends on inFavoriteShops.
     */
    public void updateEmptyView() {
        mEmptyContainer.removeAllViews();
        mEmptyContainer.addView(getEmptyView());
    }

    public void showProgress() {
        mProgressCompatFragmentDelegate.showProgress(true);
    }

    public void hideProgress() {
        mProgressCompatFragmentDelegate.showProgress(false);
    }

    /**
     * Finds the first item whose data is a product with the same id. If the product is still a
     * favorite, its noted value is copied into the shown instance and that row redrawn; otherwise
     * it is removed from the shop list and the items, and the row removal is announced. Unknown
     * ids are ignored.
     */
    public void updateProduct(Product product) {
        ProductItemsList items = getProductItems();
        int index = CollectionsKt.indexOfFirst(items, item -> {
            Object data = item.getData();
            if (data instanceof Product) {
                if (((Product) data).getId() == product.getId()) {
                    return true;
                }
            }
            return false;
        });
        if (index >= 0) {
            Product productExists = (Product) items.get(index).getData();
            boolean favorite = ProductKt.isFavorite(product);
            if (favorite) {
                productExists.setNoted(product.getNoted());
                getAdapter().notifyItemChanged(index);
            } else {
                getProductShopDataList().remove(product);
                items.remove(index);
                getAdapter().notifyItemRemoved(index);
            }
        }
    }
}
