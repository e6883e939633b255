/*
 * Same fields as CatalogImage but Serializable; Int and String fields let Java serialization
 * handle instances.
 */
package com.brarovel.gotoshop.api.model.products

import java.io.Serializable

data class ImageFull(
    val h: Int,
    val src: String,
    val w: Int
) : Serializable
