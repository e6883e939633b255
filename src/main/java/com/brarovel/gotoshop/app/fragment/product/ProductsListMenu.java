/*
 * Static helpers that show, hide and re-icon the product list's options menu items. Callers pass a
 * possibly null menu or item, and every method except updateMenuToShowOnlyViewTypeItem then does
 * nothing instead of failing.
 */
package com.brarovel.gotoshop.app.fragment.product;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.brarovel.gotoshop.R;

import kotlin.jvm.functions.Function0;

public class ProductsListMenu {
    /**
     * The holder is invoked again for every item, so updateRemoveFavoritesMenu evaluates it three
     * times, and it may return different values between calls.
     */
    static void updateFavoriteItemVisibility(Menu menu, int id, Function0<Boolean> isFavoriteScreenVisibleHolder) {
        MenuItem item = menu.findItem(id);
        // Menus that lack this id are skipped silently.
        if (item != null) {
            item.setVisible(isFavoriteScreenVisibleHolder.invoke());
        }
    }

    static void updateEmptyItemVisibility(Menu menu, boolean isVisible, int id) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setVisible(isVisible);
        }
    }

    public static void updateRemoveFavoritesMenu(@Nullable Menu menu, Function0<Boolean> isFavoriteScreenVisibleHolder) {
        if (menu != null) {
            updateFavoriteItemVisibility(menu, R.id.delete_all, isFavoriteScreenVisibleHolder);
            updateFavoriteItemVisibility(menu, R.id.fav_filtr, isFavoriteScreenVisibleHolder);
            updateFavoriteItemVisibility(menu, R.id.action_view_type, isFavoriteScreenVisibleHolder);
        }
    }

    public static void updateRemoveDefaultMenu(@Nullable Menu menu, boolean isVisible) {
        if (menu != null) {
            updateEmptyItemVisibility(menu, isVisible, R.id.action_view_type);
        }
    }

    /**
     * The icon shows the mode the tap switches to: true (small) shows the big icon, and false
     * shows the small one.
     */
    public static void updateMenuViewTypeIcon(@Nullable MenuItem menuItem, boolean isIconSmall) {
        if (menuItem != null) {
            menuItem.setIcon(isIconSmall ? R.drawable.ic_action_view_type_big : R.drawable.ic_action_view_type_small);
        }
    }

    /**
     * Icon and title both name the other choice, so when all shops are shown the item offers
     * favorite shops.
     */
    public static void updateMenuTypeShopsIcon(@Nullable MenuItem menuItem, boolean isShowAllShops) {
        if (menuItem != null) {
            menuItem.setIcon(isShowAllShops ? R.drawable.ic_action_shop_type_favorite : R.drawable.ic_action_shop_type_all);
            menuItem.setTitle(isShowAllShops ? R.string.favorite_shops : R.string.all_shops);
        }
    }

    public static void updateMenuTypeSearchIconColor(@Nullable MenuItem menuItem, boolean isAdvancedSearch) {
        if (menuItem != null) {
            menuItem.setIcon(isAdvancedSearch ? R.drawable.search_highlighted : R.drawable.search);
        }
    }

    public static void updateMenuTypeDateFilterIconColor(@Nullable MenuItem menuItem, boolean isActiveDateFilter) {
        if (menuItem != null) {
            menuItem.setIcon(isActiveDateFilter ? R.drawable.date_filter_highlighted : R.drawable.calendar);
        }
    }

    public static void updateMenuTypeShopFilterIconColor(@Nullable MenuItem menuItem, boolean isActiveShopFilter) {
        if (menuItem != null) {
            menuItem.setIcon(isActiveShopFilter ? R.drawable.shop_filter_highlighted : R.drawable.fav_filtr);
        }
    }

    /**
     * Requires a non-null menu. True hides every item except action_view_type.
     */
    public static void updateMenuToShowOnlyViewTypeItem(Menu menu, boolean isShowOnlyViewTypeItem) {
        if (isShowOnlyViewTypeItem) {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getItemId() == R.id.action_view_type) {
                    menu.getItem(i).setVisible(true);
                } else {
                    menu.getItem(i).setVisible(false);
                }
            }
        } else {
            // Makes every item visible, which undoes visibility set earlier by the other helpers.
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(true);
            }
        }
    }
}
