/*
 * Models a shop parsed by Gson whose identity is only its id: equality, hashing and ordering
 * ignore all other fields. A lazily built ObservableBoolean keeps a checked state for data
 * binding, starting true, and the factory methods build partial shops with only id and name set.
 */
package com.brarovel.gotoshop.api.model.shop

import androidx.databinding.ObservableBoolean
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.jvm.JvmStatic

class Shop(
        @SerializedName("id") var id: Int?,
        @SerializedName("name") var name: String?,
        @SerializedName("categories_id") var categoriesId: Int?,
        @SerializedName("image100") var urlIcon: String?,
        @SerializedName("discounts") var discounts: Int?,
        @SerializedName("distance") var distance: String?,
        @SerializedName("near") var isNear: Boolean,
        @SerializedName("image") var image: String?
) : Serializable, Comparable<Shop> {

    private var checkedField: ObservableBoolean? = null

    val checked: ObservableBoolean
        get() {
            // Built once and cached, so every read returns the same instance to bindings.
            return checkedField ?: ObservableBoolean(true).also {
                checkedField = it
            }
        }

    var isSubscribe: Boolean = false

    var isFilterShops: Boolean = false

    var isShown = false

    /**
     * A null id on the other shop counts as 0 (5 vs null is positive); a null id on this shop
     * compares equal to any shop.
     */
    override fun compareTo(o: Shop): Int = this.id?.compareTo(o.id ?: 0) ?: 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass !== javaClass) return false
        other as Shop
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        // All null-id shops hash to 0, consistent with equals treating them as equal.
        return id ?: 0
    }

    companion object {

        @JvmStatic
        fun create(): Shop {
            return Shop(null, null, null, null, null, null, false, null)
        }

        @JvmStatic
        fun create(id: Int?): Shop {
            return Shop(id, null, null, null, null, null, false, null)
        }

        @JvmStatic
        fun create(id: Int?, name: String?): Shop {
            return Shop(id, name, null, null, null, null, false, null)
        }

        private const val serialVersionUID: Long = 0
    }

    interface DaoHelper {
        fun getAll(): List<Shop>
        fun insert(shops: List<Shop>)
        fun deleteAll()
    }
}
