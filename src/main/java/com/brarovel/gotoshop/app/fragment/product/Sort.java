/*
 * Sort options for product lists, each carrying the name sent as its filter value. NONE carries
 * null, meaning no sort name is applied.
 */
package com.brarovel.gotoshop.app.fragment.product;

public enum Sort {

    NONE(null),
    NEW("new"),
    RATING_HIGH("ratinghigh"),
    RATING_LOW("ratinglow"),
    POPULAR("commentshigh")
    ;

    private String filterName;

    Sort(String filterName) {
        this.filterName = filterName;
    }

    /**
     * Returns null for NONE, so callers must handle a missing name.
     */
    public String getName() {
        return filterName;
    }

    @Override
    public String toString() {
        return "Sort{" +
                "filterName='" + filterName + '\'' +
                '}';
    }
}
