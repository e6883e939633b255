/*
 * Bindable model of one subscription whose setters notify their BR property so bound views
 * refresh. The all-shops and favorite-shops flags are nullable fields that, while null, fall back
 * to whether the shop list is empty, and assigning shops overwrites the all-shops flag, so
 * assignment order matters. Equality and hashing use only subscriberId.
 */
package com.brarovel.gotoshop.api.model.subscr

import android.text.TextUtils
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.BR
import com.brarovel.gotoshop.api.model.cities.City
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.utils.FavoriteShopsUtils
import java.io.Serializable

class SubscriptionItem() : BaseObservable(), Serializable {

    /**
     * Shares the source's shops list instead of copying it; the all-shops flag is derived from
     * that list rather than copied, and the favorite flag stays unset.
     */
    constructor(item: SubscriptionItem) : this() {
        city = item.city
        subscriberId = item.subscriberId
        shops = item.shops
        position = item.position
        inAllShops = item.shops?.isEmpty() ?: true
    }

    constructor(subscription: Subscription, city: City, allShops: List<Shop>) : this() {
        subscriberId = subscription.id
        this.city = city
        // The setter marks all shops true for this empty list; the next step clears it.
        shops = ArrayList<Shop>()
        // keep the all-shops flag unset so it follows the parsed shop list
        inAllShops = null
        if (ALL_SHOPS == subscription.shops) {
            inAllShops = true
        } else if (FAVORITE_SHOPS == subscription.shops) {
            inFavoriteShops = true
        } else {
            // E.g. "3,x,,7" keeps ids 3 and 7, and ids missing from allShops are dropped; digit
            // runs too large for Int make parseInt throw.
            subscription.shops
                    ?.split(",")
                    ?.filter { it.isNotEmpty() && TextUtils.isDigitsOnly(it) }
                    ?.map { Integer.parseInt(it) }
                    ?.map { id -> allShops.firstOrNull { it.id == id } }
                    ?.filterNotNull()
                    ?.forEach { shops?.add(it) }
        }
    }

    private var inFavoriteShops: Boolean? = null

    var isInFavoriteShops: Boolean
        @Bindable
        get() {
            // When FavoriteShopsUtils.isEnabled returns false, this reads false whatever the
            // stored flag holds.
            if (!FavoriteShopsUtils.isEnabled(App.get())) {
                return false
            }
            return inFavoriteShops ?: shops?.isEmpty() == true
        }
        set(value) {
            inFavoriteShops = value
            notifyPropertyChanged(BR.inFavoriteShops)
        }

    private var inAllShops: Boolean? = null

    /**
     * While the field is null, only a non-null empty list gives true; a null list reads false,
     * here and in isInFavoriteShops.
     */
    var isInAllShops: Boolean
        @Bindable
        get() = inAllShops ?: shops?.isEmpty() == true
        set(value) {
            inAllShops = value
            notifyPropertyChanged(BR.inAllShops)
        }

    @get:Bindable
    var position: Int? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.position)
        }

    @get:Bindable
    var subscriberId: Int? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.subscriberId)
        }


    @get:Bindable
    var city: City? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.city)
        }

    @get:Bindable
    var shops: MutableList<Shop>? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.shops)
            // Null or empty selects all shops, overriding any explicit flag.
            isInAllShops = value == null || value.isEmpty()
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        val that = other as SubscriptionItem?

        if (that != null) {
            // Two items whose subscriberId is null are equal.
            return subscriberId?.equals(that.subscriberId) ?: (that.subscriberId == null)
        }

        return false
    }

    override fun hashCode(): Int {
        return subscriberId ?: 0
    }

    companion object {
        const val ALL_SHOPS = "all"
        const val FAVORITE_SHOPS = "favorite"
    }
}
