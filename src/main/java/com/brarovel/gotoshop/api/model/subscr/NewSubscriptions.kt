/*
 * Success response holding one subscription from the "subscribersapp" key, null if absent.
 */
package com.brarovel.gotoshop.api.model.subscr

import com.google.gson.annotations.SerializedName
import com.brarovel.gotoshop.api.model.base.SuccessResponse

class NewSubscriptions(
        @SerializedName("subscribersapp") val subscribersapp: NewSubscription? = null
) : SuccessResponse()
