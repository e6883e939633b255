package com.brarovel.gotoshop.api.model.user

import com.google.gson.annotations.SerializedName

/**
 * Gson model holding one nullable value read from the hash key.
 */
class LoginHash(
    @SerializedName("hash")
    val hash: String?
)
