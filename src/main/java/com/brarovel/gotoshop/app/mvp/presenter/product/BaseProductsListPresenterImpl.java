/*
 * Shared presenter logic for ProductListFragment screens. It keeps the fragment it was built with
 * and routes options-menu clicks to back navigation, analytics events, the category and date
 * filter screens, the map, a layout toggle and a favorite-shops switch. onCreateOptionsMenu makes
 * the shop-type icon and checked entry match the stored favorite preference;
 * AllProductListPresenter and DefaultProductListPresenter inflate their menus before calling it.
 * The favorite switch stores the new preference, updates the icon, and asks the fragment to
 * refresh its favorite state and empty view. Subclasses supply the menu resource and the
 * list-specific hooks.
 */
package com.brarovel.gotoshop.app.mvp.presenter.product;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.action.ProductViewAdapter;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.filter.category.FilterCategoryActivity;
import com.brarovel.gotoshop.app.activity.filter.date.FilterDateActivity;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragment;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.app.fragment.product.ProductsListMenu;
import com.brarovel.gotoshop.app.view.ExpandableRecyclerView;
import com.brarovel.gotoshop.utils.FavoriteShopsUtils;

import java.util.List;

abstract class BaseProductsListPresenterImpl implements BaseProductsListPresenter {
    /**
     * The fragment given at construction; the menu and list actions read from it and act on it.
     */
    protected ProductListFragment fragment;

    public BaseProductsListPresenterImpl(ProductListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns true for every handled id and false otherwise, so the caller can pass the event on.
     * The item argument is used only by the view-type case.
     */
    @Override
    public boolean onOptionsItemSelected(Menu optionsMenu, MenuItem item, int itemId) {
        switch (itemId) {
            case android.R.id.home:
                // The home (up) item behaves like the back button.
                getActivity().onBackPressed();
                break;
            case R.id.action_shop_type:
                // Opening the shop-type submenu only logs an event; the actual choice is handled
                // by the two cases below.
                App.get().getEventSender().event("menu_clk_shop_type");
                break;
            case R.id.action_shop_type_all: {
                FragmentActivity activity = fragment.getActivity();
                boolean favoriteEnabled = FavoriteShopsUtils.isShopTypeFavorite(activity);
                // The preference changes only when favorites are currently on: with enabled =
                // true, updateShopTypeAndList stores !true = false. Choosing the entry that is
                // already active only logs the event.
                if (favoriteEnabled) {
                    updateShopTypeAndList(optionsMenu.findItem(R.id.action_shop_type), activity, favoriteEnabled);
                }

                App.get().getEventSender().event("menu_clk_shop_type_all");
                break;
            }
            case R.id.action_shop_type_favorite: {
                FragmentActivity activity = fragment.getActivity();
                boolean favoriteEnabled = FavoriteShopsUtils.isShopTypeFavorite(activity);
                // The mirror case: with favorites off, enabled = false is passed and !false = true
                // is stored.
                if (!favoriteEnabled) {
                    updateShopTypeAndList(optionsMenu.findItem(R.id.action_shop_type), activity, favoriteEnabled);
                }

                App.get().getEventSender().event("menu_clk_shop_type_fav");
                break;
            }
            case R.id.action_filter_category:
                // ExpandableRecyclerView's shared expansion state is reset before the category
                // filter screen opens with the fragment's current city, shop, discount id and
                // category.
                ExpandableRecyclerView.resetExpanded();
                FilterCategoryActivity.start(fragment, fragment.getCity(), fragment.getShop(), fragment.getDiscountId(), fragment.getSelectedCategory(), null);
                App.get().getEventSender().event("menu_clk_cat_filter");
                break;
            case R.id.action_map:
                fragment.openMap();
                break;
            case R.id.action_filter_date:
                Intent filterIntent = new Intent(getActivity(), FilterDateActivity.class);
                // The activity is started through the fragment, so its result comes back to the
                // fragment under FilterDateActivity.REQUEST_ID.
                fragment.startActivityForResult(filterIntent, FilterDateActivity.REQUEST_ID);
                break;
            case R.id.action_view_type:
                // The new mode is the negation of the stored one. For example, if the view is
                // small now, viewSmall becomes false, and both the layout manager and the icon are
                // updated with false.
                boolean viewSmall = !ProductListFragmentHelper.isViewSmall(getActivity());
                fragment.changeLayoutManager(viewSmall);
                ProductsListMenu.updateMenuViewTypeIcon(item, viewSmall);
                break;
            default:
                return false;
        }
        return true;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A null menu skips all syncing.
        if (menu != null) {
            FragmentActivity activity = fragment.getActivity();
            // Shop-type syncing runs only when the favorite-shops feature is enabled; otherwise
            // those items stay as they were inflated.
            if (FavoriteShopsUtils.isEnabled(activity)) {
                boolean isFavorite = FavoriteShopsUtils.isShopTypeFavorite(activity);
                MenuItem menuItem = menu.findItem(R.id.action_shop_type);
                if (menuItem != null) {
                    ProductsListMenu.updateMenuTypeShopsIcon(menuItem, isFavorite);
                }
                // The shop-type entry matching the stored preference is marked as checked.
                if (isFavorite) {
                    setMenuItemCheckedTrue(menu, R.id.action_shop_type_favorite);
                } else {
                    setMenuItemCheckedTrue(menu, R.id.action_shop_type_all);
                }
            }
        }
    }


    /**
     * Does nothing; neither AllProductListPresenter nor DefaultProductListPresenter overrides it,
     * so both ignore shop filter results.
     */
    @Override
    public void onFilterShopsResult(List<Shop> shopsList) {

    }

    /**
     * The menu resource that each subclass inflates in onCreateOptionsMenu.
     */
    public abstract int getMenuResourceId();

    /**
     * An id that is not in the menu is ignored instead of causing a failure.
     */
    protected void setMenuItemCheckedTrue(Menu menu, int menuItemId) {
        MenuItem menuItem = menu.findItem(menuItemId);
        if (menuItem != null) {
            menuItem.setChecked(true);
        }
    }

    /**
     * enabled is the current favorite state. The preference and the icon are both set to its
     * inverse, so they stay in step before the fragment refreshes its state and empty view.
     */
    private void updateShopTypeAndList(MenuItem item, FragmentActivity activity, boolean enabled) {
        FavoriteShopsUtils.setShopTypeFavorite(activity, !enabled);
        ProductsListMenu.updateMenuTypeShopsIcon(item, !enabled);
        fragment.updateFavoriteShopStateChanged();
        fragment.updateEmptyView();
    }

    protected Activity getActivity() {
        return fragment.getActivity();
    }

    @Override
    public ProductViewAdapter.FavoriteStateChangedCallback getFavoriteStateChangedCallback() {
        // Returns null; neither subclass overrides it.
        return null;
    }

}
