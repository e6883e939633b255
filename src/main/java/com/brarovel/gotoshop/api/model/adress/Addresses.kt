/*
 * Gson envelope for an address list, with totalCount defaulting to 0.
 */
package com.brarovel.gotoshop.api.model.adress

import com.google.gson.annotations.SerializedName

class Addresses(
        @SerializedName("totalCount")
        val totalCount: Int = 0,
        @SerializedName("addresses")
        val adresses: List<Address>?)
