/*
 * Bundles a Get value, an authorization string and two lists typed Any, which accept elements of
 * any type.
 */
package com.brarovel.gotoshop.api.model.catalog

data class Input(
    val get: Get,
    val authorization: String,
    val input: List<Any>,
    val post: List<Any>
)
