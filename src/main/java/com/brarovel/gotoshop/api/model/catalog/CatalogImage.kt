/*
 * Immutable value pairing a src string with two integers; being a data class gives value equality
 * and copy().
 */
package com.brarovel.gotoshop.api.model.catalog

data class CatalogImage(
    val h: Int,
    val src: String,
    val w: Int
)
