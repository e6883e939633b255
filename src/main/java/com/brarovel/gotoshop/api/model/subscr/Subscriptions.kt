package com.brarovel.gotoshop.api.model.subscr

import com.google.gson.annotations.SerializedName
import com.brarovel.gotoshop.api.model.base.SuccessResponse

/**
 * Gson response carrying the subscribersapp list beside the inherited SuccessResponse fields.
 */
class Subscriptions(
    @SerializedName("subscribersapp")
    val subscribersapp: List<Subscription>? = null
) : SuccessResponse()
