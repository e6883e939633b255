/*
 * Static helpers for ProductListFragment, which write straight into its package-visible fields.
 * bind wires the views from the inflated root, and bindData reads back the arguments that
 * newInstance/newBundle stored. The remaining methods pick the grid layout from screen size,
 * orientation and the small-view preference, and insert ad items into the product list.
 * getCurrentLayoutManager switches the adapter's ads mode to 1 on large screens, and
 * isValidAdsType checks for that same mode, so the layout must be chosen before the ads are
 * validated.
 */
package com.brarovel.gotoshop.app.fragment.product;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.action.ProductViewAdapter;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.ads.data.AdsDataAdMob;
import com.brarovel.gotoshop.app.ads.data.AdsDataAdMobNative;
import com.brarovel.gotoshop.app.ads.data.AdsDataFacebook;
import com.brarovel.gotoshop.app.ads.delegate.AdsDataDelegate;
import com.brarovel.gotoshop.app.fragment.ProgressCompatFragmentDelegate;
import com.brarovel.gotoshop.app.fragment.action.DiscountItem;
import com.brarovel.gotoshop.app.mvp.presenter.product.BaseProductsListPresenter;
import com.brarovel.gotoshop.app.view.MyStaggeredGridLayoutManager;
import com.brarovel.gotoshop.utils.PrefUtils;
import com.brarovel.gotoshop.utils.ProductItemsList;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ProductListFragmentHelper implements ProductListFlags {
    /**
     * Must run after the fragment's layout is inflated, because every lookup here reads from root
     * and a missing id leaves its field null.
     */
    static void bind(ProductListFragment fragment, View root) {
        fragment.mProgressCompatFragmentDelegate = new ProgressCompatFragmentDelegate(fragment);
        fragment.mProgressCompatFragmentDelegate.initProgress(root);
        fragment.noInternetFrame = root.findViewById(R.id.noInternetFrame);
        fragment.mEmptyContainer = root.findViewById(R.id.empty);
        fragment.mEditTextSearch = root.findViewById(R.id.search_input);
        fragment.mRecyclerView = root.findViewById(R.id.actionListView);
        fragment.mCatalogsRV = root.findViewById(R.id.recyclerView_catalogs);
        fragment.mSwipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        fragment.mFab = root.findViewById(R.id.fab);
        fragment.mCatalogFab = root.findViewById(R.id.fab_catalog);
        fragment.noItemsText = root.findViewById(R.id.noItemsText);
        fragment.tabs = root.findViewById(R.id.tabs);
        fragment.mBottomContainer = root.findViewById(R.id.bottom_container);
        fragment.tvPosition = root.findViewById(R.id.tv_position);
        fragment.tvCount = root.findViewById(R.id.tv_count);
        fragment.positionContainer = root.findViewById(R.id.position_container);
        fragment.mBottomCatalogContainer = root.findViewById(R.id.bottom_catalog_container);
        fragment.tvCatalogPosition = root.findViewById(R.id.tv_catalog_position);
        fragment.tvCatalogCount = root.findViewById(R.id.tv_catalog_count);
    }

    /**
     * Assumes the fragment was built with arguments, as newInstance does, and getArguments() gives
     * null otherwise.
     */
    static void bindData(ProductListFragment fragment) {
        Bundle bundle = fragment.getArguments();
        fragment.mMode = bundle.getInt(EXTRA_KEY_MODE, MODE_DEFAULT);
        fragment.mCity = (City) bundle.getSerializable(EXTRA_CITY);
        fragment.mShop = (Shop) bundle.getSerializable("extra.shop");
        // Unchecked cast of the list stored by newBundle, which is null when no shop list was
        // passed.
        fragment.mSortedShopList = (List<Shop>) bundle.getSerializable("extra.shops");
        // newBundle leaves this key out for negative ids, so an absent id and any negative id both
        // come back as -1.
        fragment.mDiscountId = bundle.getInt(EXTRA_DISCOUNT_ID, -1);
        if (fragment.mSortedShopList != null) {
            // Sorts in place by Shop's natural ordering, which changes the list instance read from
            // the arguments.
            Collections.sort(fragment.mSortedShopList);
        }
    }

    public static ProductListFragment newInstance(int mode, int discountId, City city, Shop shop, List<Shop> sortedShopList) {
        Bundle bundle = newBundle(mode, discountId, city, shop, sortedShopList);

        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public static Bundle newBundle(int mode, int discountId, City city, Shop shop, List<Shop> sortedShopList) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_KEY_MODE, mode);
        // A negative id is simply not stored rather than saved as a value.
        if (discountId >= 0) {
            bundle.putInt(EXTRA_DISCOUNT_ID, discountId);
        }
        bundle.putSerializable(EXTRA_CITY, city);
        bundle.putSerializable("extra.shop", shop);
        bundle.putSerializable("extra.shops", (Serializable) sortedShopList);
        return bundle;
    }

    /**
     * Reads the small-view toggle from user settings, and it is false until the user sets it.
     */
    public static boolean isViewSmall(Context context) {
        return PrefUtils.getBoolean(context, R.string.pref_category_user_setting,
                R.string.pref_key_view_action_type_small, false);
    }

    /**
     * A null Resources counts as not large, so callers don't need to null-check it.
     */
    static boolean isLarge(Resources res) {
        return res != null && res.getBoolean(R.bool.is_large);
    }

    /**
     * The same adsItem instance is inserted at each ad position. With firstAdsIndex 3,
     * repeatPosition 10 and size 25: 25-10 >= 3 inserts at index 3, and 3+10 < 25 starts the loop
     * at 13 and then 23. The loop continues while the position stays within the list and the
     * total-based bound, and a trailing ad is appended once size(545) equals the presenter total.
     * When no first position is found, one ad is appended to any non-empty list.
     */
    static void initListAds(Resources res, ProductViewAdapter adapter, ProductItemsList products, BaseProductsListPresenter productsPresenter){
        if (adapter != null) {
            int firstAdsIndex = getFirstAdsPosition(adapter, products);
            int countAds = 5;
            AdsDataDelegate adsDataDelegate = new AdsDataDelegate();
            adsDataDelegate.add(new AdsDataAdMobNative(
                    res.getString(R.string.ads_admob_native_action_list_placement_id), countAds));
            adsDataDelegate.add(new AdsDataAdMob(
                    res.getString(R.string.ads_admob_action_list_placement_id), countAds));
            adsDataDelegate.add(new AdsDataFacebook(res.getString(
                    R.string.ads_facebook_action_list_placement_id)));
            DiscountItem adsItem = new DiscountItem(455, adsDataDelegate);
            int size = products.size(545);

            if (firstAdsIndex > 0) {
                int repeatPosition = adapter.getAdsMode().getRepeatPosition();

                // The list is too short to reach a second ad slot, so one ad goes at the end.
                if (firstAdsIndex <= size && size <= repeatPosition) {
                    products.add(adsItem);
                } else {
                    // The first slot is filled only if at least repeatPosition items lie beyond
                    // it.
                    if (size - repeatPosition >= firstAdsIndex) {
                        products.add(firstAdsIndex, adsItem);
                    }

                    if (firstAdsIndex + repeatPosition < size) {
                        int maxSize = productsPresenter.getTotal();

                        int position = firstAdsIndex + repeatPosition;
                        while (position <= (maxSize - repeatPosition) + products.sizeNot(545)
                                && position < products.size()) {
                            products.add(position, adsItem);
                            position += repeatPosition;
                        }

                        if (products.size(545) == maxSize) {
                            products.add(adsItem);
                        }
                    } else {
                        products.add(adsItem);
                    }
                }
            } else if (size > 0) {
                products.add(adsItem);
            }
        }
    }

    /**
     * Counts all items in action and items of type 545 in i, and returns action on the first item
     * seen after i passes firstPosition. With firstPosition 2 and every item of type 545: after
     * three items i=3 and action=3, so the fourth item returns 3. A list of only three such items
     * returns -1, as does an empty list.
     */
    private static int getFirstAdsPosition(ProductViewAdapter adapter, List<DiscountItem> actions) {
        if (!actions.isEmpty()) {
            int firstPosition = adapter.getAdsMode().getFirstPosition();
            int action = 0;
            int i = 0;
            for (DiscountItem item : actions) {
                if (i <= firstPosition) {
                    if (item.getType() == 545) {
                        ++i;
                    }
                    ++action;
                } else if (action >= firstPosition && i > firstPosition) {
                    return action;
                }
            }

        }
        return -1;
    }

    /**
     * Landscape gives 3 columns for small cards or 2 for large, and portrait gives 2 or 1.
     */
    static StaggeredGridLayoutManager getTabletLayoutManager(Resources resources, boolean isViewSmall) {
        int orientation = resources.getConfiguration().orientation;
        int columns;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columns = isViewSmall ? 3 : 2;
        } else {
            columns = isViewSmall ? 2 : 1;
        }
        return new MyStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
    }

    static StaggeredGridLayoutManager getCurrentLayoutManager(ProductViewAdapter adapter, Resources resources, boolean isViewSmall) {
        StaggeredGridLayoutManager layoutManager;
        if (isLarge(resources)) {
            // Side effect: large screens switch the adapter's ads mode to 1, which isValidAdsType
            // then expects.
            adapter.getAdsMode().setMode(1);
            layoutManager = getTabletLayoutManager(resources, isViewSmall);
        } else {
            layoutManager = new MyStaggeredGridLayoutManager(
                    isViewSmall ? 2 : 1, StaggeredGridLayoutManager.VERTICAL);
        }
        // Item prefetch is turned off for every layout returned here, on phones and tablets alike.
        layoutManager.setItemPrefetchEnabled(false);
        return layoutManager;
    }

    static boolean isValidAdsType(Resources resources, ProductViewAdapter adapter) {
        int checkMode = adapter.getAdsMode().getMode();
        // A large screen is valid with any non-zero mode, and any other screen only with mode 0.
        return isLarge(resources) ? checkMode != 0 : checkMode == 0;
    }
}
