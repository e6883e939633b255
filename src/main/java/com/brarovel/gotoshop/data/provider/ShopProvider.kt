package com.brarovel.gotoshop.data.provider

/** The `shop_id` filter of a request: null = all shops, "favorite", or comma-separated ids. */
interface ShopProvider {
    /**
     * Example: "12,40" limits the request to those two shops.
     */
    fun getShopIds(): String?
}
