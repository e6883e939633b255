/*
 * Presents products in a ProductListFragment. When it starts, it asks the fragment to load
 * products for the selected discount and city. refreshItems then adds one item per product from
 * the fragment's other-shops data, and refreshAllCategoryItem passes the fragment's discounts to
 * the adapter. The menu methods inflate this presenter's menu resource and tint the filter icons
 * from flags the caller passes. Back navigation, filters, the layout toggle and the shop-type
 * switch come from the base class.
 */
package com.brarovel.gotoshop.app.mvp.presenter.product;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.app.fragment.action.DiscountItem;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragment;
import com.brarovel.gotoshop.app.fragment.product.ProductsListMenu;

import java.util.List;

public class AllProductListPresenter extends BaseProductsListPresenterImpl {

    public AllProductListPresenter(ProductListFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean updateProducts() {
        return false;
    }

    @Override
    public void onStart(boolean update) {
        // Products reload only when update is false; with true, the fragment keeps its current
        // list.
        if (!(update)) {
            fragment.updateProducts(false, fragment.getSelectedDiscount(), 0, fragment.getCity());
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void refreshItems(boolean isWithShopFilter) {
        // One DiscountItem is added per other-shops product, and only when a products handler
        // exists; the isWithShopFilter flag is not consulted.
        if (fragment.getProductsHandler() != null) {

            List<Product> products = fragment.getActionsInAnotherShopsDataList();

            for (Product product : products) {
                fragment.getProductItems()
                        .add(new DiscountItem(545, product));
            }

        }
    }

    @Override
    public void refreshAllCategoryItem() {
        // When the fragment has no discount list, the adapter is not touched and keeps the
        // discounts it already had.
        if (fragment.getDiscounts() != null) {
            fragment.getAdapter().setDiscountItems(fragment.getDiscounts());
        }
    }
    @Override
    public void updateRemoveMenu(Menu menu) {
        // Here the remove item depends on whether product items exist; DefaultProductListPresenter
        // checks discounts instead.
        ProductsListMenu.updateRemoveDefaultMenu(menu, hasContent());
    }
    @Override
    public void updateSearchMenuColor(Menu menu, Boolean isCategoryFilterApplied) {
        ProductsListMenu.updateMenuTypeSearchIconColor(menu.findItem(R.id.action_filter_category), isCategoryFilterApplied);
    }

    @Override
    public void updateDateFilterMenuColor(Menu menu, Boolean isHighlighted) {
        ProductsListMenu.updateMenuTypeDateFilterIconColor(menu.findItem(R.id.action_filter_date), isHighlighted);
    }
    @Override
    public void updateShopFilterMenuColor(Menu menu, Boolean isShopsFilterApplied) {
        ProductsListMenu.updateMenuTypeShopFilterIconColor(menu.findItem(R.id.fav_filtr), isShopsFilterApplied);
    }

    /**
     * True when the fragment's item list holds at least one entry.
     */
    private boolean hasContent() {
        return !fragment.getProductItems().isEmpty();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before super runs, so the base class's findItem lookups see the new
        // items.
        inflater.inflate(getMenuResourceId(), menu);
        ProductsListMenu.updateRemoveDefaultMenu(menu, hasContent());
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public int getTotal() {
        // The total comes straight from the fragment's products handler.
        return fragment.getProductsHandler().getTotal();
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.app_action_bar_products_all;
    }
}
