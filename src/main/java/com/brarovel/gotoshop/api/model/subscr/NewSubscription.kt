/*
 * Gson model of a subscription record whose property names mirror the snake_case JSON keys. Each
 * field defaults to zero or null when its key is absent, and city ids, shops and the start and end
 * times stay raw strings.
 */
package com.brarovel.gotoshop.api.model.subscr

import com.google.gson.annotations.SerializedName

class NewSubscription(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("users_id") val users_id: Int = 0,
        @SerializedName("cities_id") val cities_id: String? = null,
        @SerializedName("status") val status: Int = 0,
        @SerializedName("shops") val shops: String? = null,
        @SerializedName("date_subscribe") val date_subscribe: String? = null,
        @SerializedName("date_unsubscribe") val date_unsubscribe: String? = null,
        @SerializedName("type") val type: Int = 0,
        @SerializedName("starthourmin") val starthourmin: String? = null,
        @SerializedName("endhourmin") val endhourmin: String? = null,
        @SerializedName("lang") val lang: String? = null) {
}
