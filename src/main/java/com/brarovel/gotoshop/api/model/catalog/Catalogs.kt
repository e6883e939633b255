/*
 * Holds a list of catalogs together with a total count that arrives as a string.
 */
package com.brarovel.gotoshop.api.model.catalog

data class Catalogs(
    val catalogs: List<Catalog>,
    val totalCount: String
)
