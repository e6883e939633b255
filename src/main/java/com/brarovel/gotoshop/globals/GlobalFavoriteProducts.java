/*
 * Holds one static, shared list of favourite products. setFavoriteProducts replaces its contents
 * in place, so a list returned earlier by getFavoriteProducts reflects the new items.
 */
package com.brarovel.gotoshop.globals;

import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler;
import com.brarovel.gotoshop.api.model.products.Product;

import java.util.ArrayList;
import java.util.List;

public class GlobalFavoriteProducts {
    private static final String TAG = "GlobalFavoriteProducts_";
    private static FavoriteProductsHandler favoriteProductsHandler;

    private static int total = -1;


    private static List<Product> favoriteProducts = new ArrayList<>();

    public static List<Product> getFavoriteProducts() {
        return favoriteProducts;
    }

    public static void setFavoriteProducts(List<Product> products) {
        favoriteProducts.clear();
        favoriteProducts.addAll(products);
    }

}
