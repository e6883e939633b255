package com.brarovel.gotoshop.api.model.user

import com.google.gson.annotations.SerializedName

/**
 * Gson model for a registration reply: nullable id and message.
 */
class RegisterResponse(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("message")
    val message: String?
)
