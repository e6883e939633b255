/*
 * Holds one catalog as a value: its images, color, date text, discount name and shops.
 */
package com.brarovel.gotoshop.api.model.catalog

data class Catalog(
    val catalogimages: List<CatalogImage>,
    val color: Int,
    val date: String,
    val daystitle: String,
    val discount_name: String,
    val shops: List<Shop>
)
