/*
 * Response holding one deal under the key product, read by Gson.
 */
package com.brarovel.gotoshop.api.model.products;

import com.google.gson.annotations.SerializedName;

public class ProductWrapper {

    @SerializedName("product")
    private Product product;

    public Product getProduct() {
        return product;
    }
}
