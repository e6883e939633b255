/*
 * Serializable subscription parsed by Gson; SubscriptionItem reads shops as "all", "favorite" or a
 * comma-separated list of shop ids.
 */
package com.brarovel.gotoshop.api.model.subscr

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Subscription(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("cities_id") val citiesId: Int = 0,
        @SerializedName("shops") val shops: String? = null,
        @SerializedName("date_subscribe") val dateSubscribe: String? = null,
        @SerializedName("date_unsubscribe") val dateUnsubscribe: String? = null
) : Serializable
