/*
 * List of deals under products plus the server's totalCount, as Gson parses them; products stays
 * null when the key is absent. Both have setters, so code can replace the list or the count after
 * parsing.
 */
package com.brarovel.gotoshop.api.model.products;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsWrapper {

    @SerializedName("products")
    private List<Product> products;
    @SerializedName("totalCount")
    private int totalCount;

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
