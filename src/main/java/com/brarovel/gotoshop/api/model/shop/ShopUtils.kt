/*
 * Extensions on Shop for toggling its checked flag and matching a product to a shop.
 */
@file:JvmName("ShopUtils")

package com.brarovel.gotoshop.api.model.shop

import com.brarovel.gotoshop.api.model.products.Product

fun Shop.updateCheck(): Boolean {
    val value = checked?.let {
        val value = !it.get()
        it.set(value)
        value
    } ?: false
    return value
}

/**
 * A null receiver always gives false.
 */
fun Shop?.inCurrentShop(productData: Product): Boolean {
    return this != null && this.id == productData.shop?.id
}
