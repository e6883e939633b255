/*
 * Shows the shops of one city as a list or grid, filtered by the host activity's shop category and
 * by the text in a search field. Fetches go through a ShopsHandler into the GlobalShops store,
 * which keeps separate full and search results. refreshList copies the matching shops from that
 * store into the list the adapter shows. Typing or the keyboard action calls doRequest, which
 * starts a fetch only when none is running, and each finished fetch starts another if the text
 * changed meanwhile. Tapping a shop opens its product list.
 */
package com.brarovel.gotoshop.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.ShopsAdapter;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.ShopsHandler;
import com.brarovel.gotoshop.api.handler.StrLocation;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersHelper;
import com.brarovel.gotoshop.app.activity.shops.CategoryShopsProvider;
import com.brarovel.gotoshop.app.fragment.location.LocationFragment;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.app.view.text.TextWatcherAdapter;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.utils.RecyclerItemClickListener;
import com.brarovel.gotoshop.app.fragment.product.ProductListFlags;

import java.io.Serializable;
import java.util.List;

public class ShopListFragment extends LocationFragment {
    private static final String TAG = "ShopListFragment";

    private City city;
    /**
     * Same list object the adapter is built with; refreshList clears and refills it in place, so
     * it must not be replaced by another list.
     */
    private List<Shop> mShops;
    private View notFound;
    private ShopsAdapter adapter = null;
    private ProgressCompatFragmentDelegate progressDelegate;
    private ShopsHandler shopsHandler;
    private CategoryShopsProvider mCategoryShopsProvider;
    private EditText mEditTextSearch;
    private RecyclerView recyclerView;
    /**
     * Stays null unless the fragment was created with withLocation and GlobalIntent had a location
     * during onCreate; it is passed unchanged to every shop request.
     */
    private StrLocation mLocation = null;
    private static final String EXTRA_WITH_LOCATION = "extra.with.location";
    private boolean withLocation;
    private static final String EXTRA_SEARCH = "extra.search";
    private String mSearch;

    private static final String EXTRA_KEY_CITY = "extra.key.city";

    /**
     * The shops list must be Serializable at run time, otherwise the cast throws
     * ClassCastException.
     */
    public static ShopListFragment newInstance(City city, List<Shop> shops, boolean withLocation, String search) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_CITY, city);
        args.putSerializable("extra.shops", (Serializable) shops);
        args.putString(EXTRA_SEARCH, search);
        args.putBoolean(EXTRA_WITH_LOCATION, withLocation);
        ShopListFragment fragment = new ShopListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host supplies the category that refreshList filters by, so any other host is
        // rejected when attaching.
        if (!(activity instanceof CategoryShopsProvider)) {
            throw new IllegalStateException("Activity " + activity + "must implement CategoryShopsProvider");
        }
        mCategoryShopsProvider = (CategoryShopsProvider) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        city = (City) data.getSerializable(EXTRA_KEY_CITY);

        mShops = (List<Shop>) data.getSerializable("extra.shops");

        withLocation = data.getBoolean(EXTRA_WITH_LOCATION);
        mSearch = data.getString(EXTRA_SEARCH);
        if (withLocation) {
            Location location = GlobalIntent.getLocation();
            if (location != null) {
                mLocation = new StrLocation(location);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notFound = view.findViewById(R.id.not_found);
        recyclerView = view.findViewById(R.id.listView);

        adapter = new ShopsAdapter(mShops);
        // An isLarge value of 1 picks a three-column grid; any other value picks a single-column
        // list.
        if (getResources().getInteger(R.integer.isLarge) != 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        recyclerView.setAdapter(adapter);

        progressDelegate = new ProgressCompatFragmentDelegate(this);
        progressDelegate.initProgress(view);
        mEditTextSearch = view.findViewById(R.id.shop_input);
        if (!TextUtils.isEmpty(mSearch)) {
            mEditTextSearch.setText(mSearch);
        }
        // refreshList, called inside startUpdate, runs at once on the UI thread and hides the
        // progress indicator, so showProgress(true) afterwards shows it again.
        mEditTextSearch.setOnEditorActionListener((v, actionId, event) -> {
            InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mEditTextSearch.getWindowToken(), 0);

            doRequest();
            progressDelegate.showProgress(true);
            return true;
        });
        // Each edit refreshes the list at once from the shops already stored, so typing filters
        // locally while doRequest fetches in the background.
        mEditTextSearch.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(final Editable editable) {
                doRequest();
                progressDelegate.showProgress(false);
                refreshList();
            }

        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view1, position) -> {
            // Guards against a stale position, since refreshList may have cleared or shortened
            // mShops after the touch.
            if (position < mShops.size()) {
                NavigationActivity.resetLastSelected();

                // The product list gets the tapped shop plus the full stored list from
                // GlobalShops, not the filtered mShops.
                final Bundle bundle = ProductListFragmentHelper.newBundle(ProductListFlags.MODE_DEFAULT, -1, city, mShops.get(position), GlobalShops.getShops());
                ProductFiltersHelper.start(getActivity(), ProductListFlags.MODE_DEFAULT, bundle);
            }
        }));
    }

    /**
     * Creates the handler on first use. Later calls clear it and start a fetch only when the
     * previous fetch has finished. A call made during a running fetch does nothing, and the text
     * check in onLoaded catches up.
     */
    public void doRequest() {
        if (shopsHandler == null) {
            shopsHandler = new ShopsHandler((BaseActivity) getActivity());
            startUpdate();
        } else {
            if (!shopsHandler.isRunning()) {
                shopsHandler.clear();
                startUpdate();
            }
        }
    }

    private void startUpdate() {
        // The text is captured once so onLoaded stores the result in the matching list and can
        // compare it with the text at that moment.
        final String search = mEditTextSearch.getText().toString();
        // A total of -1 keeps the not-found view hidden while loading, because refreshList shows
        // that view only when the total is exactly 0.
        GlobalShops.setTotalCount(-1);
        progressDelegate.showProgress(true);
        shopsHandler.updateShops(city, search, null, mLocation, new BaseHandler.OnLoadListListener<Shop>() {
            @Override
            public void onLoaded(List<Shop> shops, int total) {
                // Example: a request for "" replaces the main list and total; a request for "tea"
                // replaces only the search list and search total.
                if (search.isEmpty()) {
                    GlobalShops.setShops(shops);
                    GlobalShops.setTotalCount(total);
                } else {
                    GlobalShops.setSearchShops(shops);
                    GlobalShops.setSearchTotal(total);
                }
                refreshList();
                if (isAdded() && !search.equals(mEditTextSearch.getText().toString())) {
                    doRequest(); // the text changed while this request ran
                }
            }

            @Override
            public void onError(String message) {
                refreshList();
            }
        });
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationActivity.updateFavoriteCounter(getActivity());
    }

    /**
     * Rebuilds mShops from GlobalShops on the UI thread; isAdded is checked again inside because
     * the posted block may run after the fragment is detached.
     */
    public void refreshList() {
        if (isAdded()) {
            getActivity().runOnUiThread(() -> {
                if (isAdded()) {
                    progressDelegate.showProgress(false);

                    mShops.clear();
                    adapter.notifyDataSetChanged();
                    List<Shop> shops;
                    // An empty field reads the main list and any other text reads the search list,
                    // matching where onLoaded stored each result.
                    if (mEditTextSearch.getText().toString().isEmpty()) {
                        shops = GlobalShops.getShops();
                    } else {
                        shops = GlobalShops.getSearchShops();
                    }
                    for (Shop shop : shops) {
                        long categoryId = shop.getCategoriesId();
                        CategoryShops categoryShops = mCategoryShopsProvider.getCategoryShops();
                        // With no category from the host the id is 0, so only shops whose category
                        // id is 0 pass the category test; a negative id makes every shop fail it.
                        long id = categoryShops == null ? 0 : categoryShops.getId();
                        String shopName = shop.getName().toLowerCase();
                        String searchForm = mEditTextSearch.getText().toString().trim().toLowerCase();
                        boolean correctCategory = categoryId == id && id >= 0;
                        boolean contains = shopName.contains(searchForm);
                        // With withLocation every stored shop is shown. Otherwise a shop needs the
                        // matching category and, for non-empty text, a case-insensitive name
                        // match. Example: " Tea " becomes "tea" and keeps "Green Tea House".
                        if (withLocation
                                || (searchForm.isEmpty() && correctCategory)
                                || (correctCategory && contains)) {
                            // A shop already in the list, as judged by its equals, is not added
                            // twice.
                            if (!mShops.contains(shop)) {
                                mShops.add(shop);
                            }
                        }
                    }
                    if (notFound != null) {
                        // The not-found view shows only when a fetch reported a main total of zero
                        // and no shop passed the filter.
                        if (GlobalShops.getTotalCount() == 0 && mShops.isEmpty()) {
                            notFound.setVisibility(View.VISIBLE);
                        } else {
                            notFound.setVisibility(View.GONE);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void locationUpdated(Location location) {
        Log.d(TAG, "locationUpdated: ");
    }

}
