/*
 * Display helpers for Product: one picks the shops whose ids appear in the product's shopsIds, and
 * one maps color codes 0 to 2 to resource colors.
 */
package com.brarovel.gotoshop.api.model.products;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.shop.Shop;

import java.util.ArrayList;
import java.util.List;

public class ProductHelper {

    public static List<Shop> convertToShops(Product product, List<Shop> allShops) {
        List<Shop> res = new ArrayList<>();

        // The result keeps the order of allShops, not the order of shopsIds.
        for (Shop s : allShops) {
            List<Integer> interSec = product.getShopsIds();
            if (interSec.contains(s.getId()))
                res.add(s);
        }

        return res;
    }

    public static int getColor(Context c, int color) {
        // Any code other than 0, 1 or 2 returns 0.
        int res = 0;
        if (color == 0) {
            res = ContextCompat.getColor(c, R.color.color0);
        } else if (color == 1) {
            res = ContextCompat.getColor(c, R.color.color1);
        } else if (color == 2) {
            res = ContextCompat.getColor(c, R.color.color2);
        }

        return res;
    }

}
