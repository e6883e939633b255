/*
 * Holds one page of discounts together with paging counters; the list starts empty, so
 * getDiscounts returns an empty list rather than null until the field is replaced.
 */
package com.brarovel.gotoshop.api.model.discount;

import java.util.ArrayList;
import java.util.List;

public class Discounts {

    public List<Discount> discounts = new ArrayList<>();
    public int currentPage;
    public int totalCount;
    public int countPerPage;

    // Геттеры
    public List<Discount> getDiscounts() {
        return discounts;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
