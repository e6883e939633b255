/*
 * Holds process-wide shop state: the shops of the current city with their total count, search
 * results with their own total, every shop, and the shop currently opened. The setters copy into
 * the same three final lists through replace, so lists returned by the getters stay valid and show
 * later contents. loadAll keeps one ShopsHandler per activity and stores the loaded shops in
 * allShops before it passes them on.
 */
package com.brarovel.gotoshop.globals;

import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.ShopsHandler;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.shop.ShopUtils;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GlobalShops {

    private static ShopsHandler shopsHandler;

    /** shops of the current city (cleared by {@link GlobalIntent#setCity} when the city changes) */
    private static final List<Shop> shops = new ArrayList<>();
    private static final List<Shop> searchShops = new ArrayList<>();
    /** every shop, loaded once by {@link #loadAll} (bonus cards look their shop up here) */
    private static final List<Shop> allShops = new ArrayList<>();

    /**
     * Both totals start at -1 until a setter stores a count.
     */
    private static int totalCount = -1;
    private static int searchTotal = -1;

    /** the shop currently opened */
    private static Shop shop;

    public static List<Shop> getShops() {
        return shops;
    }

    public static void setShops(List<Shop> list) {
        replace(shops, list);
    }

    public static List<Shop> getSearchShops() {
        return searchShops;
    }

    public static void setSearchShops(List<Shop> list) {
        replace(searchShops, list);
    }

    public static int getSearchTotal() {
        return searchTotal;
    }

    public static void setSearchTotal(int searchTotal) {
        GlobalShops.searchTotal = searchTotal;
    }

    public static int getTotalCount() {
        return totalCount;
    }

    public static void setTotalCount(int totalCount) {
        GlobalShops.totalCount = totalCount;
    }

    public static Shop getShop() {
        return shop;
    }

    public static void setShop(Shop shop) {
        GlobalShops.shop = shop;
    }

    public static List<Shop> getAllShops() {
        return allShops;
    }

    /** Whether the product belongs to the shop currently opened. */
    public static boolean isCurrent(Product product) {
        return ShopUtils.inCurrentShop(shop, product);
    }

    /** Loads every shop (the bonus-card shops of {@link ShopsHandler#loadAll}) into {@link #getAllShops()}. */
    public static void loadAll(BaseActivity activity, final BaseHandler.OnLoadListListener<Shop> listener) {
        // The handler is reused only while it belongs to this activity; otherwise a new one is
        // built.
        if (shopsHandler == null || !shopsHandler.isCurrentActivity(activity)) {
            shopsHandler = new ShopsHandler(activity);
        }
        shopsHandler.loadAll(activity, new BaseHandler.OnLoadListListener<Shop>() {
            @Override
            public void onLoaded(List<Shop> list, int total) {
                // allShops is filled before the listener runs, so getAllShops already returns the
                // new shops inside the callback.
                replace(allShops, list);
                if (listener != null) listener.onLoaded(list, total);
            }

            @Override
            public void onError(String message) {
                // On error allShops keeps its previous contents, and the message only reaches the
                // caller's listener.
                if (listener != null) listener.onError(message);
            }
        });
    }

    /**
     * Copies list into target in place. Passing target itself would otherwise clear it before
     * copying, and null leaves target empty.
     */
    private static void replace(List<Shop> target, List<Shop> list) {
        if (list == target) return;
        target.clear();
        if (list != null) target.addAll(list);
    }
}
