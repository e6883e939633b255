package com.brarovel.gotoshop.utils;

import com.brarovel.gotoshop.app.fragment.action.DiscountItem;

import java.util.ArrayList;

/**
 * The rows of a deal list, with counts by row type.
 */
public class ProductItemsList extends ArrayList<DiscountItem> {

    /**
     * @return how many rows are of the given type
     */
    public int size(int type) {
        // A full scan at each call, so the cost grows with the list.
        int count = 0;
        for (DiscountItem item : this) {
            if (item.getType() == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * @return how many rows are of another type than the given one
     */
    public int sizeNot(int type) {
        // E.g. 10 rows with 3 of the type give 7.
        return size() - size(type);
    }
}
