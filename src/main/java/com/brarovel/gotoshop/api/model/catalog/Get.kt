/*
 * Holds city id, shop id, limit and offset as strings. Equality covers all four.
 */
package com.brarovel.gotoshop.api.model.catalog

data class Get(
    val city_id: String,
    val limit: String,
    val offset: String,
    val shop_id: String
)
