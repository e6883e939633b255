/*
 * Presents products in a ProductListFragment. When it starts, it asks the fragment to reload
 * unless told not to. refreshItems builds the item list from the fragment's shop products. When
 * global tags are set, it also adds a heading item followed by the products in other shops.
 * refreshAllCategoryItem puts an All discount entry at the front of a non-empty list and passes
 * the discounts and the selected position to the adapter. Whether the remove menu item is offered
 * depends on whether any discounts exist.
 */
package com.brarovel.gotoshop.app.mvp.presenter.product;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.handler.ProductsHandler;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.app.fragment.action.DiscountItem;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragment;
import com.brarovel.gotoshop.app.fragment.product.ProductsListMenu;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.AppUtils;
import com.brarovel.gotoshop.utils.ProductItemsList;

import java.util.List;

public class DefaultProductListPresenter extends BaseProductsListPresenterImpl {



    public DefaultProductListPresenter(ProductListFragment fragment) {
        super(fragment);
    }
    @Override
    public boolean updateProducts() {
        return false;
    }


    @Override
    public void onStart(boolean update) {
        // Products reload for the selected discount and the fragment's city only when update is
        // false.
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

        ProductsHandler handler = fragment.getProductsHandler();

        // Each product in the fragment's action-shop data becomes one DiscountItem, added in list
        // order; the isWithShopFilter flag is not consulted.
        if (handler != null) {
            for (Product product : fragment.getActionShopDataList()) {
                fragment.getProductItems()
                        .add(new DiscountItem(545, product));
            }
        }

        // The second section needs non-empty global tags and a handler. Its heading is added only
        // when at least one product follows it, so no empty section appears.
        if (!GlobalIntent.getTags().isEmpty() && handler != null) {

            List<Product> products = fragment.getActionsInAnotherShopsDataList();

            if (!products.isEmpty()) {
                // The heading text is the action_in_another_shops string, filled with the tags
                // turned into names by AppUtils.categoriesToString.
                fragment.getProductItems().add(new DiscountItem(451, fragment.getString(R.string.action_in_another_shops, AppUtils
                        .categoriesToString(GlobalIntent.getTags(), AppUtils.CATEGORIES_NAMES))));

                for (Product product : products) {
                    fragment.getProductItems().add(new DiscountItem(545, product));
                }
            }
        }
    }

    @Override
    public void refreshAllCategoryItem() {
        List<Discount> discounts = fragment.getDiscounts();
        ProductItemsList items = fragment.getProductItems();

        if (items != null) {
            // The All entry is inserted only when items already exist, so an empty list stays
            // empty; for example, three items become four, with All at index 0.
            if (items.size() > 0) {
                Discount allDiscount = new Discount(0, "All");
                items.add(0, new DiscountItem(525, allDiscount));
            }

            // The adapter gets the discounts and the selected position even when the item list is
            // empty; only a null item list skips these calls.
            fragment.getAdapter().setDiscountItems(discounts);
            fragment.getAdapter().setSelectedDiscountPosition();
        }
    }
    @Override
    public void updateRemoveMenu(Menu menu) {
        // Here the remove item depends on whether discounts exist, not on whether product items
        // exist.
        ProductsListMenu.updateRemoveDefaultMenu(menu, !fragment.getDiscounts().isEmpty());
    }

    @Override
    public void updateSearchMenuColor(Menu menu, Boolean isCategoryFilterApplied) {
        ProductsListMenu.updateMenuTypeSearchIconColor(menu.findItem(R.id.action_filter_category), isCategoryFilterApplied);
    }
    @Override
    public void updateDateFilterMenuColor(Menu menu, Boolean isDateRangeSelected) {
        ProductsListMenu.updateMenuTypeDateFilterIconColor(menu.findItem(R.id.action_filter_date), isDateRangeSelected);
    }

    @Override
    public void updateShopFilterMenuColor(Menu menu, Boolean isShopFilterApplied) {
        ProductsListMenu.updateMenuTypeShopFilterIconColor(menu.findItem(R.id.fav_filtr), isShopFilterApplied);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu is inflated before super runs, so the base class's findItem lookups see the new
        // items.
        inflater.inflate(getMenuResourceId(), menu);
        ProductsListMenu.updateRemoveDefaultMenu(menu, !fragment.getDiscounts().isEmpty());
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public int getTotal() {
        // The total comes straight from the fragment's products handler.
        return fragment.getProductsHandler().getTotal();
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.app_action_bar_products_in_shop;
    }
}
