/*
 * Holds a shop list and total count; the list starts null.
 */
package com.brarovel.gotoshop.api.model.shop

class ShopsWrapper {

    var shops: List<Shop>? = null

    var totalCount: Int = 0
}
