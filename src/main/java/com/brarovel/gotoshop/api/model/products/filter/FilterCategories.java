/*
 * Holds one page of filter categories read by Gson from a success response: the pcategories list
 * with totalCount, currentPage and countPerPage. currentPage and countPerPage arrive as strings,
 * while totalCount is an int.
 */
package com.brarovel.gotoshop.api.model.products.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;

import java.util.ArrayList;
import java.util.List;

public class FilterCategories extends SuccessResponse {
    @Expose
    @SerializedName("pcategories")
    private List<FilterCategory> pcategories = new ArrayList<>();
    @Expose @SerializedName("totalCount")
    private int totalCount;
    @Expose @SerializedName("currentPage") private String currentPage;
    @Expose @SerializedName("countPerPage") private String countPerPage;


    public String getCurrentPage() {
        return currentPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<FilterCategory> getCategories() {
        return pcategories;
    }

}
