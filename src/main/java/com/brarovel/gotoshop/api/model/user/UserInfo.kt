package com.brarovel.gotoshop.api.model.user

import com.google.gson.annotations.SerializedName

/**
 * Gson model holding only the nullable countnotes number.
 */
class UserInfo(
    @SerializedName("countnotes")
    val countnotes: Int?
)
