package com.brarovel.gotoshop.app.mvp.presenter.product;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.brarovel.gotoshop.adapters.action.ProductViewAdapter;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.mvp.presenter.BasePresenter;

import java.util.List;

/**
 * Contract between the product list fragment and its presenter. The fragment forwards lifecycle,
 * menu and activity-result events to it.
 */
public interface BaseProductsListPresenter extends BasePresenter {

    /**
     * Fragment lifecycle method in use for executing code in overridden fragment onStart method.
     * @param updateResultFromBD when false, the fragment reloads the products in its list
     */
    void onStart(boolean updateResultFromBD);
    /**
     * Fragment lifecycle method in use for executing code in overridden fragment onRefresh method.
     */
    void onRefresh();

    /**
     * Fragment lifecycle method in use for executing code in overridden fragment onStop method.
     */
    void onStop();

    void onCreateOptionsMenu(Menu menu, MenuInflater inflater);

    boolean updateProducts();

    /**
     * Fragment event, specific to base products fragment {@link com.brarovel.gotoshop.app.fragment.product.ProductListFragment},
     * in use for executing code related to products list fragment shops filter results.
     * @param shopsList result of the shops filter
     */
    void onFilterShopsResult(List<Shop> shopsList);

    int getTotal();

    /**
     * Specific method that is responsible for handling refresh items in fragment products list.
     * May be used to add unique items to fragment products list as header item and etc.
     */
    void refreshItems(boolean isWithShopFilter);

    void refreshAllCategoryItem();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void updateDateFilterMenuColor(Menu menu, Boolean isDateRangeSelected);

    void updateShopFilterMenuColor(Menu menu, Boolean isShopsFilterApplied);

    void updateSearchMenuColor(Menu menu, Boolean isCategoryFilterApplied);

    void updateRemoveMenu(Menu menu);

    /**
     * Returns true when the item was handled. Ids the presenter does not handle return false so
     * the caller can process them.
     */
    boolean onOptionsItemSelected(Menu menu, MenuItem item, int itemId);

    /**
     * May return null; the base implementation supplies no callback.
     */
    ProductViewAdapter.FavoriteStateChangedCallback getFavoriteStateChangedCallback();

}
