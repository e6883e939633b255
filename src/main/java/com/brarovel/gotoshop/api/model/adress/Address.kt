/*
 * Gson model for a shop address: coordinates and opening hours arrive as strings, and a map marker
 * and icon can be attached at runtime. Equality and hashing use only id and shopsId, so two
 * records with the same pair match whatever their other fields hold, and assigning marker or icon
 * never changes a record's hash.
 */
package com.brarovel.gotoshop.api.model.adress

import android.graphics.drawable.Drawable
import com.google.android.gms.maps.model.Marker
import com.google.gson.annotations.SerializedName

class Address(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("shops_id")
        val shopsId: Int? = null,
        @SerializedName("info")
        val info: String? = null,
        @SerializedName("address")
        val address: String? = null,
        @SerializedName("lat")
        val lat: String? = null,
        @SerializedName("lng")
        val lng: String? = null,
        @SerializedName("timestart")
        val timestart: String? = null,
        @SerializedName("timeend")
        val timeend: String? = null,
        @SerializedName("timesatstart")
        val timesatstart: String? = null,
        @SerializedName("timesatend")
        val timesatend: String? = null,
        @SerializedName("timesunstart")
        val timesunstart: String? = null,
        @SerializedName("timesunend")
        val timesunend: String? = null,
        @SerializedName("addressuk")
        val addressuk: String? = null,
        @SerializedName("shopname")
        val shopname: String? = null,
        @SerializedName("imagemap")
        val imagemap: String? = null,
        @SerializedName("image50")
        val image50: String? = null,
        @SerializedName("image100")
        val image100: String? = null,
        @SerializedName("phone")
        val phone: String = "",
        @SerializedName("shown")
        var isShown: Boolean = false)
{
    @Transient
    var marker: Marker? = null
    @Transient
    var icon: Drawable? = null
    /**
     * Parsed on each access: lng "30.52" gives 30.52, a null lng throws NullPointerException, and
     * non-numeric text throws NumberFormatException.
     */
    val longitude: Double
        get() = lng!!.toDouble()

    val latitude: Double
        get() = lat!!.toDouble()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }

        val address = other as Address?

        if (if (id != null) id != address!!.id else address!!.id != null) {
            return false
        }
        // Reached only when the ids already match; a null shopsId equals only another null
        // shopsId.
        return if (shopsId != null) shopsId == address.shopsId else address.shopsId == null
    }

    override fun hashCode(): Int {
        var result = if (id != null) id.hashCode() else 0
        // For a null id and shopsId 7, the result is 31 * 0 + 7 = 7.
        result = 31 * result + if (shopsId != null) shopsId.hashCode() else 0
        return result
    }
}
